/*
 * Screen for managing a store's goods. It holds two GoodsManageFragment pages, listed and
 * delisted, in a swipeable pager with a tab indicator. The store id comes from the launch intent
 * in initView and is passed to both pages and to the publish screen opened from the title bar.
 * initView must read storeId before initAdapter, because the fragments get the id when they are
 * created. notifyChildChanged asks every page to refresh.
 */
package cn.seltavex.design.module.server.business;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GoodsManageActivity extends WrapperSwipeActivity<CommonPresenter> {
    /**
     * Status codes given to the fragments. Their order in initFragment must match the order of the
     * titles.
     */
    public static final int GOODS_YET_UP = 1;
    public static final int GOODS_YET_DOWN = 0;

    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;
    private TabAdapter adapter;
    /**
     * Index i titles page i of the pager, so listed comes first and delisted second.
     */
    private String[] titles = new String[]{"已上架", "已下架"};
    private String storeId;

    public static Intent getIntent(Context context, String storeId) {
        return new Intent(context, GoodsManageActivity.class)
                .putExtra("storeId", storeId);
    }


    @Override
    protected int getViewLayout() {
        return R.layout.activity_goods_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Read before initAdapter so both pages get the real store id instead of null.
        storeId = intent.getStringExtra("storeId");
        titleView.setTitle(getString(R.string.a_goods_manage));
        titleView.setText(R.id.tv_title_right, getString(R.string.a_publish_goods));
        // The right-hand title action opens the publish screen for the same store.
        titleView.setChildClickListener(R.id.tv_title_right, v ->
                startActivity(PublishGoodsActivity.getIntent(mActivity, storeId))
        );
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }


    private void initAdapter() {
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment());
        // With two titles this keeps both pages alive, so switching tabs does not rebuild them.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        initTitleIndicator(0);
    }


    private void initTitleIndicator(int index) {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the tabs over the full width; with two titles it is on.
        titleNavigator.setAdjustMode(titles.length <= 4);
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[i]);
                int leftSize;
                // With two titles this branch always applies, so the narrower padding is used.
                if (titles.length <= 4) {
                    leftSize = AutoUtils.getPercentWidthSize(5);
                } else {
                    leftSize = AutoUtils.getPercentWidthSize(20);
                }
                simplePagerTitleView.setPadding(leftSize, 0, leftSize, 0);
                // The size is given in pixels, scaled by AutoUtils, so the text follows the screen
                // size.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                simplePagerTitleView.setText(titles[i]);
                // Tapping a title switches the pager to that page; swipes reach the indicator
                // through the bind below.
                simplePagerTitleView.setOnClickListener(v -> mSolveViewPager.setCurrentItem(i));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(ContextCompat.getColor(mActivity, R.color.colorGreen));
                return linePagerIndicator;
            }
        });
        // Highlights the starting tab before the navigator is attached, so the first draw already
        // matches page 0.
        titleNavigator.onPageSelected(index);
        mIndicator.setNavigator(titleNavigator);
        // Keeps the indicator line and title colors in step with pager swipes and page changes.
        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }


    private List<WrapperMvpFragment> initFragment() {
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(GoodsManageFragment.newInstance(GOODS_YET_UP, storeId));
        list.add(GoodsManageFragment.newInstance(GOODS_YET_DOWN, storeId));
        return list;
    }

    /**
     * Refreshes every page of goods, so both lists reload after a change. The cast from the raw
     * list type is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public void notifyChildChanged() {
        List<WrapperMvpFragment> list = adapter.getList();
        for (int j = 0; j < list.size(); j++) {
            WrapperMvpFragment item = list.get(j);
            if (item instanceof GoodsManageFragment) {
                GoodsManageFragment fragment = (GoodsManageFragment) item;
                fragment.onRefresh();
            }
        }
    }
}
