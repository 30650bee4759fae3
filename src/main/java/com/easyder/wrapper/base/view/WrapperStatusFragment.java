package com.easyder.wrapper.base.view;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;

/**
 * A page that states whether it waits with its data until it is first visible.
 */
public abstract class WrapperStatusFragment<P extends MvpBasePresenter> extends WrapperMvpFragment<P> {

    @Override
    protected abstract boolean isLazyLoad();
}
