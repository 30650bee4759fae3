/*
 * Wraps each screen's content in a SwipeBackLayout and exposes that layout through ISwipeBack.
 * WrapperMvpActivity.onCreate passes its root to setContentView(View), which this override
 * catches; until then the layout field is null, so the ISwipeBack methods may only run after
 * onCreate.
 */
package com.easyder.wrapper.base.view;

import android.view.View;

import cn.seltavex.widget.cluster.swipe.ISwipeBack;
import cn.seltavex.widget.cluster.swipe.SwipeBackLayout;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;

/**
 * A screen that closes when its content is dragged off to the right from the left edge.
 */
public abstract class WrapperSwipeActivity<P extends MvpBasePresenter> extends WrapperStatusActivity<P> implements ISwipeBack {
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(View view) {
        // Made new on each call, replacing any earlier wrapper.
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(view);
        super.setContentView(swipeBackLayout);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnabled(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        swipeBackLayout.scrollToFinishActivity();
    }
}
