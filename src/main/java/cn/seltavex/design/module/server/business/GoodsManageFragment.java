/*
 * Shows one store's goods for a single status as a paged, selectable list, and lets the user
 * delete the selected goods or move them to the opposite up/down status. Every request goes
 * through the presenter, and its reply comes back to showContentView, which routes it by URL
 * substring. The fields page and totalPage are shared by onRefresh, onLoadMoreRequested and
 * processGoodsList: a page-1 reply replaces the list and resets the selection, while later pages
 * are appended. After a status change the host GoodsManageActivity is notified, whereas a delete
 * or a goods-change event reloads this list from page 1.
 */
package cn.seltavex.design.module.server.business;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.adapter.GoodsManageAdapter;
import cn.seltavex.design.module.server.vo.ServerGoodsVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 商品管理
 */

public class GoodsManageFragment extends WrapperMvpFragment<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.btn_operate)
    Button btnOperate;
    @BindView(R.id.ll_all_select)
    LinearLayout llAllSelect;
    /**
     * status is the list filter given at creation; page is the last requested 1-based page;
     * totalPage is recomputed only when a page-1 reply arrives.
     */
    private int status, page, totalPage;
    private String storeId;
    private GoodsManageAdapter manageAdapter;

    /**
     * Both values travel in the arguments bundle, which initView reads back before building the
     * adapter.
     */
    public static GoodsManageFragment newInstance(int status, String storeId) {
        GoodsManageFragment fragment = new GoodsManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("storeId", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_goods_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        status = getArguments().getInt("status");
        storeId = getArguments().getString("storeId");
        initAdapter();
        // The button label mirrors operateGoods: on the GOODS_YET_UP list it offers taking goods
        // down, and on any other status it offers putting them up.
        btnOperate.setText(getString(status == GoodsManageActivity.GOODS_YET_UP ? R.string.a_down_goods : R.string.a_up_goods));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load goes through the same path as pull-to-refresh, so it also starts at page
        // 1.
        onRefresh();
    }

    @Subscribe
    public void AccountChanged(AccountChanged accountChanged) {
        // Only ACCOUNT_GOODS_CHANGE triggers a reload; any other sign is ignored here.
        switch (accountChanged.sign) {
            // goods published
            case AccountIml.ACCOUNT_GOODS_CHANGE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Setting page to 1 before the request makes processGoodsList treat the reply as a fresh
        // list instead of an append.
        page = 1;
        getGoodsList(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request. Example: with totalPage 3, page 2 passes 2 < 3
        // and page 3 is requested; the next call fails 3 < 3 and ends load-more.
        if (page < totalPage) {
            getGoodsList(++page);
        } else {
            manageAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Each branch casts dataVo to the class that the matching request asked for.
        if (url.contains("commodity/getComodityInfoByStatus")) {
            processGoodsList((ServerGoodsVo) dataVo);
        } else if (url.contains("commodity/upperOrLowerCommodities")) {
            operateNotify();
        } else if (url.contains("commodity/deleteCommodities")) {
            onRefresh();
        }
    }

    private void getGoodsList(int page) {
        // List loads run without the presenter's dialog, while the operate and delete requests
        // turn it on.
        presenter.setNeedDialog(false);
        presenter.getData("commodity/getComodityInfoByStatus", new RequestParams().put("status", status).put("pageNum", page).put("storeId", storeId).get(), ServerGoodsVo.class);
    }

    private void operateGoods(String idList) {
        presenter.setNeedDialog(true);
        // The target is the opposite status: GOODS_YET_UP becomes GOODS_YET_DOWN, and every other
        // status becomes GOODS_YET_UP.
        int state = status == GoodsManageActivity.GOODS_YET_UP ? GoodsManageActivity.GOODS_YET_DOWN : GoodsManageActivity.GOODS_YET_UP;
        presenter.doPutJsonCustomer("commodity/upperOrLowerCommodities", new RequestParams().put("idList", idList).put("status", state).get(), BaseVo.class);
    }

    private void deleteGoods(String idList) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("commodity/deleteCommodities", new RequestParams().put("idList", idList).get(), BaseVo.class);
    }

    private void processGoodsList(ServerGoodsVo dataVo) {
        // Replace or append is decided by the page field, not by the reply, so each reply is taken
        // to belong to the page most recently requested.
        if (page == 1) {
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            manageAdapter.clearSelection();
            llAllSelect.setSelected(false);
            // With a total of zero or less, the old rows are dropped and the shared empty layout
            // is shown instead of calling setNewData.
            if (dataVo.total <= 0) {
                manageAdapter.getData().clear();
                View emptyView = getHelperView(mRecyclerView, R.layout.common_empty, null);
                manageAdapter.setEmptyView(emptyView);
                manageAdapter.notifyDataSetChanged();
            } else
                manageAdapter.setNewData(dataVo.list);
            // Only the page-1 branch stops the refresh indicator; appended pages finish through
            // loadMoreComplete.
            mNestedRefreshLayout.refreshFinish();
        } else {
            manageAdapter.addData(dataVo.list);
            manageAdapter.loadMoreComplete();
        }
    }

    public void operateNotify() {
        // The check only passes when the host is GoodsManageActivity; with any other host nothing
        // happens and the list is not reloaded.
        if (_mActivity instanceof GoodsManageActivity) {
            GoodsManageActivity activity = (GoodsManageActivity) _mActivity;
            activity.notifyChildChanged();
        }
    }

    @OnClick({R.id.ll_all_select, R.id.btn_delete, R.id.btn_operate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_all_select:
                // The new select-all state is stored on the view first, and then that same value
                // is passed to the adapter.
                llAllSelect.setSelected(!llAllSelect.isSelected());
                manageAdapter.toggleAllSelection(llAllSelect.isSelected());
                break;
            case R.id.btn_delete:
                goOperate(true);
                break;
            case R.id.btn_operate:
                goOperate(false);
                break;
        }
    }

    private void goOperate(boolean isDelete) {
        String idList = manageAdapter.getIdList();
        // When nothing is selected, getIdList is empty, so no request is sent and no message is
        // shown.
        if (!TextUtils.isEmpty(idList)) {
            if (isDelete) deleteGoods(idList);
            else operateGoods(idList);
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        manageAdapter = new GoodsManageAdapter();
        mRecyclerView.setAdapter(manageAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        manageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // A click on an item's child view toggles that item's selection.
        manageAdapter.setOnItemChildClickListener((adapter, view, position) -> manageAdapter.toggleSelection(manageAdapter.getItem(position)));
    }
}
