// Small working replacement for BaseRecyclerViewAdapterHelper 2.x (entity.SectionEntity), written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseSectionQuickAdapter: a header with its title, or an item wrapping t.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
