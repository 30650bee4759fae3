/*
 * Hosts the "my collections" screen: a view pager of four CollectFragment pages with a
 * MagicIndicator tab bar above it. The tab titles come from the a_home_type string array, and the
 * fragments are created in a fixed order of type codes 1, 4, 2, 3. Tab i therefore labels fragment
 * i only if the array lists its titles in that same order. ViewPagerHelper ties the indicator to
 * the pager's scrolling, and tab clicks move the pager. This activity loads no data itself; each
 * fragment requests its own list.
 */
package cn.seltavex.design.module.client.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.SolveViewPager;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.UIUtils;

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
 * Description:我的收藏
 */
public class CollectActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mViewPager)
    SolveViewPager mViewPager;
    /**
     * titles.length drives the tab count, the offscreen limit and the indicator layout, while the
     * fragment count is fixed at four by initFragment.
     */
    private String[] titles;
    private TabAdapter adapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, CollectActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.common_indicator;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_my_collect));
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
    }

    private void initAdapter() {
        titles = getResources().getStringArray(R.array.a_home_type);
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment());
        mViewPager.setAdapter(adapter);
        // Setting the limit to the tab count keeps every page alive when the user swipes away from
        // it, so a page's list is not rebuilt on return.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.setCurrentItem(0);
        initTitleIndicator();
    }

    private List<WrapperMvpFragment> initFragment() {
        List<WrapperMvpFragment> fragmentList = new ArrayList<>();
        // Pages map to type codes as follows: position 0 is type 1, position 1 is type 4, position
        // 2 is type 2 and position 3 is type 3.
        fragmentList.add(CollectFragment.newInstance(1));
        fragmentList.add(CollectFragment.newInstance(4));
        fragmentList.add(CollectFragment.newInstance(2));
        fragmentList.add(CollectFragment.newInstance(3));
        return fragmentList;
    }

    private void initTitleIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // With four or fewer tabs, adjust mode spreads them across the full width; with more, the
        // tab bar scrolls instead.
        commonNavigator.setAdjustMode(titles.length <= 4);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                int padding = 0;
                // Tab padding is 5 percent-width units when the tabs share the width and 20 when
                // they scroll.
                if (titles.length <= 4){
                    padding = AutoUtils.getPercentWidthSize(5);
                }else {
                    padding = AutoUtils.getPercentWidthSize(20);
                }
                simplePagerTitleView.setPadding(padding,0, padding,0);
                // The size is already scaled to pixels.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.textSuper));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the final parameter captured by this listener, so each tab
                        // moves the pager to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline is as wide as the selected title's text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(UIUtils.getColor(R.color.colorGreen));
                return indicator;
            }
        });
        // The first tab is marked selected before the navigator is attached, which matches
        // setCurrentItem(0) in initAdapter.
        commonNavigator.onPageSelected(0);
        mIndicator.setNavigator(commonNavigator);
        // After this binding, swiping the pager also moves the indicator and its selection.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }
}
