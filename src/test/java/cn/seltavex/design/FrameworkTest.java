/*
 * Robolectric tests that drive real screens of the app against the backend that Apps resets, then
 * check both what the screen shows and the rows the backend's Db holds. setUp calls Apps.fresh()
 * and keeps its Db in db. Each test then logs in a phone number if it needs a member, builds an
 * activity from its getIntent, clicks views, and waits through Apps.idleUntil until the
 * asynchronous reply is visible. Db lists that the app writes to through the backend are read
 * inside synchronized (db) blocks. The fragment helper looks up a fragment of a given class among
 * those ClientActivity's support fragment manager holds.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.seltavex.backend.Db;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.business.GoodsDetailActivity;
import cn.seltavex.design.module.client.car.CarFragment;
import cn.seltavex.design.module.client.car.ConfirmOrderActivity;
import cn.seltavex.design.module.client.car.EvaluateActivity;
import cn.seltavex.design.module.client.car.PayActivity;
import cn.seltavex.design.module.client.car.vo.ShopCarVo.DataBean.ShoppingCartDtosBean;
import cn.seltavex.design.module.client.me.FeedbackActivity;
import cn.seltavex.design.module.common.AlertActivity;
import cn.seltavex.design.module.common.BindActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.chat.SystemMessageActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.component.StarBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * The Robolectric application, taken from RuntimeEnvironment so intents can be built before
     * any activity exists.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced in setUp before every test, so every count or row read here belongs to the state
     * Apps.fresh() returned for the current test.
     */
    private Db db;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no Db rows or login from one test carry over into the next.
        db = Apps.fresh().db();
    }

    /** GET whose reply is an array: the cart's stores go through ShopCarVo.setDataList into rows. */
    @Test
    public void getArrayReply() throws Exception {
        // The phone number selects the member; the later tests read rows saved under the user id
        // "u1" for this same number.
        Apps.login("13800000001");
        // setup() takes the activity through create, start and resume, so its views and tab bar
        // exist when the next line clicks.
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class, ClientActivity.getIntent(context)).setup().get();
        ((ViewGroup) activity.findViewById(R.id.mTabBar)).getChildAt(2).performClick();
        // The cart list is read only after the third tab (index 2) has been clicked, and
        // fragment() fails the test if no CarFragment is attached by then.
        RecyclerView list = fragment(activity, CarFragment.class).getView().findViewById(R.id.mRecyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter gets six rows in total from the array reply; the loop below reads names only
        // from the product rows among them.
        Apps.idleUntil(() -> adapter.getData().size() == 6);
        HashSet<String> names = new HashSet<>();
        // Rows of any other type are skipped, and the HashSet drops repeated names, so six rows
        // can still come down to the three names asserted.
        for (Object row : adapter.getData()) {
            if (row instanceof ShoppingCartDtosBean) names.add(((ShoppingCartDtosBean) row).commodityName);
        }
        assertEquals(new HashSet<>(Arrays.asList("木纹地板砖", "淋浴花洒套装", "LED吸顶灯")), names);
    }

    /** Form POST with a file (K14): a picked picture is uploaded, then the review goes with its id. */
    @Test
    public void formPostWithFile() throws Exception {
        Apps.login("13800000001");
        // "od3" is the order id passed in; the saved review must carry it back as orderId.
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class,
                EvaluateActivity.getIntent(context, "", "仿古瓷砖", "od3")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.mRecyclerView);
        // Before any picture is picked, the grid holds a single cell, the one with the fl_add
        // button.
        Apps.idleUntil(() -> grid.getChildCount() == 1);
        // This click starts an activity for result; the next lines answer it as if a picture had
        // been chosen.
        grid.getChildAt(0).findViewById(R.id.fl_add).performClick();
        // The five known bytes let the end of the test compare what the server serves with the
        // file byte for byte.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        // The reply goes to the intent the activity started for result, with the temp file's file:
        // URI as its data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A dialog is showing while the upload runs; it must be gone once the grid holds the
        // picture plus the add cell, which makes two items.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Apps.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((StarBar) activity.findViewById(R.id.mStarBar)).setStarMark(4);
        ((EditText) activity.findViewById(R.id.et_evaluate)).setText("很好");
        activity.findViewById(R.id.btn_commit).performClick();
        // A successful commit finishes the activity, which is why isFinishing is the condition to
        // wait for.
        Apps.idleUntil(activity::isFinishing);
        JSONObject review;
        synchronized (db) {
            // The review just submitted is the last entry in the list, so it is read at index
            // size() - 1 while holding the lock.
            review = db.evaluations.get(db.evaluations.size() - 1);
        }
        assertEquals("od3", review.getString("orderId"));
        assertEquals(4, review.getIntValue("startLevel"));
        assertEquals("很好", review.getString("describe"));
        // The review stores the uploaded file's id in "files"; fetching backend url + "file/" + id
        // over OkHttp shows that the bytes really reached the server under that id.
        String url = Apps.backend().url() + "file/" + review.getJSONArray("files").getString(0);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), served));
    }

    /** JSON bodies: buy now prices the goods with a String, the order goes as a bean (B7, K7). */
    @Test
    public void jsonStringAndBean() throws Exception {
        Apps.login("13800000001");
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.getIntent(context, "g1")).setup().get();
        // The goods page has loaded once its decor view shows the product name; buying before that
        // point would have nothing to order.
        Apps.idleUntil(() -> Apps.texts(goods.getWindow().getDecorView()).contains("仿古瓷砖 800x800"));
        goods.findViewById(R.id.btn_buy).performClick();
        Apps.idleUntil(() -> shadowOf(goods).peekNextStartedActivity() != null);
        // The intent that the buy button started is used to build the confirm screen, so the
        // screen receives the same extras.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        assertEquals("¥109.00", ((TextView) confirm.findViewById(R.id.tv_total)).getText().toString());
        // The address loads asynchronously, and the saved order's addressAddr is checked below, so
        // the test waits until the address text is non-empty before it orders.
        Apps.idleUntil(() -> ((TextView) confirm.findViewById(R.id.tv_address)).length() > 0);
        // Taking the count before the click lets orders + 1 check that exactly one row was added
        // and lets get(orders) reach it; with 3 rows before, the new order is at index 3.
        int orders = db.orders.size();
        confirm.findViewById(R.id.btn_order).performClick();
        Apps.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        synchronized (db) {
            assertEquals(orders + 1, db.orders.size());
            JSONObject order = db.orders.get(orders);
            assertTrue(order.getString("addressAddr").endsWith("南京东路200号3栋501室"));
            JSONObject line = order.getJSONArray("userOrderDetails").getJSONObject(0);
            assertEquals("g1", line.getString("commodityId"));
            assertEquals(1, line.getIntValue("number"));
        }
    }

    /** JSON body from a Map with the member's userId (M8 feedback). */
    @Test
    public void jsonMapWithUserId() throws Exception {
        Apps.login("13800000001");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.getIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(" 希望增加夜间服务 ");
        activity.findViewById(R.id.tv_submit).performClick();
        Apps.idleUntil(activity::isFinishing);
        assertEquals(context.getString(R.string.a_save_success), ShadowToast.getTextOfLatestToast());
        synchronized (db) {
            // Index 0 assumes the fresh backend begins with no feedback rows, which
            // notLoggedInLeadsToLogin also asserts.
            JSONObject row = db.feedback.get(0);
            assertEquals("u1", row.getString("userId"));
            assertEquals("希望增加夜间服务", row.getString("content"));
            // The saved row's type must be 1, next to the member's id and the trimmed text.
            assertEquals(1, row.getIntValue("type"));
        }
    }

    /** Not logged in: no userId goes, the server answers 401 and login() opens AlertActivity, whose confirm leads to login. */
    @Test
    public void notLoggedInLeadsToLogin() throws Exception {
        // No Apps.login here, so the request is sent without a userId.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.getIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("意见");
        activity.findViewById(R.id.tv_submit).performClick();
        Apps.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        // The feedback screen stays open and no row is saved; only the alert has started.
        assertFalse(activity.isFinishing());
        assertTrue(db.feedback.isEmpty());
        AlertActivity alertActivity = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        // The confirm button must start LoginActivity and also finish the alert.
        alertActivity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(alertActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alertActivity.isFinishing());
    }

    /** A failing state: its message is toasted and onError gets it (33 opens the bind screen, C1/C2). */
    @Test
    public void failingStateReachesToastAndOnError() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        Apps.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // ll_third is the second login route on the same screen; its failing reply must toast its
        // own message and start BindActivity.
        activity.findViewById(R.id.ll_third).performClick();
        Apps.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("该微信未绑定账号，请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(BindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** RequestParams: empty values left out, userId only when logged in. */
    @Test
    public void requestParamsRules() throws Exception {
        // The empty string and null are dropped, but 0 is kept, and putUserId adds nothing while
        // logged out, so the map holds only {"c":0}.
        Map<String, Object> params = new RequestParams().putWithoutEmpty("a", "").putWithoutEmpty("b", null)
                .putWithoutEmpty("c", 0).putUserId().get();
        // The map is wrapped in a JSONObject so it can be compared by content with the parsed
        // expected JSON.
        assertEquals(JSON.parseObject("{\"c\":0}"), new JSONObject(params));
        Apps.login("13800000004");
        // After login with the fourth test phone, putUserId puts that member's id "u4".
        assertEquals("u4", new RequestParams().putUserId().get().get("userId"));
    }

    /** Paging (P2 system messages): the page count from total and size stops load-more after the last page. */
    @Test
    public void pageCountEndsLoadMore() throws Exception {
        synchronized (db) {
            // 18 messages with ids mx0 to mx17 are added under the lock before the screen opens,
            // so the paged list runs past its first page.
            for (int i = 0; i < 18; i++) db.messages.add(JSON.parseObject("{\"id\":\"mx" + i + "\",\"title\":\"t" + i + "\",\"type\":1}"));
        }
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class,
                SystemMessageActivity.getIntent(context)).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Each poll scrolls to the last row to set off load-more, until the list shows the
        // end-of-data text.
        Apps.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Apps.texts(list).contains("没有更多数据了");
        });
        // The final count is 21, which means the 18 rows added here plus three that the backend's
        // messages list already held.
        assertEquals(21, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /**
     * Returns the first attached fragment of the given class; the unchecked cast is guarded by
     * isInstance, and an AssertionError with the class name fails the test when none is attached.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(ClientActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError(type.getSimpleName());
    }
}
