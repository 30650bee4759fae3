/*
 * Confirms and submits an order built from the cart's priced selection. The cart passes its price
 * reply as a JSON extra, which loadData parses to fill the store list, freight and totals, while
 * the user's default address is requested from the server. The user can pick another address from
 * AddressListActivity. Submitting sends the chosen address id, the remark and the priced stores to
 * order/addOrder. On success it posts an order event, opens payment and closes itself.
 */
package cn.seltavex.design.module.client.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.OrderChanged;
import cn.seltavex.design.module.basic.event.OrderIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.car.adapter.ConfirmStoreAdapter;
import cn.seltavex.design.module.client.car.vo.CalculatePriceVo;
import cn.seltavex.design.module.client.car.vo.ConfirmOrderVo;
import cn.seltavex.design.module.client.car.vo.TempOrderBean;
import cn.seltavex.design.module.client.me.AddressListActivity;
import cn.seltavex.design.module.client.me.vo.AddressVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.alibaba.fastjson.JSON;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;

import org.greenrobot.eventbus.EventBus;

public class ConfirmOrderActivity extends WrapperStatusActivity<CustomerPresenter> {
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_add_address)
    TextView tvAddAddress;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;

    private ConfirmStoreAdapter storeAdapter;
    /**
     * The address currently shown. Null means no address is chosen, which blocks submitting.
     */
    private AddressVo tempAddressVo;

    /**
     * Parsed from the intent. Its userOrderStores are sent unchanged with the order.
     */
    private CalculatePriceVo calculatePriceVo;
    /**
     * Request code that onActivityResult matches for the address picker.
     */
    private static final int REQUEST_ADDRESS = 0x10;

    /**
     * jsonStr is expected to be CalculatePriceVo JSON, in the form CarFragment sends.
     */
    public static Intent getIntent(Context context, String jsonStr) {
        return new Intent(context, ConfirmOrderActivity.class).putExtra("jsonStr", jsonStr);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.a_confirm_order));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setNestedScrollingEnabled(false);
        storeAdapter = new ConfirmStoreAdapter();
        mRecyclerView.setAdapter(storeAdapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The address reply arrives later through showContentView, while initData fills the price
        // section immediately from the intent.
        getDefaultAddress();
        initData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current address in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    handleSelectAddress(data);
                    break;
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("address/getDefaultAddressByUser")) {
            // The default address reply may be null, in which case the add-address prompt is
            // shown.
            setAddress((AddressVo) dataVo);
        } else if (url.contains("order/addOrder")) {
            processRequestOrder((ConfirmOrderVo) dataVo);
        }
    }

    private void processRequestOrder(ConfirmOrderVo dataVo) {
        showToast(getString(R.string.a_order_success));
        // The event is posted before payment opens. CarFragment's handler reloads only on
        // ORDER_PAY_SUCCESS, not on this sign.
        EventBus.getDefault().post(new OrderChanged(OrderIml.ORDER_REQUEST_SUCCESS));
        startActivity(PayActivity.getIntent(mActivity, dataVo.orderIds, dataVo.totalFee));
        // Finishing removes this screen, so going back from payment does not return to it.
        finish();
    }

    private void calculatePrice(String jsonParam) {
        presenter.setNeedDialog(false);
        presenter.doPutJsonCustomer("shopping/buyMySelectedCommodityByCart", jsonParam, CalculatePriceVo.class);
    }

    private void getDefaultAddress() {
        presenter.setNeedDialog(false);
        presenter.getData("address/getDefaultAddressByUser", new RequestParams().putUserId().get(), AddressVo.class);
    }

    private void requestOrder(TempOrderBean orderBean) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("order/addOrder", orderBean, ConfirmOrderVo.class);
    }

    private void processCarPrice(CalculatePriceVo dataVo) {
        // The store list is replaced only when the reply has stores; otherwise the adapter keeps
        // its earlier content.
        if (dataVo.userOrderStores != null && dataVo.userOrderStores.size() > 0) {
            storeAdapter.setNewData(dataVo.userOrderStores);
        }
        tvFreight.setText(String.format("%1$s%2$.2f", "¥", dataVo.tranceFee));
        // The total and the bottom price both show amount to two decimals, so an amount of 30
        // gives "¥30.00". Freight is shown separately.
        tvTotal.setText(String.format("%1$s%2$.2f", "¥", dataVo.amount));
        tvPrice.setText(String.format("%1$s%2$.2f", "¥", dataVo.amount));
    }

    @OnClick({R.id.tv_add_address, R.id.btn_order, R.id.ll_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address:
            case R.id.ll_address:
                // The chosen address comes back through onActivityResult as the "address"
                // serializable extra.
                startActivityForResult(AddressListActivity.getIntent(mActivity, true), REQUEST_ADDRESS);
                break;
            case R.id.btn_order:
                String remark = etRemark.getText().toString().trim();
                // An address is required, while the remark may be empty after trimming.
                if (tempAddressVo == null) {
                    showToast(getString(R.string.a_no_address));
                    return;
                }
                TempOrderBean orderBean = new TempOrderBean();
                orderBean.address = tempAddressVo.id;
                orderBean.remark = remark;
                orderBean.userOrderStores = calculatePriceVo.userOrderStores;
                requestOrder(orderBean);
                break;
        }
    }

    private void initData(Intent intent) {
        String jsonStr = intent.getStringExtra("jsonStr");
        // Parses the extra back into the object CarFragment serialized.
        calculatePriceVo = JSON.parseObject(jsonStr, CalculatePriceVo.class);
        processCarPrice(calculatePriceVo);
    }

    private void handleSelectAddress(Intent data) {
        if (data != null) {
            AddressVo item = (AddressVo) data.getSerializableExtra("address");
            setAddress(item);
        }
    }

    private void setAddress(AddressVo item) {
        tempAddressVo = item;
        if (item != null) {
            // Name and detail are joined by two tabs, and receiver and phone the same way below.
            tvAddress.setText(String.format("%1$s\t\t%2$s", item.addressName, item.addressDetail));
            tvName.setText(String.format("%1$s\t\t%2$s", item.receipter, item.phone));
            tvAddAddress.setVisibility(View.GONE);
            llAddress.setVisibility(View.VISIBLE);
        } else {
            // A null address shows the add-address entry and hides the address block.
            tvAddAddress.setVisibility(View.VISIBLE);
            llAddress.setVisibility(View.GONE);
        }
    }
}
