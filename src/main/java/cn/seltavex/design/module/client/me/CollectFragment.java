/*
 * Shows one collection type as a paged list, with pull-to-refresh and load-more. The type code
 * arrives as the "status" argument from newInstance, and it picks the row layout, the request's
 * type parameter and the detail screen opened on tap. onRefresh and onLoadMoreRequested send page
 * requests. showContentView routes the responses into processCollectData, which replaces the list
 * for page 1 and appends for later pages. page and totalPage together decide when load-more ends.
 */
package cn.seltavex.design.module.client.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.business.StoreActivity;
import cn.seltavex.design.module.client.home.company.CompanyActivity;
import cn.seltavex.design.module.client.home.house.AgentActivity;
import cn.seltavex.design.module.client.home.worker.WorkerDetailActivity;
import cn.seltavex.design.module.client.me.adapter.CollectAdapter;
import cn.seltavex.design.module.client.me.vo.CollectVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 我的收藏 2打包公司 3我的经纪人 4商城  1找工人
 */
public class CollectFragment extends WrapperStatusFragment<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * page is the last page requested; totalPage is set only from a page-1 response.
     */
    private int page, totalPage;
    /**
     * type is the collection type code: 1 worker, 2 company, 3 agent, 4 store. It is sent as
     * "type" and chooses the item layout and detail screen.
     */
    private int type;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    private CollectAdapter collectAdapter;

    public static CollectFragment newInstance(int type) {
        CollectFragment fragment = new CollectFragment();
        Bundle bundle = new Bundle();
        // The type is stored under the "status" key, and initView reads it back with the same key.
        bundle.putInt("status", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    /**
     * Lazy loading is turned off, so each page's list is requested without waiting to be shown;
     * this matches the host keeping all pages alive.
     */
    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // type must be read before initAdapter, which switches on it.
        type = getArguments().getInt("status");
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("mycollect/getMycollectPage")) {
            processCollectData((CollectVo) dataVo);
        }
    }

    private void processCollectData(CollectVo dataVo) {
        // page decides between replacing and appending, so onRefresh must reset it before
        // requesting.
        if (page == 1){
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // The empty view is chosen from dataVo.total, not totalPage; a total of 0 clears old
            // rows and shows the empty layout.
            if (dataVo.total <= 0){
                collectAdapter.getData().clear();
                collectAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                collectAdapter.notifyDataSetChanged();
            }else {
                collectAdapter.setNewData(dataVo.list);
            }
            // The refresh spinner is stopped only after a page-1 response, which is the only page
            // onRefresh requests.
            mNestedRefreshLayout.refreshFinish();
        }else {
            // A later page is appended, and the load-more footer is released for the next request.
            collectAdapter.addData(dataVo.list);
            collectAdapter.loadMoreComplete();
        }
    }

    /**
     * 获取收藏信息
     * @param page
     */
    private void getCollectData(int page){
        presenter.setNeedDialog(false);
        // The type parameter makes the server return only this page's collection kind, together
        // with the user id, the location and the page number.
        presenter.getData("mycollect/getMycollectPage", new RequestParams().putUserId().putLocation().put("pageNum", page).put("type", type).get(), CollectVo.class);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getCollectData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalPage 2 and page 1, the first call requests page 2 and the second call ends
        // load-more.
        if (page < totalPage) {
            getCollectData(++page);
        } else {
            collectAdapter.loadMoreEnd();
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // type must be 1–4; any other value leaves collectAdapter null for the calls below.
        switch (type){
            case 1:
                collectAdapter = new CollectAdapter(R.layout.item_home_worker, type);
                break;
            case 2:
                collectAdapter = new CollectAdapter(R.layout.item_company_list, type);
                break;
            case 3:
                collectAdapter = new CollectAdapter(R.layout.item_agent, type);
                break;
            case 4:
                collectAdapter = new CollectAdapter(R.layout.item_business_list, type);
                break;
        }
        // The refresh and load-more listeners are attached only after the adapter exists, since
        // both rely on collectAdapter.
        mRecyclerView.setAdapter(collectAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        collectAdapter.setOnLoadMoreListener(this, mRecyclerView);
        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's id is the collected entity's id, which each detail screen takes as
                // its intent argument.
                CollectVo.ListBean item = collectAdapter.getItem(position);
                // This switch uses the same type codes as the layout switch above, so a row always
                // opens the detail screen that matches its layout.
                switch (type) {
                    case 1:
                        startActivity(WorkerDetailActivity.getIntent(_mActivity, item.id));
                        break;
                    case 2:
                        startActivity(CompanyActivity.getIntent(_mActivity, item.id));
                        break;
                    case 3:
                        startActivity(AgentActivity.getIntent(_mActivity, item.id));
                        break;
                    case 4:
                        startActivity(StoreActivity.getIntent(_mActivity, item.id));
                        break;
                }
            }
        });
    }
}
