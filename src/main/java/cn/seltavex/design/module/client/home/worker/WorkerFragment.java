/*
 * Shows a paged list of workers, optionally filtered by a search keyword, with pull-to-refresh and
 * load-more. onRefresh resets the page counter and requests page 1. onLoadMoreRequested advances
 * the counter while it is below the total page count. Each response passes through showContentView
 * into processWorkerData, which replaces the list for page 1 and appends for later pages. A new
 * search key from onRefreshData is stored and restarts the list at page 1.
 */
package cn.seltavex.design.module.client.home.worker;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.home.WrapperSearchFragment;
import cn.seltavex.design.module.client.home.adapter.WorkerAdapter;
import cn.seltavex.design.module.client.home.vo.WorkerListVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 工人
 */
public class WorkerFragment extends WrapperSearchFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    private WorkerAdapter workerAdapter;
    /**
     * page is the last page requested. totalPage is recomputed only from a page-1 response, so it
     * stays fixed while the user pages forward.
     */
    private int page, totalPage;
    private String keyword;

    public static WorkerFragment newInstance() {
        return new WorkerFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getWorker(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalPage 3 and page 1, the next two calls request pages 2 and 3, and the third
        // call ends load-more.
        if (page < totalPage) {
            // The counter is advanced before the request is sent, so page already equals the
            // requested page when processWorkerData checks it.
            getWorker(++page);
        } else {
            workerAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("worker/getWorkersPage")) {
            processWorkerData((WorkerListVo) dataVo);
        }
    }

    private void getWorker(int pageNum){
        presenter.setNeedDialog(false);
        // The request carries the location parameters, the last search keyword and the page
        // number.
        presenter.getData("worker/getWorkersPage", new RequestParams().putLocation().putWithoutEmpty("keyword", keyword).put("pageNum", pageNum).get(), WorkerListVo.class);
    }

    private void processWorkerData(WorkerListVo listVo) {
        // page, not anything in the response, decides between replacing and appending.
        if (page == 1){
            totalPage = CommonTools.getTotalPage(listVo.total, listVo.size);
            // A total of zero pages clears old rows and shows the empty layout in place of the
            // list.
            if (totalPage <= 0){
                workerAdapter.getData().clear();
                workerAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                workerAdapter.notifyDataSetChanged();
            }else {
                workerAdapter.setNewData(listVo.list);
            }
            // The refresh spinner is stopped only in the page-1 branch, because onRefresh is the
            // only path that requests page 1.
            mNestedRefreshLayout.refreshFinish();
        }else {
            workerAdapter.addData(listVo.list);
            workerAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        workerAdapter = new WorkerAdapter();
        mRecyclerView.setAdapter(workerAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        workerAdapter.setOnLoadMoreListener(this, mRecyclerView);
        workerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkerListVo.ListBean item = workerAdapter.getItem(position);
                // The tapped row's id is handed to the detail screen, which loads everything else
                // itself.
                startActivity(WorkerDetailActivity.getIntent(_mActivity, item.id));
            }
        });
    }

    @Override
    public void onRefreshData(String key) {
        // The key is stored first so that the page-1 request, and every load-more after it, is
        // filtered by it.
        this.keyword = key;
        onRefresh();
    }
}
