/*
 * Merchant dashboard: loads one report for the current user and shows the name, avatar, order
 * counts and turnover totals from it. The report also supplies the storeId that the store and
 * goods management screens need, kept in businessVo, so the entry clicks do nothing until a report
 * has arrived. An ACCOUNT_STORE_CHANGE event reloads the report. The status bar is set up with
 * ImmersionBar each time the fragment becomes visible and released in onDestroyView.
 */
package cn.seltavex.design.module.server.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.car.OrderListActivity;
import cn.seltavex.design.module.server.vo.ServerBusinessVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;
import com.joooonho.SelectableRoundedImageView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 商家工作台
 */

public class ServerBusinessFragment extends WrapperMvpFragment<CustomerPresenter> {


    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_wait_pay)
    TextView tvWaitPay;
    @BindView(R.id.tv_wait_receive)
    TextView tvWaitReceive;
    @BindView(R.id.tv_wait_evaluate)
    TextView tvWaitEvaluate;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_today_total)
    TextView tvTodayTotal;
    @BindView(R.id.tv_yesterday_total)
    TextView tvYesterdayTotal;
    /**
     * Stays null until the first report arrives, and onViewClicked uses that to ignore early
     * clicks.
     */
    private ServerBusinessVo businessVo;

    public static ServerBusinessFragment newInstance() {
        return new ServerBusinessFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_server_business;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setTitle(getString(R.string.a_work_table));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This runs on every visibility change, not only once at creation.
        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .init();
    }

    @Subscribe
    public void AccountChanged(AccountChanged accountChanged) {
        switch (accountChanged.sign) {
            // Only a store change reloads the report; other signs are ignored.
            case AccountIml.ACCOUNT_STORE_CHANGE:
                getBusinessTable();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getBusinessTable();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("materialStore/getCommodityReport")) {
            // Only the report URL is handled; any other reply is ignored.
            processBusinessTable((ServerBusinessVo) dataVo);
        }
    }

    private void processBusinessTable(ServerBusinessVo dataVo) {
        businessVo = dataVo;
        tvName.setText(dataVo.name);
        // The same default_header drawable is passed for both fallback arguments.
        ImageManager.load(_mActivity, mSelectableRoundedImageView, dataVo.fileId, R.drawable.default_header, R.drawable.default_header);
        tvAll.setText(dataVo.totalOrder);
        tvWaitPay.setText(dataVo.unpaid);
        tvWaitReceive.setText(dataVo.unreceived);
        tvWaitEvaluate.setText(dataVo.unevaluated);
        tvToday.setText(dataVo.todayTotalOrder);
        tvTodayTotal.setText(dataVo.todayTotalTurnover);
        tvYesterdayTotal.setText(dataVo.lastdayTotalTurnover);
    }

    private void getBusinessTable() {
        presenter.setNeedDialog(false);
        // The params carry only what putUserId adds; no storeId is sent, because the store comes
        // back inside the report.
        presenter.doPutJsonCustomer("materialStore/getCommodityReport", new RequestParams().putUserId().get(), ServerBusinessVo.class);
    }

    @OnClick({R.id.ll_store_mange, R.id.ll_goods_manage, R.id.ll_order_manage})
    public void onViewClicked(View view) {
        // Clicks before the first report are dropped, because two of the three targets need
        // businessVo.storeId.
        if (businessVo == null) return;

        switch (view.getId()) {
            case R.id.ll_store_mange:
                startActivity(StoreManageActivity.getIntent(_mActivity, businessVo.storeId));
                break;
            case R.id.ll_goods_manage:
                startActivity(GoodsManageActivity.getIntent(_mActivity, businessVo.storeId));
                break;
            case R.id.ll_order_manage:
                // The order list opens without a storeId, unlike the other two entries.
                startActivity(OrderListActivity.getIntent(_mActivity));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from destroying the bar is swallowed, so view teardown still completes.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {

        }
    }
}
