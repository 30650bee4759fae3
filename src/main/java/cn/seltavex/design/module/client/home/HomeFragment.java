/*
 * Builds the home tab as one RecyclerView. Rows come from the index endpoint, and a header view is
 * built from the banner endpoint; the header also holds the shortcut buttons. onRefresh starts
 * both requests, on the first lazy init and again on each pull-to-refresh. showContentView routes
 * each response by a substring of its URL and stops the refresh indicator when the requests are
 * done. Row taps go through handleClick, which uses the row's bean type and the child position to
 * open a detail screen or a chat screen.
 */
package cn.seltavex.design.module.client.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.TabIml;
import cn.seltavex.design.module.basic.event.ToggleChanged;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.BusinessDataActivity;
import cn.seltavex.design.module.client.business.StoreActivity;
import cn.seltavex.design.module.client.home.adapter.HomeAdapter;
import cn.seltavex.design.module.client.home.company.CompanyActivity;
import cn.seltavex.design.module.client.home.company.CompanyListActivity;
import cn.seltavex.design.module.client.home.house.HouseActivity;
import cn.seltavex.design.module.client.home.house.HouseDetailActivity;
import cn.seltavex.design.module.client.home.vo.BannerVo;
import cn.seltavex.design.module.client.home.vo.HomeIndexVo;
import cn.seltavex.design.module.client.home.worker.WorkerActivity;
import cn.seltavex.design.module.client.home.worker.WorkerDetailActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.easyder.wrapper.base.listener.OnAdapterExtendClickListener;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends WrapperStatusFragment<CommonPresenter> implements NestedRefreshLayout
        .OnRefreshListener {
    @BindView(R.id.mNestedRefreshLayout) NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
    /**
     * Created in initAdapter, which initView calls. The response handlers and the click routing
     * all read it, so initView must run before any data arrives.
     */
    private HomeAdapter homeAdapter;
    /**
     * Passed to ImmersionBar as the status bar placeholder view in onSupportVisible.
     */
    @BindView(R.id.status_bar_view) View status_bar_view;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This runs on every onSupportVisible, not just once, so the status bar setup is applied
        // again each time the fragment is shown.
        ImmersionBar.with(_mActivity).statusBarView(status_bar_view).init();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initAdapter();
    }

    private void initAdapter() {
        homeAdapter = new HomeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(homeAdapter);
        homeAdapter.setHeaderAndEmpty(true);
        mNestedRefreshLayout.setOnRefreshListener(this);
        // The extend-click listener calls handleClick with isChild false. For material, company
        // and house rows, that opens the entry's own screen.
        homeAdapter.setOnAdapterExtendClickListener(new OnAdapterExtendClickListener() {
            @Override
            public void onAdapterChildClick(View view, int position, int childPosition) {
                handleClick(view, position, childPosition, false);
            }
        });
        // The child-click listener passes isChild true. For material, company and house rows, that
        // opens chat instead of the detail screen. Worker rows ignore the flag.
        homeAdapter.setOnAdapterChildClickListener(new OnAdapterExtendClickListener() {
            @Override
            public void onAdapterChildClick(View view, int position, int childPosition) {
                handleClick(view, position, childPosition, true);
            }
        });
    }

    /**
     * position picks the adapter row, and childPosition indexes the list inside that row's bean.
     * For example, a HomeCompanyBean at position 2 with childPosition 1 opens the second company
     * in HomeListCompanay. A row of any other type, or a null item, makes the tap do nothing.
     */
    private void handleClick(View view, int position, int childPosition, boolean isChild) {
        Object item = homeAdapter.getItem(position);
        if (item instanceof HomeIndexVo.HomeWorkerBean) {
            HomeIndexVo.HomeWorkerBean workerBean = (HomeIndexVo.HomeWorkerBean) item;
            // Worker rows never look at isChild, so both listeners open the worker detail screen.
            HomeIndexVo.WorkersBean bean = workerBean.HomeListWorker.get(childPosition);
            startActivity(WorkerDetailActivity.getIntent(_mActivity, bean.id));
        } else if (item instanceof HomeIndexVo.HomeMaterialBean) {
            HomeIndexVo.HomeMaterialBean materialBean = (HomeIndexVo.HomeMaterialBean) item;
            HomeIndexVo.MaterialStoresBean bean = materialBean.HomeListMaterial.get(childPosition);
            if (isChild) {
                // Chat opens only when the entry has an easemodId. If it is null or empty, the tap
                // does nothing.
                if (!TextUtils.isEmpty(bean.easemodId)) {
                    startActivity(ChatActivity.getIntent(_mActivity, bean.easemodId));
                }
            } else {
                startActivity(StoreActivity.getIntent(_mActivity, bean.id));
            }
        } else if (item instanceof HomeIndexVo.HomeCompanyBean) {
            HomeIndexVo.HomeCompanyBean companyBean = (HomeIndexVo.HomeCompanyBean) item;
            HomeIndexVo.CompaniesBean bean = companyBean.HomeListCompanay.get(childPosition);
            if (isChild) {
                if (!TextUtils.isEmpty(bean.easemodId)) {
                    startActivity(ChatActivity.getIntent(_mActivity, bean.easemodId));
                }
            } else {
                startActivity(CompanyActivity.getIntent(_mActivity, bean.id));
            }
        } else if (item instanceof HomeIndexVo.HomeHouseBean) {
            HomeIndexVo.HomeHouseBean houseBean = (HomeIndexVo.HomeHouseBean) item;
            HomeIndexVo.HourseLeasesBean bean = houseBean.HomeListHouse.get(childPosition);
            if (isChild) {
                if (!TextUtils.isEmpty(bean.easemodId)) {
                    startActivity(ChatActivity.getIntent(_mActivity, bean.easemodId));
                }
            } else {
                startActivity(HouseDetailActivity.getIntent(_mActivity, bean.id));
            }
        }
    }

    /**
     * Left empty because isLazyLoad returns true, and the first fetch starts from onLazyInitView
     * instead.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load reuses onRefresh, so the first load and pull-to-refresh send the same two
        // requests.
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Responses are matched by a substring of the request path. These strings must stay in
        // step with the paths used in getHomeData and getBannerData.
        if (url.contains("index/getIndex")) {
            processHomeData((HomeIndexVo) dataVo);
        } else if (url.contains("systemAdvFile/getAllSystemAdvFile")) {
            processBannerData((BannerVo) dataVo);
        }
        // onRefresh starts two requests, so this stops the indicator only when the presenter
        // reports none pending. processHomeData also stops it unconditionally, so a home response
        // ends the refresh even if the banner request is still running.
        if (presenter.getRequestCount() <= 0) mNestedRefreshLayout.refreshFinish();
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    private void processHomeData(HomeIndexVo indexVo) {
        // processData returns the number of rows built from indexVo. When it is zero or less, the
        // old rows are cleared and the common_empty layout is shown instead.
        int count = homeAdapter.processData(indexVo);
        if (count <= 0) {
            homeAdapter.getData().clear();
            homeAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            homeAdapter.notifyDataSetChanged();
        }
        mNestedRefreshLayout.refreshFinish();
    }

    private void processBannerData(BannerVo dataVo) {
        // Any existing header is removed before the new one is added. Without this, each refresh
        // would stack another banner header above the list.
        if (homeAdapter.getHeaderLayoutCount() > 0) {
            homeAdapter.removeAllHeaderView();
            homeAdapter.notifyDataSetChanged();
        }
        homeAdapter.setHeaderView(getHeaderView(dataVo.data));
    }

    private void getHomeData() {
        presenter.setNeedDialog(false);
        // The index request carries the parameters that RequestParams.putLocation adds. The banner
        // request instead sends a fixed location value.
        presenter.getData("index/getIndex", new RequestParams().putLocation().get(), HomeIndexVo.class);
    }

    private void getBannerData() {
        presenter.setNeedDialog(false);
        presenter.getData("systemAdvFile/getAllSystemAdvFile", new RequestParams().put("location", 1).get(), BannerVo
                .class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from tearing down the immersion bar are swallowed, so they cannot break view
        // destruction.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception ignored) {
        }
    }

    private View getHeaderView(List<BannerVo.DataBean> list) {
        // A fresh header is built for each banner response. Every banner page loads its image by
        // fileId, with a placeholder drawable, and passing null for tips shows no captions.
        return getHelperView(mRecyclerView, R.layout.header_home, helper -> {
            BGABanner mBGABanner = helper.getView(R.id.mBGABanner);
            mBGABanner.setAdapter((BGABanner.Adapter<ImageView, BannerVo.DataBean>) (banner, itemView, item,
                                                                                     position) -> {
                ImageManager.load(_mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2);
            });
            mBGABanner.setData(list, null);

            // Each shortcut gets its own MyOnClickListener instance, but all of them share one
            // switch on the clicked view's id.
            helper.setOnClickListener(R.id.ll_worker, new MyOnClickListener());
            helper.setOnClickListener(R.id.ll_material, new MyOnClickListener());
            helper.setOnClickListener(R.id.ll_company, new MyOnClickListener());
            helper.setOnClickListener(R.id.ll_house, new MyOnClickListener());
            helper.setOnClickListener(R.id.ll_data, new MyOnClickListener());
        });
    }

    /**
     * These views are bound from the fragment layout, not from the banner header. Header shortcuts
     * go through MyOnClickListener instead.
     */
    @OnClick({R.id.ll_city, R.id.tv_search, R.id.iv_scan}) public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_city:
                startActivity(CityActivity.getIntent(_mActivity));
                break;
            case R.id.tv_search:
                startActivity(SearchActivity.getIntent(_mActivity));
                break;
            case R.id.iv_scan:
                startActivity(ScanActivity.getIntent(_mActivity));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The two requests finish in any order. That is harmless because showContentView routes
        // each response by URL.
        getHomeData();
        getBannerData();
    }

    /**
     * An inner, non-static class, so it can call the fragment's startActivity and read _mActivity.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_worker:
                    startActivity(WorkerActivity.getIntent(_mActivity));
                    break;
                case R.id.ll_material:
                    // Posts a ToggleChanged to the shop tab instead of starting an activity.
                    // Whatever subscribes to that event decides what happens.
                    EventBus.getDefault().post(new ToggleChanged(TabIml.TAB_SHOP));
                    break;
                case R.id.ll_company:
                    startActivity(CompanyListActivity.getIntent(_mActivity));
                    break;
                case R.id.ll_house:
                    startActivity(HouseActivity.getIntent(_mActivity));
                    break;
                case R.id.ll_data:
                    startActivity(BusinessDataActivity.getIntent(_mActivity));
                    break;
            }
        }
    }
}
