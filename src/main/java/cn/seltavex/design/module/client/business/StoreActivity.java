/*
 * Shows one store's header details and a paged, searchable, sortable goods list, lets the user
 * pick quantities, and sends the selection off for a price calculation. loadData starts two
 * requests: the store detail and page 1 of the goods. Every reply arrives through showContentView,
 * which dispatches on the request URL to the matching process method. The fields page, totalPage
 * and keyword, plus the selected sort tab, are shared state: onRefresh, onLoadMoreRequested and
 * setOptionStatus read them to build each goods request, and processGoodsList uses page to choose
 * between replacing and appending rows. A successful price calculation opens the order
 * confirmation screen with the reply as JSON text.
 */
package cn.seltavex.design.module.client.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.business.adapter.GoodsListVo;
import cn.seltavex.design.module.client.business.adapter.StoreAdapter;
import cn.seltavex.design.module.client.business.vo.StoreDetailVo;
import cn.seltavex.design.module.client.car.ConfirmOrderActivity;
import cn.seltavex.design.module.client.car.vo.CalculatePriceVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.SampleTextChangedListener;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;
import cn.seltavex.widget.usage.TitleView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 类描述:商家
 */
public class StoreActivity extends WrapperStatusActivity<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, TextView.OnEditorActionListener {

    @BindView(R.id.mBGARefreshLayout)
    BGARefreshLayout mBGARefreshLayout;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.ll_synthesize)
    LinearLayout llSynthesize;
    @BindView(R.id.ll_sale_num)
    LinearLayout llSaleNum;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    /**
     * Number of the goods page last requested, starting at 1; processGoodsList compares it with 1
     * to decide whether to replace or append rows.
     */
    private int page;
    /**
     * Page count computed from a first-page reply only; onLoadMoreRequested stops paging once page
     * reaches it.
     */
    private int totalPage;
    private String storeId;
    private StoreAdapter storeAdapter;

    /**
     * Search text sent with every goods request; it is set both while typing and by the keyboard
     * search action.
     */
    private String keyword;
    /**
     * Stays null until the detail reply arrives; the title-bar button checks it before opening the
     * detail screen.
     */
    private StoreDetailVo storeDetailVo;

    /**
     * Builds the launch intent; initView reads the same "storeId" extra, so the two keys must
     * match.
     */
    public static Intent getIntent(Context context, String storeId) {
        return new Intent(context, StoreActivity.class).putExtra("storeId", storeId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_store;
    }

    @Override
    protected void initView(Bundle savedInstanceState, final TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        storeId = intent.getStringExtra("storeId");
        titleView.setText(R.id.tv_title_right, getString(R.string.a_store_msg));
        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards on the detail having loaded, although the detail screen receives only
                // storeId and fetches the data again itself.
                if (storeDetailVo == null) {
                    showToast(getString(R.string.a_get_data_error_tip));
                } else {
                    startActivity(StoreDetailActivity.getIntent(mActivity, storeId));
                }
            }
        });
        initAdapter();
        etSearch.setOnEditorActionListener(this);
        etSearch.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        // Each edit stores the trimmed text and restarts the list at page 1, so the list follows
        // typing without waiting for the search key.
        etSearch.addTextChangedListener(new SampleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                onRefresh();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The two requests are independent; their replies may arrive in either order because
        // showContentView handles each by URL.
        getStoreDetail();
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes processGoodsList replace the rows and recompute totalPage instead
        // of appending.
        page = 1;
        getGoodsList(page, getOrderBy(), getIsDesc());
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with totalPage 3 and page 2, this requests page 3; the next call finds page
        // equal to totalPage and ends the footer instead.
        if (page < totalPage) {
            page++;
            getGoodsList(page, getOrderBy(), getIsDesc());
        } else {
            storeAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // The URL substring decides the cast, so each branch must match the class passed with that
        // request in getStoreDetail, getGoodsList or calculatePrice.
        if (url.contains("materialStore/getMaterialStoreDetail")) {
            processStoreDetail((StoreDetailVo) dataVo);
        } else if (url.contains("commodity/getCommoditiesPage")) { //商品集合
            processGoodsList((GoodsListVo) dataVo);
        } else if (url.contains("shopping/buyMySelectedCommodityByCart")) { //计算价格
            processCalculate((CalculatePriceVo) dataVo);
        }
    }

    private void processCalculate(CalculatePriceVo dataVo) {
        // The reply is handed on as pretty-printed JSON text rather than as an object.
        if (dataVo != null) {
            String jsonStr = JSON.toJSONString(dataVo, true);
            startActivity(ConfirmOrderActivity.getIntent(mActivity, jsonStr));
        }
    }


    private void processStoreDetail(StoreDetailVo dataVo) {
        this.storeDetailVo = dataVo;
        titleView.setTitle(dataVo.name);
        ImageManager.load(mActivity, ivImage, dataVo.doorWay, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        tvIntroduce.setText(dataVo.describe);
        tvTel.setText(dataVo.phone);
        tvAddress.setText(dataVo.address);
    }

    private void processGoodsList(GoodsListVo dataVo) {
        // The price label is refreshed from the adapter's current selection before the new rows
        // are applied.
        refreshPrice();
        if (page == 1) {
            // totalPage is computed on first-page replies only; later pages reuse it.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            if (dataVo.total <= 0) {
                // With no results, the old rows are cleared in place, the empty layout is set and
                // the adapter is told to redraw.
                storeAdapter.getData().clear();
                storeAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                storeAdapter.notifyDataSetChanged();
            } else {
                storeAdapter.setNewData(dataVo.list);
            }

            // Any first-page reply ends the pull-down header; later pages finish the adapter's
            // load-more footer instead.
            mBGARefreshLayout.endRefreshing();
        } else {
            storeAdapter.addData(dataVo.list);
            storeAdapter.loadMoreComplete();
        }
    }

    private void getStoreDetail() {
        // This background load shows no progress dialog.
        presenter.setNeedDialog(false);
        presenter.getData("materialStore/getMaterialStoreDetail", new RequestParams().put("id", storeId).putUserId().get(), StoreDetailVo.class);
    }


    private void getGoodsList(int page, int orderBy, String isdesc) {
        getGoodsList(page, orderBy, isdesc, false);
    }

    /**
     * isDialog controls whether the presenter shows a progress dialog; only sort-tab changes pass
     * true.
     */
    private void getGoodsList(int page, int orderBy, String isdesc, boolean isDialog) {
        presenter.setNeedDialog(isDialog);
        // Each request carries the current keyword and sort state together with the page number
        // and store id.
        presenter.getData("commodity/getCommoditiesPage", new RequestParams().put("storeId", storeId).put("pageNum", page)
                .putWithoutEmpty("keyword", keyword).putWithoutEmpty("isdesc", isdesc).putWithoutEmpty("orderBy", orderBy).get(), GoodsListVo.class);
    }

    private void calculatePrice(String jsonParam) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("shopping/buyMySelectedCommodityByCart", jsonParam, CalculatePriceVo.class);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the hardware Enter key or the keyboard's search action; returning true
        // consumes the event.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = v.getText().toString().trim();
            // Empty search text shows a prompt instead of reloading.
            if (!TextUtils.isEmpty(keyword)) {
                switch (v.getId()) {
                    case R.id.et_search:
                        onRefresh();
                        break;
                }
                CommonTools.hideKeyboard(v);
            } else {
                showToast(getString(R.string.a_input_search));
            }
            return true;
        }
        return false;
    }

    @OnClick({R.id.btn_order, R.id.ll_synthesize, R.id.ll_sale_num, R.id.ll_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_order: //订单
                handleBtnOrder();
                break;
            case R.id.ll_synthesize: //综合
            case R.id.ll_sale_num: //销量
            case R.id.ll_price: //价格
                setOptionStatus(view);
                break;
        }
    }

    /**
     * Exactly one of the three sort tabs ends up selected; the reload restarts at page 1 and shows
     * a dialog.
     */
    private void setOptionStatus(View view) {
        llSynthesize.setSelected(view == llSynthesize);
        llPrice.setSelected(view == llPrice);
        llSaleNum.setSelected(view == llSaleNum);
        page = 1;
        getGoodsList(page, getOrderBy(), getIsDesc(), true);
    }

    private int getOrderBy() {
        // The sales tab maps to 1, the price tab to 2, and the general tab or no selection to 0;
        // sales is checked first.
        return llSaleNum.isSelected() ? 1 : llPrice.isSelected() ? 2 : 0;
    }

    private String getIsDesc() {
        // Only the price tab sends "0" here.
        return llPrice.isSelected() ? "0" : "";
    }

    private void initAdapter() {
        storeAdapter = new StoreAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(storeAdapter);
        // Binds load-more to the RecyclerView so the adapter calls onLoadMoreRequested when the
        // list end is reached.
        storeAdapter.setOnLoadMoreListener(this, mRecyclerView);
        storeAdapter.setOnItemClickListener((adapter, view, position) -> {
            GoodsListVo.ListBean item = storeAdapter.getItem(position);
            startActivity(GoodsDetailActivity.getIntent(mActivity, item.id));
        });
        // The plus and minus buttons change the item's quantity inside the adapter, and the total
        // label is then redrawn from it.
        storeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoodsListVo.ListBean item = storeAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.btn_add:
                    storeAdapter.add(item);
                    break;
                case R.id.btn_reduce:
                    storeAdapter.reduce(item);
                    break;
            }
            refreshPrice();
        });
        initRefresh();
    }

    private void refreshPrice() {
        // Example: a total of 12.5 shows as ￥12.50.
        tvPrice.setText(String.format("%1$s%2$.2f", "￥", storeAdapter.getTotalPrice()));
    }

    private void initRefresh() {
        // The second argument turns off the holder's own load-more view.
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        mBGARefreshLayout.setRefreshViewHolder(viewHolder);
        mBGARefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                onRefresh();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false leaves paging to the adapter's load-more rather than this
                // layout.
                return false;
            }
        });
    }

    private void handleBtnOrder() {
        String jsonParam = storeAdapter.getSelectParam();
        // Nothing is sent when the adapter returns an empty selection.
        if (!TextUtils.isEmpty(jsonParam)) {
            calculatePrice(jsonParam);
        }

    }

}
