/*
 * Shows the user's cart as store groups, each followed by its cart entries, and lets the user
 * select entries, change quantities, delete them and move on to order confirmation. Each server
 * call goes through the presenter, and every reply returns through showContentView, which picks
 * the handler by URL substring. A cart reply rebuilds the list, a price reply stores the priced
 * selection, a quantity update re-prices and a delete reloads. Selection and edit state live in
 * ShopCarAdapter, so each selection change ends with updatePrice. The last price reply is what
 * gets handed to ConfirmOrderActivity.
 */
package cn.seltavex.design.module.client.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.event.OrderChanged;
import cn.seltavex.design.module.basic.event.OrderIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.car.adapter.ShopCarAdapter;
import cn.seltavex.design.module.client.car.vo.CalculatePriceVo;
import cn.seltavex.design.module.client.car.vo.ShopCarVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;
import cn.seltavex.widget.usage.TitleView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.UIUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Pull-to-refresh calls onRefresh because initAdapter registers this fragment as the refresh
 * listener.
 */
public class CarFragment extends WrapperStatusFragment<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener {
    @BindView(R.id.btn_order)
    Button btnOrder;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.ll_all_select)
    LinearLayout llAllSelect;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.status_bar_view)
    View status_bar_view;

    /**
     * Holds the cart rows together with their selection and edit state; it is created in
     * initAdapter and must not be used before initView has run.
     */
    private ShopCarAdapter shopCarAdapter;

    /**
     * Last reply from buyMySelectedCommodityByCart. It stays null until the first priced
     * selection, and while it is null handleBtnOrder will not open the confirmation screen.
     */
    private CalculatePriceVo calculatePriceVo;

    public static CarFragment newInstance() {
        return new CarFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_car;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setMultiTitle();
        initAdapter();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .statusBarDarkFont(true, 0.1f)
                .init();
    }

    @Override
    protected boolean isLazyLoad() {
        // With lazy loading the first fetch waits for onLazyInitView, which is why loadData does
        // nothing.
        return true;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first cart fetch happens here, when the fragment first becomes visible.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getCarData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("shopping/getAllShoppingComm")) {
            processCarData((ShopCarVo) dataVo);
        } else if (url.contains("shopping/buyMySelectedCommodityByCart")) {
            processCarPrice((CalculatePriceVo) dataVo);
        } else if (url.contains("shopping/updateShoppimgCart")) {
            updatePrice();
        } else if (url.contains("shopping/deleteShopingCart")) {
            onRefresh();
        }
        // The refresh indicator stops only once the presenter's request count is zero or less;
        // otherwise a later reply passing through here stops it.
        if (presenter.getRequestCount() <= 0) {
            mNestedRefreshLayout.refreshFinish();
        }
    }

    private void processCarPrice(CalculatePriceVo dataVo) {
        calculatePriceVo = dataVo;
        // Currency sign followed by the total to two decimals, so a total of 12.5 shows as
        // "¥12.50".
        tvPrice.setText(String.format("%1$s%2$.2f", "¥", dataVo.total));
    }

    /**
     * Builds the adapter's expandable model by attaching each store's entries as sub-items and
     * then adding the store. Missing or empty data clears the adapter and shows the common_empty
     * view. In both cases select-all is cleared and the price is recomputed from whatever the
     * adapter now reports as selected.
     */
    private void processCarData(ShopCarVo dataVo) {
        List<MultiItemEntity> list = new ArrayList<>();
        if (dataVo.data != null && dataVo.data.size() > 0) {
            for (int i = 0; i < dataVo.data.size(); i++) {
                ShopCarVo.DataBean dataBean = dataVo.data.get(i);
                // Assumes every store carries a non-null shoppingCartDtos list.
                for (int j = 0; j < dataBean.shoppingCartDtos.size(); j++) {
                    ShopCarVo.DataBean.ShoppingCartDtosBean bean = dataBean.shoppingCartDtos.get(j);
                    dataBean.addSubItem(bean);
                }
                list.add(dataBean);
                shopCarAdapter.setNewData(list);
            }
        }
        if (list != null && list.size() > 0) {
            shopCarAdapter.setNewData(list);
        } else {
            shopCarAdapter.getData().clear();
            shopCarAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            shopCarAdapter.notifyDataSetChanged();
        }
        llAllSelect.setSelected(false);
        updatePrice();
    }

    private void getCarData() {
        // The cart load runs with the dialog off, while the quantity, delete and price calls turn
        // it on.
        presenter.setNeedDialog(false);
        presenter.getData("shopping/getAllShoppingComm", new RequestParams().putUserId().get(), ShopCarVo.class);
    }

    private void updateCount(String id, int number) {
        presenter.setNeedDialog(true);
        // Sends the absolute new quantity rather than a change. A successful reply only triggers
        // re-pricing in showContentView.
        presenter.doPutJsonCustomer("shopping/updateShoppimgCart", new RequestParams().put("id", id).put("number", number).get(), BaseVo.class);
    }

    private void deleteCarData(String idList) {
        presenter.setNeedDialog(true);
        // idList is the string from getSelectId. On success showContentView reloads the whole
        // cart.
        presenter.doPutJsonCustomer("shopping/deleteShopingCart", new RequestParams().put("idList", idList).get(), BaseVo.class);
    }

    private void calculatePrice(String jsonParam) {
        presenter.setNeedDialog(true);
        // jsonParam is the adapter's selection payload, and the reply goes to processCarPrice.
        presenter.doPutJsonCustomer("shopping/buyMySelectedCommodityByCart", jsonParam, CalculatePriceVo.class);
    }

    @OnClick({R.id.btn_order, R.id.ll_all_select, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_order:
                handleBtnOrder();
                break;
            case R.id.ll_all_select:
                // Flips select-all first, then pushes that state to every row, then re-prices.
                llAllSelect.setSelected(!llAllSelect.isSelected());
                shopCarAdapter.selectAll(llAllSelect.isSelected());
                updatePrice();
                break;
        }
    }

    @Subscribe
    public void AccountChanged(AccountChanged changed) {
        switch (changed.sign) {
            case AccountIml.ACCOUNT_CAR_CHANGE:
                onRefresh();
                break;
        }
    }

    @Subscribe
    public void OrderChanged(OrderChanged changed) {
        switch (changed.sign) {
            case OrderIml.ORDER_PAY_SUCCESS:
                onRefresh();
                break;
        }
    }

    private void setMultiTitle() {
        title.setTitle(getString(R.string.a_car));
        title.setText(R.id.tv_title_right, getString(R.string.a_edit));
        title.getView(R.id.iv_title_right).setVisibility(View.GONE);
        TextView rightTitle = title.getView(R.id.tv_title_right);
        rightTitle.setTextColor(UIUtils.getColor(R.color.colorFore));
        // The right title text's selected flag stores edit mode. Each click flips it, and
        // setShopCarStatus updates the screen to match.
        title.setChildClickListener(rightTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!rightTitle.isSelected());
                setShopCarStatus(v.isSelected());
            }
        });
        title.setVisible(R.id.iv_title_left, false);
    }

    private void initAdapter() {
        shopCarAdapter = new ShopCarAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(shopCarAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);

        shopCarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        shopCarAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Group rows and entry rows share child view ids such as iv_select, so the row
                // type decides which handler reads the click.
                MultiItemEntity item = shopCarAdapter.getItem(position);
                // item type 0 is a store group, anything else is a cart entry
                if (item.getItemType() == ShopCarAdapter.TYPE_LAB_GROUP) {
                    groupViewClick(view, item);
                } else childViewClick(view, item);
            }
        });
    }

    private void groupViewClick(View view, MultiItemEntity item) {
        ShopCarVo.DataBean bean = (ShopCarVo.DataBean) item;
        switch (view.getId()) {
            case R.id.iv_select:
                // Selects or deselects the whole store through the adapter, then re-prices.
                shopCarAdapter.selectGroup(bean);
                updatePrice();
                break;
        }
    }

    private void childViewClick(View view, MultiItemEntity item) {
        ShopCarVo.DataBean.ShoppingCartDtosBean bean = (ShopCarVo.DataBean.ShoppingCartDtosBean) item;
        switch (view.getId()) {
            case R.id.iv_select:
                shopCarAdapter.selectChild(bean);
                updatePrice();
                break;
            case R.id.btn_add:
                // The adapter changes bean.number first, so the new value is sent; for example, 2
                // becomes 3 and 3 is sent.
                shopCarAdapter.addGoods(bean);
                updateCount(bean.id, bean.number);
                break;
            case R.id.btn_reduce:
                shopCarAdapter.reduceGoods(bean);
                updateCount(bean.id, bean.number);
                break;
        }
    }

    /**
     * Edit mode turns the bottom button into delete and hides the price. INVISIBLE keeps the
     * price's layout space.
     */
    private void setShopCarStatus(boolean isEdit) {
        title.setText(R.id.tv_title_right, isEdit ? getString(R.string.a_complete) : getString(R.string.a_edit));
        shopCarAdapter.setEdit(isEdit);
        btnOrder.setText(isEdit ? getString(R.string.a_delete) : getString(R.string.a_now_order));
        tvPrice.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * An empty selection only clears select-all. In edit mode the selected ids are deleted.
     * Otherwise the last price reply, serialized as JSON, is forwarded to ConfirmOrderActivity,
     * but only after a price has arrived and while the selection payload is non-empty.
     */
    private void handleBtnOrder() {
        String ids = shopCarAdapter.getSelectId();
        if (TextUtils.isEmpty(ids)) {
            llAllSelect.setSelected(false);
            return;
        }
        if (shopCarAdapter.isEdit()) {
            deleteCarData(ids);
        } else {
            String jsonParam = shopCarAdapter.getSelectParam();
            if (calculatePriceVo == null || TextUtils.isEmpty(jsonParam)) {
                return;
            }
            // The true flag asks fastjson for pretty-formatted output; the confirmation screen
            // parses it back.
            String jsonStr = JSON.toJSONString(calculatePriceVo, true);
            startActivity(ConfirmOrderActivity.getIntent(_mActivity, jsonStr));
        }
    }

    /**
     * With no selection no request is sent and "¥0" is shown locally. Because the %s format prints
     * the int 0, it has no decimals, unlike the priced path.
     */
    private void updatePrice() {
        presenter.setNeedDialog(true);
        String jsonStr = shopCarAdapter.getSelectParam();
        if (!TextUtils.isEmpty(jsonStr)) {
            calculatePrice(jsonStr);
        } else {
            tvPrice.setText(String.format("%1$s%2$s", "¥", 0));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Failures while releasing ImmersionBar are ignored so that view teardown still completes.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception ignored) {
        }
    }
}
