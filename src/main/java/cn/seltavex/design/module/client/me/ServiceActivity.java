/*
 * Shows contact details bound from the layout and acts on the text currently displayed. Taps copy
 * the WeChat or email text, dial the phone number, open a chat screen, or open a conversation with
 * the QQ number. QQ opens in the installed app or in a web page. No data is loaded, so
 * showContentView has nothing to handle.
 */
package cn.seltavex.design.module.client.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

public class ServiceActivity extends WrapperSwipeActivity<CommonPresenter> {


    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.tv_chat)
    TextView tvChat;


    public static Intent getIntent(Context context) {
        return new Intent(context, ServiceActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_service;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_contact_us));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }


    @OnClick({R.id.tv_copy_wechat, R.id.tv_qq_consult, R.id.tv_tel_call, R.id.tv_copy_email, R.id.tv_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_chat:
                // Opens ChatActivity with a fixed identifier rather than one read from the screen.
                startActivity(ChatActivity.getIntent(mActivity, "13000000000"));
                break;
            case R.id.tv_copy_wechat:
                // Copies whatever text the view shows after trimming, even when it is empty.
                CommonTools.copyContent(mActivity, tvWechat.getText().toString().trim());
                break;
            case R.id.tv_qq_consult:
                qqConsult();
                break;
            case R.id.tv_tel_call:
                // Reads the trimmed displayed number; when it is empty the dial step is skipped.
                String tel = tvTel.getText().toString().trim();
                if (!TextUtils.isEmpty(tel))
                    CommonTools.callPhone(tel, mActivity);
                break;
            case R.id.tv_copy_email:
                CommonTools.copyContent(mActivity, tvEmail.getText().toString().trim());
                break;
        }
    }

    private void qqConsult() {
        // Reads the trimmed displayed number, and the same value goes into both URLs.
        String qq = tvQq.getText().toString().trim();
        String urlAPP = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1&src_type=web&web_src=oicqzone.com";
        String urlWEB = "http://wpa.qq.com/msgrd?v=3&uin=" + qq + "&site=qq&menu=yes";
        // Uses the app scheme only when the named package is installed, otherwise the web URL, so
        // the tap opens either the app conversation or its web page.
        String url = CommonTools.isAppAvilible(mActivity, "com.tencent.mobileqq") ? urlAPP : urlWEB;
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
}
