package com.easyder.wrapper.base.listener;

import android.view.View;

/**
 * Click on a view inside a row's nested list: the row's position and the child's position.
 */
public interface OnAdapterExtendClickListener {
    void onAdapterChildClick(View view, int position, int childPosition);
}
