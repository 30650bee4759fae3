/*
 * Shows the amount of one order and starts a WeChat app payment for it. getIntent carries the
 * order id and price, and initView reads them. loadData displays the price. Once the payment
 * option is selected, the pay button sends weixin/apppay, and showContentView hands the WxPayVo
 * response to WXPayUtil. The order id is also left in WrapperApplication.orderId for the result
 * screen, and the activity closes when the ORDER_PAY_SUCCESS event arrives.
 */
package cn.seltavex.design.module.client.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.OrderChanged;
import cn.seltavex.design.module.basic.event.OrderIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.common.vo.WxPayVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.WXPayUtil;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

import org.greenrobot.eventbus.Subscribe;

public class PayActivity extends WrapperSwipeActivity<CustomerPresenter> {


    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    private double price;
    private String orderId;

    public static Intent getIntent(Context context, String orderId, double price) {
        return new Intent(context, PayActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("price", price);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_pay_platform));
        // A missing price defaults to 0.00, which would then be displayed and sent as the fee.
        price = intent.getDoubleExtra("price", 0.00);
        orderId = intent.getStringExtra("orderId");
    }

    @Subscribe
    public void OrderChanged(OrderChanged event) {
        // PaySuccessActivity posts ORDER_PAY_SUCCESS after a successful payment, and this screen
        // finishes in response; any other sign is ignored.
        switch (event.sign) {
            case OrderIml.ORDER_PAY_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The format puts the currency symbol first and the price with two decimals; for example,
        // 12.5 shows as the symbol followed by 12.50.
        tvPrice.setText(String.format("%1$s%2$.2f", "\uffe5", price));
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("weixin/apppay")) {
            processWechatPay((WxPayVo) dataVo);
        }
    }

    private void processWechatPay(WxPayVo dataVo) {
        new WXPayUtil(mActivity, dataVo, "");
    }

    private void requestWechatPay() {
        // Stored globally before the request because PaySuccessActivity reads it to open the order
        // detail after payment.
        WrapperApplication.orderId = orderId;
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("weixin/apppay", new RequestParams()
                .put("orderIds", orderId)
                .put("totalFee", price)
                .get(), WxPayVo.class);
    }

    @OnClick({R.id.btn_pay, R.id.iv_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select:
                // iv_select works as a toggle for the single payment option, and btn_pay checks
                // only its selected state.
                view.setSelected(!view.isSelected());
                break;
            case R.id.btn_pay:
                if (!ivSelect.isSelected()) {
                    showToast(getString(R.string.a_please_choose_pay_type));
                    return;
                }
                requestWechatPay();
                break;
        }
    }
}
