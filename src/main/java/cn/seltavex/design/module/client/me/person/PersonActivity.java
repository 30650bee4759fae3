/*
 * Shows the logged-in member's profile and acts as the hub for editing it. On load it fills the
 * rows from the member cached in WrapperApplication. Taps open the nick, sex, phone and password
 * screens, pick an avatar, toggle the WEIXIN binding, or log out. An avatar change takes two
 * requests: the picked file is uploaded, then its fileId is saved to the profile. Each save or
 * bind response replaces the cached member, posts AccountChanged and redraws the rows through
 * processMemberVo, while openId, taken from the member, decides whether the WEIXIN row binds or
 * unbinds.
 */
package cn.seltavex.design.module.client.me.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.DemoHelper;
import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;
import com.easyder.wrapper.utils.LogUtils;
import com.hyphenate.EMCallBack;
import com.joooonho.SelectableRoundedImageView;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonActivity extends WrapperPickerActivity<CustomerPresenter> {

    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_bind)
    TextView tvBind;

    /**
     * Holds the current member's openid; a non-empty value means the account is bound, so a tap on
     * the WEIXIN row sends it back to remove the binding.
     */
    private String openId; //如果有值了，就是绑定的

    public static Intent getIntent(Context context) {
        return new Intent(context, PersonActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_person;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_person_msg));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        refreshInfo();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Save and bind responses both carry a MemberVo and go through the same storing path.
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        } else if (url.contains("system/saveMyUserInfo")) { //修改头像
            MemberVo memberVo = (MemberVo) dataVo;
            processMemberVo(memberVo, true);
        } else if (url.contains("system/bindOrRemoveBind")) {
            MemberVo memberVo = (MemberVo) dataVo;
            processMemberVo(memberVo, true);
        }
    }

    /**
     * With isSave true, the member is stored app-wide and listeners are notified before redrawing;
     * with false, as refreshInfo uses it, the rows are only redrawn from what is already cached. A
     * null member leaves the rows as they are.
     */
    private void processMemberVo(MemberVo memberVo, boolean isSave) {
        if (isSave) {
            openId = memberVo.openid;
            WrapperApplication.setMemberVo(memberVo);
            //更新
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_INFO_CHANGE));
        }
        if (memberVo != null) {
            // openId is set again here so that the refresh path, which skips the save block, still
            // picks it up.
            openId = memberVo.openid;
            tvNick.setText(TextUtils.isEmpty(memberVo.nickName) ? getString(R.string.a_no_nick) : memberVo.nickName);
            ImageManager.load(mActivity, mSelectableRoundedImageView, memberVo.fileId, R.drawable.default_header, R.drawable.default_header);
            tvSex.setText(OperateUtils.getInstance().getSex(memberVo.sex, mActivity));
            tvTel.setText(CommonTools.replaceTel(memberVo.phone));
            // bindCode 0 shows "not bound" and any other value shows "bound", independent of
            // openId.
            tvBind.setText(getString(memberVo.bindCode == 0 ? R.string.a_not_bind : R.string.a_yet_bind));
        }
    }

    private void processUploadFile(UploadVo dataVo) {
        // The new avatar is shown from the upload's fileId at once, before the profile save
        // confirms it.
        ImageManager.load(mActivity, mSelectableRoundedImageView, dataVo.fileId, R.drawable.default_header, R.drawable.default_header);
        requestSaveInfo(dataVo.fileId);
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        // The file goes up through postData, and the fileId in the returned UploadVo is the value
        // then saved to the profile.
        presenter.postData("file/uploadfile", new RequestParams()
                .put("file", new File(filepath))
                .get(), UploadVo.class);
    }

    private void requestSaveInfo(String fileId) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("system/saveMyUserInfo", new RequestParams()
                .putUserId()
                .put("fileId", fileId)
                .get(), MemberVo.class);
    }

    private void operateOpenId(String openId) {
        presenter.setNeedDialog(true);
        // The same endpoint serves binding, with an openid from a fresh authorization, and
        // unbinding, with the stored openid.
        presenter.postData("system/bindOrRemoveBind", new RequestParams()
                .put("openid", openId)
                .putUserId()
                .get(), MemberVo.class);
    }

    @OnClick({R.id.ll_header, R.id.ll_nick, R.id.ll_sex, R.id.ll_tel, R.id.ll_password, R.id.ll_wechat, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_header:
                // Opens the picker for a single image; the chosen file arrives in
                // obtainMediaResult.
                showPictureSelector(1, true, true);
                break;
            case R.id.ll_nick:
                startActivity(ChangeNickActivity.getIntent(mActivity));
                break;
            case R.id.ll_sex:
                startActivity(ChangeSexActivity.getIntent(mActivity));
                break;
            case R.id.ll_tel:
                startActivity(ChangeTelActivity.getIntent(mActivity));
                break;
            case R.id.ll_password:
                startActivity(ChangePasswordActivity.getIntent(mActivity, true));
                break;
            case R.id.ll_wechat:
                // With no openid, the account is not bound, so this authorizes through UMShareAPI
                // for WEIXIN and binds in authListener; otherwise the stored openid is sent to
                // unbind.
                if (TextUtils.isEmpty(openId)) {
                    UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    operateOpenId(openId);
                }
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        // Only the first picked item is used, and its compressed path is what gets uploaded; a
        // null or empty list does nothing.
        if (list != null && list.size() > 0) {
            LocalMedia localMedia = list.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LogUtils.i("==>" + map);
            // The openid from the authorization result map is sent to bind the account.
            operateOpenId(map.get("openid"));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast(getString(R.string.a_auth_fail) + ":" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            showToast(getString(R.string.a_cancel_auth));
        }
    };

    private void refreshInfo() {
        MemberVo memberVo = WrapperApplication.getMemberVo();
        processMemberVo(memberVo, false);
    }

    private void logout() {
        // The dialog cannot be dismissed by touching outside it, so the user stays on this screen
        // until logout finishes.
        final ProgressDialog pd = new ProgressDialog(mActivity);
        String st = getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Both callbacks move to the UI thread before touching the dialog or starting activities,
        // because UI work must run there.
        DemoHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        //还要删除本地账号
                        WrapperApplication.setMemberVo(null);
                        //跳转登录
                        startActivity(LoginActivity.getIntent(mActivity));
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // Failure is handled like success: the local account is still cleared and the user
                // is sent to the login screen.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        WrapperApplication.setMemberVo(null);
                        //跳转登录
                        startActivity(LoginActivity.getIntent(mActivity));
                        finish();
                    }
                });
            }
        });
    }
}
