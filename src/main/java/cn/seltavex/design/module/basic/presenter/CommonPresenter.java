/*
 * Presenter base whose login hook opens the alert screen from the current view, which may be an
 * activity or a support fragment, and whose client-type hook does nothing.
 */
package cn.seltavex.design.module.basic.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.seltavex.design.module.common.AlertActivity;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;

/**
 * ================================================
 * <font color="red">Common Presenter</font>
 * ================================================
 */
public class CommonPresenter extends MvpBasePresenter {

    @Override
    protected void login() {
        // A view that is not a Context is cast to a support Fragment, so any other view type
        // throws ClassCastException here.
        Context context = (getView() instanceof Context) ? (Context) getView() :
                ((Fragment) getView()).getContext();
        context.startActivity(AlertActivity.getIntent(context));
    }

    @Override
    protected void setClientType() {

    }

}
