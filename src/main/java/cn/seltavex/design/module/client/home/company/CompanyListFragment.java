/*
 * Shows a paged list of decoration companies of one type, filtered by an optional keyword.
 * onRefresh resets page to 1 and asks for page 1; load-more asks for the next page while pages
 * remain. showContentView routes the reply by URL to processCompanyList, which replaces the rows
 * on page 1 and appends later pages. A row tap opens the company, and a child tap opens a chat
 * when the company has an IM id.
 */
package cn.seltavex.design.module.client.home.company;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.home.adapter.CompanyListAdapter;
import cn.seltavex.design.module.client.home.vo.CompanyListVo;
import cn.seltavex.design.module.client.home.WrapperSearchFragment;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 装修公司列表. One company type per page ("" = every type, from SearchActivity); the keyword is pushed
 * by SearchActivity through onRefreshData.
 */
public class CompanyListFragment extends WrapperSearchFragment<CommonPresenter>
        implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    private CompanyListAdapter listAdapter;
    /**
     * page is the last page requested; totalPage is set from the first page's reply and limits
     * load-more.
     */
    private int page, totalPage;
    private String companyTypeId;
    private String keyword;

    public static CompanyListFragment newInstance(String companyTypeId) {
        CompanyListFragment fragment = new CompanyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("companyTypeId", companyTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        companyTypeId = getArguments().getString("companyTypeId");
        listAdapter = new CompanyListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(listAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        listAdapter.setOnLoadMoreListener(this, mRecyclerView);
        listAdapter.setOnItemClickListener((adapter, view, position) ->
                startActivity(CompanyActivity.getIntent(_mActivity, listAdapter.getItem(position).id)));
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CompanyListVo.ListBean item = listAdapter.getItem(position);
            // A company without an IM id opens no chat; the tap is ignored.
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
        // page is reset before the request so that the reply is handled as a first page, replacing
        // the rows.
        getCompanyList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Before any reply totalPage is 0, so load-more ends at once. With page 2 and totalPage 3
        // the next call requests page 3, and the one after that ends loading.
        if (page < totalPage) {
            getCompanyList(++page);
        } else {
            listAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // All of this fragment's requests report here, so the URL decides which handler gets the
        // reply.
        if (url.contains("decrotionCompany/getCompanyPage")) {
            processCompanyList((CompanyListVo) dataVo);
        }
    }

    private void getCompanyList(int pageNum) {
        // No dialog: the refresh layout or load-more footer shows the wait. keyword is left out
        // while empty; the company type and page go with every request.
        presenter.setNeedDialog(false);
        presenter.getData("decrotionCompany/getCompanyPage", new RequestParams()
                .put("companyTypeId", companyTypeId)
                .putWithoutEmpty("keyword", keyword)
                .put("pageNum", pageNum)
                .get(), CompanyListVo.class);
    }

    private void processCompanyList(CompanyListVo dataVo) {
        if (page == 1) {
            // totalPage is only taken from a first page; later pages reuse it.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // Empty result: rows are cleared and the empty view shown. Clearing getData() directly
            // does not notify the adapter, so notifyDataSetChanged follows.
            if (dataVo.total <= 0) {
                listAdapter.getData().clear();
                listAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setNewData(dataVo.list);
            }
            // Only a page-1 request starts the refresh spinner, so only it stops the spinner here.
            mNestedRefreshLayout.refreshFinish();
        } else {
            listAdapter.addData(dataVo.list);
            // Releases the load-more footer so the next page can be requested.
            listAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefreshData(String key) {
        // A keyword pushed before this page has its view is used by its first load.
        keyword = key;
        // Without a view the list does not exist yet; loadData later calls onRefresh, which uses
        // the stored keyword.
        if (getView() != null) onRefresh();
    }
}
