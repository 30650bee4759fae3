/*
 * Robolectric tests that drive real screens through flows that cross services: a password login
 * that also signs in to IM, an IM session that survives an application restart until logout, a
 * home feed ranked from the location fix set by system properties, and a WeChat pay reply routed
 * to the success and order detail screens. setUp calls Apps.fresh before each test. Asynchronous
 * work is awaited with Apps.idleUntil or by idling the main looper before anything is asserted.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.car.OrderDetailActivity;
import cn.seltavex.design.module.client.car.PayActivity;
import cn.seltavex.design.module.client.car.PaySuccessActivity;
import cn.seltavex.design.module.client.home.HomeFragment;
import cn.seltavex.design.module.client.home.vo.HomeIndexVo;
import cn.seltavex.design.module.client.me.MessageActivity;
import cn.seltavex.design.module.client.me.person.PersonActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.chat.SystemMessageActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.utils.LocationUtil;
import cn.seltavex.design.wxapi.WXPayEntryActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The Robolectric application; two tests cast it to WrapperApplication and call onCreate again
     * to act out a restart.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every @Test method, so whatever Apps.fresh resets applies to each test on
        // its own.
        Apps.fresh();
    }

    /** C1: a password login also logs in to the IM stand-in (DemoHelper.loginIm) and opens the client screen. */
    @Test
    public void loginLogsInIm() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(context)).setup().get();
        // Precondition: IM is logged out before the click, so a later logged-in state can only
        // come from the login button.
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        ((EditText) activity.findViewById(R.id.et_tel)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        // The click starts the login, and the test does not assert until IM reports it is logged
        // in.
        activity.findViewById(R.id.btn_login).performClick();
        Apps.idleUntil(() -> DemoHelper.getInstance().isLoggedIn());
        // The IM user is the phone number typed into et_tel.
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        // getNextStartedActivity takes the intent the shadow recorded for this activity's next
        // startActivity call.
        assertEquals(ClientActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** C8, C9 after a restart: the IM login is kept (auto-login), so the message centre opens at once; a logout ends it. */
    @Test
    public void imLoginKeptAcrossStarts() throws Exception {
        // Apps.login returns a MemberVo, and its easemod name and password are used to sign in to
        // IM directly, without going through LoginActivity.
        MemberVo member = Apps.login("13800000002");
        DemoHelper.getInstance().loginIm(member.easemodName, member.easemodPassword);
        Apps.idleUntil(() -> DemoHelper.getInstance().isLoggedIn());
        ((WrapperApplication) context).onCreate();
        // Built after the first restart; the click on ll_system must start SystemMessageActivity
        // at once, which only holds if the IM session outlived onCreate.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, MessageActivity.getIntent(context)).setup().get();
        Apps.click(messages.findViewById(R.id.ll_system));
        assertEquals(SystemMessageActivity.class.getName(), Apps.next(messages).getComponent().getClassName());
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, PersonActivity.getIntent(context)).setup().get();
        Apps.click(person.findViewById(R.id.btn_logout));
        // Logout finishes PersonActivity, so isFinishing marks the point where logout has
        // completed.
        Apps.idleUntil(person::isFinishing);
        ((WrapperApplication) context).onCreate();
        // After the second restart IM stays logged out, so the logout lasted beyond the restart.
        assertFalse(DemoHelper.getInstance().isLoggedIn());
    }

    /** putLocation (H1): the home feed is asked with the location stand-in's fix, so the worker there is 0 km away. */
    @Test
    public void putLocationSendsStandInFix() throws Exception {
        // Idling delivers the fix requested at start-up while no stub.location property is set,
        // which gives the default district.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西湖区", LocationUtil.getInstance().district);
        // Set before init, so the fix that init requests carries these coordinates instead of the
        // default ones.
        System.setProperty("stub.location.lat", "31.2304");
        System.setProperty("stub.location.lng", "121.4737");
        try {
            LocationUtil.getInstance().init(context);
            ClientActivity activity = Robolectric.buildActivity(ClientActivity.class, ClientActivity.getIntent(context)).setup().get();
            RecyclerView list = FrameworkTest.fragment(activity, HomeFragment.class).getView().findViewById(R.id.mRecyclerView);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            Apps.idleUntil(() -> !adapter.getData().isEmpty());
            // The test takes the first worker of the first feed row as the nearest one.
            HomeIndexVo.WorkersBean nearest = ((HomeIndexVo.HomeWorkerBean) adapter.getData().get(0)).HomeListWorker.get(0);
            assertEquals("李师傅", nearest.name);
            // The distance label is a_distance_ followed by the km value with two decimals, so
            // "0.00km" means the worker stands at the coordinates set above.
            assertTrue(Apps.texts(list).contains(context.getString(R.string.a_distance_) + "0.00km"));
        } finally {
            // The finally block clears both properties and inits again even if an assert failed;
            // the idle then delivers the default fix, so later tests do not see this location.
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
            LocationUtil.getInstance().init(context);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** K11: WeChat's pay answer reaches WXPayEntryActivity, which opens PaySuccessActivity; that closes the pay screen. */
    @Test
    public void wechatPayResultOpensPaySuccess() throws Exception {
        Apps.login("13800000001");
        // Pays for order "od1" with amount 198; later in the test the same order id must come out
        // in the detail intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, PayActivity.getIntent(context, "od1", 198)).setup().get();
        pay.findViewById(R.id.iv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.btn_pay).performClick();
        // Robolectric has no WeChat app, so pay ends with the a_no_wechat_client toast; from here
        // the test passes replies to WXPayEntryActivity itself, as WeChat would.
        Apps.idleUntil(() -> context.getString(R.string.a_no_wechat_client).equals(ShadowToast.getTextOfLatestToast()));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp cancel = new PayResp();
        // A cancel reply gives only the service_pay_cancel toast and starts no screen, so the next
        // started activity read below comes from the success reply.
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancel);
        assertEquals(context.getString(R.string.service_pay_cancel), ShadowToast.getTextOfLatestToast());
        // errCode keeps its default of 0, the success code, so this reply counts as a successful
        // payment.
        entry.onResp(new PayResp());
        Intent success = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity paySuccess = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        // Creating PaySuccessActivity is enough to finish the pay screen.
        assertTrue(pay.isFinishing());
        paySuccess.findViewById(R.id.btn_detail).performClick();
        Intent detail = shadowOf(paySuccess).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // orderId is carried from the PayActivity intent through the success screen into the
        // detail intent.
        assertEquals("od1", detail.getStringExtra("orderId"));
    }
}
