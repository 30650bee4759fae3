/*
 * Robolectric tests for the home feed and the screens it leads to: workers, search, QR scanning,
 * companies, cases, houses and agents. Every test runs against the backend reset by Apps.fresh().
 * Helpers find a TextView by text, climb to a clickable ancestor, force a RecyclerView layout
 * after a scroll, play a pull-to-refresh drag, reach a pager tab's view and an adapter's data, and
 * check the backend's collect rows under the Db lock. assertStarted reads the next started intent
 * through Apps.next and checks its target class and one string extra. Replies arrive
 * asynchronously, so the tests wait through Apps.idleUntil for something visible before they
 * assert.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.backend.Db;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.client.business.BusinessDataActivity;
import cn.seltavex.design.module.client.business.StoreActivity;
import cn.seltavex.design.module.client.home.CityActivity;
import cn.seltavex.design.module.client.home.ScanActivity;
import cn.seltavex.design.module.client.home.SearchActivity;
import cn.seltavex.design.module.client.home.company.CompanyActivity;
import cn.seltavex.design.module.client.home.company.CompanyDetailActivity;
import cn.seltavex.design.module.client.home.company.CompanyListActivity;
import cn.seltavex.design.module.client.home.company.ExampleDetailActivity;
import cn.seltavex.design.module.client.home.house.AgentActivity;
import cn.seltavex.design.module.client.home.house.AgentDetailActivity;
import cn.seltavex.design.module.client.home.house.HouseActivity;
import cn.seltavex.design.module.client.home.house.HouseDetailActivity;
import cn.seltavex.design.module.client.home.vo.HouseDetailVo;
import cn.seltavex.design.module.client.home.vo.WorkerListVo;
import cn.seltavex.design.module.client.home.worker.WorkerActivity;
import cn.seltavex.design.module.client.home.worker.WorkerDetailActivity;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.LocationUtil;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The phone number used by every test that needs a member; collected() turns it back into a
     * user id through the Db.
     */
    private static final String U1 = "13800000001";

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset backend, so rows that a test renames or blanks do not leak
        // into the next one.
        Apps.fresh();
    }

    /**
     * A null key skips the extra check, for shortcuts whose intent carries no id.
     */
    private static void assertStarted(Activity activity, Class<?> type, String key, String value) throws Exception {
        // The condition holds at once, so any queued work Apps.idleUntil runs happens before
        // Apps.next reads the started intent.
        Apps.idleUntil(() -> true);
        Intent intent = Apps.next(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getStringExtra(key));
    }

    /** The first TextView under root whose text contains part. */
    private static TextView find(View root, String part) {
        // The search is depth-first in child order and checks a view before its children, so the
        // first match in that order wins; contains allows a partial match such as a street number
        // inside a full address.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text part. */
    private static void click(View root, String part) {
        // If no view holds the text, view is null and the next line throws NullPointerException,
        // failing the test at the missing text.
        View view = find(root, part);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        // A list whose adapter is not set yet counts as 0 rows, so polls can start before the
        // first reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * True when the backend has a collect row for this member, item type and item id; the tests
     * use type 1 for a worker, 2 for a company and 3 for both a house and an agent.
     */
    private static boolean collected(String phone, int type, String itemId) {
        Db db = Apps.backend().db();
        synchronized (db) {
            // userByPhone maps the login phone to the stored user id, which is the value the
            // collect rows carry in userId.
            String uid = db.userByPhone(phone).getString("id");
            for (JSONObject c : db.collects) {
                if (uid.equals(c.getString("userId")) && c.getIntValue("itemType") == type && itemId.equals(c.getString("itemId"))) return true;
            }
            return false;
        }
    }

    private static ClientActivity home() throws Exception {
        ClientActivity activity = Apps.launch(ClientActivity.class, new Intent(app(), ClientActivity.class));
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Five rows is the home list once loaded; homeFeed expects the same count again after a
        // refresh.
        Apps.idleUntil(() -> rows(list) == 5);
        return activity;
    }

    /** Shows the row at position, laid out at once. */
    private static void scroll(RecyclerView list, int position) {
        // scrollToPosition only asks for the scroll; the measure and layout with the list's
        // current size run the layout pass now, so the row's views exist for find and click.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Drags the refresh layout down far enough to refresh, as a finger would. */
    private static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The touch events are 50 ms apart at x 200: down at y 100, a move to 160, a move to 700,
        // then up at 700, which is a 600-pixel downward drag.
        float[] ys = {100, 160, 700, 700};
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 200, ys[i], 0));
    }

    /** H1: the home feed shows the banner and the four recommended sections; a pull refreshes them. */
    @Test
    public void homeFeed() throws Exception {
        ClientActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        assertTrue(Apps.texts(list).containsAll(List.of("推荐工人", "李师傅")));
        assertEquals(2, ((BGABanner) list.findViewById(R.id.mBGABanner)).getItemCount());
        // The worker is renamed straight in the Db, so the new name can only appear through a
        // reload that the pull sets off.
        Apps.row(Apps.backend().db().workers, "w1").put("name", "李大师");
        pull(activity.findViewById(R.id.mNestedRefreshLayout));
        // After the refresh the new name shows, the row count is still 5 and the old name is gone,
        // so the list was replaced rather than appended.
        Apps.idleUntil(() -> find(list, "李大师") != null);
        assertEquals(5, rows(list));
        assertNull(find(list, "李师傅"));
    }

    /** H2: a recommended worker, store, company or house opens its page; a house's consult opens chat. */
    @Test
    public void homeItems() throws Exception {
        ClientActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        click(list, "李师傅");
        assertStarted(activity, WorkerDetailActivity.class, "id", "w1");
        // Sections 2, 3 and 4 sit lower in the list; each is scrolled into view and laid out
        // first, because rows off screen have no views to find.
        scroll(list, 2);
        click(list, "洁美卫浴");
        assertStarted(activity, StoreActivity.class, "storeId", "s2");
        scroll(list, 3);
        click(list, "匠心装饰");
        assertStarted(activity, CompanyActivity.class, "companyId", "co1");
        scroll(list, 4);
        // The house's text view is kept before the click so its row can still be found afterwards
        // to reach the consult button.
        View house = find(list, "浦城路150号");
        click(list, "浦城路150号");
        assertStarted(activity, HouseDetailActivity.class, "houseId", "l4");
        while (house.findViewById(R.id.iv_consult) == null) house = (View) house.getParent();
        house.findViewById(R.id.iv_consult).performClick();
        // Consult opens chat with the house lessor's easemodId.
        assertStarted(activity, ChatActivity.class, "easemodId", "13833330002");
    }

    /** H3: the banner shortcuts open workers, the business tab, companies, houses and business data. */
    @Test
    public void homeShortcuts() throws Exception {
        ClientActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        list.findViewById(R.id.ll_worker).performClick();
        assertStarted(activity, WorkerActivity.class, null, null);
        list.findViewById(R.id.ll_company).performClick();
        assertStarted(activity, CompanyListActivity.class, null, null);
        list.findViewById(R.id.ll_house).performClick();
        assertStarted(activity, HouseActivity.class, null, null);
        list.findViewById(R.id.ll_data).performClick();
        assertStarted(activity, BusinessDataActivity.class, null, null);
        // Unlike the other shortcuts, the material shortcut starts no activity; it switches the
        // client pager to page 1.
        list.findViewById(R.id.ll_material).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    /** H4: the top bar opens city, search and scan. */
    @Test
    public void homeTopBar() throws Exception {
        ClientActivity activity = home();
        // The top bar's views are not inside the refresh layout, so the search for them starts
        // from its parent.
        View bar = (View) activity.findViewById(R.id.mNestedRefreshLayout).getParent();
        bar.findViewById(R.id.ll_city).performClick();
        assertStarted(activity, CityActivity.class, null, null);
        bar.findViewById(R.id.tv_search).performClick();
        assertStarted(activity, SearchActivity.class, null, null);
        bar.findViewById(R.id.iv_scan).performClick();
        assertStarted(activity, ScanActivity.class, null, null);
    }

    /** H5: the city screen shows the location stand-in's district. */
    @Test
    public void city() throws Exception {
        // The district must already be filled before the city screen is built, because the screen
        // shows the district it reads at that time.
        Apps.idleUntil(() -> !LocationUtil.getInstance().district.isEmpty());
        CityActivity activity = Apps.launch(CityActivity.class, CityActivity.getIntent(app()));
        assertEquals("西湖区", text(activity, R.id.tv_address));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<?> data(View root) {
        // Adapter data rather than child views, so rows that are not laid out are counted too; the
        // adapter must be a BaseQuickAdapter, or the cast fails.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.mRecyclerView)).getAdapter()).getData();
    }

    /** The view of tab i of the pager. */
    private static View tab(Activity activity, int pager, int i) {
        // getView() is null until that fragment's view is created, which is why callers test
        // tab(...) != null before reading its data.
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pager)).getAdapter()).getItem(i).getView();
    }

    /** H6, H10: an empty keyword is refused; a keyword fills the worker, store, company and house tabs. */
    @Test
    public void search() throws Exception {
        SearchActivity activity = Apps.launch(SearchActivity.class, SearchActivity.getIntent(app()));
        Apps.click(activity.findViewById(R.id.iv_search));
        // With the keyword field empty, the search is refused with a toast.
        assertEquals("请输入搜索关键字", Apps.toast());
        // Before any keyword, the first tab already lists 5 workers; the keyword search below has
        // to narrow that down.
        Apps.idleUntil(() -> data(tab(activity, R.id.mViewPager, 0)).size() == 5);
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 徐汇 ");
        Apps.click(activity.findViewById(R.id.iv_search));
        // Expected sizes in tab order: 2 workers, 0 stores, 1 company, 1 house; the poll passes
        // only once all four match at the same time.
        int[] sizes = {2, 0, 1, 1};
        Apps.idleUntil(() -> {
            for (int i = 0; i < 4; i++) if (data(tab(activity, R.id.mViewPager, i)).size() != sizes[i]) return false;
            return true;
        });
        assertEquals("周师傅", ((WorkerListVo.ListBean) data(tab(activity, R.id.mViewPager, 0)).get(0)).name);
    }

    private static File qr(String text) throws Exception {
        // Encodes the text into a 300 by 300 QR matrix; each set module becomes a black pixel and
        // every other pixel white, and the image is written to a temporary PNG that the scan
        // screen can decode.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the picture in ScanActivity through the system picker. */
    private static ScanActivity scan(String text) throws Exception {
        ScanActivity activity = Apps.launch(ScanActivity.class, ScanActivity.getIntent(app()));
        // The title's right button opens the system picker; the test checks that it asks for
        // GET_CONTENT and answers with the QR picture's file URI.
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent pick = Apps.next(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr(text))));
        return activity;
    }

    /** H7: a picked QR picture of a company opens the company. */
    @Test
    public void scanCompany() throws Exception {
        // The company id is the part after "?", and it becomes the companyId extra.
        ScanActivity activity = scan("https://www.scan-site.example/qrcode/company?co1");
        Apps.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarted(activity, CompanyActivity.class, "companyId", "co1");
    }

    /** H7: a code without id, or with the prefix only after its "?", is refused with a toast and opens nothing. */
    @Test
    public void scanWrongCode() throws Exception {
        // This code carries no id after a "?", so it is refused.
        ScanActivity activity = scan("https://www.scan-site.example/qrcode/hourseOwner");
        Apps.idleUntil(() -> "数据异常，请稍后再试".equals(Apps.toast()));
        assertNull(Apps.next(activity));
        // The toast is reset so that the next wait sees the toast for the second code, not the one
        // left from the first.
        ShadowToast.reset();
        // Here the known prefix appears only after the "?" of another host, and this is refused
        // too.
        ScanActivity other = scan("https://www.other.example/?https://www.scan-site.example/qrcode/company?co1");
        Apps.idleUntil(() -> "数据异常，请稍后再试".equals(Apps.toast()));
        assertNull(Apps.next(other));
    }

    private static WorkerActivity workers(int count) throws Exception {
        WorkerActivity activity = Apps.launch(WorkerActivity.class, WorkerActivity.getIntent(app()));
        // The adapter is reached from the refresh layout, whose subtree holds the worker list.
        Apps.idleUntil(() -> data(activity.findViewById(R.id.mNestedRefreshLayout)).size() == count);
        return activity;
    }

    /** H8: the worker list shows the banner and the online workers nearest first; its end loads the next page. */
    @Test
    public void workerList() throws Exception {
        synchronized (Apps.backend().db()) {
            for (int i = 0; i < 11; i++) {
                // Eleven copies of w2 get ids wx0 to wx10, which makes 5 + 11 = 16 workers; the
                // first page shows 10, and loading the next page brings the list to 16.
                JSONObject w = (JSONObject) Apps.row(Apps.backend().db().workers, "w2").clone();
                w.put("id", "wx" + i);
                Apps.backend().db().workers.add(w);
            }
        }
        WorkerActivity activity = workers(10);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The banner comes in its own reply, which may arrive after the first page.
        Apps.idleUntil(() -> list.findViewById(R.id.mBGABanner) != null);
        assertEquals(2, ((BGABanner) list.findViewById(R.id.mBGABanner)).getItemCount());
        // Scrolling to the last row sets off load-more for the second page.
        scroll(list, list.getAdapter().getItemCount() - 1);
        Apps.idleUntil(() -> data(list).size() == 16);
    }

    /** Chooses label in the filter popup. */
    private static void choose(String label) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is measured at 720 wide, with a height of at most 1280, and laid out
        // at its measured height, so the options exist with sizes before click() searches them by
        // text.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 720, content.getMeasuredHeight());
        click(content, label);
    }

    /** H9: filter workers by category and distance; an empty keyword is refused, a keyword searches. */
    @Test
    public void workerFilters() throws Exception {
        WorkerActivity activity = workers(5);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        Apps.click(list.findViewById(R.id.ll_type));
        choose("木工");
        // The 木工 category matches one worker; 不限 brings back all 5, and the 10km distance matches
        // none.
        Apps.idleUntil(() -> data(list).size() == 1);
        Apps.click(list.findViewById(R.id.ll_type));
        choose("不限");
        Apps.idleUntil(() -> data(list).size() == 5);
        Apps.click(list.findViewById(R.id.ll_nearby));
        choose("10km");
        Apps.idleUntil(() -> data(list).isEmpty());
        Apps.click(list.findViewById(R.id.ll_nearby));
        choose("不限");
        Apps.idleUntil(() -> data(list).size() == 5);
        Apps.click(activity.findViewById(R.id.iv_search));
        assertEquals("请输入搜索关键字", Apps.toast());
        ((EditText) activity.findViewById(R.id.et_search)).setText("徐汇");
        Apps.click(activity.findViewById(R.id.iv_search));
        // Unlike the padded keyword in search(), this one has no spaces, and it leaves 2 workers
        // in the list.
        Apps.idleUntil(() -> data(list).size() == 2);
    }

    /** H11, H12: a worker's page; collect, uncollect and chat. */
    @Test
    public void workerDetail() throws Exception {
        Apps.login(U1);
        WorkerDetailActivity activity = Apps.launch(WorkerDetailActivity.class, WorkerDetailActivity.getIntent(app(), "w2"));
        Apps.idleUntil(() -> "周师傅".equals(text(activity, R.id.tv_name)));
        assertEquals("木工", text(activity, R.id.tv_type));
        View collect = activity.findViewById(R.id.iv_collect);
        Apps.click(collect);
        // The collect icon's selected state follows the reply, and the Db row is checked after
        // each change to confirm that both collect and uncollect were stored.
        Apps.idleUntil(() -> collect.isSelected());
        assertTrue(collected(U1, 1, "w2"));
        Apps.click(collect);
        Apps.idleUntil(() -> !collect.isSelected());
        assertFalse(collected(U1, 1, "w2"));
        activity.findViewById(R.id.tv_chat).performClick();
        // Chat opens with the worker's easemodId.
        assertStarted(activity, ChatActivity.class, "easemodId", "13811110002");
    }

    /** H13: one tab per company type, each listing its companies. */
    @Test
    public void companyList() throws Exception {
        CompanyListActivity activity = Apps.launch(CompanyListActivity.class, CompanyListActivity.getIntent(app()));
        ViewPager pager = activity.findViewById(R.id.mSolveViewPager);
        // One tab per company type, so the test waits until the pager's adapter reports three.
        Apps.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertTrue(Apps.texts(activity.findViewById(R.id.mIndicator)).containsAll(List.of("全包装修", "半包装修", "家装设计")));
        Apps.idleUntil(() -> tab(activity, R.id.mSolveViewPager, 0) != null && data(tab(activity, R.id.mSolveViewPager, 0)).size() == 1);
        View first = tab(activity, R.id.mSolveViewPager, 0);
        click(first, "匠心装饰");
        assertStarted(activity, CompanyActivity.class, "companyId", "co1");
        // A reply with an empty CategoryVo is passed straight to showContentView under the
        // category request path, and it must leave the pager with no tabs.
        activity.showContentView("workerCargory/getWorkerCategory", new CategoryVo());
        assertEquals(0, pager.getAdapter().getCount());
    }

    private static CompanyActivity company() throws Exception {
        CompanyActivity activity = Apps.launch(CompanyActivity.class, CompanyActivity.getIntent(app(), "co1"));
        // The company is loaded once its two cases are in the list.
        Apps.idleUntil(() -> data(root(activity)).size() == 2);
        return activity;
    }

    /** H14: a company shows its published cases; a case and the company detail open. */
    @Test
    public void companyCases() throws Exception {
        CompanyActivity activity = company();
        assertTrue(Apps.texts(root(activity)).contains("匠心装饰工程有限公司"));
        click(activity.findViewById(R.id.mRecyclerView), "滨江三居室");
        assertStarted(activity, ExampleDetailActivity.class, "exampleId", "ca1");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertStarted(activity, CompanyDetailActivity.class, "companyId", "co1");
    }

    /** H15: collect a company, consult and call it; no phone gives a toast. */
    @Test
    public void companyContact() throws Exception {
        Apps.login(U1);
        CompanyActivity activity = company();
        // The fresh Db already holds U1's collect of co1, so the icon starts selected, and one
        // click removes the collect.
        assertTrue(activity.findViewById(R.id.iv_collect).isSelected());
        Apps.click(activity.findViewById(R.id.iv_collect));
        Apps.idleUntil(() -> !activity.findViewById(R.id.iv_collect).isSelected());
        assertFalse(collected(U1, 2, "co1"));
        Apps.click(activity.findViewById(R.id.btn_consult));
        assertEquals(ChatActivity.class.getName(), Apps.next(activity).getComponent().getClassName());
        Apps.click(activity.findViewById(R.id.btn_tel));
        assertEquals("tel:13800000003", Apps.next(activity).getDataString());
        // The phone is blanked after the first screen loaded, so a new screen has to be launched
        // to read the empty value.
        Apps.row(Apps.backend().db().companies, "co1").put("phone", "");
        CompanyActivity noPhone = company();
        Apps.click(noPhone.findViewById(R.id.btn_tel));
        assertEquals("暂无联系电话", Apps.toast());
        assertNull(Apps.next(noPhone));
    }

    /** The app's picture folder, as the device's storage would have it. */
    private static File dir() {
        // mkdirs makes sure listFiles() returns an array rather than null when the folder does not
        // exist yet.
        File dir = new File(AppConfig.DEFAULT_IMAGE_PATH);
        dir.mkdirs();
        return dir;
    }

    /** Opens the QR dialog and long-presses the code; the picture lands in the app's folder. */
    private static void saveQr(Activity activity) throws Exception {
        // The file count is taken before the long-press, so a saved picture shows up as a larger
        // count.
        int before = dir().listFiles().length;
        longPressQr(activity);
        Apps.idleUntil(() -> dir().listFiles().length > before);
    }

    private static void longPressQr(Activity activity) throws Exception {
        // ll_code opens the dialog, and iv_qrcode in the latest dialog takes the long-press that
        // saves the picture.
        Apps.click(activity.findViewById(R.id.ll_code));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode).performLongClick();
    }

    /** H16: the company profile; collect it; long-press its QR code to save it. Before the profile only a tip shows. */
    @Test
    public void companyDetail() throws Exception {
        // An unknown id gives a toast, and ll_code then only shows a please-wait toast, because no
        // profile has loaded.
        CompanyDetailActivity missing = Apps.launch(CompanyDetailActivity.class, CompanyDetailActivity.getIntent(app(), "co404"));
        Apps.idleUntil(() -> "公司不存在".equals(Apps.toast()));
        Apps.click(missing.findViewById(R.id.ll_code));
        assertEquals("数据加载中，请稍后", Apps.toast());
        Apps.login(U1);
        CompanyDetailActivity activity = Apps.launch(CompanyDetailActivity.class, CompanyDetailActivity.getIntent(app(), "co1"));
        // U1 has already collected co1, so the button first reads 已收藏 and turns to 收藏 after the
        // click.
        Apps.idleUntil(() -> "已收藏".equals(text(activity, R.id.btn_collect)));
        assertEquals("匠心装饰工程有限公司", text(activity, R.id.tv_name));
        Apps.click(activity.findViewById(R.id.btn_collect));
        Apps.idleUntil(() -> "收藏".equals(text(activity, R.id.btn_collect)));
        assertFalse(collected(U1, 2, "co1"));
        saveQr(activity);
    }

    /** H16: a QR code that can't be written says so. */
    @Test
    public void companyQrSaveFails() throws Exception {
        File dir = new File(AppConfig.DEFAULT_IMAGE_PATH);
        // The folder is replaced by a plain file with the same path, so the save cannot write the
        // picture and must toast that it failed.
        if (dir.isDirectory()) for (File f : dir.listFiles()) f.delete();
        dir.delete();
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        try {
            CompanyDetailActivity activity = Apps.launch(CompanyDetailActivity.class, CompanyDetailActivity.getIntent(app(), "co1"));
            Apps.idleUntil(() -> "匠心装饰工程有限公司".equals(text(activity, R.id.tv_name)));
            longPressQr(activity);
            Apps.idleUntil(() -> "保存失败".equals(Apps.toast()));
        } finally {
            // The plain file is removed even if the test fails, so a later dir() can create the
            // folder again.
            dir.delete();
        }
    }

    /** H17: a case shows its facts, its pictures and its rich text, whose picture opens the preview. */
    @Test
    public void caseDetail() throws Exception {
        ExampleDetailActivity activity = Apps.launch(ExampleDetailActivity.class, ExampleDetailActivity.getIntent(app(), "ca1"));
        Apps.idleUntil(() -> "滨江三居室现代简约".equals(text(activity, R.id.tv_name)));
        assertEquals(2, ((BGABanner) activity.findViewById(R.id.mBGABanner)).getItemCount());
        ViewGroup rich = activity.findViewById(R.id.mHyperTextView);
        // The rich text has loaded once it shows 原木家具 and holds a clickable picture.
        Apps.idleUntil(() -> find(rich, "原木家具") != null && image(rich) != null);
        image(rich).performClick();
        Intent preview = Apps.next(activity);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the picture's URL as the first entry of its urls list.
        assertTrue(preview.getStringArrayListExtra("urls").get(0).endsWith("c-bcaaa4"));
    }

    private static ImageView image(View root) {
        // Only a clickable ImageView counts, found depth-first in child order, so pictures that
        // have no click action are passed over.
        if (root instanceof ImageView && root.hasOnClickListeners()) return (ImageView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** H18, H19: one tab per lease type listing its houses; a house opens, its consult opens chat. */
    @Test
    public void houses() throws Exception {
        HouseActivity activity = Apps.launch(HouseActivity.class, HouseActivity.getIntent(app()));
        ViewPager pager = activity.findViewById(R.id.mSolveViewPager);
        // Both tabs must have views and their full data: 2 personal-landlord houses on tab 0 and 3
        // agency houses on tab 1.
        Apps.idleUntil(() -> pager.getAdapter() != null && tab(activity, R.id.mSolveViewPager, 1) != null
                && data(tab(activity, R.id.mSolveViewPager, 0)).size() == 2 && data(tab(activity, R.id.mSolveViewPager, 1)).size() == 3);
        assertTrue(Apps.texts(activity.findViewById(R.id.mIndicator)).containsAll(List.of("个人房东", "中介公司")));
        View own = tab(activity, R.id.mSolveViewPager, 0);
        View agency = tab(activity, R.id.mSolveViewPager, 1);
        click(own, "黄浦一居室");
        assertStarted(activity, HouseDetailActivity.class, "houseId", "l2");
        // The agency tab's list is scrolled to 0 and laid out so its rows have views before find()
        // runs.
        scroll(agency.findViewById(R.id.mRecyclerView), 0);
        View item = find(agency, "世纪公园两居");
        while (item.findViewById(R.id.iv_consult) == null) item = (View) item.getParent();
        item.findViewById(R.id.iv_consult).performClick();
        assertStarted(activity, ChatActivity.class, "easemodId", "13833330002");
    }

    private static HouseDetailActivity house(String id) throws Exception {
        HouseDetailActivity activity = Apps.launch(HouseDetailActivity.class, HouseDetailActivity.getIntent(app(), id));
        // The screen has loaded once tv_name is non-empty, and every house test waits for that
        // first.
        Apps.idleUntil(() -> !text(activity, R.id.tv_name).isEmpty());
        return activity;
    }

    /** H20: a lease shows its photos, facts, lessor, map marker and the other houses of its type. */
    @Test
    public void houseDetail() throws Exception {
        HouseDetailActivity activity = house("l1");
        assertEquals("徐汇精装两室一厅", text(activity, R.id.tv_name));
        assertEquals("赵房东", text(activity, R.id.tv_shop));
        assertEquals(2, ((BGABanner) activity.findViewById(R.id.mBGABanner)).getItemCount());
        // The map holds one overlay, a marker placed at latitude 31.192 (checked to within 1e-9)
        // for this house.
        List<?> marks = ((TextureMapView) activity.findViewById(R.id.mMapView)).getMap().getOverlays();
        assertEquals(1, marks.size());
        assertEquals(31.192, ((MarkerOptions) marks.get(0)).getPosition().latitude, 1e-9);
        // The first house in the list is l2, another house of the same lease type.
        assertEquals("l2", ((HouseDetailVo.HourseLeasesBean) data(root(activity)).get(0)).id);
    }

    /** H21: collect and uncollect a house. */
    @Test
    public void houseCollect() throws Exception {
        Apps.login(U1);
        HouseDetailActivity activity = house("l1");
        View collect = activity.findViewById(R.id.iv_collect);
        Apps.click(collect);
        Apps.idleUntil(() -> collect.isSelected());
        assertTrue(collected(U1, 3, "l1"));
        Apps.click(collect);
        Apps.idleUntil(() -> !collect.isSelected());
        assertFalse(collected(U1, 3, "l1"));
    }

    /** H22: call the lessor and open its agent page; before the detail or without phone, toasts. */
    @Test
    public void houseLessor() throws Exception {
        // Unlike a loaded house, this unknown one gives a toast, and then btn_tel gives another
        // toast and starts nothing.
        HouseDetailActivity gone = Apps.launch(HouseDetailActivity.class, HouseDetailActivity.getIntent(app(), "l9"));
        Apps.idleUntil(() -> "房源不存在".equals(Apps.toast()));
        Apps.click(gone.findViewById(R.id.btn_tel));
        assertEquals("数据异常，请稍后再试", Apps.toast());
        assertNull(Apps.next(gone));
        HouseDetailActivity activity = house("l1");
        Apps.click(activity.findViewById(R.id.btn_tel));
        // The call button starts an intent whose data is a tel: URI with the lessor's phone.
        assertEquals("tel:13800000004", Apps.next(activity).getDataString());
        Apps.click(activity.findViewById(R.id.ll_to));
        // ll_to opens the lessor's page with the agentId extra o1.
        assertStarted(activity, AgentActivity.class, "agentId", "o1");
        // l2's phone is blanked before its screen is opened, so the loaded detail has no phone and
        // the call is refused with a toast.
        Apps.row(Apps.backend().db().leases, "l2").put("phone", "");
        HouseDetailActivity noPhone = house("l2");
        Apps.click(noPhone.findViewById(R.id.btn_tel));
        assertEquals("暂无联系电话", Apps.toast());
    }

    /** H23: an agent with its leases; collect, call, open a house and the profile; no phone gives a toast. */
    @Test
    public void agent() throws Exception {
        Apps.login(U1);
        AgentActivity activity = Apps.launch(AgentActivity.class, AgentActivity.getIntent(app(), "o2"));
        // The agent has loaded once its three houses are in the list.
        Apps.idleUntil(() -> data(root(activity)).size() == 3);
        assertTrue(Apps.texts(root(activity)).contains("安居中介"));
        Apps.click(activity.findViewById(R.id.iv_collect));
        Apps.idleUntil(() -> activity.findViewById(R.id.iv_collect).isSelected());
        // Collecting an agent stores type 3, the same type that a house uses.
        assertTrue(collected(U1, 3, "o2"));
        Apps.click(activity.findViewById(R.id.btn_tel));
        assertEquals("tel:13833330002", Apps.next(activity).getDataString());
        click(activity.findViewById(R.id.mRecyclerView), "陆家嘴江景合租");
        assertStarted(activity, HouseDetailActivity.class, "houseId", "l4");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertStarted(activity, AgentDetailActivity.class, "agentId", "o2");
        // The agent's phone is blanked and a new screen is launched, because the first one already
        // holds the loaded phone.
        Apps.row(Apps.backend().db().owners, "o2").put("phone", "");
        AgentActivity noPhone = Apps.launch(AgentActivity.class, AgentActivity.getIntent(app(), "o2"));
        Apps.idleUntil(() -> data(root(noPhone)).size() == 3);
        Apps.click(noPhone.findViewById(R.id.btn_tel));
        assertEquals("暂无联系电话", Apps.toast());
    }

    /** H24: the agent profile; collect it and save its QR code. */
    @Test
    public void agentDetail() throws Exception {
        Apps.login(U1);
        AgentDetailActivity activity = Apps.launch(AgentDetailActivity.class, AgentDetailActivity.getIntent(app(), "o2"));
        // U1 has not collected o2 in the fresh data, so the button first reads 收藏.
        Apps.idleUntil(() -> "收藏".equals(text(activity, R.id.btn_collect)));
        assertEquals("安居中介", text(activity, R.id.tv_name));
        Apps.click(activity.findViewById(R.id.btn_collect));
        Apps.idleUntil(() -> "已收藏".equals(text(activity, R.id.btn_collect)));
        assertTrue(collected(U1, 3, "o2"));
        // Saving the agent's code uses the same dialog and folder as the company's.
        saveQr(activity);
    }
}
