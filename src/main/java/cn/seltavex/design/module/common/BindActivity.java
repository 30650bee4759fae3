/*
 * Links a WeChat authorization to a phone account. The WechatAuthBean arrives in the intent extra
 * "authBean". The user enters a phone and password, goBind checks them, and bindTel sends them
 * with the WeChat profile to system/bindPhone. The reply comes back through showContentView as a
 * MemberVo. processBindSuccess then stores the member and token, saves the phone, posts an
 * AccountChanged event for other screens, starts the IM login and leaves for ClientActivity.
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

import cn.seltavex.design.Helper;
import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.common.vo.WechatAuthBean;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;

public class BindActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_password)
    EditText etPassword;
    private WechatAuthBean authBean;

    /**
     * The extra key "authBean" must match the one initView reads back.
     */
    public static Intent getIntent(Context context, WechatAuthBean authBean) {
        return new Intent(context, BindActivity.class).putExtra("authBean", authBean);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_bind;
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        authBean = (WechatAuthBean) intent.getSerializableExtra("authBean");
        // Without the bean, bindTel has no openid or profile to send, so the screen shows an error
        // toast and closes.
        if (authBean == null) {
            showToast(getString(R.string.a_config_error_tip));
            finish();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the bind request is handled here; the cast holds because bindTel asks for
        // MemberVo.class.
        if (url.contains("system/bindPhone")) {
            processBindSuccess((MemberVo) dataVo);
        }
    }

    private void processBindSuccess(final MemberVo dataVo) {
        // Order: the member and its token are stored first, then the trimmed phone is saved so
        // LoginActivity can prefill it later.
        WrapperApplication.setMemberVo(dataVo);
        WrapperApplication.initNetConfig(dataVo.token);
        Helper.saveTel(etTel.getText().toString().trim());
        // LoginActivity listens for ACCOUNT_BIND_TEL and finishes itself, so it does not stay
        // under the client screen.
        EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_BIND_TEL));
        //登录环信账号
        EMClient.getInstance().login(dataVo.easemodName, dataVo.easemodPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.i("login: onSuccess");
                // Groups and conversations are loaded once the IM login succeeds, and only then
                // does the client screen open.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                startActivity(ClientActivity.getIntent(mActivity));
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtils.i("login: onProgress");
            }

            @Override
            public void onError(int code, final String message) {
                LogUtils.i("login: onError: " + code);
                // The toast and startActivity are posted to the UI thread because they run from
                // the IM callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.Login_failed) + message);
                        // The bind holds: the client screen opens, and the message centre logs
                        // into IM again.
                        startActivity(ClientActivity.getIntent(mActivity));
                    }
                });
            }
        });
        // The activity finishes as soon as the IM login is issued, without waiting for either
        // callback; the callbacks still start ClientActivity through mActivity.
        finish();
    }

    @OnClick(R.id.btn_bind)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                goBind();
                break;
        }
    }

    /**
     * Checks the phone, then the password, both trimmed; the first empty one gets its own toast
     * and no request is sent.
     */
    private void goBind() {
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
        } else {
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.a_input_password));
            } else {
                bindTel(tel, password);
            }
        }
    }

    private void bindTel(String tel, String password) {
        presenter.setNeedDialog(true);
        // Sends the WeChat icon url as fileId, the name as nickname, the openid, and sex converted
        // from the gender string by OperateUtils, plus the entered phone and password.
        // MemberVo.class sets the type that showContentView receives.
        presenter.doPutJsonCustomer("system/bindPhone",
                new RequestParams().put("fileId", authBean.iconurl).put("nickname", authBean.name)
                        .put("openid", authBean.openId)
                        .put("sex", OperateUtils.getInstance().getSexStatus(authBean.gender, mActivity))
                        .put("phone", tel)
                        .put("password", password).get(), MemberVo.class);
    }
}
