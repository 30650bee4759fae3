/*
 * Serves the fragments of a list as pager pages, page i being item i of the list.
 */
package com.easyder.wrapper.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.easyder.wrapper.base.view.WrapperMvpFragment;

import java.util.List;

/**
 * One page per fragment, in list order.
 */
public class TabAdapter extends FragmentPagerAdapter {
    /**
     * Held as given, not copied, so later changes to the list change what getItem and getCount
     * return.
     */
    private final List<WrapperMvpFragment> list;

    public TabAdapter(FragmentManager fm, List<WrapperMvpFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<WrapperMvpFragment> getList() {
        return list;
    }
}
