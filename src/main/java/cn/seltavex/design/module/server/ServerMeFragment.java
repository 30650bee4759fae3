/*
 * Shows the signed-in member's nickname and avatar and turns each tapped row into one action.
 * These actions are logging out, opening the protocol or about web pages, switching to the client
 * side, sharing, feedback, contact, or checking for a new version. The version check is the only
 * server round trip here. getVersion sends the request through the presenter, the presenter
 * answers through showContentView, and that routes the reply by its URL to processVersion, which
 * shows the update dialog or a no-update toast.
 */
package cn.seltavex.design.module.server;

import android.Manifest;
import android.app.Dialog;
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
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.me.FeedbackActivity;
import cn.seltavex.design.module.client.me.ServiceActivity;
import cn.seltavex.design.module.common.BaseWebActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.common.vo.VersionVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.ShareUtil;
import cn.seltavex.design.utils.UpdateUtils;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;
import com.joooonho.SelectableRoundedImageView;

public class ServerMeFragment extends WrapperStatusFragment<CommonPresenter> {
    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.status_bar_view)
    View status_bar_view;

    /**
     * 初始化实例
     *
     * @return
     */
    public static ServerMeFragment newInstance() {
        return new ServerMeFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_server_me;
    }

    /**
     * Runs each time the fragment becomes visible, so the dark status-bar font is set again after
     * another screen may have changed it.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The member comes from the application-wide holder that logout sets to null. When no
        // member is stored, the nickname and avatar keep whatever the layout shows.
        MemberVo memberVo = WrapperApplication.getMemberVo();
        if (memberVo != null) {
            tvNick.setText(memberVo.nickName);
            // default_header is passed twice, as the image shown while loading and the one shown
            // if loading fails.
            ImageManager.load(_mActivity, mSelectableRoundedImageView, memberVo.fileId, R.drawable.default_header, R.drawable.default_header);
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("version/getVersionUpdate")) {
            processVersion((VersionVo) dataVo);
        }
    }

    private void processVersion(final VersionVo versionVo) {
        // Only the exact string "1" in update counts as an available update. A null, empty or
        // other value falls through to the no-new-version toast.
        if (!TextUtils.isEmpty(versionVo.update) && versionVo.update.equals("1")) {
            new WrapperDialog(_mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_confirm;
                }

                @Override
                protected void setDialogParams(Dialog dialog) {
                    // The dialog is fixed at 586 by 486 and centred. Touching outside does not
                    // close it, so one of its three buttons has to be used.
                    setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
                    dialog.setCanceledOnTouchOutside(false);
                }

                @Override
                public void help(ViewHelper helper) {
                    helper.setText(R.id.tv_title, ServerMeFragment.this.getString(R.string.a_version_update));
                    helper.setText(R.id.tv_content, versionVo.remark);
                    // One listener serves the confirm, cancel and close buttons. Only confirm does
                    // extra work, and every one of the three ends by dismissing the dialog.
                    helper.setOnClickListener(v -> {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                // Downloading needs external-storage write access. If it is
                                // missing, the permission is requested with request code 16 and a
                                // toast asks the user to allow it, and the download is not started
                                // on this tap.
                                if (ContextCompat.checkSelfPermission(ServerMeFragment.this._mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ServerMeFragment.this._mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 16);
                                    ServerMeFragment.this.showToast("请允许权限进行下载安装");
                                } else {
                                    UpdateUtils.downloadApp(ServerMeFragment.this._mActivity, versionVo.downLoadUrl, versionVo.lastVersion);
                                }

                        }
                        dismiss();
                    }, R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close);
                }
            }.show();
        } else {
            showToast(getString(R.string.a_no_new_version));
        }
    }

    /**
     * 获取版本信息
     */
    private void getVersion() {
        // Unlike the silent worker-table loads elsewhere, this request shows a loading dialog
        // because the user tapped the update row and waits for the answer.
        presenter.setNeedDialog(true);
        // The current version and type are fixed values sent as they stand. The reply is parsed
        // into VersionVo and arrives in showContentView.
        presenter.getData("version/getVersionUpdate", new RequestParams().put("curentVersion", 13).put("type", "2").get(), VersionVo.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Any exception from releasing the status-bar state is swallowed, so tearing down the
            // view cannot fail here.
            ImmersionBar.with(this).destroy();
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.btn_logout, R.id.ll_protocol, R.id.ll_about, R.id.btn_switch, R.id.ll_share, R.id.ll_advise, R.id.ll_contact, R.id.ll_update, R.id.mSelectableRoundedImageView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:
                // Clearing the stored member before opening the login screen means loadData finds
                // no member if this fragment is built again. Finishing the host activity removes
                // it from the back stack.
                WrapperApplication.setMemberVo(null);
                startActivity(LoginActivity.getIntent(_mActivity));
                getActivity().finish();
                break;
            case R.id.ll_protocol:
                startActivity(BaseWebActivity.getIntent(_mActivity, AppConfig.URL_PROTOCOL, getString(R.string.a_protocol)));
                break;
            case R.id.ll_about:
                startActivity(BaseWebActivity.getIntent(_mActivity, AppConfig.URL_ABOUT, getString(R.string.a_about_my)));
                break;
            case R.id.btn_switch:
                startActivity(ClientActivity.getResetIntent(_mActivity));
                break;
            case R.id.ll_share:
                ShareUtil shareUtil = new ShareUtil(_mActivity);
                // Shares a mini-program page with a fixed page path, cover image and title.
                shareUtil.shareSmallProgram("page/pages/home/home", "http://b.bdstatic.com/0ca7641d368ce177194f04455e31a377.jpeg@h_1280", "安家这里");
                break;
            case R.id.ll_advise:
                startActivity(FeedbackActivity.getIntent(_mActivity));
                break;
            case R.id.ll_contact:
                startActivity(ServiceActivity.getIntent(_mActivity));
                break;
            case R.id.ll_update:
                getVersion();
                break;
        }
    }
}
