/*
 * Base fragment with the same presenter, binding and EventBus wiring as WrapperMvpActivity, whose
 * static helpers it reuses, plus tracking of whether the page is really seen. The presenter lives
 * from onCreate to onDestroy, while binding and the EventBus registration live from onViewCreated
 * to onDestroyView, so a view rebuilt from the back stack binds and registers again with the same
 * presenter. Four lifecycle callbacks feed dispatchSupportVisible, which owns supportVisible and
 * lazyInited.
 */
package com.easyder.wrapper.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * ================================================
 * Base page. Makes the presenter named by the type argument, inflates getViewLayout(), binds
 * ButterKnife, registers with EventBus when the class has @Subscribe methods, then calls initView
 * and (unless isLazyLoad()) loadData. onSupportVisible() follows what the user sees: the page
 * resumed and not hidden, and the current page of a ViewPager; the first time, a lazy page loads
 * its data and onLazyInitView runs.
 * ================================================
 */
public abstract class WrapperMvpFragment<P extends MvpBasePresenter> extends Fragment implements MvpView {
    protected P presenter;
    protected FragmentActivity _mActivity;
    private Unbinder unbinder;
    private boolean subscribed;
    private Bundle savedState;
    private boolean supportVisible;
    private boolean lazyInited;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a FragmentActivity; any other host fails with ClassCastException.
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, not with the view, so it survives while the view is destroyed and
        // rebuilt.
        presenter = WrapperMvpActivity.createPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept because the lazy loadData and onLazyInitView run later, outside this method.
        savedState = savedInstanceState;
        unbinder = ButterKnife.bind(this, view);
        subscribed = WrapperMvpActivity.hasSubscriber(this);
        if (subscribed) EventBus.getDefault().register(this);
        initView(savedInstanceState);
        if (!isLazyLoad()) loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint stays true outside a ViewPager; inside one, off-screen pages have it false, so
        // resuming them does not count as visible.
        if (getUserVisibleHint() && !isHidden()) dispatchSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called unconditionally; dispatchSupportVisible ignores it when the page is already not
        // visible.
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide or show while paused is not dispatched; onResume checks isHidden() instead.
        if (isResumed()) dispatchSupportVisible(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may set the hint before the page is resumed; onResume then reads the hint.
        if (isResumed()) dispatchSupportVisible(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        if (subscribed) EventBus.getDefault().unregister(this);
        unbinder.unbind();
        // Resetting makes a rebuilt view load lazily again; supportVisible needs no reset because
        // onPause has already cleared it.
        lazyInited = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detached only when the fragment itself goes, not with its view.
        presenter.detachView();
        super.onDestroy();
    }

    public abstract int getViewLayout();

    protected void initView(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * True defers loadData to the first time the page is visible.
     */
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Runs once per view, the first time the page is visible.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
    }

    public void showToast(String msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected View getHelperView(ViewGroup parent, int layout, OnViewHelper helper) {
        return WrapperMvpActivity.helperView(parent, layout, helper);
    }

    private void dispatchSupportVisible(boolean visible) {
        // Drops repeats; e.g. onResume and setUserVisibleHint(true) on the same page fire the
        // hooks once.
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (!visible) return;
        // First time true for this view: swiping to a lazy page runs loadData, onLazyInitView,
        // then onSupportVisible; swiping away returns early, and swiping back runs only
        // onSupportVisible.
        if (!lazyInited) {
            lazyInited = true;
            if (isLazyLoad()) loadData(savedState);
            onLazyInitView(savedState);
        }
        onSupportVisible();
    }
}
