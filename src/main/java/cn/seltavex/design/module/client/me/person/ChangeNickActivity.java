/*
 * Lets the user change their nickname: the save action in the title bar trims the input, shows a
 * prompt when it is empty, and otherwise sends a PUT with the user id and new nickname. The reply
 * is a MemberVo that replaces the stored member. An AccountChanged event tells other screens the
 * account info changed, and the screen closes.
 */
package cn.seltavex.design.module.client.me.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

import org.greenrobot.eventbus.EventBus;

public class ChangeNickActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.et_nick)
    EditText etNick;

    public static Intent getIntent(Context context) {
        return new Intent(context, ChangeNickActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_change_nick;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_change_nick));
        titleView.setText(R.id.tv_title_right, getString(R.string.a_save));
        // Validation happens on each tap, and whitespace-only input counts as empty after trim.
        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = etNick.getText().toString().trim();
                if (TextUtils.isEmpty(nick)){
                    showToast(getString(R.string.a_input_nick));
                }else{
                    requestSaveInfo(nick);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the save reply is handled; it is cast to MemberVo because requestSaveInfo asks for
        // that class.
        if (url.contains("system/saveMyUserInfo")) {
            processUserInfo((MemberVo) dataVo);
        }
    }

    private void processUserInfo(MemberVo memberVo) {
        // The member is stored before the event is posted, so a subscriber that reads it back
        // while handling the event gets the new nickname.
        WrapperApplication.setMemberVo(memberVo);
        EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_INFO_CHANGE));
        finish();
    }

    private void requestSaveInfo(String nickName) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("system/saveMyUserInfo", new RequestParams().putUserId()
                .put("nickName", nickName)
                .get(), MemberVo.class);
    }

}
