package com.easyder.wrapper.base.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.gyf.barlibrary.ImmersionBar;

/**
 * A screen drawn under a see-through status bar. With the title bar shown, a white strip of the
 * status bar's height is put above it; screens without it place their own status bar view.
 */
public abstract class WrapperStatusActivity<P extends MvpBasePresenter> extends WrapperMvpActivity<P> {
    private View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseTitle()) {
            statusBarView = new View(this);
            ((ViewGroup) titleView.getParent()).addView(statusBarView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        setImmersionBar();
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    protected void setImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true, 0.2f);
        if (statusBarView != null) bar.statusBarView(statusBarView).statusBarColor(android.R.color.white);
        bar.init();
    }
}
