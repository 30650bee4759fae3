/*
 * Runs a searchable, filterable, paged list of workers under a banner header. Every response
 * arrives in showContentView and is routed by URL; the category response adds a leading no-limit
 * choice and then triggers the first page fetch. Search, pull-to-refresh and each filter choice
 * restart at page 1 with the current keyword, distance and categoryId, while load-more asks for
 * the next page until totalPage is reached. One FilterPopWindow serves both the distance and
 * category filters, told apart by type code 1 or 2.
 */
package cn.seltavex.design.module.client.home.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.client.home.adapter.WorkerAdapter;
import cn.seltavex.design.module.client.home.vo.BannerVo;
import cn.seltavex.design.module.client.home.vo.WorkerListVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 找工人首页
 */
public class WorkerActivity extends WrapperStatusActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, TextView.OnEditorActionListener {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private WorkerAdapter workerAdapter;
    /**
     * page is the last page requested and totalPage comes from the first-page response; load-more
     * compares the two.
     */
    private int page, totalPage;
    /**
     * Query filters sent with each page request; each stays null until first set and is kept for
     * every later refresh.
     */
    private String distance, categoryId, keyword;
    /**
     * Category list with the no-limit entry added; null until the category response arrives, and
     * the type filter will not open before then.
     */
    private CategoryVo categoryVo;
    private FilterPopWindow filterPopWindow;

    public static Intent getIntent(Context context) {
        return new Intent(context, WorkerActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_worker;
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarColor(R.color.colorGreen)
                .init();
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        initAdapter();
        etSearch.setOnEditorActionListener(this);
        // Gives the keyboard action key the search label and action that onEditorAction checks
        // for.
        etSearch.setImeActionLabel(getString(R.string.a_search), EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getTypeData();
        getBannerData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Reads as (non-null event with Enter) or the search action; in either case the event is
        // consumed, even when the keyword is empty.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = v.getText().toString().trim();
            // An empty or whitespace-only keyword shows a toast and leaves the previous keyword in
            // place.
            if (!TextUtils.isEmpty(keyWord)) {
                switch (v.getId()) {
                    case R.id.et_search:
                        searchRefresh(keyWord);
                        break;
                    default:
                        break;
                }
                hideKeyboard(v);
            } else {
                showToast(getString(R.string.a_input_keyword));
            }
            flag = true;
        }
        return flag;
    }

    private void searchRefresh(String keyWord) {
        // The keyword is kept for all later refreshes and filter changes, since nothing clears it.
        keyword = keyWord;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes processWorkerData replace the list and recompute totalPage instead of
        // appending.
        page = 1;
        getWorker(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request, so processWorkerData sees the new number; with
        // totalPage 3, pages 2 and 3 are fetched and the next call ends load-more.
        if (page < totalPage) {
            getWorker(++page);
        } else {
            workerAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("worker/getWorkersPage")) {
            processWorkerData((WorkerListVo) dataVo);
        } else if (url.contains("workerCargory/getWorkerCategory")) {
            processCategory((CategoryVo) dataVo);
        } else if (url.contains("systemAdvFile/getAllSystemAdvFile")) {
            processBannerData((BannerVo) dataVo);
        }
        // Stops the refresh indicator only once the presenter's request count has fallen to zero
        // or below, not after each single response.
        if (presenter.getRequestCount() <= 0)
            mNestedRefreshLayout.refreshFinish();
    }

    private void processBannerData(BannerVo dataVo) {
        // Clears any earlier header before setting the one built from this response.
        if (workerAdapter.getHeaderLayoutCount() > 0) {
            workerAdapter.removeAllHeaderView();
            workerAdapter.notifyDataSetChanged();
        }
        workerAdapter.setHeaderView(getHeaderView(dataVo.data));
    }

    /**
     * 类型逻辑处理
     */
    private void processCategory(CategoryVo vo) {
        // A null list is replaced so the insert works; afterwards the list holds at least the
        // no-limit entry, which lets the type filter open.
        if (vo.data == null) vo.data = new ArrayList<>();
        // The no-limit entry has an empty id, which getWorker passes through putWithoutEmpty when
        // it is chosen.
        vo.data.add(0, new CategoryVo.DataBean(getString(R.string.a_no_limit), ""));
        categoryVo = vo;
        onRefresh();
    }

    /**
     * 列表逻辑处理
     */
    private void processWorkerData(WorkerListVo vo) {
        if (page == 1) {
            // totalPage is computed only from the first page's total and size; later pages reuse
            // it.
            totalPage = CommonTools.getTotalPage(vo.total, vo.size);
            if (totalPage <= 0) {
                // No pages: old rows are cleared and the empty layout is shown, with the banner
                // header kept above it by setHeaderAndEmpty(true).
                workerAdapter.getData().clear();
                workerAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                workerAdapter.notifyDataSetChanged();
            } else {
                workerAdapter.setNewData(vo.list);
            }
            mNestedRefreshLayout.refreshFinish();
        } else {
            // Later pages are appended and the load-more state is reset so the next scroll can
            // request again.
            workerAdapter.addData(vo.list);
            workerAdapter.loadMoreComplete();
        }
    }

    private void getBannerData() {
        presenter.setNeedDialog(false);
        presenter.getData("systemAdvFile/getAllSystemAdvFile", new RequestParams()
                .put("location", 2).get(), BannerVo.class);
    }

    private void getTypeData() {
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams()
                .put("type", 1).get(), CategoryVo.class);
    }

    /**
     * The page parameter shadows the field; the field must already hold this value, since
     * processWorkerData reads the field, not this argument.
     */
    private void getWorker(int page) {
        presenter.setNeedDialog(false);
        presenter.getData("worker/getWorkersPage", new RequestParams()
                .putWithoutEmpty("categoryId", categoryId)
                .putWithoutEmpty("distance", distance)
                .putWithoutEmpty("keyword", keyword)
                .putLocation()
                .put("pageNum", page)
                .get(), WorkerListVo.class);
    }

    @OnClick({R.id.iv_left, R.id.iv_search})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_search:
                // Same check and outcome as the keyboard search action, but the keyboard is not
                // hidden here.
                String keyWord = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    showToast(getString(R.string.a_input_keyword));
                } else {
                    searchRefresh(keyWord);
                }
                break;
        }
    }

    private View getHeaderView(List<BannerVo.DataBean> bannerVoData) {
        return getHelperView(mRecyclerView, R.layout.header_worker, helper -> {
            BGABanner mBGABanner = helper.getView(R.id.mBGABanner);
            mBGABanner.setAdapter((BGABanner.Adapter<ImageView, BannerVo.DataBean>) (banner, itemView, model, position) -> {
                ImageManager.load(mActivity, itemView, model.fileId, R.drawable.ic_placeholder_2);
            });
            mBGABanner.setData(bannerVoData, null);
            LinearLayout layoutNearby = helper.getView(R.id.ll_nearby);
            LinearLayout layoutType = helper.getView(R.id.ll_type);
            helper.setOnClickListener(view -> {
                switch (view.getId()) {
                    case R.id.ll_nearby:
                        showSelectView(layoutNearby, OperateUtils.getDistanceList(), 1);
                        break;
                    case R.id.ll_type:
                        // Before the category response has filled categoryVo, a toast is shown
                        // instead of the popup.
                        if (categoryVo != null && categoryVo.data != null && categoryVo.data.size() > 0) {
                            showSelectView(layoutType, categoryVo.data, 2);
                        } else {
                            showToast(getString(R.string.a_get_type_error_tip));
                        }
                        break;
                }
            }, R.id.ll_nearby, R.id.ll_type);
        });
    }

    private void showSelectView(LinearLayout layout, List<CategoryVo.DataBean> list, int type) {
        // Popup and listener are created once; later calls only reshow it with the new list and
        // type.
        if (filterPopWindow == null) {
            filterPopWindow = new FilterPopWindow(mActivity);
            filterPopWindow.setOnFilterResultListener((item, filterType) -> {
                // Type 1 sets distance and any other type sets categoryId, both to the chosen
                // item's id, then the list reloads from page 1.
                if (filterType == 1) {
                    distance = item.id;
                } else {
                    categoryId = item.id;
                }
                onRefresh();
            });
        }
        // Calling this while the popup is open closes it instead of switching lists.
        filterPopWindow.showPopupWindow(layout, list, type);
    }

    /**
     * 初始化工人列表
     */
    private void initAdapter() {
        workerAdapter = new WorkerAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(workerAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        workerAdapter.setOnLoadMoreListener(this, mRecyclerView);

        workerAdapter.setHeaderAndEmpty(true);
        workerAdapter.setOnItemClickListener((adapter, view, position) -> {
            WorkerListVo.ListBean item = workerAdapter.getItem(position);
            startActivity(WorkerDetailActivity.getIntent(mActivity, item.id));
        });
    }
}
