/*
 * Paged list of the reviews of one goods for one star filter, loading lazily. onRefresh resets
 * page to 1 and asks for page 1; load-more asks for the next page while page is below totalPage.
 * The reply is routed by URL in showContentView to processEvaluateList, which replaces the rows on
 * page 1 and appends them on later pages.
 */
package cn.seltavex.design.module.client.business;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.adapter.EvaluateListAdapter;
import cn.seltavex.design.module.client.business.vo.EvaluateListVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 评论列表: the reviews of one goods with the given star count (0 = all), loaded when first shown.
 */
public class EvaluateListFragment extends WrapperStatusFragment<CommonPresenter>
        implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    private EvaluateListAdapter listAdapter;
    private int page, totalPage;
    private String goodsId;
    private int star;

    public static EvaluateListFragment newInstance(String goodsId, int star) {
        EvaluateListFragment fragment = new EvaluateListFragment();
        Bundle args = new Bundle();
        args.putString("goodsId", goodsId);
        args.putInt("star", star);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        goodsId = getArguments().getString("goodsId");
        star = getArguments().getInt("star");
        listAdapter = new EvaluateListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(listAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        listAdapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load is a refresh, so it starts at page 1 and sets totalPage.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getEvaluateList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Before any reply totalPage is 0, so load-more ends right away. With page 1 and totalPage
        // 3 the next calls fetch pages 2 and 3, then end.
        if (page < totalPage) {
            getEvaluateList(++page);
        } else {
            listAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("evaluate/getEvaluatePage")) {
            processEvaluateList((EvaluateListVo) dataVo);
        }
    }

    private void getEvaluateList(int pageNum) {
        presenter.setNeedDialog(false);
        // No progress dialog, because the refresh layout or the load-more footer shows the wait.
        // The star filter is sent as startLevel.
        presenter.getData("evaluate/getEvaluatePage", new RequestParams()
                .put("commodityId", goodsId)
                .put("startLevel", star)
                .put("pageNum", pageNum)
                .get(), EvaluateListVo.class);
    }

    private void processEvaluateList(EvaluateListVo dataVo) {
        if (page == 1) {
            // Only a first page sets totalPage; later pages reuse it.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // No reviews: the old rows are cleared and the empty view shown. Clearing the data
            // list directly needs notifyDataSetChanged to redraw.
            if (dataVo.total <= 0) {
                listAdapter.getData().clear();
                listAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setNewData(dataVo.list);
            }
            // Ends the pull-to-refresh spinner, which only a page-1 load starts.
            mNestedRefreshLayout.refreshFinish();
        } else {
            listAdapter.addData(dataVo.list);
            // Releases the load-more footer so the adapter can ask for the next page again.
            listAdapter.loadMoreComplete();
        }
    }
}
