/*
 * Base activity that gives every screen a presenter, a title bar, view binding and an event-bus
 * subscription around the subclass's own layout. The presenter class comes by reflection from the
 * generic type argument, and the presenter is attached in onCreate and detached in onDestroy.
 * onDestroy undoes the setup in a matching order. The static helpers at the end are shared with
 * WrapperMvpFragment, so a change to them affects both bases.
 */
package com.easyder.wrapper.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.utils.CommonTools;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ================================================
 * Base screen. onCreate makes the presenter named by the type argument, lays out the TitleView
 * (shown when isUseTitle()) above getViewLayout(), binds ButterKnife, registers with EventBus when
 * the class has @Subscribe methods, then calls initView and loadData. Replies arrive in
 * showContentView / onError.
 * ================================================
 */
public abstract class WrapperMvpActivity<P extends MvpBasePresenter> extends AppCompatActivity implements MvpView {
    protected P presenter;
    protected Activity mActivity;
    /**
     * Always made, also when isUseTitle() is false (then it is just not shown).
     */
    protected TitleView titleView;
    private Unbinder unbinder;
    /**
     * Remembers whether register ran, so onDestroy unregisters only a registered object.
     */
    private boolean subscribed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The presenter is made before any view exists, so initView and loadData can already use
        // it; a subclass with no concrete presenter type argument fails here with
        // IllegalStateException.
        presenter = createPresenter(this);
        presenter.attachView(this);
        titleView = new TitleView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Added first so the title sits on top of the vertical root; when isUseTitle() is false
        // titleView has no parent, and WrapperStatusActivity reads its parent only when
        // isUseTitle() is true.
        if (isUseTitle()) root.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflating with root as the parent attaches the layout below the title and applies its
        // layout attributes as LinearLayout params.
        LayoutInflater.from(this).inflate(getViewLayout(), root);
        // WrapperSwipeActivity overrides this overload to wrap root in a SwipeBackLayout.
        setContentView(root);
        // Binding must follow setContentView so the views are found, and must come before initView
        // so the bound fields are set there.
        unbinder = ButterKnife.bind(this);
        subscribed = hasSubscriber(this);
        // EventBus throws when a registered object has no @Subscribe methods, hence the check.
        if (subscribed) EventBus.getDefault().register(this);
        initView(savedInstanceState, titleView, getIntent());
        loadData(savedInstanceState, getIntent());
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        if (subscribed) EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }

    protected abstract int getViewLayout();

    protected boolean isUseTitle() {
        return true;
    }

    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
    }

    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard(View view) {
        CommonTools.hideKeyboard(view);
    }

    /**
     * Inflates layout for parent without attaching it and lets helper fill it (helper may be null).
     */
    protected View getHelperView(ViewGroup parent, int layout, OnViewHelper helper) {
        return helperView(parent, layout, helper);
    }

    /**
     * Puts fragment into the container, unless the container already holds one (a restored
     * state).
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    /**
     * attachToRoot is false: parent only supplies layout params, and the caller adds the returned
     * view itself.
     */
    static View helperView(ViewGroup parent, int layout, OnViewHelper helper) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (helper != null) helper.help(new ViewHelper(view));
        return view;
    }

    static boolean hasSubscriber(Object subscriber) {
        // getMethods lists public methods, inherited ones included, so a @Subscribe method
        // declared in a superclass also counts.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    /**
     * The presenter class is the first presenter type argument found up the superclass chain.
     */
    @SuppressWarnings("unchecked")
    static <P> P createPresenter(Object view) {
        // Walks up from the concrete class; e.g. for HomeActivity extends
        // WrapperSwipeActivity<HomePresenter>, the first generic superclass already holds
        // HomePresenter, while WrapperSwipeActivity<P> only holds a type variable, which is not a
        // Class and is skipped.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && MvpBasePresenter.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        // Needs an accessible no-argument constructor; otherwise the reflective
                        // failure is rethrown as IllegalStateException.
                        return (P) ((Class<?>) argument).newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + argument, e);
                    }
                }
            }
        }
        // Reached when no class in the chain names a concrete presenter class, e.g. a subclass
        // using the raw type.
        throw new IllegalStateException("no presenter type argument on " + view.getClass());
    }
}
