/*
 * Drives the client's store, goods, review and business-directory screens under Robolectric
 * against the seeded backend replacement, asserting on shown texts, started intents, toasts and
 * backend rows. Each test starts from Apps.fresh(), launches a real activity, then uses
 * Apps.idleUntil to run the main looper until the screen's replies have arrived before it acts or
 * asserts. Small helpers lay a RecyclerView out so its rows exist, read a BaseQuickAdapter's data
 * size, and poll for the next started intent or a given toast. Tests that change seeded data do so
 * inside a lock on the backend's db, before the screen is launched.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.business.BusinessDataActivity;
import cn.seltavex.design.module.client.business.BusinessDataDetailActivity;
import cn.seltavex.design.module.client.business.BusinessFragment;
import cn.seltavex.design.module.client.business.GoodsDetailActivity;
import cn.seltavex.design.module.client.business.GoodsEvaluateFragment;
import cn.seltavex.design.module.client.business.StoreActivity;
import cn.seltavex.design.module.client.business.StoreDetailActivity;
import cn.seltavex.design.module.client.car.ConfirmOrderActivity;
import cn.seltavex.design.module.common.AlertActivity;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Client business jobs B1-B14 through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    /**
     * Runs before every test, so each one starts logged out against the seeded data; tests that
     * need a member call Apps.login themselves.
     */
    @Before
    public void setUp() throws Exception {
        Apps.fresh();
    }

    /**
     * Returns the first attached fragment of that type, or null when none is attached yet; callers
     * dereference the result at once, so a missing fragment fails there.
     */
    private static <T> T fragment(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The list of the page-th child page of pager (a TabAdapter). */
    private static RecyclerView list(ViewPager pager, int page) {
        // getView is dereferenced on the result, so this works only when getItem returns the
        // fragment instance the pager already attached; a freshly made fragment would have no
        // view.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.mRecyclerView);
    }

    /** Lays the list out and gives the shown texts of every row. */
    private static List<String> rows(RecyclerView list) {
        // The width is fixed at 720 px and the height capped at 4000 px, so the RecyclerView binds
        // as many rows as fit; rows that would lie beyond 4000 px are not bound and their texts
        // are missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Laying out binds the last rows, which is when BaseQuickAdapter asks for its next page;
        // the paging tests call rows inside idleUntil so every poll lays the list out again.
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return Apps.texts(list);
    }

    /**
     * Lays the list out first so the holder for position exists; a position that is not laid out
     * gives a null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search in child order that checks the root itself first and returns the first
     * view of type, or null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Gives -1 while no adapter is set, so a wait for 0 rows cannot pass before the list is wired.
     * Otherwise it is the adapter's data size, which leaves out empty views and footers that
     * getItemCount counts.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /** Idles until the activity starts another one and gives its intent. */
    private static Intent started(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes the intent it returns, so a second call would not see it again.
        Intent[] next = new Intent[1];
        Apps.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the latest toast has exactly this text; if an earlier toast with the same text
     * is still the latest, the wait passes at once.
     */
    private static void toast(String text) throws InterruptedException {
        Apps.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Returns once the goods list has data and the header phone is filled in, so callers can read
     * either without waiting.
     */
    private static StoreActivity store(String id) throws InterruptedException {
        StoreActivity a = Apps.launch(StoreActivity.class, StoreActivity.getIntent(RuntimeEnvironment.getApplication(), id));
        RecyclerView goods = a.findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> count(goods) > 0 && ((TextView) a.findViewById(R.id.tv_tel)).length() > 0);
        return a;
    }

    /**
     * A filled price marks the goods reply as shown on screen.
     */
    private static GoodsDetailActivity goods(String id) throws InterruptedException {
        GoodsDetailActivity a = Apps.launch(GoodsDetailActivity.class, GoodsDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id));
        TextView price = a.findViewById(R.id.tv_price);
        Apps.idleUntil(() -> price.length() > 0);
        return a;
    }

    /** B1, B2: the stores tab from the app's start, one page per store type, and the keyword search. */
    @Test
    public void storesTabByTypeAndSearch() throws Exception {
        ClientActivity a = Apps.launch(ClientActivity.class, ClientActivity.getIntent(RuntimeEnvironment.getApplication()));
        ((ViewGroup) a.findViewById(R.id.mTabBar)).getChildAt(1).performClick();
        // The fragment is looked up after the tab click, because that click is what attaches it.
        BusinessFragment f = fragment(a.getSupportFragmentManager().getFragments(), BusinessFragment.class);
        ViewPager pager = f.getView().findViewById(R.id.mSolveViewPager);
        BGABanner banner = f.getView().findViewById(R.id.mBGABanner);
        // Waits for the pager's adapter, the two banner items and the single store on the first
        // page, so the assertions that follow read loaded data.
        Apps.idleUntil(() -> pager.getAdapter() != null && banner.getItemCount() == 2 && count(list(pager, 0)) == 1);
        // Four pages, one for each of the four type names checked next in the indicator.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(Apps.texts(f.getView().findViewById(R.id.mIndicator)).containsAll(Arrays.asList("瓷砖地板", "卫浴洁具", "灯具照明", "五金建材")));
        assertTrue(rows(list(pager, 0)).contains("陈氏瓷砖店"));
        // The last page's list is waited for on its own, since it fills independently of page 0.
        Apps.idleUntil(() -> count(list(pager, 3)) == 1);

        EditText search = f.getView().findViewById(R.id.et_search);
        // Setting the text alone re-queries the pages, with no search action: page 0 empties while
        // page 1 keeps its one matching store.
        search.setText("马桶");
        Apps.idleUntil(() -> count(list(pager, 0)) == 0 && count(list(pager, 1)) == 1);
        assertTrue(rows(list(pager, 1)).contains("洁美卫浴"));
        // An empty search with the search action only toasts; the cleared text brings the
        // unfiltered lists back, so page 0 holds one store again.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("请输入搜索内容");
        Apps.idleUntil(() -> count(list(pager, 0)) == 1);
        // Clicking the first store row starts the store screen with that store's id as storeId.
        row(list(pager, 0), 0).performClick();
        assertEquals("s1", started(a).getStringExtra("storeId"));
    }

    /** B3, B4, B6: a store's header and goods; search and sort them; open goods and store info. */
    @Test
    public void storeGoodsSearchAndSort() throws Exception {
        StoreActivity a = store("s1");
        RecyclerView goods = a.findViewById(R.id.mRecyclerView);
        // The header shows the seeded name, phone and address of s1.
        assertTrue(Apps.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("陈氏瓷砖店", "13800000005", "上海市黄浦区建国东路30号")));
        // s1 has two goods in the seed; the sort checks below need both rows.
        assertEquals(2, count(goods));

        // Each sort click re-queries; price order puts "木纹地板砖" first and sales order puts "仿古瓷砖
        // 800x800" first, so a list that did not re-sort would fail one of the waits.
        Apps.click(a.findViewById(R.id.ll_price));
        Apps.idleUntil(() -> rows(goods).indexOf("木纹地板砖") == 0);
        Apps.click(a.findViewById(R.id.ll_sale_num));
        Apps.idleUntil(() -> rows(goods).indexOf("仿古瓷砖 800x800") == 0);
        EditText search = a.findViewById(R.id.et_search);
        // The keyword narrows the list to the one match as the text changes.
        search.setText("木纹");
        Apps.idleUntil(() -> count(goods) == 1 && rows(goods).contains("木纹地板砖"));
        // Clearing the text and pressing search gives the app's own empty-search tip.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast(a.getString(R.string.a_input_search));

        // The cleared keyword brings both goods back before a row is clicked.
        Apps.idleUntil(() -> count(goods) == 2);
        // Row 1 opens the goods detail screen.
        row(goods, 1).performClick();
        assertEquals(GoodsDetailActivity.class.getName(), name(started(a)));
        // The title's right button opens store info for the same store.
        Apps.click(a.findViewById(R.id.tv_title_right));
        assertEquals("s1", started(a).getStringExtra("storeId"));
    }

    /** B3: more goods than a page show on scrolling down. */
    @Test
    public void storeGoodsPaged() throws Exception {
        // The lock keeps the backend from reading the goods list while it is being changed.
        synchronized (Apps.backend().db()) {
            for (int i = 0; i < 10; i++) {
                // fastjson's lenient parser accepts the unquoted keys and single quotes here.
                JSONObject g = JSON.parseObject("{storeId:'s1',status:1,stock:5,price:10}");
                // The id and name carry i, so each added goods is a distinct row.
                g.put("id", "gx" + i);
                g.put("name", "瓷砖" + i);
                Apps.backend().db().goods.add(g);
            }
        }
        // With the two seeded goods that makes twelve for s1.
        RecyclerView goods = store("s1").findViewById(R.id.mRecyclerView);
        // store() returns when the first page is in, which holds exactly ten rows.
        assertEquals(10, count(goods));
        // Each poll lays the list out again; the remaining two arrive as the next page once the
        // last rows are bound.
        Apps.idleUntil(() -> rows(goods).contains("瓷砖9") && count(goods) == 12);
    }

    /** B6, B7: store info and the store's QR code without the store loaded only tell to wait. */
    @Test
    public void storeInfoWaitsForTheStore() throws Exception {
        // s404 is not in the seed, so the store reply fails and the server's message is toasted.
        StoreActivity a = Apps.launch(StoreActivity.class, StoreActivity.getIntent(RuntimeEnvironment.getApplication(), "s404"));
        toast("店铺不存在");
        // With no store loaded, the info button only toasts the load-error tip.
        Apps.click(a.findViewById(R.id.tv_title_right));
        assertEquals(a.getString(R.string.a_get_data_error_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The toast is reset so the detail screen's own failure toast is awaited, not the one
        // already shown here.
        ShadowToast.reset();
        StoreDetailActivity detail = Apps.launch(StoreDetailActivity.class, StoreDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "s404"));
        toast("店铺不存在");
        // The QR code row answers the same way while no store is loaded.
        Apps.click(detail.findViewById(R.id.ll_code));
        assertEquals(a.getString(R.string.a_get_data_error_tip), ShadowToast.getTextOfLatestToast());
    }

    /** B5: quantities with + and -, capped at stock, then order straight from the store. */
    @Test
    public void orderFromStoreCappedAtStock() throws Exception {
        // A member is logged in before the store opens, so the store's calls carry a token.
        Apps.login("13800000001");
        synchronized (Apps.backend().db()) {
            // g2's stock drops to 1, so a second + on its row goes over the stock.
            Apps.backend().db().goods.stream().filter(g -> "g2".equals(g.getString("id"))).findFirst().get().put("stock", 1);
        }
        StoreActivity a = store("s1");
        RecyclerView goods = a.findViewById(R.id.mRecyclerView);
        // This first click comes before any quantity is set; only the later click on the same
        // button opens the order screen.
        Apps.click(a.findViewById(R.id.btn_order));

        // Row 0 goes 1, 2, then back to 1.
        row(goods, 0).findViewById(R.id.btn_add).performClick();
        row(goods, 0).findViewById(R.id.btn_add).performClick();
        row(goods, 0).findViewById(R.id.btn_reduce).performClick();
        // Row 1 goes to 1; the next + would make 2 against a stock of 1, so it toasts the no-stock
        // tip and stays at 1.
        row(goods, 1).findViewById(R.id.btn_add).performClick();
        row(goods, 1).findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.a_not_stock_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) row(goods, 1).findViewById(R.id.tv_num)).getText().toString());
        // The bottom bar is found through btn_order's parent, so its tv_price is read rather than
        // the first tv_price in the window.
        View bar = (View) a.findViewById(R.id.btn_order).getParent();
        // One of each: 89.00 for the first row plus 65.50 for the capped second row gives 154.50.
        assertEquals("￥154.50", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());

        Apps.click(a.findViewById(R.id.btn_order));
        Intent order = started(a);
        assertEquals(ConfirmOrderActivity.class.getName(), name(order));
        // The order extra is JSON; its one store holds both goods lines.
        JSONObject store = JSON.parseObject(order.getStringExtra("jsonStr")).getJSONArray("userOrderStores").getJSONObject(0);
        assertEquals(2, store.getJSONArray("shoppingCartDtos").size());
    }

    /** B7: store info, collect it, show its QR code. */
    @Test
    public void storeInfoCollectAndQrCode() throws Exception {
        // Collecting is stored against this member, so a login comes first.
        Apps.login("13800000001");
        StoreDetailActivity a = Apps.launch(StoreDetailActivity.class, StoreDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "s2"));
        TextView collect = a.findViewById(R.id.btn_collect);
        // A filled title marks the store reply as shown.
        Apps.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_title)).length() > 0);
        assertTrue(Apps.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("洁美卫浴", "13844440002")));
        assertEquals(a.getString(R.string.framework_collect), collect.getText().toString());

        // A collect selects the button and switches its label; the backend then holds a collect
        // row for s2 with itemType 4.
        Apps.click(collect);
        Apps.idleUntil(() -> collect.isSelected());
        assertEquals(a.getString(R.string.framework_collected), collect.getText().toString());
        synchronized (Apps.backend().db()) {
            assertTrue(Apps.backend().db().collects.stream().anyMatch(c -> "s2".equals(c.getString("itemId")) && c.getIntValue("itemType") == 4));
        }
        // The QR code dialog shows the store's name.
        Apps.click(a.findViewById(R.id.ll_code));
        assertTrue(Apps.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("洁美卫浴"));
    }

    /** B8, B11: goods detail with banner, price, rich text and latest reviews; chat, more and preview. */
    @Test
    public void goodsDetail() throws Exception {
        GoodsDetailActivity a = goods("g1");
        View page = a.findViewById(R.id.mNestedScrollView);
        BGABanner banner = a.findViewById(R.id.mBGABanner);
        View rich = a.findViewById(R.id.mHyperTextView);
        // The rich text fills in after the page, so the wait covers both its text and an image
        // view inside it.
        Apps.idleUntil(() -> Apps.texts(rich).toString().contains("耐磨防滑，适合客厅与阳台。") && find(rich, ImageView.class) != null);
        // Name, price and the two reviewers' names all come from g1's seeded data.
        assertTrue(Apps.texts(page).containsAll(Arrays.asList("仿古瓷砖 800x800", "￥89.00", "微信用户", "张小明")));
        // Two reviews in the latest-reviews block and two banner images.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_evaluate)).getChildCount());
        assertEquals(2, banner.getItemCount());

        // Tapping the second banner image opens the preview with both image urls.
        banner.getItemImageView(1).performClick();
        Intent preview = started(a);
        assertEquals(ImagePreviewActivity.class.getName(), name(preview));
        assertEquals(2, preview.getStringArrayListExtra("urls").size());
        // Tapping the image in the rich text opens the preview with that image's url first.
        find(rich, ImageView.class).performClick();
        assertTrue(started(a).getStringArrayListExtra("urls").get(0).endsWith("file/c-b2dfdb"));
        // Consult starts chat with the same number that s1's header shows as its phone.
        Apps.click(a.findViewById(R.id.iv_consult));
        Intent chat = started(a);
        assertEquals(ChatActivity.class.getName(), name(chat));
        assertEquals("13800000005", chat.getStringExtra("easemodId"));
        // The review tabs stay hidden until "more" switches the pager to page 1.
        View tabs = a.findViewById(R.id.mIndicator);
        assertEquals(View.GONE, tabs.getVisibility());
        Apps.click(a.findViewById(R.id.tv_more));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    /** B9, B10: add to cart (logged out asks to log in; the server's stock rule shows), buy now. */
    @Test
    public void goodsToCartAndBuyNow() throws Exception {
        // g7's stock is set to 1, so a second add to cart goes over it on the server.
        synchronized (Apps.backend().db()) {
            Apps.backend().db().goods.stream().filter(g -> "g7".equals(g.getString("id"))).findFirst().get().put("stock", 1);
        }
        GoodsDetailActivity a = goods("g7");
        // Logged out, add to cart opens AlertActivity and makes no cart call.
        Apps.click(a.findViewById(R.id.btn_add));
        assertEquals(AlertActivity.class.getName(), name(started(a)));
        // Logging in on the open screen is enough: the next call carries the token that Apps.login
        // set.
        Apps.login("13800000001");
        Apps.click(a.findViewById(R.id.btn_add));
        // The backend then holds one cart line for g7 with number 1.
        toast(a.getString(R.string.a_operate_success));
        synchronized (Apps.backend().db()) {
            assertTrue(Apps.backend().db().carts.stream().anyMatch(c -> "g7".equals(c.getString("commodityId")) && c.getIntValue("number") == 1));
        }
        // A second add would make 2 against a stock of 1; the server's refusal text is toasted.
        Apps.click(a.findViewById(R.id.btn_add));
        toast("库存不足");

        // Buy now opens ConfirmOrderActivity straight away, with the goods named in its JSON.
        Apps.click(a.findViewById(R.id.btn_buy));
        Intent order = started(a);
        assertEquals(ConfirmOrderActivity.class.getName(), name(order));
        assertTrue(order.getStringExtra("jsonStr").contains("水晶吊灯"));
    }

    /** B12: reviews of one goods, all and by star. */
    @Test
    public void reviewsByStar() throws Exception {
        GoodsDetailActivity a = goods("g1");
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // The reviews fragment is looked up after its pager page has been made current.
        GoodsEvaluateFragment f = fragment(a.getSupportFragmentManager().getFragments(), GoodsEvaluateFragment.class);
        // Its inner pager holds one page per filter; page 0 lists every review.
        ViewPager stars = f.getView().findViewById(R.id.mSolveViewPager);
        // Both seeded reviews of g1 appear under "all".
        Apps.idleUntil(() -> count(list(stars, 0)) == 2);
        assertTrue(rows(list(stars, 0)).containsAll(Arrays.asList("微信用户", "张小明")));
        // Each filter page is made current before waiting, so its list is requested.
        stars.setCurrentItem(2);
        Apps.idleUntil(() -> count(list(stars, 2)) == 1);
        assertTrue(rows(list(stars, 2)).contains("张小明"));
        // Page 5 matches no review: its one item is the adapter's empty view while its data size
        // stays 0.
        stars.setCurrentItem(5);
        Apps.idleUntil(() -> list(stars, 5).getAdapter().getItemCount() == 1);
        assertEquals(0, count(list(stars, 5)));
    }

    /** B13, B14: the business directory, paged; call an entry; open one. */
    @Test
    public void businessDirectory() throws Exception {
        // Eight added entries, with the seed, make twelve, two more than the first page of ten.
        synchronized (Apps.backend().db()) {
            for (int i = 0; i < 8; i++) {
                JSONObject e = new JSONObject();
                e.put("id", "tx" + i);
                e.put("name", "商户" + i);
                Apps.backend().db().directory.add(e);
            }
        }
        BusinessDataActivity a = Apps.launch(BusinessDataActivity.class, BusinessDataActivity.getIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        // The first page holds ten entries.
        Apps.idleUntil(() -> count(list) == 10);
        assertTrue(rows(list).contains("城南建材市场"));
        // Polling lays the list out to its end, which loads the remaining two.
        Apps.idleUntil(() -> rows(list).contains("商户7") && count(list) == 12);

        // Entry 0 has a phone, so consult starts a dial intent with "tel:" and that number.
        row(list, 0).findViewById(R.id.iv_consult).performClick();
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02160000001", dial.getDataString());
        // Row 11's entry has no phone, so only the no-phone tip shows; the entries added above
        // carry only an id and a name.
        row(list, 11).findViewById(R.id.iv_consult).performClick();
        assertEquals(a.getString(R.string.a_no_get_phone), ShadowToast.getTextOfLatestToast());

        // The intent from the row click is launched directly to build the detail screen.
        row(list, 0).performClick();
        BusinessDataDetailActivity d = Apps.launch(BusinessDataDetailActivity.class, started(a));
        // A filled phone marks the detail reply as shown.
        Apps.idleUntil(() -> ((TextView) d.findViewById(R.id.tv_tel)).length() > 0);
        assertTrue(Apps.texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("汇集两百余家建材商户，周末有团购。", "02160000001", "上海市黄浦区中山南路500号")));
    }
}
