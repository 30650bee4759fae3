package com.easyder.wrapper.base.listener;

import com.easyder.wrapper.base.adapter.ViewHelper;

/**
 * Fills a freshly inflated view through its ViewHelper.
 */
public interface OnViewHelper {
    void help(ViewHelper helper);
}
