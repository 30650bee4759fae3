/*
 * Hosts a WebView whose page address and title come from the intent built by getIntent. initView
 * sets the title and a plain WebViewClient, and loadData then loads the address. showContentView
 * is empty because this screen makes no presenter request.
 */
package cn.seltavex.design.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * Shows one web page (protocols, about) under the given title.
 */
public class BaseWebActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.mWebView)
    WebView mWebView;

    /**
     * The keys url and title must match the names read back in loadData and initView.
     */
    public static Intent getIntent(Context context, String url, String title) {
        return new Intent(context, BaseWebActivity.class).putExtra("url", url).putExtra("title", title);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(intent.getStringExtra("title"));
        // Links open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The client set in initView must already be in place so that links followed from this
        // page stay inside the view.
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }
}
