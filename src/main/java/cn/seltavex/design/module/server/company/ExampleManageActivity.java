/*
 * Shows a company's examples on two swipeable pages, one ExampleManageFragment per listing state,
 * under a MagicIndicator tab bar bound to a SolveViewPager. initView reads companyId, links the
 * title's right-hand text to PublishExampleActivity, then builds the pager, its fragments and the
 * tab indicator. The activity itself requests nothing and does nothing with server replies; the
 * pages receive companyId and their state code. notifyChildChanged gives callers one entry point
 * to refresh every page.
 */
package cn.seltavex.design.module.server.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.SolveViewPager;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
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

public class ExampleManageActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;

    /**
     * Tab labels. Their order must match the fragment order in initFragment, and their count sets
     * the offscreen limit and the indicator layout.
     */
    private String[] titles = {"已上架", "已下架"};
    private TabAdapter adapter;

    private String companyId;

    /**
     * State codes passed to the pages: page 0 gets EXAMPLE_YET_UP (1) and page 1 gets
     * EXAMPLE_YET_DOWN (0).
     */
    public static final int EXAMPLE_YET_DOWN = 0;
    public static final int EXAMPLE_YET_UP = 1;

    public static Intent getIntent(Context context, String companyId) {
        return new Intent(context, ExampleManageActivity.class).putExtra("companyId", companyId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_goods_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // companyId has to be read before initAdapter runs, because initFragment hands it to each
        // page.
        companyId = intent.getStringExtra("companyId");

        titleView.setTitle(getString(R.string.a_example_manage));

        titleView.setText(R.id.tv_title_right, getString(R.string.a_publish_example));
        // The publish screen is opened for the same companyId this screen was launched with.
        titleView.setChildClickListener(R.id.tv_title_right, v -> startActivity(PublishExampleActivity.getIntent(mActivity, companyId)));

        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String actionName, BaseVo root) {

    }

    private void initAdapter() {
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment());
        // A limit equal to the tab count (2) keeps both pages alive while swiping, so
        // notifyChildChanged can reach each of them.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        initTitleIndicator(0);
    }

    private void initTitleIndicator(int index) {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // With four or fewer titles, adjust mode spreads the tabs evenly across the width. With
        // the two titles here it is on, and each tab gets the smaller padding of 5 percent-size
        // units instead of 20.
        titleNavigator.setAdjustMode(titles.length > 4 ? false : true);
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override

            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[i]);
                int padding = titles.length > 4 ? AutoUtils.getPercentWidthSize(20) : AutoUtils.getPercentWidthSize(5);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                titleView.setNormalColor(getResources().getColor(R.color.textLesser));
                titleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                titleView.setText(titles[i]);
                // Tapping a tab moves the pager to that page; ViewPagerHelper.bind covers the
                // other direction.
                titleView.setOnClickListener(v -> mSolveViewPager.setCurrentItem(i));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The underline uses the same green as the selected title text.
                indicator.setColors(ContextCompat.getColor(mActivity, R.color.colorGreen));
                return indicator;
            }

        });
        // Marks the starting tab as selected before the navigator is attached. The bind afterwards
        // keeps tab highlighting and pager scrolling in step.
        titleNavigator.onPageSelected(index);
        mIndicator.setNavigator(titleNavigator);

        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }

    private List<WrapperMvpFragment> initFragment() {
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(ExampleManageFragment.newInstance(EXAMPLE_YET_UP, companyId));
        list.add(ExampleManageFragment.newInstance(EXAMPLE_YET_DOWN, companyId));
        return list;
    }

    public void notifyChildChanged() {
        List<WrapperMvpFragment> fragments = adapter.getList();
        // Calls onRefresh on each page that is an ExampleManageFragment; any other fragment type
        // in the list is skipped.
        for (int i = 0; i < fragments.size(); i++) {
            WrapperMvpFragment fragment = fragments.get(i);
            if (fragment instanceof ExampleManageFragment) {
                ExampleManageFragment manageFragment = (ExampleManageFragment) fragment;
                manageFragment.onRefresh();
            }
        }
    }

}
