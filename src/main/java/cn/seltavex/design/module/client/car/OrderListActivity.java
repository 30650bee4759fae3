/*
 * Shows the shop's orders as four swipeable OrderListFragment pages: all, unpaid, waiting for
 * receipt and waiting for evaluation. A MagicIndicator tab strip sits above them, titled from the
 * a_order_title string array. The index extra picks the tab that opens first, and defaults to 0.
 * The pager and the tab strip stay in step through ViewPagerHelper.bind, and tapping a title moves
 * the pager to that page.
 */
package cn.seltavex.design.module.client.car;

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
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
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

public class OrderListActivity extends WrapperSwipeActivity<CommonPresenter> {


    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mViewPager)
    SolveViewPager mViewPager;

    /**
     * Read from the intent in initView. It is used both for setCurrentItem and for the navigator's
     * first selected tab.
     */
    private int index;//初始选中的tab下标
    private String[] titles;//tab标题集合
    private TabAdapter adapter;//viewpager适配器

    public static Intent getIntent(Context context) {
        // Opens on the first tab, index 0, which holds the ORDER_STATE_ALL page.
        return getIntent(context, 0);
    }

    public static Intent getIntent(Context context, int index) {
        return new Intent(context, OrderListActivity.class)
                .putExtra("index", index);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.common_indicator;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_shop_order));
        index = intent.getIntExtra("index", 0);
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    private void initAdapter() {
        // The titles must be loaded before the adapter and the indicator are set up, because the
        // offscreen limit and the tab count both use titles.length.
        titles = getResources().getStringArray(R.array.a_order_title);
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment());
        mViewPager.setAdapter(adapter);
        // Setting the limit to the title count keeps the order pages alive while swiping, instead
        // of rebuilding them.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.setCurrentItem(index);
        initTitleIndicator();
    }

    private List<WrapperMvpFragment> initFragment() {
        List<WrapperMvpFragment> list = new ArrayList<>();
        // Page order matches tab order: index 1 opens the unpaid list, 2 waiting for receipt, 3
        // waiting for evaluation.
        list.add(OrderListFragment.newInstance(OrderListFragment.ORDER_STATE_ALL));
        list.add(OrderListFragment.newInstance(OrderListFragment.ORDER_STATE_UNPAID));
        list.add(OrderListFragment.newInstance(OrderListFragment.ORDER_STATE_WAIT_RECEIVE));
        list.add(OrderListFragment.newInstance(OrderListFragment.ORDER_STATE_WAIT_EVALUATE));
        return list;
    }

    private void initTitleIndicator() {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);

        // With four titles or fewer, the tabs spread across the full width. With more, they keep
        // their own width and the strip scrolls.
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

                // Four titles or fewer get the smaller side padding, size 5. More titles get size
                // 20.
                int padding = titles.length <= 4 ? AutoUtils.getPercentWidthSize(5) : AutoUtils.getPercentWidthSize(20);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);

                // The text size is given in pixels, so the scaled height value is used as it is.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.textSuper));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(UIUtils.getColor(R.color.colorGreen));
                return indicator;
            }

        });
        // Marks the starting tab before the navigator is attached, so the highlight matches the
        // page already set by setCurrentItem in initAdapter.
        titleNavigator.onPageSelected(index);
        mIndicator.setNavigator(titleNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }
}
