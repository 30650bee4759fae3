/*
 * Shows the user's orders for one status filter as a list with pull-to-refresh and load-more, and
 * lets the user act on each order. newInstance stores the status in the arguments, initView reads
 * it back, and getOrderList sends it with every order/getOrderByStatus request. onRefresh and
 * onLoadMoreRequested set the page field before requesting. The response returns through
 * showContentView to processOrderList, which reads the same field to decide whether to replace or
 * append. Cancel and confirm-receive go through a confirm dialog to an order/updateStatus request,
 * and that response triggers onRefresh so the list reloads from page one.
 */
package cn.seltavex.design.module.client.car;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.car.vo.OrderListVo;
import cn.seltavex.design.module.client.me.adapter.OrderListAdapter;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends WrapperStatusFragment<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Status filter values for newInstance; the chosen value is sent as the status request
     * parameter by getOrderList.
     */
    public static final String ORDER_STATE_ALL = "";
    public static final String ORDER_STATE_UNPAID = "1";
    public static final String ORDER_STATE_WAIT_RECEIVE = "2";
    public static final String ORDER_STATE_WAIT_EVALUATE = "3";

    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * page must already hold the requested page number when the response arrives, because
     * processOrderList uses it to choose between the first-page branch and the append branch.
     */
    private String status;
    private int page;
    private int totalPage;
    private OrderListAdapter listAdapter;


    /**
     * Android keeps fragment arguments when it recreates a fragment, so initView can read the
     * status back from them.
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The fragment must be created through newInstance, because the status is read only from
        // its arguments.
        status = getArguments().getString("status");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        listAdapter = new OrderListAdapter();
        mRecyclerView.setAdapter(listAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        // Registering with the RecyclerView lets the adapter call onLoadMoreRequested when the
        // user scrolls to the end of the list.
        listAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // A tap on the row opens the order detail by order id; taps on buttons inside the row go
        // to MyOnItemChildClickListener instead.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrderListVo.ListBean item = listAdapter.getItem(position);
            startActivity(OrderDetailActivity.getIntent(_mActivity, item.id));
        });
        listAdapter.setOnItemChildClickListener(new MyOnItemChildClickListener());
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load works like a pull-to-refresh: page is reset to 1 and the first page is
        // requested.
        onRefresh();
    }

    @Subscribe
    public void AccountChanged(AccountChanged event) {
        // Only the ACCOUNT_ORDER_EVALUATE sign reloads the list from the first page; any other
        // sign is ignored.
        switch (event.sign) {
            case AccountIml.ACCOUNT_ORDER_EVALUATE:
                onRefresh();
                break;
        }
    }
    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Responses are routed by URL. A list page is rendered. An updateStatus result from cancel
        // or confirm-receive reloads the list, so the changed order is fetched again.
        if (url.contains("order/getOrderByStatus")) {
            processOrderList((OrderListVo) dataVo);
        } else if (url.contains("order/updateStatus")) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Setting page to 1 before the request makes processOrderList replace the rows, recompute
        // totalPage and stop the refresh indicator.
        page = 1;
        getOrderList(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with totalPage 3 and page 2, this requests page 3 and sets page to 3. On the
        // next call 3 < 3 is false, so the adapter is told no more data exists.
        if (page < totalPage) {
            getOrderList(++page);
        }else {
            listAdapter.loadMoreEnd();
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    private void processOrderList(OrderListVo dataVo) {
        if (page == 1) {
            // totalPage is computed only from the first page's total and size; later pages never
            // change it.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            if (dataVo.total <= 0) {
                // With no orders, the old rows are cleared and the empty layout is installed.
                // notifyDataSetChanged is needed because clearing the list returned by getData()
                // does not notify the adapter.
                listAdapter.getData().clear();
                listAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                listAdapter.notifyDataSetChanged();
            }else{
                listAdapter.setNewData(dataVo.list);
            }
            mNestedRefreshLayout.refreshFinish();

        } else {
            // Later pages are appended to the existing rows, and the load-more state ends so
            // further scrolling can trigger the next request.
            listAdapter.addData(dataVo.list);
            listAdapter.loadMoreComplete();
        }
    }

    private void getOrderList(int page) {
        // List loads turn the presenter's dialog off, while cancelOrder and confirmReceive turn it
        // on, so each request must set the flag first.
        presenter.setNeedDialog(false);
        presenter.getData("order/getOrderByStatus", new RequestParams()
                .putUserId()
                .put("pageNum", page)
                .putWithoutEmpty("status", status)
                .get(), OrderListVo.class);
    }

    /**
     * Sends order/updateStatus with status 5 for the given id. showContentView handles the
     * response by reloading the list.
     */
    private void cancelOrder(String orderid) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("order/updateStatus", new RequestParams()
                .put("id", orderid)
                .put("status", 5)
                .get(), BaseVo.class);
    }

    /**
     * Sends order/updateStatus with status 3 for the given id. The same showContentView branch as
     * cancelOrder reloads the list afterwards.
     */
    private void confirmReceive(String orderid) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("order/updateStatus", new RequestParams()
                .put("id", orderid)
                .put("status", 3)
                .get(), BaseVo.class);
    }

    private class MyOnItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The first userOrderDetails entry supplies the file id and commodity name for the
            // evaluate screen. It is read before the switch, so every button click expects the
            // order to have at least one detail.
            OrderListVo.ListBean item = listAdapter.getItem(position);
            OrderListVo.ListBean.UserOrderDetailsBean bean = item.userOrderDetails.get(0);
            switch (view.getId()) {
                case R.id.btn_pay:
                    // The order's total cost is passed so that PayActivity can display it and send
                    // it as the payment amount.
                    startActivity(PayActivity.getIntent(_mActivity, item.id, item.totalCost));
                    break;
                case R.id.btn_cancel:
                    showCancelDialog(item.id);
                    break;
                case R.id.btn_receive:
                    showConfirmDialog(item.id);
                    break;
                case R.id.btn_evaluate:
                    startActivity(EvaluateActivity.getIntent(_mActivity, bean.fileId, bean.commodityName, item.id));
                    break;
            }
        }
    }

    private void showCancelDialog(String orderid) {
        new WrapperDialog(_mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_confirm;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                // Both confirm dialogs use the same layout at a fixed 586 by 486 size, centred.
                setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                // Either button closes the dialog, and only btn_confirm sends the cancel request.
                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.btn_confirm:
                            cancelOrder(orderid);
                            break;
                    }
                    dismiss();
                }, R.id.btn_confirm, R.id.btn_cancel);
            }
        }.show();
    }

    private void showConfirmDialog(String orderId) {
        new WrapperDialog(_mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_confirm;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                // The shared confirm layout is reused here, so its content text is replaced with
                // the confirm-receive question.
                helper.setText(R.id.tv_content, getString(R.string.a_is_confirm_receive));
                // Either button closes the dialog, and only btn_confirm sends the confirm-receive
                // request.
                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.btn_confirm:
                            confirmReceive(orderId);
                            break;
                    }
                    dismiss();
                }, R.id.btn_confirm, R.id.btn_cancel);
            }
        }.show();
    }
}
