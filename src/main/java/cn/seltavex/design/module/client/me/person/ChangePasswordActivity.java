/*
 * Lets the user request an SMS code and set a new password. Tapping tv_code runs goGetCode, which
 * sends the phone to index/sendVericode; the reply comes back through showContentView and starts
 * the handler's countdown. Tapping confirm runs goChangePassword, which checks the three fields
 * and sends them to index/updatePassword; that reply leads to processPassword. The handler is
 * shared by the countdown and onDestroy, which stops it.
 */
package cn.seltavex.design.module.client.me.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.Helper;
import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * Sets a new password with an SMS code. isChange false: forgot password, opened from login;
 * true: change while logged in, opened from the profile. Either way the user logs in again.
 */
public class ChangePasswordActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_password)
    EditText etPassword;

    /**
     * Read once in initView; it picks the title and where the phone number comes from.
     */
    private boolean isChange;

    /**
     * The extra key must match the one initView reads; a missing extra gives false, the
     * forgot-password mode.
     */
    public static Intent getIntent(Context context, boolean isChange) {
        return new Intent(context, ChangePasswordActivity.class).putExtra("isChange", isChange);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        isChange = intent.getBooleanExtra("isChange", false);
        // Example: getIntent(context, true) shows a_change_password, and false shows
        // a_forget_password.
        titleView.setTitle(getString(isChange ? R.string.a_change_password : R.string.a_forget_password));
        // Pre-fills the member's phone when logged in, else the phone of the last login.
        etTel.setText(isChange && WrapperApplication.getMemberVo() != null ? WrapperApplication.getMemberVo()
                .phone : Helper.getTel());
    }

    /**
     * Empty because nothing is fetched on open; every request here starts from a click.
     */
    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void onDestroy() {
        // Queued ticks are dropped and the field nulled, so no pending message reaches tvCode
        // after the views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are told apart by the request url they answer; a reply for any other url is
        // ignored.
        if (url.contains("index/sendVericode")) {
            // A message with what 59 makes the first tick show "59S" at once, with no delay.
            handler.sendEmptyMessage(59);
        } else if (url.contains("index/updatePassword")) {
            processPassword();
        }
    }

    /**
     * The old session (if any) is dropped; login opens with the phone pre-filled and clears the
     * task.
     */
    private void processPassword() {
        showToast(getString(R.string.common_password_changed));
        // The trimmed phone typed here is stored, and it is read back by initView the next time
        // this screen opens in forget mode.
        Helper.saveTel(etTel.getText().toString().trim());
        WrapperApplication.setMemberVo(null);
        startActivity(LoginActivity.getIntent(mActivity));
        finish();
    }

    /**
     * what is the number of seconds left, as in RegisterActivity: 59 shows "59S" down to "1S",
     * then the label comes back.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A count of zero or less ends the countdown: the button is enabled again, its label
            // comes back and any queued tick is removed.
            if (msg.what <= 0) {
                tvCode.setEnabled(true);
                tvCode.setText(getString(R.string.a_get_code));
                handler.removeCallbacksAndMessages(null);
            } else {
                // Disabled while counting, so no new code can be requested before the countdown
                // ends.
                tvCode.setEnabled(false);
                tvCode.setText(String.format("%sS", msg.what));
                // The pre-decrement changes the handled message before it is reposted: what 2
                // shows "2S" and posts 1, which shows "1S" and posts 0, which ends the countdown
                // one second later.
                handler.sendEmptyMessageDelayed(--msg.what, 1000);
            }
        }
    };

    @OnClick({R.id.tv_code, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                goGetCode();
                break;
            case R.id.btn_confirm:
                goChangePassword();
                break;
        }
    }

    /**
     * Checks run in the order of the fields and stop at the first empty one with its own toast.
     */
    private void goChangePassword() {
        // Trimmed first, so a field of only spaces counts as empty.
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.a_input_code));
            return;
        }
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.common_input_new_password));
            return;
        }
        requestChangePassword(tel, code, password);
    }

    /**
     * Only emptiness is checked; the phone's format is left to the backend.
     */
    private void goGetCode() {
        String tel = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
            return;
        }
        presenter.setNeedDialog(true);
        // The reply is parsed as a plain BaseVo because showContentView uses only its url.
        presenter.getData("index/sendVericode", new RequestParams()
                .put("phone", tel)
                .get(), BaseVo.class);
    }

    private void requestChangePassword(String tel, String code, String password) {
        presenter.setNeedDialog(true);
        // Keys phone, vericode and password are the names the backend expects; the reply reaches
        // processPassword through showContentView.
        presenter.doPutJsonCustomer("index/updatePassword", new RequestParams()
                .put("phone", tel)
                .put("vericode", code)
                .put("password", password)
                .get(), BaseVo.class);
    }
}
