/*
 * Launches ClientActivity under Robolectric from the package's launch intent, then checks three
 * things: the home tab's data, tab switching, and the path a new user takes from the cart tab to
 * login. setUp resolves the launcher, builds the activity through its lifecycle and keeps the
 * pager and home list that each test reads. The tests click tab-bar children by index and compare
 * the index with the pager's current item.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.common.AlertActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.widget.component.ScrollableViewPager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientActivityTest {
    private ClientActivity activity;
    private ScrollableViewPager pager;
    private RecyclerView home;

    @Before
    public void setUp() throws Exception {
        Apps.fresh();
        // The intent comes from the manifest's launcher entry, so the assertion below proves
        // ClientActivity is the launcher, not merely that it can be built.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ClientActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so views and adapters exist
        // when they are looked up next.
        activity = Robolectric.buildActivity(ClientActivity.class, launch).setup().get();
        pager = activity.findViewById(R.id.mViewPager);
        home = activity.findViewById(R.id.mRecyclerView);
        // Waits until the home list holds more than one row and contains the banner, so every test
        // starts from loaded data rather than an empty adapter.
        Apps.idleUntil(() -> home.getAdapter().getItemCount() > 1 && home.findViewById(R.id.mBGABanner) != null);
    }

    /** The app starts on the home tab with the banner and the recommended workers of the replacement. */
    @Test
    public void startsOnHomeWithData() {
        assertEquals(0, pager.getCurrentItem());
        int banners = 0;
        // The db is read under its own lock, as every db read in these tests is; only banners
        // whose location is 1 are counted, and the banner widget must show exactly that many.
        synchronized (Apps.backend().db()) {
            for (JSONObject banner : Apps.backend().db().banners) if (banner.getIntValue("location") == 1) banners++;
        }
        assertEquals(banners, ((BGABanner) home.findViewById(R.id.mBGABanner)).getItemCount());
        assertTrue(Apps.texts(home).contains("推荐工人"));
        assertTrue(Apps.texts(home).contains("李师傅"));
    }

    /** Tabs switch by a tap on the tab bar and by the home material shortcut's ToggleChanged event. */
    @Test
    public void switchesTabs() {
        ViewGroup tabBar = activity.findViewById(R.id.mTabBar);
        // Tabs are addressed by child index, so tab order and page order must stay aligned: child
        // 3 has to make page 3 current.
        tabBar.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Returns to tab 0 first, because the ll_material shortcut lives on the home page.
        tabBar.getChildAt(0).performClick();
        activity.findViewById(R.id.ll_material).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The shortcut must update the tab bar's selection as well as the page.
        assertTrue(tabBar.getChildAt(1).isSelected());
    }

    /** A new user opens every tab; the cart's not-logged-in answer leads through AlertActivity to login. */
    @Test
    public void everyTabOpensForNewUser() throws Exception {
        ViewGroup tabBar = activity.findViewById(R.id.mTabBar);
        // Starts at 1 because page 0 is already shown; idling after each click lets posted work
        // run before the page is checked.
        for (int i = 1; i < 4; i++) {
            tabBar.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
        }
        // The cart's not-logged-in answer arrives asynchronously, so the test waits for
        // AlertActivity; peek leaves the intent queued for getNextStartedActivity below.
        Apps.idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AlertActivity.class.getName());
        });
        // Builds the alert from the exact intent ClientActivity started, so any extras it carries
        // reach the alert.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        alert.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        // Confirming both starts login and finishes the alert.
        assertTrue(alert.isFinishing());
    }
}
