/*
 * Fills the dialog_confirm layout as a whole activity with the login alert title and text in
 * initView, then sends its three buttons to one click handler; only confirm opens LoginActivity,
 * and every button closes the alert.
 */
package cn.seltavex.design.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpActivity;

/**
 * Shown when the server answers that the user is not logged in: says so and leads to login.
 */
public class AlertActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    public static Intent getIntent(Context context) {
        return new Intent(context, AlertActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected boolean isUseTitle() {
        // The base title bar is turned off; the layout's own tv_title serves as the heading.
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        tvTitle.setText(R.string.a_login_alert_title);
        tvContent.setText(R.string.a_login_alert_content);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    /**
     * Confirm, cancel and close all end in finish, so the alert never stays on the back stack; for
     * confirm the login screen is started first.
     */
    @OnClick({R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_confirm) {
            startActivity(LoginActivity.getIntent(mActivity));
        }
        finish();
    }
}
