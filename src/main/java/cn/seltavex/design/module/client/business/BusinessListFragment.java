/*
 * Shows a paged list of stores of one type, filtered by an optional keyword, with location
 * parameters added to every request. onRefresh resets page to 1 and asks for page 1; load-more
 * asks for the next page while pages remain. The presenter's reply comes back through
 * showContentView, which routes it by URL to processStoreList. That method replaces the rows on
 * page 1 and appends them on later pages. A row tap opens the store, and a child tap opens a chat
 * when the store has an IM id.
 */
package cn.seltavex.design.module.client.business;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.adapter.BusinessListAdapter;
import cn.seltavex.design.module.client.business.vo.BusinessListVo;
import cn.seltavex.design.module.client.home.WrapperSearchFragment;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

/**
 * 店铺列表. One store type per page ("" = every type, from SearchActivity); the keyword is pushed
 * by BusinessFragment / SearchActivity through onRefreshData.
 */
public class BusinessListFragment extends WrapperSearchFragment<CommonPresenter>
        implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    private BusinessListAdapter listAdapter;
    /**
     * page is the last page requested and totalPage comes from the first page's reply; together
     * they decide whether load-more asks for more.
     */
    private int page, totalPage;
    private String typeId;
    private String keyword;

    public static BusinessListFragment newInstance(String typeId) {
        BusinessListFragment fragment = new BusinessListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        typeId = getArguments().getString("typeId");
        listAdapter = new BusinessListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(listAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        listAdapter.setOnLoadMoreListener(this, mRecyclerView);
        listAdapter.setOnItemClickListener((adapter, view, position) ->
                startActivity(StoreActivity.getIntent(_mActivity, listAdapter.getItem(position).id)));
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BusinessListVo.ListBean item = listAdapter.getItem(position);
            // A store without an IM id opens no chat; the tap is ignored.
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
        // page is reset before the request so that processStoreList treats the reply as a first
        // page, replacing the rows instead of appending.
        getStoreList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Before any reply totalPage is 0, so load-more ends at once. With page 1 and totalPage 3,
        // the next two calls request pages 2 and 3, and the one after that ends loading.
        if (page < totalPage) {
            getStoreList(++page);
        } else {
            listAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Every request of this fragment's presenter is reported here, so the URL selects the
        // handler.
        if (url.contains("materialStore/getMaterialStorePage")) {
            processStoreList((BusinessListVo) dataVo);
        }
    }

    private void getStoreList(int pageNum) {
        presenter.setNeedDialog(false);
        // No progress dialog: the refresh layout or the load-more footer shows the wait. keyword
        // is left out while empty, whereas typeId and pageNum go with every request.
        presenter.getData("materialStore/getMaterialStorePage", new RequestParams()
                .put("typeId", typeId)
                .putWithoutEmpty("keyword", keyword)
                .put("pageNum", pageNum)
                .putLocation()
                .get(), BusinessListVo.class);
    }

    private void processStoreList(BusinessListVo dataVo) {
        if (page == 1) {
            // totalPage is only taken from a first page; later pages reuse it.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // Empty result: the old rows are cleared and the empty view shown. Clearing getData()
            // directly does not notify the adapter, hence the notifyDataSetChanged.
            if (dataVo.total <= 0) {
                listAdapter.getData().clear();
                listAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setNewData(dataVo.list);
            }
            // Only a refresh starts a page-1 request, so the refresh spinner ends here; later
            // pages end with loadMoreComplete instead.
            mNestedRefreshLayout.refreshFinish();
        } else {
            listAdapter.addData(dataVo.list);
            listAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefreshData(String key) {
        // BusinessFragment pushes every keystroke, also before this page has its view; the
        // keyword is then used by the first load.
        keyword = key;
        // Without a view there is no list to reload yet; loadData later calls onRefresh, which
        // reads the stored keyword.
        if (getView() != null) onRefresh();
    }
}
