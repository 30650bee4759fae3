/*
 * Hosts the shared MessageFragment in a swipe-back activity. loadData attaches the fragment to the
 * container, and this activity makes no requests of its own.
 */
package cn.seltavex.design.module.client.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.common.chat.MessageFragment;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

public class MessageActivity extends WrapperSwipeActivity<CommonPresenter> {

    public static Intent getIntent(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_message));
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // R.id.container must exist in activity_chat for the fragment to attach.
        loadRootFragment(R.id.container, MessageFragment.newInstance());
    }

    /**
     * Left empty because this activity sends no requests through its presenter.
     */
    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }


}
