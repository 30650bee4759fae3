// Small working replacement for BaseRecyclerViewAdapterHelper 2.x (entity.MultiItemEntity), written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseMultiItemQuickAdapter; the type picks the layout given to addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
