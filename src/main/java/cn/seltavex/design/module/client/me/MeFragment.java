/*
 * Shows the signed-in member's nickname and avatar and routes taps on its rows to order lists,
 * address, messages, favourites, sharing and settings. It first shows the member cached in
 * WrapperApplication. It refreshes from the server when an AccountChanged event arrives. Both
 * requests go through the presenter, and their results come back in showContentView, which picks a
 * handler by the request URL. processUserInfo writes each fetched member back into the application
 * cache. The switch button asks for an entry status and then shows a dialog, shows a toast or
 * opens ServerActivity.
 */
package cn.seltavex.design.module.client.me;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.car.OrderListActivity;
import cn.seltavex.design.module.client.me.person.PersonActivity;
import cn.seltavex.design.module.client.me.vo.EnterStatusVo;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.server.ServerActivity;
import cn.seltavex.design.module.server.enter.EnterActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.ShareUtil;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;
import com.joooonho.SelectableRoundedImageView;

import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends WrapperMvpFragment<CommonPresenter> {
    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_nick)
    TextView tvNick;

    /**
     * Phone number copied from the last member passed to processUserInfo.
     */
    private String tel;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_me;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every return to visibility, so dark status-bar icons are restored after another
        // screen changed the bar.
        ImmersionBar.with(_mActivity).statusBarDarkFont(true).init();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Uses the cached member without a network call; when none is cached the views keep their
        // layout defaults until an account-change event triggers getUserInfo.
        MemberVo memberVo = WrapperApplication.getMemberVo();
        if (memberVo != null) {
            processUserInfo(memberVo);
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Matches on a substring of the request URL and ignores any other URL; each cast relies on
        // getData having been called with the matching result class.
        if (url.contains("system/getMyUserInfo")) {
            processUserInfo((MemberVo) dataVo);
        } else if (url.contains("index/conversionServer")) {
            processEnterStatus((EnterStatusVo) dataVo);
        }
    }

    private void processEnterStatus(EnterStatusVo dataVo) {
        // Status 0 shows the entry dialog, 1 shows a toast, 2 opens ServerActivity, and 3 shows
        // the server's faultReason and then the same dialog; any other value does nothing.
        if (dataVo.status == 0) {
            showEnterDialog();
        } else if (dataVo.status == 1) {
            showToast(getString(R.string.a_check_doing_tip));
        } else if (dataVo.status == 2) {
            startActivity(ServerActivity.getIntent(_mActivity));
            // Finishes the hosting activity after starting ServerActivity, so it is no longer in
            // the back stack.
            getActivity().finish();
        } else if (dataVo.status == 3) {
            showToast(dataVo.faultReason);
            showEnterDialog();
        }
    }

    private void processUserInfo(MemberVo memberVo) {
        this.tel = memberVo.phone;
        // Updates the shared cache so a later loadData shows this member without refetching.
        WrapperApplication.setMemberVo(memberVo);
        // A null or empty nickname shows the fallback string instead of a blank label.
        tvNick.setText(TextUtils.isEmpty(memberVo.nickName) ? getString(R.string.a_no_nick) : memberVo.nickName);
        // default_header is passed as both the placeholder and the error image, so a missing
        // fileId still shows an avatar.
        ImageManager.load(_mActivity, mSelectableRoundedImageView, memberVo.fileId, R.drawable.default_header, R.drawable.default_header);
    }

    private void getUserInfo() {
        // Background refresh from an event, so no loading dialog; getEnterStatus turns the dialog
        // on because the user tapped for it.
        presenter.setNeedDialog(false);
        presenter.getData("system/getMyUserInfo", new RequestParams().putUserId().get(), MemberVo.class);
    }

    private void getEnterStatus() {
        presenter.setNeedDialog(true);
        presenter.getData("index/conversionServer", new RequestParams().putUserId().get(), EnterStatusVo.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Any exception from destroy is swallowed so onDestroyView still completes.
            ImmersionBar.with(_mActivity).destroy();
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.ll_all_order, R.id.ll_wait_pay, R.id.ll_wait_receive, R.id.ll_wait_evaluate})
    public void onOrderClicked(View view) {
        // Each order row opens OrderListActivity with its own index, from 0 for all orders to 3
        // for awaiting evaluation.
        switch (view.getId()) {
            case R.id.ll_all_order:
                startActivity(OrderListActivity.getIntent(_mActivity, 0));
                break;
            case R.id.ll_wait_pay:
                startActivity(OrderListActivity.getIntent(_mActivity, 1));
                break;
            case R.id.ll_wait_receive:
                startActivity(OrderListActivity.getIntent(_mActivity, 2));
                break;
            case R.id.ll_wait_evaluate:
                startActivity(OrderListActivity.getIntent(_mActivity, 3));
                break;
        }
    }

    @OnClick({R.id.ll_address, R.id.mSelectableRoundedImageView, R.id.iv_message, R.id.btn_switch, R.id.ll_collect, R.id.ll_share, R.id.ll_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                startActivity(AddressListActivity.getIntent(_mActivity, false));
                break;
            case R.id.mSelectableRoundedImageView:
                startActivity(PersonActivity.getIntent(_mActivity));
                break;
            case R.id.iv_message:
                startActivity(MessageActivity.getIntent(_mActivity));
                break;
            case R.id.btn_switch:
                getEnterStatus();
                break;
            case R.id.ll_collect:
                startActivity(CollectActivity.getIntent(_mActivity));
                break;
            case R.id.ll_share:
                // Shares a mini-program page path with a cover image URL and a title string.
                new ShareUtil(_mActivity).shareSmallProgram("page/pages/home/home",
                        "http://b.bdstatic.com/0ca7641d368ce177194f04455e31a377.jpeg@h_1280",
                        "\u5b89\u5bb6\u8fd9\u91cc");
                break;
            case R.id.ll_set:
                startActivity(SetActivity.getIntent(_mActivity));
                break;
        }
    }

    @Subscribe
    public void AccountChanged(AccountChanged changed) {
        // Only ACCOUNT_INFO_CHANGE triggers a refetch; other signs are ignored.
        switch (changed.sign) {
            case AccountIml.ACCOUNT_INFO_CHANGE:
                getUserInfo();
                break;
        }
    }

    private void showEnterDialog() {
        // A centred 600 by 700 dialog; all three buttons dismiss it, and btn_enter first opens
        // EnterActivity.
        new WrapperDialog(_mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_enter;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                setDialogAbsParams(dialog, 600, 700, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                helper.setOnClickListener(v -> {
                    if (v.getId() == R.id.btn_enter) {
                        startActivity(EnterActivity.getIntent(_mActivity));
                    }
                    dismiss();
                }, R.id.iv_close, R.id.btn_enter, R.id.btn_cancel);
            }
        }.show();
    }
}
