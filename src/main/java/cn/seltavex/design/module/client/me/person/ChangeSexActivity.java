/*
 * Lets the user pick one of two sex options and save it to the server. Tapping either row calls
 * setSelect, which keeps the two rows' selected state and their check icons mutually exclusive.
 * The title bar's right button reads that state through getSelectSex and sends it with
 * requestSaveInfo. When the presenter delivers the saveMyUserInfo response to showContentView,
 * processUserInfo stores the returned MemberVo in WrapperApplication, posts an AccountChanged
 * event and closes the activity.
 */
package cn.seltavex.design.module.client.me.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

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

public class ChangeSexActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.iv_man)
    ImageView ivMan;
    @BindView(R.id.ll_man)
    LinearLayout llMan;
    @BindView(R.id.iv_woman)
    ImageView ivWoman;
    @BindView(R.id.ll_woman)
    LinearLayout llWoman;

    public static Intent getIntent(Context context) {
        return new Intent(context, ChangeSexActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_change_sex;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_change_sex));
        titleView.setText(R.id.tv_title_right, getString(R.string.a_save));
        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSaveInfo(getSelectSex());
            }
        });

        // The screen starts with the first row selected, whatever the stored profile holds, so
        // saving without a tap sends "1".
        setSelect(llMan);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the save response is handled; any other url reported by the presenter is ignored.
        if (url.contains("system/saveMyUserInfo")) {
            MemberVo memberVo = (MemberVo) dataVo;
            processUserInfo(memberVo);
        }
    }

    private void processUserInfo(MemberVo memberVo) {
        // The returned member is stored before the event is posted, so a handler of the event that
        // reads WrapperApplication gets the new value.
        WrapperApplication.setMemberVo(memberVo);
        //更新
        EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_INFO_CHANGE));
        finish();
    }

    private void requestSaveInfo(String sex) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("system/saveMyUserInfo", new RequestParams()
                .putUserId()
                .put("sex", sex)
                .get(), MemberVo.class);

    }

    @OnClick({R.id.ll_man, R.id.ll_woman})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_man:
            case R.id.ll_woman:
                setSelect(view);
                break;
        }
    }


    /**
     * Passing any view other than the two rows clears both selections and hides both icons.
     */
    private void setSelect(View view) {
        llMan.setSelected(view == llMan);
        llWoman.setSelected(view == llWoman);

        ivMan.setVisibility(view == llMan ? View.VISIBLE : View.INVISIBLE);
        ivWoman.setVisibility(view == llWoman ? View.VISIBLE : View.INVISIBLE);
    }

    private String getSelectSex() {
        // Maps the selection to the server code: the man row gives "1", the woman row "2", and
        // neither gives an empty string. For example, after a tap on ll_woman,
        // llWoman.isSelected() is true and "2" is sent.
        return llMan.isSelected() ? "1" : llWoman.isSelected() ? "2" : "";
    }
}
