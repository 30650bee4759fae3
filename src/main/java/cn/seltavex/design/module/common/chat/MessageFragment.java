/*
 * Shows the message tab with two entries, system messages and chat, both gated on the chat login
 * state kept by DemoHelper. loadData either sends a user with no member to LoginActivity or
 * retries the IM login. The loggedIn field carries the last known state to onViewClicked, which
 * rechecks it before opening SystemMessageActivity or ConversationActivity. The title's left icon
 * is hidden when the host is ServerActivity, where this fragment is a tab page, and it finishes
 * the host activity anywhere else.
 */
package cn.seltavex.design.module.common.chat;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.DemoHelper;
import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.server.ServerActivity;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;

public class MessageFragment extends WrapperMvpFragment<CommonPresenter> {

    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.title)
    TitleView title;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setMultiTitle();
    }

    /**
     * Runs each time the fragment becomes visible again, so status_bar_view is bound as the
     * ImmersionBar status bar view after every return from another tab or screen.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .init();
    }

    /**
     * With no member, the login screen opens and loggedIn stays false. Otherwise loggedIn takes
     * the helper's state before the IM retry; a click asks the helper again.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        MemberVo memberVo = WrapperApplication.getMemberVo();
        if (memberVo == null) {
            startActivity(LoginActivity.getIntent(_mActivity));
        } else {
            loggedIn = DemoHelper.getInstance().isLoggedIn();
            if (!loggedIn) {
                //登录失败或异常退出就重新登录
                DemoHelper.getInstance().loginIm(memberVo.easemodName, memberVo.easemodPassword);
            }
        }
    }

    /**
     * Starts false and stays false while no member exists, which keeps both entries blocked behind
     * the config error toast.
     */
    private boolean loggedIn;

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    /**
     * Inside ServerActivity there is no back icon because finishing that host would close the
     * whole tabbed screen; any other host gets a visible icon that finishes it.
     */
    private void setMultiTitle() {
        title.setTitle(getString(R.string.a_message));
        if (getActivity() instanceof ServerActivity) {
            title.setVisible(R.id.iv_title_left, false);
        } else {
            title.setVisible(R.id.iv_title_left, true);
            title.setChildClickListener(R.id.iv_title_left, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * loggedIn is refreshed here only while it is false and a member exists, so once it is true
     * this method never asks DemoHelper again.
     */
    @OnClick({R.id.ll_system, R.id.ll_chat})
    public void onViewClicked(View view) {
        // The IM retry of loadData may have succeeded in the background since.
        if (!loggedIn && WrapperApplication.getMemberVo() != null) loggedIn = DemoHelper.getInstance().isLoggedIn();
        // Both entries show the same toast when logged out; the ids in the switch must match those
        // listed in @OnClick, or a click does nothing.
        if (!loggedIn) {
            showToast(getString(R.string.a_config_error_tip));
        } else {
            switch (view.getId()) {
                case R.id.ll_system:
                    startActivity(SystemMessageActivity.getIntent(_mActivity));
                    break;
                case R.id.ll_chat:
                    startActivity(ConversationActivity.getIntent(_mActivity));
                    break;
                default:
            }
        }

    }

    /**
     * Any exception from releasing the ImmersionBar bound to this fragment is caught and ignored,
     * so view teardown carries on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {
        }
    }
}
