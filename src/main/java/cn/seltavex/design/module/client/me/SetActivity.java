/*
 * Settings screen that opens the service page, the protocol, privacy and about web pages, the
 * feedback screen and a version check. getVersion sends the request, and showContentView passes
 * its result to processVersion. processVersion shows a toast when there is no update, or else a
 * confirm dialog. Confirming the dialog either asks for storage permission or starts the download
 * through UpdateUtils.
 */
package cn.seltavex.design.module.client.me;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.AppConfig;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.common.BaseWebActivity;
import cn.seltavex.design.module.common.vo.VersionVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.UpdateUtils;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

public class SetActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    public static Intent getIntent(Context context) {
        return new Intent(context, SetActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_system_set));
        // Version label text is set directly in code, not read from package info.
        tvVersion.setText("1.1.3");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("version/getVersionUpdate")) {
            processVersion((VersionVo) dataVo);
        }
    }

    private void processVersion(VersionVo versionVo) {
        // Only the exact string "1" counts as an update; a null, empty or other value shows the
        // no-new-version toast.
        if (TextUtils.isEmpty(versionVo.update) || !versionVo.update.equals("1")) {
            showToast(getString(R.string.a_no_new_version));
            return;
        }
        new WrapperDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_confirm;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                // Dialog is 586 by 486 and centred; the next line blocks outside taps, so it
                // closes only through one of its three buttons.
                setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
                dialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void help(ViewHelper helper) {
                helper.setText(R.id.tv_title, getString(R.string.a_version_update));
                // Shows the server-supplied remark as the dialog body.
                helper.setText(R.id.tv_content, versionVo.remark);
                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.btn_confirm:
                            // Without write permission it only requests it with request code 0x10
                            // and shows a toast, and no download starts. A later confirm tap, once
                            // permission is granted, reaches the download branch.
                            if (ContextCompat.checkSelfPermission(mActivity, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(mActivity, new String[]{WRITE_EXTERNAL_STORAGE}, 0x10);
                                showToast("请允许权限进行下载安装");
                            } else {
                                UpdateUtils.downloadApp(mActivity, versionVo.downLoadUrl, versionVo.lastVersion);
                            }
                            break;
                    }
                    // Every listed button closes the dialog, including confirm after it starts the
                    // download or requests permission.
                    dismiss();
                }, R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close);
            }
        }.show();
    }

    private void getVersion() {
        // Turns the loading dialog on for this user-triggered check; the response arrives in
        // showContentView.
        presenter.setNeedDialog(true);
        // Sends fixed curentVersion and type values set in code, not read from the installed
        // package.
        presenter.getData("version/getVersionUpdate", new RequestParams()
                .put("curentVersion", 13)
                .put("type", "2").get(), VersionVo.class);
    }

    @OnClick({R.id.ll_service, R.id.ll_protocol, R.id.ll_private, R.id.ll_about, R.id.ll_feedback, R.id.ll_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service:
                startActivity(ServiceActivity.getIntent(mActivity));
                break;
            case R.id.ll_protocol:
                // Each web page opens BaseWebActivity with a URL constant from AppConfig and a
                // localized title.
                startActivity(BaseWebActivity.getIntent(mActivity, AppConfig.URL_PROTOCOL, getString(R.string.a_protocol)));
                break;
            case R.id.ll_private:
                startActivity(BaseWebActivity.getIntent(mActivity, AppConfig.URL_PRIVATE_PROTOCOL, getString(R.string.a_private_protocol)));
                break;
            case R.id.ll_about:
                startActivity(BaseWebActivity.getIntent(mActivity, AppConfig.URL_ABOUT, getString(R.string.a_about_my)));
                break;
            case R.id.ll_feedback:
                startActivity(FeedbackActivity.getIntent(mActivity));
                break;
            case R.id.ll_version:
                getVersion();
                break;
        }
    }

}
