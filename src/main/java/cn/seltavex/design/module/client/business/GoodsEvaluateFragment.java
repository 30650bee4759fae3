/*
 * Hosts the review tabs for one product: a tab strip over a swipeable pager. Each page is an
 * EvaluateListFragment for the same goods id, one per rating filter. initView reads the id and
 * builds the pages, the pager and the indicator. This fragment sends no requests itself, so
 * loadData and showContentView are empty.
 */
package cn.seltavex.design.module.client.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.SolveViewPager;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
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
 * <p/>
 * <p/>
 * 类描述：评论切换列表
 */
public class GoodsEvaluateFragment extends WrapperMvpFragment<CommonPresenter> {

    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mSolveViewPager)
    SolveViewPager mSolveViewPager;

    private TabAdapter adapter;
    private String goodsId;
    /**
     * Tab labels from R.array.a_evaluate_type; their order must match the page order in
     * initFragment, since tab index i selects page i.
     */
    private String[] titles;

    public static GoodsEvaluateFragment newInstance(String goodsId) {
        GoodsEvaluateFragment fragment = new GoodsEvaluateFragment();
        Bundle args = new Bundle();
        args.putString("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        goodsId = getArguments().getString("goodsId");
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    private void initAdapter() {
        titles = getResources().getStringArray(R.array.a_evaluate_type);
        adapter = new TabAdapter(getChildFragmentManager(), initFragment());
        // With the limit equal to the page count, the pager keeps every page alive instead of
        // recreating pages as the user swipes.
        mSolveViewPager.setOffscreenPageLimit(titles.length);
        mSolveViewPager.setAdapter(adapter);
        initTitleIndicator(0);
    }

    /**
     * 初始化指针
     */
    private void initTitleIndicator(int index) {
        // Adjust mode spreads the titles across the strip's width; the index passed in is marked
        // as selected before the strip is attached.
        CommonNavigator titleNavigator = new CommonNavigator(_mActivity);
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
                // Padding narrows when there are four titles or fewer; for example six titles give
                // 20 width units each side and four give 5.
                int percentWidthSize = titles.length <= 4 ? AutoUtils.getPercentWidthSize(5) : AutoUtils.getPercentWidthSize(20);
                simplePagerTitleView.setPadding(percentWidthSize, 0, percentWidthSize, 0);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textMain));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorGreen));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title moves the pager, and ViewPagerHelper.bind below moves
                        // the indicator to match.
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
        titleNavigator.onPageSelected(index);
        mIndicator.setNavigator(titleNavigator);
        // Binding forwards the pager's scroll and selection to the indicator so the underline
        // follows swipes.
        ViewPagerHelper.bind(mIndicator, mSolveViewPager);
    }

    /**
     * 填装fragment
     */
    private List<WrapperMvpFragment> initFragment() {
        // Six pages for the same goods id with filter values 0, 5, 4, 3, 2, 1, so a string array
        // with six labels lines up with them one to one.
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(EvaluateListFragment.newInstance(goodsId, 0));
        list.add(EvaluateListFragment.newInstance(goodsId, 5));
        list.add(EvaluateListFragment.newInstance(goodsId, 4));
        list.add(EvaluateListFragment.newInstance(goodsId, 3));
        list.add(EvaluateListFragment.newInstance(goodsId, 2));
        list.add(EvaluateListFragment.newInstance(goodsId, 1));
        return list;
    }
}
