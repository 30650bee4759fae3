/*
 * Business tab screen with a search box, an image banner and one swipeable page per work category.
 * On load it requests the category list and the banner images, and showContentView routes each
 * reply by url. A category reply builds a BusinessListFragment per category with a matching tab
 * indicator, and a banner reply fills the banner. Search text is passed to every child page that
 * is a WrapperSearchFragment, both on each edit and on the search key. The status bar is styled
 * each time the fragment becomes visible and released when its view is destroyed.
 */
package cn.seltavex.design.module.client.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.client.home.WrapperSearchFragment;
import cn.seltavex.design.module.client.home.vo.BannerVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.SampleTextChangedListener;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.SolveViewPager;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * ================================================
 * <font color="red">BusinessFragment</font>
 * ================================================
 */
public class BusinessFragment extends WrapperStatusFragment<CommonPresenter> implements TextView.OnEditorActionListener {

    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;

    /**
     * Tab titles in category order, rebuilt by initFragment and read by the indicator; null until
     * the category reply arrives.
     */
    private String[] titles;
    /**
     * Pager adapter holding the category pages; it stays null until categories load, which
     * transitChild checks.
     */
    private TabAdapter adapter;


    public static BusinessFragment newInstance() {
        return new BusinessFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_business;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every visibility change, so the status bar styling is reapplied whenever this
        // tab is shown again.
        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .statusBarDarkFont(true, 0.1f)
                .init();
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setMultiTitle();

        etSearch.setOnEditorActionListener(this);
        // Gives the keyboard's action key the search label and action, which onEditorAction
        // matches.
        etSearch.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);

        etSearch.addTextChangedListener(new SampleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each change is forwarded, including clearing the box, so an empty keyword
                // reaches child pages here even though the editor action rejects it.
                transitChild(s.toString().trim());
            }
        });

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Both requests are sent together; their replies may arrive in either order, since each is
        // routed separately by url.
        getTypeData();
        getBannerData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either a hardware Enter key event or the keyboard's search action. Either way
        // the event is consumed by returning true, even when the keyword is empty.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = v.getText().toString().trim();
            if (!TextUtils.isEmpty(keyWord)) {
                // The switch keys on the view id, and only the search box is matched; the keyboard
                // is hidden for any non-empty keyword.
                switch (v.getId()) {
                    case R.id.et_search:
                        transitChild(keyWord);
                        break;
                }
                CommonTools.hideKeyboard(v);
            } else
                showToast("请输入搜索内容");
            return true;
        }
        return false;
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Replies are told apart by url fragment, so each request path must stay distinct.
        if (url.contains("workerCargory/getWorkerCategory")) {
            initAdapter((CategoryVo) dataVo);
        } else if (url.contains("systemAdvFile/getAllSystemAdvFile")) {
            processBannerData((BannerVo) dataVo);
        }
    }

    private void getTypeData() {
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams().put("type", 4).get(),
                CategoryVo.class);
    }

    private void getBannerData() {
        presenter.setNeedDialog(false);
        presenter.getData("systemAdvFile/getAllSystemAdvFile", new RequestParams().put("location", 5).get(),
                BannerVo.class);
    }

    private void processBannerData(BannerVo dataVo) {
        // The banner adapter draws each item from its fileId, using the same placeholder for both
        // fallback arguments.
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, BannerVo.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerVo.DataBean model, int position) {
                ImageManager.load(_mActivity, itemView, model.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
            }
        });
        mBGABanner.setData(dataVo.data, null);
    }

    private void setMultiTitle() {
        title.setTitle(getString(R.string.a_business));
        // The left title icon is hidden, since this screen is a tab with no back navigation.
        title.setVisible(R.id.iv_title_left, false);
    }

    private void initAdapter(CategoryVo categoryVo) {
        // initFragment runs first and fills titles, which the offscreen limit and the indicator
        // then read; for example, 3 categories give 3 pages, and all of them are kept alive.
        adapter = new TabAdapter(getChildFragmentManager(), initFragment(categoryVo.data));
        // With no categories the limit is 0, which ViewPager raises to its minimum of 1.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        mSolveViewPager.setCurrentItem(0);
        initTitleIndicator(0);
    }

    private void initTitleIndicator(final int index) {
        CommonNavigator titleNavigator = new CommonNavigator(_mActivity);
        // With four or fewer titles the tabs fill the width and get the smaller padding below;
        // with five or more they scroll and get the larger padding.
        titleNavigator.setAdjustMode(titles.length <= 4);
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                int padding = titles.length <= 4 ? AutoUtils.getPercentWidthSize(5) : AutoUtils.getPercentWidthSize(20);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSolveViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(ContextCompat.getColor(_mActivity, R.color.colorGreen));
                return linePagerIndicator;
            }
        });

        // Marks the starting tab before the navigator is attached, and ViewPagerHelper.bind then
        // keeps the indicator in step with pager scrolling.
        titleNavigator.onPageSelected(index);
        mIndicator.setNavigator(titleNavigator);
        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }

    private void transitChild(String keyWord) {
        // Does nothing until categories load. Each page is fetched from the adapter by position,
        // and only search-capable pages receive the keyword.
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = adapter.getItem(i);
                if (fragment instanceof WrapperSearchFragment)
                    ((WrapperSearchFragment) fragment).onRefreshData(keyWord);
            }
        }
    }

    private List<WrapperMvpFragment> initFragment(List<CategoryVo.DataBean> data) {
        List<WrapperMvpFragment> list = new ArrayList<>();
        // A null list gives an empty titles array and no pages, so the indicator shows no tabs.
        titles = new String[data != null ? data.size() : 0];
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                titles[i] = data.get(i).name;
                String id = data.get(i).id;
                // Each page gets its category's id. Titles and pages share index i, which the tab
                // clicks rely on to select the right page.
                list.add(BusinessListFragment.newInstance(id));
            }
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from releasing the status bar setup is caught and ignored, so view
        // teardown continues.
        try {
            ImmersionBar.with(this).destroy();
        }catch (Exception ignored){

        }
    }
}
