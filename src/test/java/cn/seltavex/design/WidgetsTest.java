/*
 * Robolectric tests of custom widgets as the app's screens use them: the tab bar kept in step with
 * the pager, the star bar's mark along with the order of EvaluateActivity's form checks,
 * pull-to-refresh reloading the home feed, and the title bar's back arrow taking its own taps.
 * Every gesture is built from single MotionEvents sent by touch, and firstWorker reads the feed's
 * first worker name so a test can wait for a load or a reload. Apps.fresh runs before each test.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.car.EvaluateActivity;
import cn.seltavex.design.module.client.home.HomeFragment;
import cn.seltavex.design.module.client.home.company.CompanyActivity;
import cn.seltavex.design.module.client.home.vo.HomeIndexVo;
import cn.seltavex.widget.component.StarBar;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Apps.fresh();
    }

    /** TabBar and pager in step: a tab click and HomeFragment's material shortcut (ToggleChanged) move both. */
    @Test
    public void tabBarAndPagerInStep() throws Exception {
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class, ClientActivity.getIntent(context)).setup().get();
        ViewGroup tabBar = activity.findViewById(R.id.mTabBar);
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Tab index 3 selects pager page 3, and the tab is marked selected.
        tabBar.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabBar.getChildAt(3).isSelected());
        // Going back to tab 0 first means any later move to page 1 can only come from the
        // ll_material shortcut.
        tabBar.getChildAt(0).performClick();
        View home = FrameworkTest.fragment(activity, HomeFragment.class).getView();
        // ll_material can be found only after the feed has loaded, so the test waits for it before
        // clicking.
        Apps.idleUntil(() -> home.findViewById(R.id.ll_material) != null);
        home.findViewById(R.id.ll_material).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabBar.getChildAt(1).isSelected());
        assertFalse(tabBar.getChildAt(0).isSelected());
    }

    /** StarBar as EvaluateActivity uses it (K14): a touch on the third star gives the whole mark 3. */
    @Test
    public void starBarMark() throws Exception {
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class,
                EvaluateActivity.getIntent(context, "", "仿古瓷砖", "od3")).setup().get();
        StarBar bar = activity.findViewById(R.id.mStarBar);
        // The checks run in this order: the mark first (a_choose_star), then the text
        // (a_write_evaluate), then a picture (a_add_evaluate_picture). Each click below clears one
        // more of them.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals(context.getString(R.string.a_choose_star), ShadowToast.getTextOfLatestToast());
        // Touch handling needs a laid-out bar, so the test waits until its width is above 0.
        Apps.idleUntil(() -> bar.getWidth() > 0);
        // Half the width lands on the third star, which matches the expected mark of 3.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // A delta of 0 needs the mark to be exactly 3, not a fraction.
        assertEquals(3f, bar.getStarMark(), 0);
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals(context.getString(R.string.a_write_evaluate), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_evaluate)).setText("好");
        // Lets any work posted after the text change run before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals(context.getString(R.string.a_add_evaluate_picture), ShadowToast.getTextOfLatestToast());
    }

    /** NestedRefreshLayout: pulling HomeFragment's list down calls its listener, which reloads the feed (H1). */
    @Test
    public void pullToRefreshReloads() throws Exception {
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class, ClientActivity.getIntent(context)).setup().get();
        View home = FrameworkTest.fragment(activity, HomeFragment.class).getView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) home.findViewById(R.id.mRecyclerView)).getAdapter();
        // Waits for the first load, so the reload detected below cannot be confused with it.
        Apps.idleUntil(() -> firstWorker(adapter) != null);
        // The db object is locked while every worker is renamed, so the change does not interleave
        // with other code that locks the same object.
        synchronized (Apps.backend().db()) {
            for (JSONObject worker : Apps.backend().db().workers) worker.put("name", "新师傅");
        }
        View layout = home.findViewById(R.id.mNestedRefreshLayout);
        // The drag goes down from y 100 to 150 and then to 700, a 600 px pull in all; the lift at
        // 700 ends it.
        touch(layout, MotionEvent.ACTION_DOWN, 100, 100);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 150);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 700);
        touch(layout, MotionEvent.ACTION_UP, 100, 700);
        // The new name shows only after a fresh load from the backend, which proves that the
        // refresh listener reloaded the feed.
        Apps.idleUntil(() -> "新师傅".equals(firstWorker(adapter)));
    }

    /** TitleView: a right-hand text stands at the right edge, so a tap on the back arrow goes back (H14). */
    @Test
    public void titleBackArrowClearOfRightText() throws Exception {
        CompanyActivity activity = Apps.launch(CompanyActivity.class, CompanyActivity.getIntent(context, "co1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Window coordinates are needed because the taps are sent to the decor view, which
        // hit-tests the whole window.
        View back = activity.findViewById(R.id.iv_title_left);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // A tap on the arrow's centre goes through the whole window, so any view lying over the
        // arrow would take it instead.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Finishing with no next activity means the tap went back rather than opening another
        // screen.
        assertNull(Apps.next(activity));
    }

    /**
     * Returns the first worker's name from the first HomeWorkerBean row and skips rows of other
     * types; it returns null when there is no such row. The wait at the start of
     * pullToRefreshReloads relies on that null.
     */
    private static String firstWorker(BaseQuickAdapter<?, ?> adapter) {
        for (Object row : adapter.getData()) {
            if (row instanceof HomeIndexVo.HomeWorkerBean) return ((HomeIndexVo.HomeWorkerBean) row).HomeListWorker.get(0).name;
        }
        return null;
    }

    /**
     * Sends one event whose down time and event time are both now, with meta state 0; a gesture is
     * a series of calls. recycle hands the event back to MotionEvent's pool once it has been
     * dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
