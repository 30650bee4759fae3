/*
 * Shows a house agent's work table: it loads the agent record for the current user when data first
 * loads, and again whenever an ACCOUNT_AGENT_CHANGE event arrives. The response fills the name and
 * avatar and is kept in agentVo. That stored record's id, and its phone for house management, are
 * passed to the store and house management screens, so their buttons do nothing until the first
 * response has arrived.
 */
package cn.seltavex.design.module.server.house;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.vo.ServerAgentVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;
import com.joooonho.SelectableRoundedImageView;

import org.greenrobot.eventbus.Subscribe;

public class ServerAgentFragment extends WrapperStatusFragment<CustomerPresenter> {
    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Null until the first successful response, and replaced on each reload.
     */
    private ServerAgentVo agentVo;

    public static ServerAgentFragment newInstance() {
        return new ServerAgentFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_server_agent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setTitle(getString(R.string.a_house_work_table));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .init();
    }

    /**
     * Reloads only for ACCOUNT_AGENT_CHANGE and ignores every other sign.
     */
    @Subscribe
    public void AccountChanged(AccountChanged changed) {
        switch (changed.sign) {
            case AccountIml.ACCOUNT_AGENT_CHANGE:
                getAgentTable();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getAgentTable();
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("hourseOwner/getHourseOwnerByUserId")) {
            processAgentTable((ServerAgentVo) dataVo);
        }
    }

    private void processAgentTable(ServerAgentVo dataVo) {
        agentVo = dataVo;
        // The avatar falls back to default_header both while loading and on failure.
        tvName.setText(dataVo.name);
        ImageManager.load(_mActivity, mSelectableRoundedImageView, dataVo.fileId, R.drawable.default_header, R.drawable.default_header);
    }

    private void getAgentTable() {
        // No dialog is shown, so event-driven refreshes run silently in the background.
        presenter.setNeedDialog(false);
        // The request body carries only the current user id. The response is matched in
        // showContentView by this same path.
        presenter.doPutJsonCustomer("hourseOwner/getHourseOwnerByUserId", new RequestParams().putUserId().get(), ServerAgentVo.class);
    }

    @OnClick({R.id.ll_store_mange, R.id.ll_house_manage})
    public void onViewClicked(View view) {
        // Taps made before agentVo is loaded are ignored silently.
        if (agentVo != null) {
            switch (view.getId()) {
                case R.id.ll_store_mange:
                    startActivity(AgentManageActivity.getIntent(_mActivity, agentVo.id));
                    break;
                case R.id.ll_house_manage:
                    startActivity(HouseManageActivity.getIntent(_mActivity, agentVo.id, agentVo.phone));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from destroying the status bar setup is swallowed, so view teardown always
        // finishes.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {

        }
    }
}
