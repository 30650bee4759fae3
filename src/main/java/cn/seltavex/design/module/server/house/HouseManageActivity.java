/*
 * Hosts a pager with two HouseManageFragment tabs, one for listed houses and one for unlisted
 * houses, under a scrollable title indicator. A "publish" button at the right of the title bar
 * opens PublishHouseActivity with the agent id and phone number taken from the launch intent. The
 * screen makes no requests of its own, so loadData and showContentView stay empty. Fragments call
 * notifyChildChanged after a status change so that both tabs reload.
 */
package cn.seltavex.design.module.server.house;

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

/**
 * Describe: 房产商品管理
 */
public class HouseManageActivity extends WrapperSwipeActivity<CommonPresenter> {

    /**
     * Status codes sent in the list and batch-status requests; a house moves between the two tabs
     * by switching between these values.
     */
    public static final int HOUSE_YET_DOWN = 0;
    public static final int HOUSE_YET_UP = 1;
    /**
     * Titles are indexed the same way as the fragment list from initFragment, so the first title
     * labels the HOUSE_YET_UP tab. Its length also sets the page count, the offscreen limit and
     * the adjust mode.
     */
    private String[] titles = new String[]{"已上架", "已下架"};

    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;

    private TabAdapter adapter;

    private String agentId;

    /**
     * Both extras are read back in initView; "phone" is only passed on to the publish screen.
     */
    public static Intent getIntent(Context from, String agentId, String tel) {
        return new Intent(from, HouseManageActivity.class)
                .putExtra("agentId", agentId)
                .putExtra("phone", tel);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_goods_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        String tel = intent.getStringExtra("phone");
        agentId = intent.getStringExtra("agentId");

        titleView.setTitle(getString(R.string.a_house_manage));
        titleView.setText(R.id.tv_title_right, getString(R.string.a_publish_house));
        // The lambda captures the local tel and the agentId field as they are when it runs.
        titleView.setChildClickListener(R.id.tv_title_right, v -> startActivity(
                PublishHouseActivity.getIntent(mActivity, agentId, tel)));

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
        // A limit equal to the page count, here 2, keeps every tab alive, so switching tabs does
        // not rebuild a list.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        initTitleIndicator(0);
    }

    private void initTitleIndicator(int index) {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // With 4 titles or fewer the titles share the bar width instead of scrolling; with the 2
        // titles here adjust mode is on.
        titleNavigator.setAdjustMode(titles.length <= 4);//标题数量大于4个时可滚动
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // In adjust mode the titles get the smaller side padding, since they split the
                // width anyway.
                int paddingSize = titles.length <= 4 ? AutoUtils.getPercentWidthSize(5)
                        : AutoUtils.getPercentWidthSize(20);
                simplePagerTitleView.setPadding(paddingSize, 0, paddingSize, 0);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textLesser));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                simplePagerTitleView.setText(titles[index]);
                // This index is the title's own position, which shadows the method parameter, so a
                // tap moves the pager to that tab.
                simplePagerTitleView.setOnClickListener(v -> mSolveViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(ContextCompat.getColor(mActivity,
                        R.color.colorGreen));
                return linePagerIndicator;
            }
        });
        // Marks the starting tab as selected before the navigator is attached; initAdapter passes
        // 0.
        titleNavigator.onPageSelected(index);
        mIndicator.setNavigator(titleNavigator);
        // Keeps the indicator in step with pager swipes and page changes.
        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }

    /**
     * The order here fixes the tab order and must match titles: HOUSE_YET_UP first, then
     * HOUSE_YET_DOWN.
     */
    private List<WrapperMvpFragment> initFragment() {
        List<WrapperMvpFragment> fragments = new ArrayList<>();
        fragments.add(HouseManageFragment.newInstance(HOUSE_YET_UP, agentId));
        fragments.add(HouseManageFragment.newInstance(HOUSE_YET_DOWN, agentId));
        return fragments;
    }

    /**
     * Calls onRefresh on each HouseManageFragment the adapter holds, which sends both tabs back to
     * page 1. A house whose status changed then leaves one list and shows up in the other.
     */
    public void notifyChildChanged() {
        List<WrapperMvpFragment> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            WrapperMvpFragment wrapperMvpFragment = list.get(i);
            if (wrapperMvpFragment instanceof HouseManageFragment) {
                HouseManageFragment fragment = (HouseManageFragment) wrapperMvpFragment;
                fragment.onRefresh();
            }
        }
    }
}
