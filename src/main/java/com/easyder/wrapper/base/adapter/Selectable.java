package com.easyder.wrapper.base.adapter;

import java.util.List;

/**
 * An adapter whose items can be picked for a batch action.
 */
public interface Selectable<T> {
    boolean isSelected(T item);

    void toggleSelection(T item);

    void clearSelection();

    int getSelectedCount();

    List<T> getSelection();
}
