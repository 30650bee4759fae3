/*
 * Shows a paged, pull-to-refresh list of rental houses for one lease type id, optionally filtered
 * by a search keyword. onRefresh resets to page 1, onLoadMoreRequested asks for the next page
 * until totalPage is reached, and processHouseList either replaces the list or appends to it,
 * depending on the page field. Tapping a row opens HouseDetailActivity, and tapping a child view
 * opens chat when the item has a chat id.
 */
package cn.seltavex.design.module.client.home.house;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.home.WrapperSearchFragment;
import cn.seltavex.design.module.client.home.adapter.HouseAdapter;
import cn.seltavex.design.module.client.home.vo.HouseListVo;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 房屋列表
 */
public class HouseFragment extends WrapperSearchFragment<CommonPresenter>
        implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    /**
     * The page last requested; processHouseList reads it to choose between replacing and
     * appending.
     */
    private int page;
    /**
     * Only set from a page-1 response, so later pages rely on the count from the last refresh.
     */
    private int totalPage;
    private String id;
    private HouseAdapter houseAdapter;
    /**
     * Set by onRefreshData and sent again with every later page request, so loading more keeps the
     * same filter.
     */
    private String keyword;

    public static HouseFragment newInstance(String id) {
        HouseFragment fragment = new HouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getArguments().getString("id");
        houseAdapter = new HouseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(houseAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        houseAdapter.setOnLoadMoreListener(this, mRecyclerView);
        houseAdapter.setOnItemClickListener((adapter, view, position) -> {
            HouseListVo.ListBean item = houseAdapter.getItem(position);
            startActivity(HouseDetailActivity.getIntent(_mActivity, item.id));
        });
        houseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HouseListVo.ListBean item = houseAdapter.getItem(position);
            if (!TextUtils.isEmpty(item.easemodId))
                startActivity(ChatActivity.getIntent(_mActivity, item.easemodId));
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getHouseList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is advanced before the request, e.g. with totalPage 3 the loads ask for
        // pages 2 and 3, and the next request ends loading more.
        if (page < totalPage) {
            getHouseList(++page);
        } else {
            houseAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("hourseLease/getPage")) {
            processHouseList((HouseListVo) dataVo);
        }
    }

    private void processHouseList(HouseListVo dataVo) {
        if (page == 1) {
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // With no results the old rows are cleared and the empty layout is shown;
            // notifyDataSetChanged is needed because the data list was cleared in place.
            if (dataVo.total <= 0) {
                houseAdapter.getData().clear();
                houseAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                houseAdapter.notifyDataSetChanged();
            } else {
                houseAdapter.setNewData(dataVo.list);
            }
            mNestedRefreshLayout.refreshFinish();
        } else {
            houseAdapter.addData(dataVo.list);
            houseAdapter.loadMoreComplete();
        }
    }

    /**
     * The parameter hides the page field, so callers pass the number to request while the field
     * keeps the state.
     */
    private void getHouseList(int page) {
        presenter.setNeedDialog(false);
        presenter.getData("hourseLease/getPage", new RequestParams()
                .put("leaseTypeId", id)
                .putWithoutEmpty("keyword", keyword)
                .put("pageNum", page)
                .putLocation()
                .get(), HouseListVo.class);
    }

    @Override
    public void onRefreshData(String key) {
        keyword = key;
        onRefresh();
    }
}
