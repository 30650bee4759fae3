/*
 * Builds the client main screen. loadData creates four fragments for a ViewPager and four tab
 * items in the same order, then lets the tab bar drive the pager. Page changes come only from the
 * tab bar's listener: a tap, the starting selection of the home tab and a ToggleChanged event all
 * select a tab there. The listener then moves the pager without animation. Tab and fragment
 * indexes are shared, so adding or reordering one list means changing the other the same way.
 */
package cn.seltavex.design.module.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.TabIml;
import cn.seltavex.design.module.basic.event.ToggleChanged;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.business.BusinessFragment;
import cn.seltavex.design.module.client.car.CarFragment;
import cn.seltavex.design.module.client.home.HomeFragment;
import cn.seltavex.design.module.client.me.MeFragment;
import cn.seltavex.design.widget.NormalTabItem;
import cn.seltavex.widget.cluster.tabbar.TabBar;
import cn.seltavex.widget.component.ScrollableViewPager;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperStatusActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Main screen for the client role: home, business, car and me tabs, in the order of TabIml.
 */
public class ClientActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mViewPager)
    ScrollableViewPager mViewPager;
    @BindView(R.id.mTabBar)
    TabBar mTabBar;

    /**
     * Plain start intent; unlike getResetIntent it keeps the activities already on the back stack.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ClientActivity.class);
    }

    /**
     * Starts a new task and clears the old one, so back cannot return to earlier activities.
     */
    public static Intent getResetIntent(Context context) {
        return new Intent(context, ClientActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_client;
    }

    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(HomeFragment.newInstance());
        list.add(BusinessFragment.newInstance());
        list.add(CarFragment.newInstance());
        list.add(MeFragment.newInstance());
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), list));
        // The limit equals the page count, four, so every tab's fragment stays alive and switching
        // tabs never rebuilds or reloads a page.
        mViewPager.setOffscreenPageLimit(list.size());
        mTabBar.addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_home, getString(R.string.a_home)))
                .addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_shop, getString(R.string.a_shop)))
                .addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_car, getString(R.string.a_car)))
                .addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_me, getString(R.string.a_me)));
        mTabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public boolean beforeTabSelected(int index, int prevIndex) {
                return false;
            }

            @Override
            public void onTabSelected(int index, int prevIndex) {
                // false turns off the slide animation, so jumping from tab 0 to tab 3 does not
                // scroll through the pages between them.
                mViewPager.setCurrentItem(index, false);
            }

            @Override
            public void onTabUnSelected(int index) {
            }

            @Override
            public void onTabReSelected(int index) {
            }
        });
        // Starts on the home tab. TabIml's index must match HomeFragment's place in the fragment
        // list above.
        mTabBar.setCurrentItem(TabIml.TAB_HOME);
    }

    /**
     * HomeFragment posts ToggleChanged from a click, on the main thread.
     */
    @Subscribe
    public void toggleChanged(ToggleChanged changed) {
        // changed.tab is used directly as a tab index, so it must follow the order in which the
        // tabs were added in loadData.
        mTabBar.setCurrentItem(changed.tab);
    }
}
