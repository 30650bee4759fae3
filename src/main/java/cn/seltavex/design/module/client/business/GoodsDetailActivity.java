/*
 * Goods detail screen: a two-page pager, goods then reviews, under a custom title bar. The bar
 * shows either a plain centered title or a MagicIndicator tab strip bound to the pager.
 * updateTitle picks between them from two inputs: the plainTitle flag, which the goods fragment
 * sets through showTitleType, and the pager's current page. It runs on every page change and every
 * flag change. showPageIndex lets a fragment switch pages from outside.
 */
package cn.seltavex.design.module.client.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.easyder.wrapper.utils.UIUtils;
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
 * 商品详情: page 0 the goods (GoodsDetailFragment), page 1 its reviews (GoodsEvaluateFragment).
 * The title bar shows the plain title while the goods page is at its top, and the page tabs
 * otherwise.
 */
public class GoodsDetailActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mViewPager)
    SolveViewPager mViewPager;

    /**
     * Tab labels, in the same order as the fragment list. The navigator adapter reads them, so
     * they must be filled before initTitleIndicator.
     */
    private String[] titles;
    /**
     * Starts true, so the screen opens with the plain title until the goods page reports a scroll.
     */
    private boolean plainTitle = true;

    public static Intent getIntent(Context context, String goodsId) {
        return new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", goodsId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // Colors the layout's own status bar view white, since this screen draws its own title
        // instead of the default one.
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarColor(R.color.white).init();
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        title.setTitle(getString(R.string.a_goods_desc));
        String goodsId = intent.getStringExtra("goodsId");
        titles = new String[]{getString(R.string.a_tab_goods), getString(R.string.a_tab_evaluate)};
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(GoodsDetailFragment.newInstance(goodsId));
        list.add(GoodsEvaluateFragment.newInstance(goodsId));
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), list));
        // Any page change, whether by swipe or by a tab tap, re-evaluates which title to show.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Runs after titles is filled, because the adapter reads titles.length and titles[index].
        initTitleIndicator();
        // Sets the starting state: page 0 with plainTitle true hides the tab strip and shows the
        // centered title.
        updateTitle();
    }

    /**
     * Called by GoodsDetailFragment as its page scrolls: true while the banner is at the top.
     */
    public void showTitleType(boolean plain) {
        plainTitle = plain;
        updateTitle();
    }

    public void showPageIndex(int index) {
        // Animated switch; the page listener then updates the title.
        mViewPager.setCurrentItem(index);
    }

    private void updateTitle() {
        // The reviews page always shows the tabs, so the way back to the goods stays in view.
        boolean plain = plainTitle && mViewPager.getCurrentItem() == 0;
        // Example: on page 0 after showTitleType(false), plain is false, so the centered title
        // hides and the tabs show. On page 1 the tabs show whatever the flag is.
        title.setVisible(R.id.tv_title_center, plain);
        mIndicator.setVisibility(plain ? View.GONE : View.VISIBLE);
    }

    private void initTitleIndicator() {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the two titles evenly over the strip's width.
        titleNavigator.setAdjustMode(true);
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // 28 is turned by AutoUtils into a pixel size, so the unit given is
                // COMPLEX_UNIT_PX.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(28));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textMain));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                // A tab tap switches the pager; the ViewPagerHelper binding then moves the
                // indicator.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The underline spans the title text rather than the whole tab cell.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(UIUtils.getColor(R.color.colorGreen));
                return linePagerIndicator;
            }
        });
        // Marks tab 0 selected before binding, matching the pager's starting page.
        titleNavigator.onPageSelected(0);
        mIndicator.setNavigator(titleNavigator);
        // Forwards the pager's scroll and selection events so the underline and title colors
        // follow swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }
}
