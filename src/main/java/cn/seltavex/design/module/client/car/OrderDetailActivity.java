/*
 * Loads one order by its id and fills in the status, shop, address, amounts and one row per goods
 * line. It also picks which action buttons show for the order's status. Cancel and confirm-receive
 * each ask through a dialog and then send order/updateStatus with status 5 or 3. When that request
 * succeeds, the detail is loaded again, so the status and buttons refresh. Pay opens PayActivity
 * with the stored total cost. Evaluate opens EvaluateActivity with the first goods line. When
 * EvaluateActivity posts ACCOUNT_ORDER_EVALUATE, this screen finishes.
 */
package cn.seltavex.design.module.client.car;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.car.vo.OrderDetailVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

public class OrderDetailActivity extends WrapperStatusActivity<CustomerPresenter> {


    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.btn_receive)
    Button btnReceive;
    @BindView(R.id.btn_evaluate)
    Button btnEvaluate;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_actual)
    TextView tvActual;

    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.ll_shop)
    LinearLayout layoutShop;

    private String orderId;
    /**
     * Set from totalCost on each load, and handed to PayActivity when the pay button is tapped.
     */
    private double totalPrice;
    private String picture;//商城图片路径
    private String name;//商品名称

    public static Intent getIntent(Context context, String orderId) {
        return new Intent(context, OrderDetailActivity.class)
                .putExtra("orderId", orderId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.a_order_detail));
        // The id must be read here, before loadData calls getOrderDetail, because that request
        // sends it.
        orderId = intent.getStringExtra("orderId");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getOrderDetail();
    }

    @Subscribe
    public void AccountChanged(AccountChanged event) {
        switch (event.sign) {
            case AccountIml.ACCOUNT_ORDER_EVALUATE:
                finish();
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Detail loads and status updates share this callback. An update answer starts a fresh
        // detail load instead of editing the views by hand.
        if (url.contains("order/getOrderById")) {
            processOrderDetail((OrderDetailVo) dataVo);
        } else if (url.contains("order/updateStatus")) {
            getOrderDetail();
        }
    }

    private void processOrderDetail(OrderDetailVo dataVo) {
        // Kept for the pay button, which passes this value to PayActivity.
        totalPrice = dataVo.totalCost;
        tvNo.setText(dataVo.orderNumber);
        setOrderStatus(dataVo);
        tvShop.setText(dataVo.storeName);
        handleGoods(dataVo);
        // Shows the contact name, two tab characters, then the phone number on one line.
        tvName.setText(String.format("%1$s\t\t%2$s", dataVo.addressName, dataVo.addressPhone));
        tvAddress.setText(dataVo.addressAddr);
        tvRemark.setText(dataVo.remark);
        // Amounts show two decimals, so 12.5 shows as ￥12.50; the discount follows a minus sign.
        tvTotal.setText(String.format("%1$s%2$.2f", "￥", dataVo.totalCost));
        tvFreight.setText(String.format("%1$s%2$.2f", "￥", dataVo.tranceFee));
        tvDiscount.setText(String.format("-%1$s%2$.2f", "￥", dataVo.discount));
        tvActual.setText(String.format("%1$s%2$.2f", "￥", dataVo.paidInfee));

    }

    private void getOrderDetail() {
        // Detail loads, including the reload after an update, run with the dialog flag off. The
        // update requests turn it on.
        presenter.setNeedDialog(false);
        presenter.getData("order/getOrderById", new RequestParams()
                .put("id", orderId)
                .get(), OrderDetailVo.class);
    }

    private void cancelOrder(String id) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("order/updateStatus", new RequestParams()
                .put("id", id)
                .put("status", 5)
                .get(), BaseVo.class);
    }

    private void confirmReceive(String id) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("order/updateStatus", new RequestParams()
                .put("id", id)
                .put("status", 3)
                .get(), BaseVo.class);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_pay, R.id.btn_receive, R.id.btn_evaluate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                showCancelDialog(orderId);
                break;
            case R.id.btn_pay:
                startActivity(PayActivity.getIntent(mActivity, orderId, totalPrice));
                break;
            case R.id.btn_receive:
                showConfirmDialog(orderId);
                break;
            case R.id.btn_evaluate:
                // picture and name come from the first goods line in handleGoods.
                startActivity(EvaluateActivity.getIntent(mActivity, picture, name, orderId));
                break;
        }
    }

    private void handleGoods(OrderDetailVo dataVo) {
        // With no goods lines, this returns before touching name, picture or the goods rows, so
        // they keep what they held before. On a first load, that is null.
        if (dataVo.userOrderDetails == null || dataVo.userOrderDetails.size() <= 0) {
            return;
        }
        OrderDetailVo.UserOrderDetailsBean item0 = dataVo.userOrderDetails.get(0);
        name = item0.commodityName;
        picture = item0.fileId;
        // Clears the old rows first, so a reload after a status update does not add the goods a
        // second time.
        layoutShop.removeAllViews();
        for (OrderDetailVo.UserOrderDetailsBean bean : dataVo.userOrderDetails) {
            layoutShop.addView(getGoodsView(bean));
        }
    }

    /**
     * 获取商品的view
     */
    private View getGoodsView(final OrderDetailVo.UserOrderDetailsBean bean) {
        View view = getHelperView(layoutShop, R.layout.item_goods_order, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                helper.setImageManager(mActivity, R.id.iv_image, bean.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
                helper.setText(R.id.tv_name, bean.commodityName);
                // Shows the quantity after an "x". For example, number 2 shows as x2.
                helper.setText(R.id.tv_num, String.format("%1$s%2$s", "x", bean.number));
                // Price has two decimals. For example, 8 shows as ￥8.00.
                helper.setText(R.id.tv_price, String.format("%1$s%2$.2f", "￥", bean.price));
            }
        });
        return view;
    }

    public void setOrderStatus(OrderDetailVo item) {
        // The numeric status is turned into a String so it can match the String constants from
        // OrderListFragment. Each known state shows exactly one set of buttons.
        switch (item.status + "") {
            case OrderListFragment.ORDER_STATE_UNPAID:
                tvStatus.setText(UIUtils.getString(R.string.a_wait_pay));
                btnCancel.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                btnReceive.setVisibility(View.GONE);
                btnEvaluate.setVisibility(View.GONE);
                llOrder.setVisibility(View.VISIBLE);
                break;
            case OrderListFragment.ORDER_STATE_WAIT_RECEIVE:
                tvStatus.setText(UIUtils.getString(R.string.a_wait_receive));
                btnCancel.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnReceive.setVisibility(View.VISIBLE);
                btnEvaluate.setVisibility(View.GONE);
                llOrder.setVisibility(View.VISIBLE);
                break;
            case OrderListFragment.ORDER_STATE_WAIT_EVALUATE:
                tvStatus.setText(UIUtils.getString(R.string.a_wait_evaluate));
                btnCancel.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnReceive.setVisibility(View.GONE);
                btnEvaluate.setVisibility(View.VISIBLE);
                llOrder.setVisibility(View.VISIBLE);
                break;
            default:
                // Any status not matched above shows the cancelled text and hides the whole
                // llOrder bar, without changing the single buttons.
                tvStatus.setText(UIUtils.getString(R.string.a_yet_cancel));
                llOrder.setVisibility(View.GONE);
                break;
        }
    }


    private void showCancelDialog(final String id) {
        new WrapperDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_confirm;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                // Fixed absolute size, centered on screen. showConfirmDialog uses the same values.
                setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both dialog buttons share this listener. Only confirm sends the cancel
                        // request, but either button closes the dialog.
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                cancelOrder(id);
                                break;
                        }
                        dismiss();
                    }
                };
                helper.setOnClickListener(listener, R.id.btn_confirm, R.id.btn_cancel);
            }
        }.show();
    }

    private void showConfirmDialog(final String id) {
        new WrapperDialog(mActivity) {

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
                // Replaces the layout's content text with the receive question. The cancel dialog
                // keeps the text from the layout.
                helper.setText(R.id.tv_content, OrderDetailActivity.this.getString(R.string.a_is_confirm_receive));
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                confirmReceive(id);
                                break;
                        }
                        dismiss();
                    }
                };
                helper.setOnClickListener(listener, R.id.btn_confirm, R.id.btn_cancel);
            }
        }.show();
    }

}
