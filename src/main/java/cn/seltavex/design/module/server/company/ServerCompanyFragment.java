/*
 * Shows the work table for the current user's company: its name and logo from the server, plus
 * entries into store management and case management. loadData and the company-change account event
 * both call getCompanyTable. The reply is kept in companyVo, whose id is passed to either
 * management activity. The status bar spacer is set up each time the fragment becomes visible and
 * released when its view is destroyed.
 */
package cn.seltavex.design.module.server.company;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.vo.ServerCompanyVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;
import com.joooonho.SelectableRoundedImageView;

import org.greenrobot.eventbus.Subscribe;

public class ServerCompanyFragment extends WrapperMvpFragment<CustomerPresenter> {

    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Stays null until the first company reply, and clicks are ignored until then.
     */
    private ServerCompanyVo companyVo;

    public static ServerCompanyFragment newInstance() {
        return new ServerCompanyFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_server_company;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setTitle(getString(R.string.a_work_table));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every visibility change, with status_bar_view as the bar's spacer view.
        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .init();
    }

    @Subscribe
    public void AccountChanged(AccountChanged changed) {
        switch (changed.sign) {
            case AccountIml.ACCOUNT_COMPANY_CHANGE:
                getCompanyTable();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getCompanyTable();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("decrotionCompany/geteDecrotionCompanyByUserId")) {
            processCompanyTable((ServerCompanyVo) dataVo);
        }
    }

    private void processCompanyTable(ServerCompanyVo dataVo) {
        this.companyVo = dataVo;
        tvName.setText(dataVo.name);
        // default_header is passed for both fallback images while the logo loads by file id.
        ImageManager.load(_mActivity, mSelectableRoundedImageView, dataVo.fileId, R.drawable.default_header, R.drawable.default_header);
    }

    private void getCompanyTable() {
        presenter.setNeedDialog(false);
        // The request carries only the user id and shows no dialog.
        presenter.doPutJsonCustomer("decrotionCompany/geteDecrotionCompanyByUserId", new RequestParams().putUserId().get(), ServerCompanyVo.class);
    }


    @OnClick({R.id.ll_store_mange, R.id.ll_example_manage})
    public void onViewClicked(View view) {
        if (companyVo != null) {
            switch (view.getId()) {
                case R.id.ll_store_mange:
                    startActivity(CompanyManageActivity.getIntent(_mActivity, companyVo.id));
                    break;
                case R.id.ll_example_manage:
                    startActivity(ExampleManageActivity.getIntent(_mActivity, companyVo.id));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from destroy are swallowed so that view teardown continues.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {

        }
    }
}
