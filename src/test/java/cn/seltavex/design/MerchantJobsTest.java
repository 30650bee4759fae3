/*
 * Robolectric tests that drive the merchant side of the app on the JVM: the workbench tabs for
 * each approved merchant type, the update and exit dialogs, the merchant me page, the multi-step
 * applications, the worker page and the store figures. Each test logs in with its own phone number
 * before it opens any screen, because the screens read that login when they load. The shared
 * helpers do the waiting. launch builds an activity only after checking that the intent targets
 * the expected class, and settle finds the screen's presenter by reflection and idles until its
 * request count reaches zero. refused, photo and choose act out one user step each, and mine reads
 * the backend row that a step is expected to change.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.car.OrderListActivity;
import cn.seltavex.design.module.client.me.FeedbackActivity;
import cn.seltavex.design.module.client.me.ServiceActivity;
import cn.seltavex.design.module.common.BaseWebActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.chat.MessageFragment;
import cn.seltavex.design.module.server.ServerActivity;
import cn.seltavex.design.module.server.ServerMeFragment;
import cn.seltavex.design.module.server.ServerWorkerFragment;
import cn.seltavex.design.module.server.WorkerChangeActivity;
import cn.seltavex.design.module.server.business.GoodsManageActivity;
import cn.seltavex.design.module.server.business.ServerBusinessFragment;
import cn.seltavex.design.module.server.business.StoreManageActivity;
import cn.seltavex.design.module.server.company.ServerCompanyFragment;
import cn.seltavex.design.module.server.enter.ChooseLocationActivity;
import cn.seltavex.design.module.server.enter.CompanyEnterActivity;
import cn.seltavex.design.module.server.enter.EnterActivity;
import cn.seltavex.design.module.server.enter.HouseEnterActivity;
import cn.seltavex.design.module.server.enter.MaterialEnterActivity;
import cn.seltavex.design.module.server.enter.WorkerEnterActivity;
import cn.seltavex.design.module.server.house.ServerAgentFragment;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * JUnit runs this before every test method; each test then sets up its own login, so no test
     * relies on screens or logins left by another.
     */
    @Before
    public void setUp() throws Exception {
        Apps.fresh();
    }

    /** S1: each approved merchant type gets its own work page, then messages and me. */
    @Test
    public void workbenchShowsTheWorkPageOfEachType() throws Exception {
        // The array order matches the login numbers below: index 0 expects the worker page and
        // index 3 expects the business page.
        Class<?>[] work = {ServerWorkerFragment.class, ServerCompanyFragment.class, ServerAgentFragment.class, ServerBusinessFragment.class};
        for (int i = 0; i < 4; i++) {
            // The concatenation gives eleven-digit numbers, for example i = 0 gives 13800000002
            // and i = 3 gives 13800000005.
            Apps.login("1380000000" + (i + 2));
            ServerActivity bench = bench();
            List<Class<?>> pages = new ArrayList<>();
            // The classes are collected in adapter order, so the assertion checks both which pages
            // exist and their order: work page first, then messages, then me.
            for (Fragment page : tabs(bench).getList()) pages.add(page.getClass());
            assertEquals(Arrays.asList(work[i], MessageFragment.class, ServerMeFragment.class), pages);
            // The tab bar must have one child per page, so three children must match the three
            // fragments above.
            assertEquals(3, ((ViewGroup) bench.findViewById(R.id.mTabBar)).getChildCount());
        }
    }

    /** S1: the client me page's switch opens the workbench of an approved merchant. */
    @Test
    public void meSwitchOpensTheWorkbench() throws Exception {
        // meSwitch already waited for the status reply, so the workbench start is queued by the
        // time it is read here.
        Apps.login("13800000005");
        assertEquals(ServerActivity.class.getName(), meSwitch().getNextStartedActivity().getComponent().getClassName());
    }

    /** S2: the automatic update check offers a newer version, downloaded once storage may be written; Back asks before leaving. */
    @Test
    public void updateCheckAndExitDialog() throws Exception {
        Apps.login("13800000002");
        // The backend keeps its version reply in a private JSONObject field, reached by
        // reflection; setting versionCode to 14 is what makes the launch check open the update
        // dialog asserted below.
        Field version = Apps.backend().db().getClass().getDeclaredField("version");
        version.setAccessible(true);
        ((JSONObject) version.get(Apps.backend().db())).put("versionCode", 14);
        ServerActivity bench = bench();
        // The update dialog appears only after the check's reply, so the test idles until a
        // showing dialog has a title view.
        Apps.idleUntil(() -> shown(R.id.tv_title) != null);
        assertEquals(bench.getString(R.string.a_version_update), ((TextView) shown(R.id.tv_title)).getText().toString());
        // Confirming the update does not download yet: it first shows the permission toast and
        // requests storage permission.
        Apps.click(shown(R.id.btn_confirm));
        assertEquals("请允许权限进行下载安装", Apps.toast());
        // Robolectric only records the request, so the test grants the permissions in the shadow
        // application and then hands the result to the activity itself, reusing the recorded
        // request code so the activity's handler matches its own request.
        ShadowActivity.PermissionsRequest asked = shadowOf(bench).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        bench.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // peek leaves the started intent in the queue, so Apps.next can still read it once the
        // download has finished.
        Apps.idleUntil(() -> shadowOf(bench).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", Apps.next(bench).getType());
        // True means the activity consumed Back: instead of finishing, it shows the exit question
        // checked next.
        assertTrue(bench.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(bench.getString(R.string.a_is_exit_app), ((TextView) shown(R.id.tv_content)).getText().toString());
        // Cancel keeps the activity open. A second Back shows the dialog again, and confirming it
        // finishes the activity.
        Apps.click(shown(R.id.btn_cancel));
        assertFalse(bench.isFinishing());
        bench.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Apps.click(shown(R.id.btn_confirm));
        assertTrue(bench.isFinishing());
    }

    /** S3: the merchant me page: pages, feedback, contact, update, share, back to the client side, log out. */
    @Test
    public void merchantMePage() throws Exception {
        Apps.login("13800000003");
        ServerActivity bench = bench();
        // Index 2 is the me page, following the tab order checked in the first test.
        View me = tabs(bench).getList().get(2).getView();
        assertEquals("王经理", ((TextView) me.findViewById(R.id.tv_nick)).getText().toString());
        ShadowActivity shadow = shadowOf(bench);
        // rows and opened are parallel arrays: the first two rows both open the web page, and the
        // switch button leads back to the client side.
        int[] rows = {R.id.ll_protocol, R.id.ll_about, R.id.ll_advise, R.id.ll_contact, R.id.btn_switch};
        Class<?>[] opened = {BaseWebActivity.class, BaseWebActivity.class, FeedbackActivity.class, ServiceActivity.class, ClientActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Apps.click(me.findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(opened[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        Apps.click(me.findViewById(R.id.ll_update));
        // The update and share results arrive as toasts after their replies, so the test polls the
        // latest toast instead of reading it at once.
        Apps.idleUntil(() -> bench.getString(R.string.a_no_new_version).equals(ShadowToast.getTextOfLatestToast()));
        Apps.click(me.findViewById(R.id.ll_share));
        Apps.idleUntil(() -> bench.getString(R.string.service_share_success).equals(ShadowToast.getTextOfLatestToast()));
        Apps.click(me.findViewById(R.id.btn_logout));
        // Logging out clears the stored member, opens the login screen and finishes the workbench.
        assertNull(WrapperApplication.getMemberVo());
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(bench.isFinishing());
    }

    /** S4, S5, S6: a client applies as a worker, each missing part refused; the application stays under review. */
    @Test
    public void applyAsWorker() throws Exception {
        Apps.login("13800000001");
        EnterActivity enter = launch(EnterActivity.class, EnterActivity.getIntent(app()));
        // The refusals come in the order step 1 checks its fields: name, header picture, location,
        // then introduction, each tested with the earlier fields already filled.
        refused(enter, R.id.btn_next, R.string.a_input_business_name);
        ((EditText) enter.findViewById(R.id.et_name)).setText("新师傅");
        refused(enter, R.id.btn_next, R.string.a_input_upload_header_picture);
        photo(enter, R.id.iv_header);
        refused(enter, R.id.btn_next, R.string.a_select_location);
        Apps.click(enter.findViewById(R.id.ll_address));
        // The address row starts the map for a result; the test launches that intent itself and
        // passes the map's result back by hand.
        ShadowActivity.IntentForResult request = shadowOf(enter).getNextStartedActivityForResult();
        ChooseLocationActivity map = launch(ChooseLocationActivity.class, request.intent);
        // After a click on the map, confirming is still refused until a detail address is typed.
        Apps.click(map.findViewById(R.id.mMapView));
        refused(map, R.id.tv_title_right, R.string.a_input_detail_address);
        ((EditText) map.findViewById(R.id.et_detail)).setText("文三路1号");
        Apps.click(map.findViewById(R.id.tv_title_right));
        // The result is returned exactly as the map activity set it, so step 1 reads the same
        // extras it would get on a device.
        shadowOf(enter).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The shown address is the picked area followed by the typed detail address.
        assertEquals("浙江省杭州市西湖区文三路1号", ((TextView) enter.findViewById(R.id.tv_address)).getText().toString());
        refused(enter, R.id.btn_next, R.string.a_input_detail_introduce);
        ((EditText) enter.findViewById(R.id.et_introduce)).setText("水电十年");
        Apps.click(enter.findViewById(R.id.btn_next));
        WorkerEnterActivity worker = launch(WorkerEnterActivity.class, shadowOf(enter).getNextStartedActivity());
        refused(worker, R.id.btn_confirm, R.string.a_select_worker_type);
        Apps.click(worker.findViewById(R.id.ll_type));
        // Row 1 of the worker type dialog is the type whose label is asserted next.
        choose(1);
        assertEquals("木工", ((TextView) worker.findViewById(R.id.tv_type)).getText().toString());
        int[] photos = {R.id.iv_certificate_front, R.id.iv_certificate_back, R.id.iv_certificate_hand};
        int[] tips = {R.string.a_upload_card_font, R.string.a_upload_card_back, R.string.a_upload_card_hand};
        // Each pass first proves that photo i is still missing, then uploads it, so the front,
        // back and hand photos are shown to be required one by one, in that order.
        for (int i = 0; i < 3; i++) {
            refused(worker, R.id.btn_confirm, tips[i]);
            photo(worker, photos[i]);
        }
        submitted(worker);
        // u1 is the account logged in above; mine returns its row in the workers table.
        JSONObject applied = mine(Apps.backend().db().workers, "u1");
        // The latitude is compared as the string "30.2799", so the stored value must be a String;
        // a Double would fail the list equality. reviewStatus 1 is the state the application is
        // left in.
        assertEquals(Arrays.asList("新师傅", "k12", "浙江省杭州市西湖区文三路1号", "30.2799", 1),
                Arrays.asList(applied.get("name"), applied.get("categoryId"), applied.get("serviceArea"), applied.get("latitude"), applied.get("reviewStatus")));
        // A non-empty headPortrait shows that the uploaded header picture reached the stored
        // application.
        assertFalse(applied.getString("headPortrait").isEmpty());
        // While the application is under review, the switch shows the under-review toast instead
        // of opening the workbench.
        meSwitch();
        assertEquals(worker.getString(R.string.a_check_doing_tip), ShadowToast.getTextOfLatestToast());
    }

    /** S4, S7: the type picked on step 1 leads to the company step; type, ID photos and licence are each required. */
    @Test
    public void applyAsCompany() throws Exception {
        Apps.login("13800000001");
        // stepOne(1) picks the second enter type on step 1; launch fails unless that intent
        // targets the company step.
        CompanyEnterActivity company = launch(CompanyEnterActivity.class, stepOne(1));
        refused(company, R.id.btn_confirm, R.string.a_select_company_type);
        Apps.click(company.findViewById(R.id.ll_type));
        choose(0);
        int[] photos = {R.id.iv_certificate_front, R.id.iv_certificate_back, R.id.iv_certificate_hand, R.id.iv_certificate};
        int[] tips = {R.string.a_upload_card_font, R.string.a_upload_card_back, R.string.a_upload_card_hand, R.string.a_upload_business_license};
        // Same refuse-then-upload pattern as the worker step, with the business licence as a
        // fourth required picture.
        for (int i = 0; i < 4; i++) {
            refused(company, R.id.btn_confirm, tips[i]);
            photo(company, photos[i]);
        }
        submitted(company);
        // Row 0 of the company type dialog is stored as companyTypeId k21.
        assertEquals("k21", mine(Apps.backend().db().companies, "u1").getString("companyTypeId"));
    }

    /** S8: a landlord or agent applies; an agent needs the licence, a personal landlord does not. */
    @Test
    public void applyAsLandlordOrAgent() throws Exception {
        Apps.login("13800000001");
        HouseEnterActivity house = launch(HouseEnterActivity.class, stepOne(2));
        refused(house, R.id.btn_confirm, R.string.a_select_house_type);
        Apps.click(house.findViewById(R.id.ll_type));
        choose(1);
        // Only the three ID photos are uploaded, so with type row 1 selected, confirming is
        // refused for the missing licence.
        for (int photo : new int[]{R.id.iv_certificate_front, R.id.iv_certificate_back, R.id.iv_certificate_hand}) photo(house, photo);
        refused(house, R.id.btn_confirm, R.string.a_upload_business_license);
        // Choosing row 0 instead lets the same screen submit without a licence.
        Apps.click(house.findViewById(R.id.ll_type));
        choose(0);
        submitted(house);
        // Row 0 of the house type dialog is stored as leaseTypeId k31.
        assertEquals("k31", mine(Apps.backend().db().owners, "u1").getString("leaseTypeId"));
    }

    /** S9: a materials store applies: type, ID photos, licence and door photo are each required. */
    @Test
    public void applyAsStore() throws Exception {
        Apps.login("13800000001");
        MaterialEnterActivity store = launch(MaterialEnterActivity.class, stepOne(3));
        refused(store, R.id.btn_confirm, R.string.a_select_material_type);
        Apps.click(store.findViewById(R.id.ll_type));
        // Row 2 of the material type dialog is stored as typeId k43, as checked at the end.
        choose(2);
        int[] photos = {R.id.iv_certificate_front, R.id.iv_certificate_back, R.id.iv_certificate_hand, R.id.iv_certificate, R.id.iv_certificate_store};
        int[] tips = {R.string.a_upload_card_font, R.string.a_upload_card_back, R.string.a_upload_card_hand,
                R.string.a_upload_business_license, R.string.a_upload_store_header};
        for (int i = 0; i < 5; i++) {
            refused(store, R.id.btn_confirm, tips[i]);
            photo(store, photos[i]);
        }
        submitted(store);
        assertEquals("k43", mine(Apps.backend().db().stores, "u1").getString("typeId"));
    }

    /**
     * S10, S11: the worker page shows the service area and status; going offline and online keeps the location.
     * Without the worker info (here: its request failed) going online only tells to wait.
     */
    @Test
    public void workerGoesOfflineAndOnline() throws Exception {
        Apps.login("13800000001");
        // A bare FragmentActivity hosts the worker fragment outside the workbench. With u1, which
        // has no worker row, logged in, the info request fails and shows its toast.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServerWorkerFragment failed = ServerWorkerFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, failed).commitNow();
        Apps.idleUntil(() -> "未找到您的工人信息".equals(Apps.toast()));
        // Without worker info, the online button only shows the data error tip.
        Apps.click(failed.getView().findViewById(R.id.btn_online));
        assertEquals(host.getString(R.string.a_get_data_error_tip), Apps.toast());
        Apps.login("13800000002");
        View page = tabs(bench()).getList().get(0).getView();
        TextView online = page.findViewById(R.id.btn_online);
        assertEquals("上海市黄浦区", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(page.getContext().getString(R.string.a_offline), online.getText().toString());
        // The row is read before the clicks and checked after them, so these checks pass only if
        // the backend changes this same object.
        JSONObject w1 = mine(Apps.backend().db().workers, "u2");
        Apps.click(online);
        // After the first click the button reads the online label and the row's onLine is 0; after
        // the second it reads offline again and onLine is 1.
        Apps.idleUntil(() -> online.getText().toString().equals(page.getContext().getString(R.string.a_online)));
        assertEquals(0, w1.getIntValue("onLine"));
        Apps.click(online);
        Apps.idleUntil(() -> online.getText().toString().equals(page.getContext().getString(R.string.a_offline)));
        assertEquals(1, w1.getIntValue("onLine"));
        // Toggling leaves the stored latitude at 31.2304.
        assertEquals(31.2304, w1.getDoubleValue("latitude"), 0);
    }

    /** S12: the worker drags the map to a new service area and confirms; confirming with no point is refused. */
    @Test
    public void workerMovesTheServiceArea() throws Exception {
        Apps.login("13800000002");
        View page = tabs(bench()).getList().get(0).getView();
        // The first locate click starts choosing; confirming before any point is set gives the
        // location-failure tip.
        Apps.click(page.findViewById(R.id.btn_location));
        refused(page, R.id.btn_confirm, R.string.a_location_fail_tip);
        // Clicking locate again and moving the map target to 30.25, 120.16 gives a point; the
        // address text then updates later, so the test polls it.
        Apps.click(page.findViewById(R.id.btn_location));
        ((MapView) page.findViewById(R.id.mMapView)).getMap().animateMapStatus(
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(30.25, 120.16)).build()));
        TextView address = page.findViewById(R.id.tv_address);
        Apps.idleUntil(() -> address.getText().toString().equals("浙江省杭州市西湖区文三路"));
        Apps.click(page.findViewById(R.id.btn_confirm));
        JSONObject w1 = mine(Apps.backend().db().workers, "u2");
        // Saving is asynchronous, so the test waits on the backend row. The exact double
        // comparison works because the same value is passed through.
        Apps.idleUntil(() -> w1.getDoubleValue("latitude") == 30.25);
        assertEquals("浙江省杭州市西湖区文三路", w1.getString("serviceArea"));
        assertEquals(120.16, w1.getDoubleValue("longitude"), 0);
        // After confirming, the locate button is visible again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_location).getVisibility());
    }

    /** S13: the worker edits the introduction from the worker page; an empty one is refused. */
    @Test
    public void workerEditsTheIntroduction() throws Exception {
        Apps.login("13800000002");
        ServerActivity bench = bench();
        Apps.click(tabs(bench).getList().get(0).getView().findViewById(R.id.btn_change));
        WorkerChangeActivity change = launch(WorkerChangeActivity.class, shadowOf(bench).getNextStartedActivity());
        EditText desc = change.findViewById(R.id.et_desc);
        assertEquals("十五年水电经验，布线规范，包工包料可谈。", desc.getText().toString());
        // A single space is refused like an empty text, so the check treats blank text as missing.
        desc.setText(" ");
        refused(change, R.id.btn_confirm, R.string.a_input_detail_introduce);
        desc.setText("二十年水电经验");
        Apps.click(change.findViewById(R.id.btn_confirm));
        // The edit screen finishes itself after a successful save, and the test waits for that
        // before reading the stored text.
        Apps.idleUntil(change::isFinishing);
        assertEquals("二十年水电经验", mine(Apps.backend().db().workers, "u2").getString("describe"));
    }

    /** S14: the store workbench shows the store's order figures and opens store, goods and order management. */
    @Test
    public void storeStatistics() throws Exception {
        Apps.login("13800000005");
        ServerActivity bench = bench();
        Fragment stats = tabs(bench).getList().get(0);
        View page = stats.getView();
        // The store name arrives with the page's data, so a non-empty name shows that the figures
        // have loaded too.
        Apps.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_name)).length() > 0);
        assertEquals("陈氏瓷砖店", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        long all;
        // The test holds the db object's monitor while it iterates the orders, as mine does for
        // its tables.
        synchronized (Apps.backend().db()) {
            // Expected total: orders of store s1 whose status is not 5; for example, six orders of
            // which one has status 5 must show "5".
            all = Apps.backend().db().orders.stream().filter(o -> "s1".equals(o.getString("storeId")) && o.getIntValue("status") != 5).count();
        }
        assertEquals(String.valueOf(all), ((TextView) page.findViewById(R.id.tv_all)).getText().toString());
        int[] entries = {R.id.ll_store_mange, R.id.ll_goods_manage, R.id.ll_order_manage};
        Class<?>[] opened = {StoreManageActivity.class, GoodsManageActivity.class, OrderListActivity.class};
        for (int i = 0; i < 3; i++) {
            // Each click pops its own started intent, so the three checks stay in step with the
            // three entries.
            Apps.click(page.findViewById(entries[i]));
            Intent next = shadowOf(bench).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Checking the component first makes a wrong navigation fail with a class-name mismatch. setup
     * then runs the activity through create, start, resume and visible, and settle waits for its
     * first requests.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** The workbench with its tabs built and every page's first load answered. */
    private static ServerActivity bench() throws Exception {
        // The pager's adapter is set only after the workbench's own load, so the tabs can be read
        // only once it is non-null.
        ServerActivity bench = launch(ServerActivity.class, ServerActivity.getIntent(app()));
        ViewPager pager = bench.findViewById(R.id.mViewPager);
        Apps.idleUntil(() -> pager.getAdapter() != null);
        // Each page has its own presenter, so each one is settled separately.
        for (Fragment page : tabs(bench).getList()) settle(page);
        return bench;
    }

    private static TabAdapter tabs(ServerActivity bench) {
        return (TabAdapter) ((ViewPager) bench.findViewById(R.id.mViewPager)).getAdapter();
    }

    /** Client side, me tab, the switch button; its status reply handled. */
    private static ShadowActivity meSwitch() throws Exception {
        ClientActivity client = launch(ClientActivity.class, ClientActivity.getIntent(app()));
        // Child 3 of the tab bar is the fourth tab, whose fragment is at index 3 of the adapter
        // list.
        Apps.click(((ViewGroup) client.findViewById(R.id.mTabBar)).getChildAt(3));
        Fragment me = ((TabAdapter) ((ViewPager) client.findViewById(R.id.mViewPager)).getAdapter()).getList().get(3);
        // The first settle waits for the me page's load, the second for the status request sent by
        // the switch.
        settle(me);
        Apps.click(me.getView().findViewById(R.id.btn_switch));
        settle(me);
        return shadowOf(client);
    }

    /** Waits until the screen's presenter has no call under way. */
    private static void settle(Object screen) throws Exception {
        Field field = null;
        // The search climbs the superclasses because the presenter field can be declared in a base
        // class. As a precondition, the screen or one of its superclasses must declare a field
        // named presenter.
        for (Class<?> c = screen.getClass(); field == null && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (f.getName().equals("presenter")) field = f;
        }
        field.setAccessible(true);
        MvpBasePresenter presenter = (MvpBasePresenter) field.get(screen);
        // The test idles until the presenter has no request under way, so later assertions see the
        // replies applied.
        Apps.idleUntil(() -> presenter.getRequestCount() == 0);
    }

    private static void refused(Activity screen, int button, int tip) {
        // Using the decor view lets the activity form share the view form's logic.
        refused(screen.getWindow().getDecorView(), button, tip);
    }

    private static void refused(View screen, int button, int tip) {
        // The reset ensures that a toast from an earlier step cannot satisfy the check. If the
        // click shows no toast, the latest text is null and the assertion fails.
        ShadowToast.reset();
        Apps.click(screen.findViewById(button));
        assertEquals(screen.getContext().getString(tip), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks a picture view, picks a picture in the system picker and waits for its upload. */
    private static void photo(Activity screen, int view) throws Exception {
        // Each call makes a new temporary file, so no two pictures share a path.
        File file = File.createTempFile("pick", ".jpg");
        // Four bytes are written so the picked file is not empty.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Apps.click(screen.findViewById(view));
        // The picker was started for a result. Answering with its own recorded intent matches the
        // request code the screen expects.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Settling waits for the upload request the picked picture starts.
        settle(screen);
    }

    /** The shown dialog's view of that id, or null. */
    private static View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one is no longer showing, so callers can poll
        // this inside idleUntil.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /** Marks a row of the shown type dialog and confirms it. */
    private static void choose(int row) throws Exception {
        Apps.idleUntil(() -> shown(R.id.mRecyclerView) != null);
        RecyclerView list = (RecyclerView) shown(R.id.mRecyclerView);
        // The dialog's list has no children until it is measured and laid out; forcing 720 by 1280
        // creates the visible rows, so getChildAt(row) counts rows from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        Apps.click(list.getChildAt(row));
        // Marking a row alone does not apply the choice; tv_confirm commits it.
        Apps.click(shown(R.id.tv_confirm));
    }

    /** Step 1 filled in with the type of that row; the intent of the type's step it starts. */
    private static Intent stepOne(int typeRow) throws Exception {
        EnterActivity enter = launch(EnterActivity.class, EnterActivity.getIntent(app()));
        ((EditText) enter.findViewById(R.id.et_name)).setText("新商家");
        ((EditText) enter.findViewById(R.id.et_introduce)).setText("介绍");
        photo(enter, R.id.iv_header);
        Apps.click(enter.findViewById(R.id.ll_address));
        // The map is skipped: the extras address, mCurrentLat and mCurrentLon, with the
        // coordinates as strings, are the values step 1 reads from the map's result.
        Intent place = new Intent().putExtra("address", "杭州市文三路1号").putExtra("mCurrentLat", "30.2").putExtra("mCurrentLon", "120.1");
        // The result answers the recorded request, so it is delivered to the address row's
        // handler.
        shadowOf(enter).receiveResult(shadowOf(enter).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place);
        Apps.click(enter.findViewById(R.id.ll_enter_type));
        choose(typeRow);
        Apps.click(enter.findViewById(R.id.btn_next));
        // The next step is returned unlaunched; the caller's launch checks which step it targets.
        return shadowOf(enter).getNextStartedActivity();
    }

    /** Confirms the type's step: the application is sent and the client side opens. */
    private static void submitted(Activity step) throws Exception {
        Apps.click(step.findViewById(R.id.btn_confirm));
        // Settling waits for the submit reply before the toast and the started activity are read.
        settle(step);
        assertEquals(step.getString(R.string.a_enter_commit_tip), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(step).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), home.getComponent().getClassName());
        // the home screen already open comes forward and closes the apply screens above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, step.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
    }

    /**
     * A linear scan that returns the first row whose userId matches, or null when none does.
     */
    private static JSONObject mine(List<JSONObject> table, String userId) {
        synchronized (Apps.backend().db()) {
            // The scan runs while holding the db object's monitor, the same lock the store test
            // takes.
            for (JSONObject o : table) if (userId.equals(o.getString("userId"))) return o;
        }
        return null;
    }
}
