/*
 * Walks the logged-in member's cart, order confirmation, WeChat pay result, order list and order
 * detail screens under Robolectric against the seeded backend replacement. setUp resets the
 * backend and logs in as 13800000001; cart tests build ClientActivity into host and switch it to
 * the cart tab, while order-list tests put OrderListActivity into host, so orderList and position
 * can find each status page's fragment. Prices come from the server's replies and are checked as
 * the shown strings; quantities, statuses and deletions are checked on backend rows by id. PRICED
 * is fed straight to ConfirmOrderActivity, so the order tests need no cart step.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.car.CarFragment;
import cn.seltavex.design.module.client.car.ConfirmOrderActivity;
import cn.seltavex.design.module.client.car.EvaluateActivity;
import cn.seltavex.design.module.client.car.OrderDetailActivity;
import cn.seltavex.design.module.client.car.OrderListActivity;
import cn.seltavex.design.module.client.car.PayActivity;
import cn.seltavex.design.module.client.car.PaySuccessActivity;
import cn.seltavex.design.module.client.car.vo.OrderListVo;
import cn.seltavex.design.module.client.me.AddressListActivity;
import cn.seltavex.design.wxapi.WXPayEntryActivity;
import cn.seltavex.widget.cluster.tabbar.TabBar;
import cn.seltavex.widget.component.StarBar;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Warnings are suppressed class-wide for the unchecked casts of the list adapters to
 * BaseQuickAdapter with order data.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CartJobsTest {
    /** A price reply for 2 × 木纹地板砖 of 陈氏瓷砖店, as the cart hands it to ConfirmOrderActivity. */
    private static final String PRICED = "{\"amount\":151,\"total\":131,\"tranceFee\":20,\"userOrderStores\":[{\"storeId\":\"s1\","
            + "\"storeName\":\"陈氏瓷砖店\",\"shoppingCartDtos\":[{\"commodityId\":\"g2\",\"commodityName\":\"木纹地板砖\",\"number\":2,\"price\":65.5}]}]}";

    /**
     * Set by cart() and by the order-list tests; carFragment, orders, position and orderList
     * search its fragments, so it must be set before they are called.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Every test here runs as member 13800000001, and the counts and prices below assume that
        // member's seeded cart, addresses and orders.
        Apps.fresh();
        Apps.login("13800000001");
    }

    /** ClientActivity on the cart tab (2), its cart loaded. */
    private View cart() throws Exception {
        // Built directly with Robolectric so the activity can be kept in host.
        host = Robolectric.buildActivity(ClientActivity.class, ClientActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((TabBar) host.findViewById(R.id.mTabBar)).setCurrentItem(2);
        // The fragment is read after the tab switch that attaches it.
        View car = carFragment().getView();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        // At least one row means the cart reply has been shown.
        Apps.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return car;
    }

    private CarFragment carFragment() {
        // Fails with an AssertionError rather than returning null when no CarFragment is attached.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (f instanceof CarFragment) return (CarFragment) f;
        throw new AssertionError();
    }

    /** Lays the list out tall enough for all its rows. */
    private static RecyclerView layout(RecyclerView list) {
        // An exact 6000 px height, taller than the six cart rows or a page of orders, so every row
        // is bound and can be clicked or read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list;
    }

    /** Clicks view id (0: the row itself) in the row at position. */
    private static void click(RecyclerView list, int position, int id) {
        // The list is laid out first so the holder exists; a position that is not laid out, such
        // as -1 from position, gives a NullPointerException.
        View row = layout(list).findViewHolderForAdapterPosition(position).itemView;
        // id 0 clicks the row itself, as when picking an address.
        Apps.click(id == 0 ? row : row.findViewById(id));
    }

    private static String price(View car) {
        // The bar's tv_price is reached through btn_order's parent, so row views are not searched.
        return ((TextView) ((View) car.findViewById(R.id.btn_order).getParent()).findViewById(R.id.tv_price)).getText().toString();
    }

    private static int number(String cartId) {
        // Returns -1 once the line is gone from the backend, which is how deletions and ordered
        // lines are checked.
        JSONObject line = Apps.row(Apps.backend().db().carts, cartId);
        return line == null ? -1 : line.getIntValue("number");
    }

    private static int status(String orderId) {
        // The order must exist; there is no null check.
        return Apps.row(Apps.backend().db().orders, orderId).getIntValue("status");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void confirmDialog() {
        // Presses confirm on the latest dialog, as after the cancel and receive prompts.
        Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
    }

    /** WeChat's pay result for the app's entry, signed by the SDK's own message channel. */
    private static Intent wechatPayResult(int errCode) {
        // The response carries only errCode; the entry activity decides what to show from it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The response's fields go into the bundle that the SDK's message carries to the named
        // target.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts the activity from the application context, so the intent is taken from the
        // application's started activities, not from an activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The orders shown in the list of the tab of status tab (0: all), once loaded. */
    private List<OrderListVo.ListBean> orders(int tab, int count) throws Exception {
        RecyclerView list = orderList(tab);
        // Waits until the tab's data size equals count exactly, then returns the live data list; a
        // count the backend never reaches fails after ten seconds.
        Apps.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count);
        return ((BaseQuickAdapter<OrderListVo.ListBean, ?>) list.getAdapter()).getData();
    }

    private int position(int tab, String orderId) {
        // Finds the order's index in the tab's current data; -1 when it is not there.
        List<OrderListVo.ListBean> data = ((BaseQuickAdapter<OrderListVo.ListBean, ?>) orderList(tab).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) if (data.get(i).id.equals(orderId)) return i;
        return -1;
    }

    private RecyclerView orderList(int tab) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Each page fragment holds its status as an argument: "" for all, otherwise the tab
            // number as text. getArguments is dereferenced, so every fragment in host must have
            // arguments.
            if (f.getArguments().getString("status").equals(tab == 0 ? "" : tab + "")) return f.getView().findViewById(R.id.mRecyclerView);
        }
        // A tab with no page fails, naming the tab.
        throw new AssertionError(tab);
    }

    /** K1: the cart grouped by store; a pull to refresh shows the server's cart again. */
    @Test
    public void cartGroupedByStoreAndRefreshed() throws Exception {
        View car = cart();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        // Store headers and their lines are rows of the same list: three stores with one line each
        // make six rows.
        assertTrue(Apps.texts(layout(list)).containsAll(List.of("陈氏瓷砖店", "木纹地板砖", "洁美卫浴", "淋浴花洒套装", "明亮灯饰", "LED吸顶灯")));
        synchronized (Apps.backend().db()) {
            // ct3 is removed directly from the backend; the list keeps showing it until it
            // reloads.
            Apps.backend().db().carts.removeIf(c -> c.getString("id").equals("ct3"));
        }
        // onRefresh is called directly rather than through a swipe gesture.
        carFragment().onRefresh();
        // Six rows drop to four: ct3 was its store's only line, so both its header and its line
        // go.
        Apps.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertFalse(Apps.texts(layout(list)).contains("明亮灯饰"));
    }

    /** K2: a line, a store, then all selected, each priced by the server; none shows ¥0. */
    @Test
    public void selectionPricedByServer() throws Exception {
        View car = cart();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        // Row 1 is ct1, two of the goods priced 65.50, under its store header at row 0; the server
        // prices the selection at 2 × 65.50 = 131.00.
        click(list, 1, R.id.iv_select);
        Apps.idleUntil(() -> price(car).equals("¥131.00"));
        // Row 2 is the second store's header; selecting it adds that store's line, 530.00 − 131.00
        // = 399.00.
        click(list, 2, R.id.iv_select);
        Apps.idleUntil(() -> price(car).equals("¥530.00"));
        // Select-all adds the last store's line, 789.00 − 530.00 = 259.00.
        Apps.click(car.findViewById(R.id.ll_all_select));
        Apps.idleUntil(() -> price(car).equals("¥789.00"));
        // A second select-all clears every line; the bar reads ¥0 right after the click, without
        // waiting for a reply.
        Apps.click(car.findViewById(R.id.ll_all_select));
        assertEquals("¥0", price(car));
    }

    /** K3: + raises a line's quantity on the server and re-prices the selection. */
    @Test
    public void quantityRaisedAndRepriced() throws Exception {
        View car = cart();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        click(list, 1, R.id.iv_select);
        Apps.idleUntil(() -> price(car).equals("¥131.00"));
        // + on ct1 makes 3 on the server, and the selection is re-priced to 3 × 65.50 = 196.50.
        click(list, 1, R.id.btn_add);
        Apps.idleUntil(() -> price(car).equals("¥196.50"));
        assertEquals(3, number("ct1"));
    }

    /** K3: + stops at the stock; − stops at 0 and keeps the line. */
    @Test
    public void quantityCappedByStockAndFloored() throws Exception {
        synchronized (Apps.backend().db()) {
            // g5 is the goods of ct2, which holds 1, so + would make 2 against a stock of 1 and is
            // refused.
            Apps.row(Apps.backend().db().goods, "g5").put("stock", 1);
        }
        View car = cart();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        click(list, 3, R.id.btn_add);
        assertEquals("没有库存了", Apps.toast());
        // the count goes to the server under a progress dialog; the next tap waits for it
        Apps.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first − takes ct2 from 1 to 0 on the server.
        click(list, 3, R.id.btn_reduce);
        Apps.idleUntil(() -> number("ct2") == 0);
        // A second − at 0 leaves the count shown as 0 and all six rows in place: the line is not
        // removed.
        click(list, 3, R.id.btn_reduce);
        assertEquals("0", ((TextView) layout(list).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    /** K4: in edit mode the selected lines are deleted and the cart reloads; with none selected nothing is sent. */
    @Test
    public void editModeDeletesSelected() throws Exception {
        View car = cart();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        // The title's right button switches to edit mode, where btn_order reads as delete.
        Apps.click(car.findViewById(R.id.tv_title_right));
        assertEquals("删除", ((TextView) car.findViewById(R.id.btn_order)).getText().toString());
        // Delete with nothing selected sends nothing: the backend still has its three lines.
        Apps.click(car.findViewById(R.id.btn_order));
        assertEquals(3, Apps.backend().db().carts.size());
        // Selecting ct2's line and deleting it removes it on the server; the reloaded cart drops
        // to four rows without its store.
        click(list, 3, R.id.iv_select);
        Apps.click(car.findViewById(R.id.btn_order));
        Apps.idleUntil(() -> number("ct2") == -1 && list.getAdapter().getItemCount() == 4);
        assertFalse(Apps.texts(layout(list)).contains("洁美卫浴"));
    }

    /** K5: check out opens ConfirmOrderActivity with the last price; nothing selected opens nothing. */
    @Test
    public void checkoutOpensConfirmOrder() throws Exception {
        View car = cart();
        RecyclerView list = car.findViewById(R.id.mRecyclerView);
        // With nothing selected, check out starts no activity.
        Apps.click(car.findViewById(R.id.btn_order));
        assertNull(shadowOf(host).getNextStartedActivity());
        click(list, 1, R.id.iv_select);
        Apps.idleUntil(() -> price(car).equals("¥131.00"));
        // The intent carries the last priced reply for the selected line.
        Apps.click(car.findViewById(R.id.btn_order));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        Activity confirm = Apps.launch(ConfirmOrderActivity.class, next);
        // The confirm screen shows freight 20.00 and amount 151.00, the 131.00 of goods plus
        // 20.00.
        assertTrue(Apps.texts(confirm.getWindow().getDecorView()).containsAll(List.of("木纹地板砖", "¥20.00", "¥151.00")));
    }

    /** K6: the order shows its store, goods, freight, amount and the default address. */
    @Test
    public void confirmOrderShowsDefaultAddress() throws Exception {
        Activity confirm = Apps.launch(ConfirmOrderActivity.class, ConfirmOrderActivity.getIntent(RuntimeEnvironment.getApplication(), PRICED));
        // The address block shows once the default-address reply arrives.
        Apps.idleUntil(() -> confirm.findViewById(R.id.ll_address).isShown());
        List<String> texts = Apps.texts(confirm.getWindow().getDecorView());
        // The address line joins province, city and district with commas and puts the street after
        // two tabs; name and phone are joined the same way.
        assertTrue(texts.toString(), texts.containsAll(List.of("上海市,上海市,黄浦区\t\t南京东路200号3栋501室", "张小明\t\t13800000001",
                "陈氏瓷砖店", "木纹地板砖", "¥20.00", "¥151.00")));
        // The add-address prompt stays hidden while an address is shown.
        assertFalse(confirm.findViewById(R.id.tv_add_address).isShown());
    }

    /** K6/K8: with no address the add-address prompt shows and the order is refused. */
    @Test
    public void noAddressRefused() throws Exception {
        synchronized (Apps.backend().db()) {
            // With every address gone, no element appears that a wait could watch for.
            Apps.backend().db().addresses.clear();
        }
        Activity confirm = Apps.launch(ConfirmOrderActivity.class, ConfirmOrderActivity.getIntent(RuntimeEnvironment.getApplication(), PRICED));
        // The looper runs for a fixed 1.5 s instead, so the address reply has been handled before
        // the prompt is checked.
        long until = System.currentTimeMillis() + 1500;
        Apps.idleUntil(() -> System.currentTimeMillis() > until);
        assertTrue(confirm.findViewById(R.id.tv_add_address).isShown());
        assertFalse(confirm.findViewById(R.id.ll_address).isShown());
        // Submitting without an address only toasts the no-address tip.
        Apps.click(confirm.findViewById(R.id.btn_order));
        assertEquals(text(R.string.a_no_address), Apps.toast());
        // Still the five seeded orders: nothing was created.
        assertEquals(5, Apps.backend().db().orders.size());
    }

    /** K7: another address is picked in AddressListActivity and shown. */
    @Test
    public void otherAddressPicked() throws Exception {
        Activity confirm = Apps.launch(ConfirmOrderActivity.class, ConfirmOrderActivity.getIntent(RuntimeEnvironment.getApplication(), PRICED));
        Apps.idleUntil(() -> confirm.findViewById(R.id.ll_address).isShown());
        Apps.click(confirm.findViewById(R.id.ll_address));
        // The same intent is handed back to receiveResult below, so the result matches the
        // request.
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        Activity addresses = Apps.launch(AddressListActivity.class, pick);
        RecyclerView list = addresses.findViewById(R.id.mRecyclerView);
        // At least two addresses, so row 1 is not the default one already shown.
        Apps.idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Clicking row 1 finishes with RESULT_OK and the chosen address as the result.
        click(list, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // The confirm screen shows the picked address in the same format as the default one.
        assertEquals("上海市,上海市,徐汇区\t\t漕溪北路10号", ((TextView) confirm.findViewById(R.id.tv_address)).getText().toString());
    }

    /** K8: the order is submitted with its remark; PayActivity opens with its id and amount. */
    @Test
    public void orderSubmitted() throws Exception {
        Activity confirm = Apps.launch(ConfirmOrderActivity.class, ConfirmOrderActivity.getIntent(RuntimeEnvironment.getApplication(), PRICED));
        Apps.idleUntil(() -> confirm.findViewById(R.id.ll_address).isShown());
        ((EditText) confirm.findViewById(R.id.et_remark)).setText("下午送");
        Apps.click(confirm.findViewById(R.id.btn_order));
        // The screen finishes after the order is placed, showing the success toast.
        Apps.idleUntil(confirm::isFinishing);
        assertEquals(text(R.string.a_order_success), Apps.toast());
        // PayActivity receives the new order's id and PRICED's amount of 151.0.
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = Apps.row(Apps.backend().db().orders, pay.getStringExtra("orderId"));
        assertEquals("下午送", order.getString("remark"));
        // The new order is unpaid, status 1, and keeps the remark typed above.
        assertEquals(1, order.getIntValue("status"));
        assertEquals(151.0, pay.getDoubleExtra("price", 0), 0.001);
        // ct1, the line that was ordered, is gone from the cart on the server.
        assertEquals(-1, number("ct1"));
    }

    /** K9: pay needs the pay type ticked; with no WeChat installed the app says so and the order stays unpaid. */
    @Test
    public void payWithoutWechat() throws Exception {
        Activity pay = Apps.launch(PayActivity.class, PayActivity.getIntent(RuntimeEnvironment.getApplication(), "od1", 198.0));
        assertTrue(Apps.texts(pay.getWindow().getDecorView()).contains("\uffe5198.00"));
        // Paying without ticking the pay type only toasts.
        Apps.click(pay.findViewById(R.id.btn_pay));
        assertEquals(text(R.string.a_please_choose_pay_type), Apps.toast());
        Apps.click(pay.findViewById(R.id.iv_select));
        Apps.click(pay.findViewById(R.id.btn_pay));
        // With no WeChat client the app toasts that; the order id is still kept in
        // WrapperApplication and the order stays at status 1.
        Apps.idleUntil(() -> text(R.string.a_no_wechat_client).equals(Apps.toast()));
        assertEquals("od1", WrapperApplication.orderId);
        assertEquals(1, status("od1"));
    }

    /** K10: WeChat's pay result opens PaySuccessActivity, which closes PayActivity and opens the order. */
    @Test
    public void payResultShown() throws Exception {
        // An ERR_OK result makes the entry start PaySuccessActivity.
        WXPayEntryActivity entry = Apps.launch(WXPayEntryActivity.class, wechatPayResult(PayResp.ErrCode.ERR_OK));
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // PaySuccessActivity finishes the open PayActivity and opens the detail of
        // WrapperApplication.orderId, so both are in place before it launches.
        Activity pay = Apps.launch(PayActivity.class, PayActivity.getIntent(RuntimeEnvironment.getApplication(), "od1", 198.0));
        WrapperApplication.orderId = "od1";
        Activity success = Apps.launch(PaySuccessActivity.class, next);
        assertTrue(pay.isFinishing());
        // The detail button opens OrderDetailActivity for od1.
        Apps.click(success.findViewById(R.id.btn_detail));
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("od1", detail.getStringExtra("orderId"));
    }

    /** K9/K10: a cancelled pay says so and opens nothing; a failed result closes PaySuccessActivity at once. */
    @Test
    public void payCancelledOrFailed() throws Exception {
        // A cancelled pay toasts the cancel text and starts nothing.
        WXPayEntryActivity entry = Apps.launch(WXPayEntryActivity.class, wechatPayResult(PayResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(text(R.string.service_pay_cancel), Apps.toast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        // PaySuccessActivity built with false finishes during its launch.
        assertTrue(Apps.launch(PaySuccessActivity.class, PaySuccessActivity.getIntent(RuntimeEnvironment.getApplication(), false)).isFinishing());
    }

    /** K11: the orders by status: all, unpaid, to receive, to evaluate. */
    @Test
    public void ordersByStatus() throws Exception {
        // Opened on tab 1; orders() then reads tabs 0 to 3 without switching pages.
        host = Apps.launch(OrderListActivity.class, OrderListActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
        // Five in all, two unpaid, od2 awaiting receipt and od3 awaiting review.
        assertEquals(5, orders(0, 5).size());
        assertEquals(2, orders(1, 2).size());
        assertEquals("od2", orders(2, 1).get(0).id);
        assertEquals("od3", orders(3, 1).get(0).id);
        List<String> texts = Apps.texts(layout(orderList(1)));
        // One unpaid row reads two items and ¥198.00 paid.
        assertTrue(texts.toString(), texts.containsAll(List.of("待付款", "共2件商品，实付款：￥198.00")));
    }

    /** K11: a long list loads its next page at the end. */
    @Test
    public void ordersPaged() throws Exception {
        synchronized (Apps.backend().db()) {
            for (int i = 0; i < 8; i++) {
                // Eight copies of od1 under new ids make thirteen orders, three more than the
                // first page of ten.
                JSONObject copy = (JSONObject) Apps.row(Apps.backend().db().orders, "od1").clone();
                copy.put("id", "odx" + i);
                Apps.backend().db().orders.add(copy);
            }
        }
        host = Apps.launch(OrderListActivity.class, OrderListActivity.getIntent(RuntimeEnvironment.getApplication()));
        orders(0, 10);
        // Laying out the whole first page binds its last row, which loads the remaining three.
        layout(orderList(0));
        assertEquals(13, orders(0, 13).size());
    }

    /** K12: pay, cancel, confirm receipt and evaluate from the order list. */
    @Test
    public void orderListActions() throws Exception {
        host = Apps.launch(OrderListActivity.class, OrderListActivity.getIntent(RuntimeEnvironment.getApplication()));
        orders(1, 2);
        // Pay on od5 opens PayActivity with od5's id.
        click(orderList(1), position(1, "od5"), R.id.btn_pay);
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("od5", pay.getStringExtra("orderId"));
        // Cancelling od1 and confirming the dialog leaves one unpaid order and sets od1's status
        // to 5 on the server.
        click(orderList(1), position(1, "od1"), R.id.btn_cancel);
        confirmDialog();
        orders(1, 1);
        assertEquals(5, status("od1"));
        orders(2, 1);
        // Confirming receipt of od2 empties the to-receive tab and sets its status to 3.
        click(orderList(2), 0, R.id.btn_receive);
        confirmDialog();
        orders(2, 0);
        assertEquals(3, status("od2"));
        orders(3, 1);
        // Evaluate on od3 opens EvaluateActivity with od3's id.
        click(orderList(3), 0, R.id.btn_evaluate);
        Intent evaluate = shadowOf(host).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("od3", evaluate.getStringExtra("orderId"));
    }

    /** K13: the order detail; cancel and confirm receipt change it, and its goods show once. */
    @Test
    public void orderDetailActions() throws Exception {
        Activity detail = Apps.launch(OrderDetailActivity.class, OrderDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "od1"));
        TextView state = detail.findViewById(R.id.tv_status);
        Apps.idleUntil(() -> state.getText().toString().equals("待付款"));
        assertTrue(detail.findViewById(R.id.btn_pay).isShown());
        // Pay passes od1's amount of 198.0.
        Apps.click(detail.findViewById(R.id.btn_pay));
        assertEquals(198.0, shadowOf(detail).getNextStartedActivity().getDoubleExtra("price", 0), 0.001);
        Apps.click(detail.findViewById(R.id.btn_cancel));
        // The dialog's own cancel button closes it without changing the order, so od1 is still at
        // status 1.
        Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertEquals(1, status("od1"));
        Apps.click(detail.findViewById(R.id.btn_cancel));
        confirmDialog();
        // After a confirmed cancel the detail reloads to the cancelled state.
        Apps.idleUntil(() -> state.getText().toString().equals("已取消"));
        assertFalse(detail.findViewById(R.id.ll_order).isShown());
        // ll_order is hidden, and the goods line appears only once after the reload.
        assertEquals(1, Apps.texts(detail.findViewById(R.id.ll_shop)).stream().filter("仿古瓷砖 800x800"::equals).count());

        Activity other = Apps.launch(OrderDetailActivity.class, OrderDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "od2"));
        TextView state2 = other.findViewById(R.id.tv_status);
        Apps.idleUntil(() -> state2.getText().toString().equals("待收货"));
        // od2 shows ¥305.50 paid and a goods line at ¥65.50.
        assertEquals("￥305.50", ((TextView) other.findViewById(R.id.tv_actual)).getText().toString());
        assertTrue(Apps.texts(other.findViewById(R.id.ll_shop)).contains("￥65.50"));
        // Confirming receipt moves od2 to awaiting review, where the evaluate button passes the
        // goods name on.
        Apps.click(other.findViewById(R.id.btn_receive));
        confirmDialog();
        Apps.idleUntil(() -> state2.getText().toString().equals("待评价"));
        Apps.click(other.findViewById(R.id.btn_evaluate));
        assertEquals("木纹地板砖", shadowOf(other).getNextStartedActivity().getStringExtra("name"));
    }

    /** K14: a review needs stars, text and a photo, in that order; saved, it closes the order detail. */
    @Test
    public void orderReviewed() throws Exception {
        // The list is opened on tab 3 so its reload after the review can be checked at the end.
        host = Apps.launch(OrderListActivity.class, OrderListActivity.getIntent(RuntimeEnvironment.getApplication(), 3));
        orders(3, 1);
        Activity detail = Apps.launch(OrderDetailActivity.class, OrderDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "od3"));
        Activity review = Apps.launch(EvaluateActivity.class, EvaluateActivity.getIntent(RuntimeEnvironment.getApplication(), null, "仿古瓷砖 800x800", "od3"));
        // Each commit checks one missing part, in order: stars, then text, then a photo, each with
        // its own toast.
        Apps.click(review.findViewById(R.id.btn_commit));
        assertEquals(text(R.string.a_choose_star), Apps.toast());
        ((StarBar) review.findViewById(R.id.mStarBar)).setStarMark(4);
        Apps.click(review.findViewById(R.id.btn_commit));
        assertEquals(text(R.string.a_write_evaluate), Apps.toast());
        ((EditText) review.findViewById(R.id.et_evaluate)).setText("砖很好");
        Apps.click(review.findViewById(R.id.btn_commit));
        assertEquals(text(R.string.a_add_evaluate_picture), Apps.toast());

        RecyclerView grid = review.findViewById(R.id.mRecyclerView);
        // Row 0 of the photo grid is the add cell; clicking it starts a picker.
        click(grid, 0, R.id.fl_add);
        Intent picker = shadowOf(review).getNextStartedActivity();
        File photo = File.createTempFile("review", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The picker's result is a file Uri to the temp photo.
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The grid grows from one item to two once the photo is added.
        Apps.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        Apps.click(review.findViewById(R.id.btn_commit));
        // Saving finishes the review screen and also the open order detail.
        Apps.idleUntil(review::isFinishing);
        assertTrue(detail.isFinishing());
        synchronized (Apps.backend().db()) {
            JSONObject saved = Apps.backend().db().evaluations.stream().filter(e -> "od3".equals(e.getString("orderId"))).findFirst().get();
            // The backend keeps the four stars as startLevel, the text as describe, and one file.
            assertEquals(4, saved.getIntValue("startLevel"));
            assertEquals("砖很好", saved.getString("describe"));
            assertEquals(1, saved.getJSONArray("files").size());
        }
        // od3 leaves the awaiting-review tab while all five orders remain under "all".
        orders(3, 0);
        assertEquals(5, orders(0, 5).size());
    }

    /** K9: an order no longer unpaid is refused with the server's message. */
    @Test
    public void payRefusedForPaidOrder() throws Exception {
        // od2 is awaiting receipt, not unpaid, so the server refuses the pay call and its message
        // is toasted.
        Activity pay = Apps.launch(PayActivity.class, PayActivity.getIntent(RuntimeEnvironment.getApplication(), "od2", 305.5));
        Apps.click(pay.findViewById(R.id.iv_select));
        Apps.click(pay.findViewById(R.id.btn_pay));
        Apps.idleUntil(() -> "订单状态已变更，无需支付".equals(Apps.toast()));
    }
}
