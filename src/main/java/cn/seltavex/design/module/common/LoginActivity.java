/*
 * Signs a user in either by phone and password or by WeChat, and both paths send index/login. For
 * the password form, goLogin validates the fields. The WeChat button fetches the platform profile
 * through UMShareAPI, and authListener then sends its openid. A MemberVo reply goes through
 * showContentView to processLogin, which stores the member and token, saves the phone, logs into
 * IM and opens ClientActivity. If the server answers the login with state 33, onError opens
 * BindActivity with the stored authBean. The AccountChanged subscriber closes this screen once
 * that bind succeeds.
 */
package cn.seltavex.design.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.DemoHelper;
import cn.seltavex.design.Helper;
import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.me.person.ChangePasswordActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.common.vo.WechatAuthBean;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.utils.LogUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends WrapperMvpActivity<CustomerPresenter> {

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * Set only in authListener.onComplete; onError reads it to pass the WeChat profile on to
     * BindActivity.
     */
    private WechatAuthBean authBean;

    /**
     * Every entry point uses the reset intent, so starting login clears the task and leaves this
     * as the only screen in it.
     */
    public static Intent getIntent(Context context) {
        return getResetIntent(context);
    }

    public static Intent getResetIntent(Context context) {
        return new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Prefills the phone last saved by Helper.saveTel after a login, a bind or a registration.
        etTel.setText(Helper.getTel());
    }

    @Subscribe
    public void AccountChanged(AccountChanged changed) {
        // Only the bind sign is acted on: BindActivity posts it after a successful bind, and this
        // screen then closes.
        switch (changed.sign) {
            case AccountIml.ACCOUNT_BIND_TEL://第三方登录绑定
                finish();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("index/login")) {
            processLogin((MemberVo) dataVo);
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        // Errors from other urls, or errors with no url, are ignored here.
        if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getUrl()) && responseInfo.getUrl().contains
                ("index/login")) {
            // After a phone login, authBean may still be null; BindActivity then finds no bean and
            // closes itself.
            if (responseInfo.getState() == 33) {//未绑定
                startActivity(BindActivity.getIntent(mActivity, authBean));
            }
        }
    }

    private void processLogin(final MemberVo dataVo) {
        // Same order as a bind: the member and token come first, then the phone, then the IM login
        // through DemoHelper rather than a direct EMClient call.
        WrapperApplication.setMemberVo(dataVo);
        WrapperApplication.initNetConfig(dataVo.token);
        Helper.saveTel(etTel.getText().toString().trim());
        DemoHelper.getInstance().loginIm(dataVo.easemodName, dataVo.easemodPassword);
        startActivity(ClientActivity.getIntent(mActivity));
        finish();

    }

    @OnClick({R.id.btn_login, R.id.tv_find, R.id.tv_register, R.id.ll_third})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                goLogin();
                break;
            case R.id.tv_find:
                startActivity(ChangePasswordActivity.getIntent(mActivity, false));
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.getIntent(mActivity));
                break;
            case R.id.ll_third:
                // The result arrives later in authListener; nothing else happens on this click.
                UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }

    private void goLogin() {
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
        } else {
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.a_input_password));
            } else {
                requestLogin(tel, password);
            }
        }
    }

    /**
     * Both overloads hit index/login with MemberVo, so showContentView and onError treat password
     * and WeChat logins alike.
     */
    private void requestLogin(String phone, String password) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("index/login",
                new RequestParams().put("phone", phone).put("password", password).get(), MemberVo.class);
    }

    /**
     * WeChat path: only the openId is sent, under the key "openId"; a state-33 reply in onError
     * leads on to binding.
     */
    private void requestLogin(String openId) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("index/login", new RequestParams().put("openId", openId).get(), MemberVo
                .class);
    }

    /**
     * Created as a field initializer, so the listener exists before any click can use it.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.i("==>" + data);
            // Reads the map keys openid, gender, iconurl and name. The bean is stored in the field
            // before the request, so a state-33 error can hand it to BindActivity.
            authBean = new WechatAuthBean();
            authBean.openId = data.get("openid");
            authBean.gender = data.get("gender");
            authBean.iconurl = data.get("iconurl");
            authBean.name = data.get("name");
            requestLogin(authBean.openId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The throwable's message is appended to the toast, and no login request is sent.
            showToast(getString(R.string.a_auth_fail) + ":" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast(getString(R.string.a_cancel_auth));
        }
    };

}
