/*
 * Shows a screen with an image banner above a row of category tabs, where each tab pages to a
 * CompanyListFragment built from the category's id. loadData fires two requests, one for
 * categories and one for banner images. Both replies come back through showContentView, which
 * routes each by its URL path to initAdapter or processBannerData. initAdapter builds the
 * fragments and the titles array first; the ViewPager setup and the MagicIndicator tab strip both
 * read that array. The indicator is bound to the pager so that swipes and tab taps stay in sync.
 */
package cn.seltavex.design.module.client.home.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.client.home.vo.BannerVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.SolveViewPager;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;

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

public class CompanyListActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;

    /**
     * Tab labels in the same order as the fragment list; index i labels fragment i. Filled by
     * initFragment and read by the pager limit and by the navigator adapter.
     */
    private String[] titles;
    private TabAdapter adapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, CompanyListActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_house;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.a_find_company));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The two requests are sent one after the other with no ordering between their replies;
        // each reply is handled on its own in showContentView.
        getTypeData();
        getBannerData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Both responses arrive through this one callback, so the request path is the only thing
        // that tells them apart; a match on neither path is ignored.
        if (url.contains("workerCargory/getWorkerCategory")) {
            initAdapter((CategoryVo) dataVo);
        } else if(url.contains("systemAdvFile/getAllSystemAdvFile")){
            processBannerData((BannerVo)dataVo);
        }
    }

    /*
    获取分类
     */
    private void getTypeData() {
        // Each request first calls setNeedDialog(false); its reply is later matched in
        // showContentView by this same path string.
        presenter.setNeedDialog(false);
        // Categories are requested with type 2 and parsed into CategoryVo.
        presenter.getData("workerCargory/getWorkerCategory",
                new RequestParams()
                        .put("type", 2)
                        .get(),
                CategoryVo.class);
    }

    /*
    获取顶部banner
     */
    private void getBannerData(){
        presenter.setNeedDialog(false);
        // Banner entries are requested with location 3 and parsed into BannerVo.
        presenter.getData("systemAdvFile/getAllSystemAdvFile",
                new RequestParams()
                        .put("location", 3)
                        .get(),
                BannerVo.class);
    }

    private void processBannerData(BannerVo dataVo) {
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, BannerVo.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerVo.DataBean item, int position) {
                // Each banner page loads the item's fileId as its image source, with
                // ic_placeholder_2 passed for both drawable arguments.
                ImageManager.load(mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
            }
        });
        // Passing null for the tips list means the banner shows no caption text under the images.
        mBGABanner.setData(dataVo.data, null);
    }

    private void initAdapter(CategoryVo categoryVo) {
        // initFragment must run before the next line because it is what sizes and fills titles.
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment(categoryVo.data));
        // An offscreen limit equal to the tab count keeps every category page alive once it has
        // been created, so switching tabs does not rebuild them.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        mSolveViewPager.setCurrentItem(0);
        initTitleIndicator(0);
    }

    private void initTitleIndicator(int fragmentCurrentItem) {
        final CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // With four or fewer tabs the navigator stretches the titles to share the full width; with
        // five or more it lays them out in a scrollable row.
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
                // Padding follows the same split: 5 percent-width units per side for up to four
                // tabs, and 20 per side for more, so that scrolling titles stay apart.
                int padding = titles.length <= 4 ? AutoUtils.getPercentWidthSize(5) : AutoUtils.getPercentWidthSize(20);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the binding below then updates the
                        // indicator.
                        mSolveViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(mActivity, R.color.colorGreen));
                return indicator;
            }
        });
        // Marks the starting tab as selected before the navigator is attached, so the first title
        // shows the selected color right away.
        titleNavigator.onPageSelected(fragmentCurrentItem);
        mIndicator.setNavigator(titleNavigator);
        // Links pager scroll and selection events to the indicator, so the line and title colors
        // follow swipes.
        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }

    private List<WrapperMvpFragment> initFragment(List<CategoryVo.DataBean> data) {
        List<WrapperMvpFragment> fragmentList = new ArrayList<>();
        // The array is sized to the category count, or 0 when data is null, so an empty or missing
        // list gives no tabs and no fragments.
        titles = new String[data == null ? 0 : data.size()];
        String id;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                titles[i] = data.get(i).name;
                id = data.get(i).id;
                // Each fragment receives only its category id; its position in the list matches
                // titles[i].
                fragmentList.add(CompanyListFragment.newInstance(id));
            }
        }
        return fragmentList;
    }


    private void showFunDialog(int position, View view) {
    }

    private void initBanner() {   //设置网络图片
        // Uses plain URL strings from OperateUtils.getTestUrls as banner items, and each string is
        // loaded directly into the page's ImageView.
        mBGABanner.setAdapter((BGABanner.Adapter<ImageView, String>) (banner, itemView, item, position) -> ImageManager.load(mActivity, itemView, item, R.drawable.ic_placeholder_2));
        mBGABanner.setData(OperateUtils.getTestUrls(), null);
    }

}
