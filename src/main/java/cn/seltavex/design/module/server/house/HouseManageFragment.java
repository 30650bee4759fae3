/*
 * Shows a paged, selectable list of houses for one owner and one status, both taken from the
 * fragment arguments. A refresh resets to page 1 and rebuilds the list, and load-more appends the
 * next page until totalPage is reached. Selected items can be deleted, which refreshes only this
 * tab, or moved to the other status, which asks the host activity to refresh both tabs. An
 * AccountChanged event with ACCOUNT_HOUSE_CHANGE also triggers a refresh. Replies are dispatched
 * by request path in showContentView.
 */
package cn.seltavex.design.module.server.house;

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
import cn.seltavex.design.module.server.adapter.HouseManageAdapter;
import cn.seltavex.design.module.server.vo.ServerHouseVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

import org.greenrobot.eventbus.Subscribe;

/**
 * Describe: 房产出租管理
 */
public class HouseManageFragment extends WrapperMvpFragment<CustomerPresenter>
        implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.ll_all_select)
    LinearLayout llAllSelect;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_operate)
    Button btnOperate;

    private HouseManageAdapter manageAdapter;

    /**
     * page is 1-based and counts the last page requested; totalPage is set only from the page-1
     * response.
     */
    private int page;
    private int totalPage;
    private int status;
    private String hourseOwnerId;

    /**
     * The arguments hold the status code and owner id that every list request uses.
     */
    public static HouseManageFragment newInstance(int status, String hourseOwnerId) {
        HouseManageFragment fragment = new HouseManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("hourseOwnerId", hourseOwnerId);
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
        hourseOwnerId = getArguments().getString("hourseOwnerId");

        initAdapter();
        // In the listed tab the button takes houses down, and in the other tab it puts them up, to
        // match operateHouses.
        btnOperate.setText(getString(status == HouseManageActivity.HOUSE_YET_UP
                ? R.string.a_down_goods : R.string.a_up_goods));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        onRefresh();
    }


    /**
     * Only ACCOUNT_HOUSE_CHANGE triggers a reload; every other sign is ignored.
     */
    @Subscribe
    public void AccountChanged(AccountChanged event) {
        switch (event.sign) {
            case AccountIml.ACCOUNT_HOUSE_CHANGE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getHouseList(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with totalPage 3 and page 2 it fetches page 3; once page is 3 it ends
        // load-more.
        if(page < totalPage) {
            page++;
            getHouseList(page);
        } else {
            manageAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("hourseLease/getHourseLeaseByStatus")) {
            processHouseList((ServerHouseVo) dataVo);
        } else if (url.contains("hourseLease/batchHoueseLease")) {
            // A status change moves houses between tabs, so both tabs reload and not just this
            // one.
            operateNotify();
        } else if (url.contains("hourseLease/batchDeleteHourseLease")) {
            onRefresh();
        }
    }

    private void getHouseList(int page) {
        presenter.setNeedDialog(false);
        presenter.getData("hourseLease/getHourseLeaseByStatus",
                new RequestParams()
                        .put("status", status)
                        .put("pageNum", page)
                        .put("hourseOwnerId", hourseOwnerId)
                        .get(), ServerHouseVo.class);
    }

    private void operateHouses(String idList) {
        presenter.setNeedDialog(true);
        // Sends the opposite status: from the listed tab (1) the selected ids get 0, and from the
        // unlisted tab (0) they get 1.
        int operate = status == HouseManageActivity.HOUSE_YET_UP ?
                HouseManageActivity.HOUSE_YET_DOWN : HouseManageActivity.HOUSE_YET_UP ;
        presenter.doPutJsonCustomer("hourseLease/batchHoueseLease", new RequestParams()
                .put("idList", idList)
                .put("status", operate)
                .get(), BaseVo.class);
    }

    private void deleteHouses(String idList) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("hourseLease/batchDeleteHourseLease", new RequestParams()
                .put("idList", idList)
                .get(), BaseVo.class);
    }

    private void processHouseList(ServerHouseVo dataVo) {
        // Page 1 replaces the list, clears the selection and the select-all state; later pages are
        // only appended.
        if (page == 1) {
            // totalPage is derived from the total and size fields of the first page's reply.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            manageAdapter.clearSelection();
            llAllSelect.setSelected(false);
            // With no results the backing list is cleared in place, so notifyDataSetChanged is
            // needed before the empty view appears.
            if (dataVo.total <= 0) {
                manageAdapter.getData().clear();
                manageAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                manageAdapter.notifyDataSetChanged();
            } else {
                manageAdapter.setNewData(dataVo.list);
            }
            // Only a page-1 reply ends the pull-to-refresh animation; later pages close the
            // load-more footer instead.
            mNestedRefreshLayout.refreshFinish();
        } else {
            manageAdapter.addData(dataVo.list);
            manageAdapter.loadMoreComplete();
        }

    }

    public void operateNotify() {
        // Reloading both tabs only works inside HouseManageActivity; hosted anywhere else, a
        // status change leaves the lists unrefreshed.
        if (_mActivity instanceof HouseManageActivity) {
            HouseManageActivity activity = (HouseManageActivity) _mActivity;
            activity.notifyChildChanged();
        }
    }

    @OnClick({R.id.ll_all_select, R.id.btn_delete, R.id.btn_operate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_all_select:
                // The new select-all state is applied to every item in the adapter.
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
        String ids = manageAdapter.getIdList();
        // An empty id string means nothing is selected, and no request is sent.
        if (!TextUtils.isEmpty(ids)) {
            if (isDelete) {
                deleteHouses(ids);
            } else {
                operateHouses(ids);
            }
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        manageAdapter = new HouseManageAdapter();
        mRecyclerView.setAdapter(manageAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        manageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Tapping an item's child view toggles that item's selection.
        manageAdapter.setOnItemChildClickListener((adapter, view, position) ->
                manageAdapter.toggleSelection(manageAdapter.getItem(position)));
    }
}
