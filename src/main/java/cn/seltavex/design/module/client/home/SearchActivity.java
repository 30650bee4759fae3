/*
 * Runs a search screen: a keyword field sits above a swipeable pager of four result pages, with a
 * tab strip kept in step with the pager. initView calls initAdapter, which fills the shared titles
 * and adapter fields; the indicator callbacks and transitChild both read those fields later, so
 * initAdapter must run first. A keyword from the keyboard search action or the search icon is
 * trimmed and checked for emptiness. transitChild then pushes it to every page that extends
 * WrapperSearchFragment. loadData and showContentView are empty, so this screen loads nothing
 * itself.
 */
package cn.seltavex.design.module.client.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.BusinessListFragment;
import cn.seltavex.design.module.client.home.company.CompanyListFragment;
import cn.seltavex.design.module.client.home.house.HouseFragment;
import cn.seltavex.design.module.client.home.worker.WorkerFragment;
import cn.seltavex.design.utils.SampleTextChangedListener;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.SolveViewPager;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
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
 * Implementing OnEditorActionListener lets initView register the activity itself on etSearch, so
 * the keyboard's search key lands in onEditorAction.
 */
public class SearchActivity extends WrapperSwipeActivity<CommonPresenter> implements TextView.OnEditorActionListener {


    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.mIndicator)
    MagicIndicator mIndicator;
    @BindView(R.id.mViewPager)
    SolveViewPager mViewPager;
    /**
     * Built once in initAdapter and never replaced; transitChild walks its pages to deliver each
     * keyword.
     */
    private TabAdapter adapter;
    /**
     * Loaded from resources; its length sets the offscreen page limit, the tab count and whether
     * tabs share the width equally.
     */
    private String[] titles;

    /**
     * Builds an intent with no extras, since loadData ignores the intent.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        return intent;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // Colours the bound status_bar_view placeholder with colorGreen.
        ImmersionBar.with(this).statusBarView(status_bar_view).statusBarColor(R.color.colorGreen).init();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        // Must run before any search can be made, because transitChild does nothing while adapter
        // is null.
        initAdapter();

        etSearch.setOnEditorActionListener(this);
        etSearch.setImeActionLabel(getString(R.string.a_search), EditorInfo.IME_ACTION_SEARCH);
        // The listener does nothing, so typing never triggers a search; only the action key or the
        // icon does.
        etSearch.addTextChangedListener(new SampleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick({R.id.iv_left, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_search:
                // Trimming means input such as "   " counts as empty and only shows the toast.
                String keyWord = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    showToast(getString(R.string.a_input_keyword));
                    return;
                }
                transitChild(keyWord);
                break;
        }
    }


    private void initAdapter() {
        titles = getResources().getStringArray(R.array.a_home_type);
        adapter = new TabAdapter(getSupportFragmentManager(), initFragment());
        mViewPager.setAdapter(adapter);
        // A limit equal to the title count keeps every page alive rather than destroying the
        // off-screen ones.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.setCurrentItem(0);
        initTitleIndicator();
    }

    /**
     * The order must match R.array.a_home_type, because tab i selects page i. Only pages that
     * subclass WrapperSearchFragment receive keywords.
     */
    private List<WrapperMvpFragment> initFragment() {
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(WorkerFragment.newInstance());
        list.add(BusinessListFragment.newInstance(""));
        list.add(CompanyListFragment.newInstance(""));
        list.add(HouseFragment.newInstance(""));
        return list;
    }


    private void initTitleIndicator() {
        CommonNavigator titleNavigator = new CommonNavigator(mActivity);
        // With four titles or fewer they split the width evenly; with more, the strip scrolls.
        titleNavigator.setAdjustMode(titles.length <= 4); // 设置标题平均分
        titleNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // Uses smaller side padding when tabs share the width and larger padding when the
                // strip scrolls.
                int paddingLR = titles.length <= 4 ? AutoUtils.getPercentWidthSize(5) : AutoUtils.getPercentWidthSize(20);
                simplePagerTitleView.setPadding(paddingLR, 0, paddingLR, 0);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.textSuper));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, and ViewPagerHelper then moves the
                        // indicator to match.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Sizes the underline to the width of the title text, not the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(UIUtils.getColor(R.color.colorGreen));
                return linePagerIndicator;
            }
        });
        // Marks tab 0 as selected to match setCurrentItem(0), so the first tab starts highlighted
        // before any page event arrives.
        titleNavigator.onPageSelected(0);
        mIndicator.setNavigator(titleNavigator);
        // Forwards the pager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for soft-keyboard actions, hence the null check before reading a hardware
        // Enter key code.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyWord = v.getText().toString().trim();
            if (TextUtils.isEmpty(keyWord)) {
                showToast(getString(R.string.a_input_keyword));
            } else {

                // Only et_search dispatches a search; any other editor would still get its
                // keyboard hidden.
                switch (v.getId()) {
                    case R.id.et_search:
                        transitChild(keyWord);
                        break;
                }

                hideKeyboard(v);
            }
            // Returning true consumes the action even when the keyword is empty, so the editor
            // skips its default handling.
            return true;
        }
        return false;
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }


    /**
     * Sends the keyword to each page in pager order and skips pages that are not
     * WrapperSearchFragment; it does nothing when the adapter is null or empty.
     */
    private void transitChild(String keyWord) {
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment item = adapter.getItem(i);
                if (item instanceof WrapperSearchFragment) {
                    ((WrapperSearchFragment) item).onRefreshData(keyWord);
                }
            }
        }
    }


}
