/*
 * Changes the account phone number in two server steps. First, goGetCode checks the typed number
 * and requests a verification code. Then goChangeTel checks the number and the code and submits
 * both with the user id. A successful code request starts a countdown on the code button, driven
 * by a Handler that reposts itself once a second. A successful change clears the stored member,
 * opens the login screen and closes this one, while onDestroy removes pending countdown messages
 * and drops the handler.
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

import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

public class ChangeTelActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;

    public static Intent getIntent(Context context) {
        return new Intent(context, ChangeTelActivity.class);
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_change_tel;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_change_tel));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void onDestroy() {
        // Without this, pending delayed ticks would keep updating tvCode after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("index/sendVericode")) {
            processVerifyCode(dataVo);
        } else if (url.contains("index/updateMyPhoneNum")) {
            processChangeTel(dataVo);
        }
    }

    private void processChangeTel(BaseVo dataVo) {
        // The stored member is cleared rather than updated, and the login screen replaces this
        // one, so the next session begins with a fresh login.
        WrapperApplication.setMemberVo(null);
        startActivity(LoginActivity.getIntent(mActivity));
        finish();
    }

    private void processVerifyCode(BaseVo dataVo) {
        // The message's what field carries the seconds left, so 59 starts a countdown shown as
        // "59S".
        handler.sendEmptyMessage(59);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At zero or below, the button is re-enabled with its original label and any queued
            // ticks are dropped.
            if (msg.what <= 0) {
                tvCode.setEnabled(true);
                tvCode.setText(getString(R.string.a_get_code));
                handler.removeCallbacksAndMessages(null);
            } else {
                tvCode.setEnabled(false);
                tvCode.setText(String.format("%sS", msg.what));

                // Decrements what and sends it again one second later. For example, 59 shows
                // "59S", then "58S" a second later, down to 0 about 59 seconds after the code
                // request succeeded.
                handler.sendEmptyMessageDelayed(-- msg.what, 1000);
            }
        }
    };

    /**
     * Sent through getData with the phone only; unlike the change request, no user id is attached.
     */
    private void requestCode(String tel) {
        presenter.setNeedDialog(true);
        presenter.getData("index/sendVericode", new RequestParams()
                .put("phone", tel)
                .get(), BaseVo.class);
    }

    private void requestChangeTel(String tel, String code) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("index/updateMyPhoneNum", new RequestParams()
                .put("phone", tel)
                .put("vericode", code)
                .putUserId()
                .get(), BaseVo.class);
    }

    @OnClick({R.id.tv_code, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                goGetCode();
                break;
            case R.id.btn_confirm:
                goChangeTel();
                break;
        }
    }

    private void goChangeTel() {
        String tel = etTel.getText().toString().trim();

        // Both inputs are trimmed, so a whitespace-only entry counts as empty and stops with a
        // toast before any request is made.
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
            return;
        }

        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.a_input_code));
            return;
        }

        requestChangeTel(tel, code);
    }

    private void goGetCode() {
        String tel = etTel.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.a_input_tel));
            return;
        }

        requestCode(tel);
    }
}
