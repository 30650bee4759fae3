/*
 * Shows a paged, pull-to-refresh list of business entries fetched from the temporary/getPageInfo
 * endpoint. Loading starts by refreshing page 1, and scrolling to the end asks for the next page
 * until the page count taken from the first response is reached. Each reply comes back through
 * showContentView, which routes it to processListData. There, page 1 replaces the list and later
 * pages are appended. Tapping a row opens its detail screen, and tapping a child view inside a row
 * dials the entry's phone.
 */
package cn.seltavex.design.module.client.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.business.adapter.BusinessDataAdapter;
import cn.seltavex.design.module.client.business.vo.BusinessDataListVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * ================================================
 * <font color="red">BusinessDataActivity</font>
 * ================================================
 */
public class BusinessDataActivity extends WrapperStatusActivity<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    private BusinessDataAdapter dataAdapter;
    /**
     * Page last requested: reset to 1 by a refresh and raised by one before each load-more request
     * is sent.
     */
    private int page;
    /**
     * Page count computed from the page-1 reply; load-more stops once page reaches it, and it
     * stays 0 until that reply arrives.
     */
    private int totalPage;

    public static Intent getIntent(Context context) {
        return new Intent(context, BusinessDataActivity.class);
    }


    @Override
    protected int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        mTitleView.setTitle(getString(R.string.a_business_list));

        dataAdapter = new BusinessDataAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(dataAdapter);

        mNestedRefreshLayout.setOnRefreshListener(this);
        dataAdapter.setOnLoadMoreListener(this, mRecyclerView);

        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BusinessDataListVo.ListBean bean = dataAdapter.getItem(position);
                // A null or empty phone shows a notice instead of dialing.
                if (TextUtils.isEmpty(bean.phone))
                    showToast(getString(R.string.a_no_get_phone));
                else
                    CommonTools.callPhone(bean.phone, mActivity);
            }
        });

        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusinessDataListVo.ListBean bean = dataAdapter.getItem(position);
                // The entry id travels to the detail screen as an intent extra.
                startActivity(BusinessDataDetailActivity.getIntent(mActivity, bean.id));
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The first load reuses the refresh path, so it resets page to 1.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getListData(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with totalPage 3 and page 2, page becomes 3 and is fetched; at page 3 the
        // adapter is told the list has ended. Before the first reply, totalPage is 0, so load-more
        // ends at once.
        if (page < totalPage)
            getListData(++page);
        else
            dataAdapter.loadMoreEnd();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);

        // Only list replies are processed here; other urls get only the base handling.
        if (url.contains("temporary/getPageInfo"))
            processListData((BusinessDataListVo) dataVo);

    }

    private void getListData(int page) {
        // List requests run without the presenter's dialog.
        presenter.setNeedDialog(false);
        presenter.getData("temporary/getPageInfo", new RequestParams().put("pageNum", page).get(),
                BusinessDataListVo.class);
    }

    private void processListData(BusinessDataListVo dataVo) {
        // Replies are told apart by the current page field, not by anything in the reply itself.
        if (page == 1) {
            // Counted only from the first page, so appended pages keep the count from the last
            // refresh.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // A zero or negative total clears any old rows and shows the empty layout instead of
            // setting new data.
            if (dataVo.total <= 0) {
                dataAdapter.getData().clear();
                dataAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                dataAdapter.notifyDataSetChanged();
            } else
                dataAdapter.setNewData(dataVo.list);
            // The refresh spinner is stopped only for page-1 replies; later pages finish the
            // load-more footer instead.
            mNestedRefreshLayout.refreshFinish();
        } else {
            dataAdapter.addData(dataVo.list);
            dataAdapter.loadMoreComplete();
        }
    }
}
