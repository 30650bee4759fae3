/*
 * Registers an account from a phone number, a code and a password typed twice. Tapping tv_code
 * asks index/sendVericode for a code; on success, a Handler counts the button down from 59
 * seconds. Tapping btn_register validates every field and the protocol checkbox before sending
 * index/register. Replies arrive in showContentView and are routed by url. A successful
 * registration saves the phone and opens LoginActivity, which reads the phone back into its own
 * field. The Handler is the only state these steps share, and onDestroy clears it.
 */
package cn.seltavex.design.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.AppConfig;
import cn.seltavex.design.Helper;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpActivity;
import com.easyder.wrapper.core.model.BaseVo;

public class RegisterActivity extends WrapperMvpActivity<CustomerPresenter> {

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_two_password)
    EditText etTwoPassword;
    @BindView(R.id.iv_protocol)
    ImageView ivProtocol;

    public static Intent getIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending countdown messages are dropped so none fire after the views are gone; the
            // handler is then set to null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Routed by url fragment; both requests ask for a plain BaseVo, and its content is not
        // read.
        if (url.contains("index/sendVericode")) {
            processVerifyCode(dataVo);
        } else if (url.contains("index/register")) {
            processRegister(dataVo);
        }
    }

    private void processRegister(BaseVo dataVo) {
        Helper.saveTel(etTel.getText().toString().trim());
        // LoginActivity.getIntent returns the clearing reset intent, so this screen and any below
        // it leave the task; finish is called as well.
        startActivity(LoginActivity.getIntent(mActivity));
        finish();
    }

    private void processVerifyCode(BaseVo dataVo) {
        // Starts the countdown at 59; the handler carries out each step.
        handler.sendEmptyMessage(59);
    }

    /**
     * Countdown where the message's what is the seconds left. Starting from 59, it shows "59S"
     * with the button disabled and posts 58 one second later, and so on down to 1. The message
     * with 0 re-enables the button and restores its label, so the button stays locked for 59
     * seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {
                tvCode.setEnabled(true);
                tvCode.setText(getString(R.string.a_get_code));
                handler.removeCallbacksAndMessages(null);
            } else {
                tvCode.setEnabled(false);
                tvCode.setText(String.format("%sS", msg.what));
                // --msg.what lowers the value before it is passed on, so each step sends one less
                // than it showed.
                handler.sendEmptyMessageDelayed(--msg.what, 1000);
            }
        }
    };

    @OnClick({R.id.tv_code, R.id.btn_register, R.id.iv_protocol, R.id.tv_protocol, R.id.tv_private_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                goGetCode();
                break;
            case R.id.btn_register:
                goRegister();
                break;
            case R.id.iv_protocol:
                // The checkbox has no listener of its own; goRegister checks its selected state.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_protocol:
                // Both protocol links open BaseWebActivity with a fixed AppConfig url and a title
                // string.
                startActivity(BaseWebActivity.getIntent(mActivity, AppConfig.URL_PROTOCOL, getString(R.string
                        .a_user_protocol)));
                break;
            case R.id.tv_private_protocol:
                startActivity(BaseWebActivity.getIntent(mActivity, AppConfig.URL_PRIVATE_PROTOCOL, getString
                        (R.string.a_private_protocol)));
                break;
        }
    }

    /**
     * Checks in order: the phone, the code, the password, the confirmation, that both passwords
     * match exactly after trimming, and that the protocol is selected. The first failure shows its
     * toast and stops.
     */
    private void goRegister() {
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
        } else {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.a_input_code));
            } else {
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.a_input_password));
                } else {
                    String twoPassword = etTwoPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(twoPassword)) {
                        showToast(getString(R.string.a_confirm_password));
                    } else if (!password.equals(twoPassword)) {
                        showToast(getString(R.string.a_password_difference));
                    } else if (!ivProtocol.isSelected()) {
                        showToast(getString(R.string.a_agree_user_protocol_tip));
                    } else {
                        requestRegister(tel, password, code);
                    }
                }
            }
        }
    }

    /**
     * Only the phone is needed to ask for a code; the countdown starts when the request succeeds,
     * not on the click.
     */
    private void goGetCode() {
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
        } else {
            requestCode(tel);
        }
    }

    private void requestCode(String phone) {
        presenter.setNeedDialog(true);
        // Uses getData rather than doPutJsonCustomer, unlike the register request; the phone is
        // the only parameter.
        presenter.getData("index/sendVericode",
                new RequestParams().put("phone", phone).get(), BaseVo.class);
    }

    private void requestRegister(String phone, String password, String code) {
        presenter.setNeedDialog(true);
        // The code is sent under the key "vericode"; the confirmation password is not sent.
        presenter.doPutJsonCustomer("index/register",
                new RequestParams().put("phone", phone).put("password", password).put("vericode", code).get(),
                BaseVo.class);
    }
}
