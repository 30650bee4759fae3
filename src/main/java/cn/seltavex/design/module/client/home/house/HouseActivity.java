/*
 * Builds the house rental screen: an ad banner on top and a tabbed pager with one HouseFragment
 * per category. loadData sends the category and banner requests together, and showContentView
 * routes each reply by URL, so either reply may arrive first. The category reply builds the
 * fragments and the titles array in one pass. The tab indicator reads titles, so the pager and the
 * tabs are set up only after that reply.
 */
package cn.seltavex.design.module.client.home.house;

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

public class HouseActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;
    /**
     * Pager adapter over the category fragments; created when the category reply arrives.
     */
    private TabAdapter adapter;
    /**
     * Category names in page order, filled by initFragment; null until the category reply arrives.
     */
    private String[] titles;

    public static Intent getIntent(Context context) {
        return new Intent(context, HouseActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_house;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.a_house_rent));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getTypeData();
        getBannerData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("workerCargory/getWorkerCategory")) {
            initAdapter((CategoryVo) dataVo);
        } else if (url.contains("systemAdvFile/getAllSystemAdvFile")) {
            processBannerData((BannerVo) dataVo);
        }
    }

    private void processBannerData(BannerVo dataVo) {
        // Each banner page loads its item's fileId into the page's ImageView, with a placeholder
        // while loading or on error.
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, BannerVo.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerVo.DataBean item, int position) {
                ImageManager.load(mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
            }
        });
        // null is passed for the per-page texts.
        mBGABanner.setData(dataVo.data, null);
    }

    private void getTypeData() {
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams().put("type", 3).get(), CategoryVo.class);
    }

    private void getBannerData() {
        presenter.setNeedDialog(false);
        presenter.getData("systemAdvFile/getAllSystemAdvFile", new RequestParams().put("location", 4).get(), BannerVo.class);
    }

    private void initAdapter(CategoryVo categoryVo) {
        // initFragment runs as the constructor argument, so titles is filled before its length is
        // read below; with no categories that length is 0.
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment(categoryVo.data));
        // A limit equal to the page count keeps every fragment alive, e.g. with 6 categories
        // switching tabs never rebuilds a page.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        mSolveViewPager.setCurrentItem(0);
        // The indicator is built after the adapter so that titles and the page count already
        // match.
        initTitleIndicator(0);//默认选中位置
    }

    private void initTitleIndicator(int position) {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // Adjust mode is on for up to four tabs, which then share the strip width; with more tabs
        // it is off and the strip scrolls.
        titleNavigator.setAdjustMode(titles.length<=4);//不足四个当自适应处理
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);

                int itemPadding;
                // Tighter padding when four or fewer tabs share the width, wider padding when they
                // scroll.
                if (titles.length <= 4) {
                    itemPadding = AutoUtils.getPercentWidthSize(5);
                } else {
                    itemPadding = AutoUtils.getPercentWidthSize(20);
                }
                simplePagerTitleView.setPadding(itemPadding, 0, itemPadding, 0);
                // The size is scaled by AutoUtils from a 24-unit design value and set in raw
                // pixels.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));//24px
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap switches the page; ViewPagerHelper below keeps the indicator in
                        // step with swipes.
                        mSolveViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline is as wide as the title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(ContextCompat.getColor(mActivity, R.color.colorGreen));
                return linePagerIndicator;
            }
        });
        // The start position is marked before the navigator is attached, so the first draw already
        // highlights that tab.
        titleNavigator.onPageSelected(position);
        mIndicator.setNavigator(titleNavigator);
        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }

    private List<WrapperMvpFragment> initFragment(List<CategoryVo.DataBean> data) {
        List<WrapperMvpFragment> list = new ArrayList<>();
        // Sized to the category list, or 0 when the list is null, so titles[i] and fragment i
        // always describe the same category.
        titles = new String[data == null ? 0 : data.size()];
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                titles[i] = data.get(i).name;
                String id = data.get(i).id;
                // Each fragment receives only its category id.
                HouseFragment fragment = HouseFragment.newInstance(id);
                list.add(fragment);
            }
        }
        return list;
    }

}
