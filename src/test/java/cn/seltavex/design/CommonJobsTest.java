/*
 * Drives the login, WeChat bind, registration, password, message-centre and chat screens under
 * Robolectric, against the backend reached through Apps.backend(), whose db the tests read and
 * seed. Screens are chained: each test launches the intent the previous screen started, taken by
 * next(), which waits for replies. Small helpers fill EditTexts, click and drain the main looper,
 * and read the newest toast. Each test starts from Apps.fresh() and an empty saved phone. tearDown
 * clears the WeChat openid system property.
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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.me.MessageActivity;
import cn.seltavex.design.module.client.me.person.ChangePasswordActivity;
import cn.seltavex.design.module.common.BaseWebActivity;
import cn.seltavex.design.module.common.BindActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.RegisterActivity;
import cn.seltavex.design.module.common.RichTextActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.module.common.chat.ConversationActivity;
import cn.seltavex.design.module.common.chat.SystemMessageActivity;
import cn.seltavex.design.module.common.vo.MemberVo;
import cn.seltavex.design.module.common.vo.WechatAuthBean;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;

import java.time.Duration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    /**
     * Number for accounts created by these tests; registerChecks asserts no user exists for it
     * after a refused attempt, so it must not match a seeded account.
     */
    private static final String NEW_PHONE = "13900000009";

    @Before
    public void setUp() throws Exception {
        Apps.fresh();
        // Stores an empty saved phone before each test; loginWithPhone and register later assert
        // the value Helper.getTel() returns.
        Helper.saveTel("");
    }

    @After
    public void tearDown() {
        // System properties outlive a single test in the same JVM, so the openid set by
        // loginWithWeChat would otherwise reach later tests.
        System.clearProperty("stub.wechat.openid");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** ButterKnife ignores clicks until the main looper has run after the last one. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toastAfterClick(Activity activity, int id) {
        click(activity, id);
        // ShadowToast returns the newest toast shown so far, so a click that shows none yields an
        // earlier toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity this one starts, waiting for server replies. */
    private static Intent next(Activity activity) throws Exception {
        // A one-element array because the lambda may only capture effectively final locals;
        // getNextStartedActivity removes the intent from the queue, so each call to next consumes
        // one start.
        Intent[] next = new Intent[1];
        Apps.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static JSONObject user(String phone) {
        // registerChecks relies on userByPhone giving null for an unknown phone.
        synchronized (Apps.backend().db()) {
            return Apps.backend().db().userByPhone(phone);
        }
    }

    /** C1: log in with phone and password. */
    @Test
    public void loginWithPhone() throws Exception {
        LoginActivity login = Apps.launch(LoginActivity.class, LoginActivity.getIntent(app()));
        type(login, R.id.et_tel, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The started screen must be ClientActivity, and the login screen must finish itself.
        assertStarts(ClientActivity.class, next(login));
        assertTrue(login.isFinishing());
        assertEquals("13800000001", WrapperApplication.getMemberVo().phone);
        assertEquals("13800000001", Helper.getTel());
        // The IM login completes after the screen change, so the test waits on EMClient instead of
        // asserting at once.
        Apps.idleUntil(() -> EMClient.getInstance().isLoggedInBefore());
    }

    /** C1: each empty field is refused with its toast; a wrong password gets the server's message. */
    @Test
    public void loginChecks() throws Exception {
        LoginActivity login = Apps.launch(LoginActivity.class, LoginActivity.getIntent(app()));
        // The empty-field checks run phone first, then password, before any request. The wrong
        // password is refused only when the server replies, so its toast is awaited rather than
        // read directly.
        assertEquals("请输入手机号", toastAfterClick(login, R.id.btn_login));
        type(login, R.id.et_tel, "13800000001");
        assertEquals("请输入密码", toastAfterClick(login, R.id.btn_login));
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        Apps.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no member and keeps the screen open.
        assertNull(WrapperApplication.getMemberVo());
        assertFalse(login.isFinishing());
    }

    /** C2: log in with a WeChat identity bound to an account. */
    @Test
    public void loginWithWeChat() throws Exception {
        // With this property set, the third-party login is expected to reach the account with
        // phone 13800000006; tearDown clears it.
        System.setProperty("stub.wechat.openid", "oWxSeedOpenId0001");
        LoginActivity login = Apps.launch(LoginActivity.class, LoginActivity.getIntent(app()));
        click(login, R.id.ll_third);
        assertStarts(ClientActivity.class, next(login));
        assertEquals("13800000006", WrapperApplication.getMemberVo().phone);
    }

    /**
     * C2, C7: an unbound WeChat identity (state 33) leads to BindActivity, which binds it to a new phone. When the
     * IM login after a bind fails, the client screen still opens.
     */
    @Test
    public void bindWeChat() throws Exception {
        // Without the property, the identity from ll_third is bound to no account; binding
        // attaches its openid, stub-openid-0001, to the new user.
        LoginActivity login = Apps.launch(LoginActivity.class, LoginActivity.getIntent(app()));
        click(login, R.id.ll_third);
        Intent intent = next(login);
        assertStarts(BindActivity.class, intent);
        BindActivity bind = Apps.launch(BindActivity.class, intent);
        type(bind, R.id.et_tel, NEW_PHONE);
        type(bind, R.id.et_password, "123456");
        click(bind, R.id.btn_bind);
        assertStarts(ClientActivity.class, next(bind));
        // Binding finishes the original login screen too, not only BindActivity.
        assertTrue(login.isFinishing());
        assertEquals("stub-openid-0001", user(NEW_PHONE).getString("openid"));
        assertEquals(NEW_PHONE, WrapperApplication.getMemberVo().phone);

        // Empties easemodPassword on the record user() returns, so the IM login after this bind
        // fails. The client screen must still open, with a toast that begins with the Login_failed
        // string.
        user("13800000001").put("easemodPassword", "");
        WechatAuthBean authBean = new WechatAuthBean();
        authBean.openId = "stub-openid-0002";
        BindActivity imDown = Apps.launch(BindActivity.class, BindActivity.getIntent(app(), authBean));
        type(imDown, R.id.et_tel, "13800000001");
        type(imDown, R.id.et_password, "123456");
        click(imDown, R.id.btn_bind);
        assertStarts(ClientActivity.class, next(imDown));
        assertTrue(Apps.toast().startsWith(imDown.getString(R.string.Login_failed)));
    }

    /** C7: no WeChat identity closes the screen; phone, then password, are required. */
    @Test
    public void bindChecks() {
        // A null auth bean gives the error toast and finishes the screen at once.
        BindActivity bare = Apps.launch(BindActivity.class, BindActivity.getIntent(app(), null));
        assertEquals("数据异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());
        WechatAuthBean authBean = new WechatAuthBean();
        authBean.openId = "stub-openid-0002";
        BindActivity bind = Apps.launch(BindActivity.class, BindActivity.getIntent(app(), authBean));
        // Phone is checked before password; each refusal happens without a request.
        assertEquals("请输入手机号", toastAfterClick(bind, R.id.btn_bind));
        type(bind, R.id.et_tel, NEW_PHONE);
        assertEquals("请输入密码", toastAfterClick(bind, R.id.btn_bind));
    }

    /** C3, C4, C5: from login to register; the SMS code starts a 59 s countdown; registering returns to login. */
    @Test
    public void register() throws Exception {
        LoginActivity login = Apps.launch(LoginActivity.class, LoginActivity.getIntent(app()));
        click(login, R.id.tv_register);
        RegisterActivity register = Apps.launch(RegisterActivity.class, next(login));
        TextView code = register.findViewById(R.id.tv_code);
        type(register, R.id.et_tel, NEW_PHONE);
        click(register, R.id.tv_code);
        // Waits for the first tick, 59S. After 58 more seconds the button is still disabled; 2
        // more seconds (60 in all) restore the label and re-enable it.
        Apps.idleUntil(() -> "59S".equals(code.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
        // The code is taken from the backend's last SMS for the phone, so the server will accept
        // it.
        type(register, R.id.et_code, Apps.backend().db().lastSms(NEW_PHONE));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_two_password, "abc123");
        // Ticking the protocol box is required; registerChecks shows the refusal without it.
        click(register, R.id.iv_protocol);
        click(register, R.id.btn_register);
        assertStarts(LoginActivity.class, next(register));
        // The backend stores the password as typed, and the saved phone becomes the new number.
        assertEquals("abc123", user(NEW_PHONE).getString("password"));
        assertEquals(NEW_PHONE, Helper.getTel());
    }

    /** C4, C5: the checks in the code's order; a wrong SMS code is refused by the server. */
    @Test
    public void registerChecks() throws Exception {
        RegisterActivity register = Apps.launch(RegisterActivity.class, RegisterActivity.getIntent(app()));
        // Both the code request and register refuse an empty phone first. Register then checks
        // code, password, repeat, match and protocol in that order, and each value typed moves the
        // check on to the next toast.
        assertEquals("请输入手机号", toastAfterClick(register, R.id.tv_code));
        assertEquals("请输入手机号", toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_tel, NEW_PHONE);
        assertEquals("请输入验证码", toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_code, "000000");
        assertEquals("请输入密码", toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_password, "abc123");
        assertEquals("请再次输入密码", toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_two_password, "abc124");
        assertEquals("两次输入的密码不一致", toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_two_password, "abc123");
        assertEquals("请先阅读并同意用户协议", toastAfterClick(register, R.id.btn_register));
        click(register, R.id.iv_protocol);
        // Every local check now passes, so only the server can refuse the code 000000, and no user
        // is created.
        click(register, R.id.btn_register);
        Apps.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user(NEW_PHONE));
    }

    /** C6: the user protocol and the privacy policy open in BaseWebActivity. */
    @Test
    public void protocolPages() throws Exception {
        RegisterActivity register = Apps.launch(RegisterActivity.class, RegisterActivity.getIntent(app()));
        // Parallel arrays: link i must load url i and show title i.
        int[] links = {R.id.tv_protocol, R.id.tv_private_protocol};
        String[] urls = {AppConfig.URL_PROTOCOL, AppConfig.URL_PRIVATE_PROTOCOL};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            click(register, links[i]);
            BaseWebActivity web = Apps.launch(BaseWebActivity.class, next(register));
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
            assertTrue(Apps.texts(web.getWindow().getDecorView()).contains(titles[i]));
            // Each URL is also fetched directly with OkHttp and must answer HTTP 200, so the pages
            // must be reachable when the test runs.
            assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(urls[i]).build())
                    .execute().code());
        }
    }

    /** C3: forgot password from login: SMS code, new password, back to login. */
    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = Apps.launch(LoginActivity.class, LoginActivity.getIntent(app()));
        click(login, R.id.tv_find);
        ChangePasswordActivity change = Apps.launch(ChangePasswordActivity.class, next(login));
        type(change, R.id.et_tel, "13800000001");
        click(change, R.id.tv_code);
        // The code is read only once the backend has recorded an SMS for the phone; before that
        // lastSms is null.
        Apps.idleUntil(() -> Apps.backend().db().lastSms("13800000001") != null);
        type(change, R.id.et_code, Apps.backend().db().lastSms("13800000001"));
        type(change, R.id.et_password, "newpass1");
        click(change, R.id.btn_confirm);
        assertStarts(LoginActivity.class, next(change));
        // Success shows this toast, returns to login and stores the new password.
        assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user("13800000001").getString("password"));
    }

    /** Change password while logged in: the member's phone is filled in; empty fields are refused in order. */
    @Test
    public void changePasswordChecks() throws Exception {
        // With a member logged in and this intent, the phone field arrives already filled with the
        // member's number.
        Apps.login("13800000002");
        ChangePasswordActivity change = Apps.launch(ChangePasswordActivity.class,
                ChangePasswordActivity.getIntent(app(), true));
        assertEquals("13800000002", ((EditText) change.findViewById(R.id.et_tel)).getText().toString());
        assertEquals("请输入验证码", toastAfterClick(change, R.id.btn_confirm));
        type(change, R.id.et_code, "000000");
        assertEquals("请输入新密码", toastAfterClick(change, R.id.btn_confirm));
        // With the phone emptied and the new password still empty, the phone toast appears, so the
        // phone is checked before the code and the new password.
        type(change, R.id.et_tel, "");
        assertEquals("请输入手机号", toastAfterClick(change, R.id.btn_confirm));
        type(change, R.id.et_tel, "13800000002");
        type(change, R.id.et_password, "newpass1");
        click(change, R.id.btn_confirm);
        Apps.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the seeded password 123456 in place.
        assertEquals("123456", user("13800000002").getString("password"));
    }

    /**
     * C8, C9: the message centre needs a member and the IM login, which it retries; once that is in, the same screen
     * opens system and chat messages.
     */
    @Test
    public void messageCentre() throws Exception {
        // With no member, the message centre sends the user to login.
        MessageActivity nobody = Apps.launch(MessageActivity.class, MessageActivity.getIntent(app()));
        assertStarts(LoginActivity.class, next(nobody));
        MemberVo member = Apps.login("13800000001");
        // Keeps the real IM password and blanks it on the member, so the IM login fails and
        // ll_system gives the error toast; restoring it before the next launch lets the retried
        // login succeed.
        String password = member.easemodPassword;
        member.easemodPassword = "";
        MessageActivity imDown = Apps.launch(MessageActivity.class, MessageActivity.getIntent(app()));
        assertEquals("数据异常，请稍后再试", toastAfterClick(imDown, R.id.ll_system));
        member.easemodPassword = password;
        MessageActivity first = Apps.launch(MessageActivity.class, MessageActivity.getIntent(app()));
        Apps.idleUntil(() -> EMClient.getInstance().isLoggedInBefore());
        click(first, R.id.ll_system);
        assertStarts(SystemMessageActivity.class, next(first));
        click(first, R.id.ll_chat);
        assertStarts(ConversationActivity.class, next(first));
    }

    /** C10, C11: system messages are paged; one opens as rich text. */
    @Test
    public void systemMessages() throws Exception {
        synchronized (Apps.backend().db()) {
            List<JSONObject> messages = Apps.backend().db().messages;
            // Seeds nine type-1 messages, m4 to m12, under the db lock. The adapter then reaches
            // 11 rows, 13 after scrolling to the end, and finally shows the no-more-data text.
            for (int i = 4; i <= 12; i++) {
                messages.add(JSONObject.parseObject("{\"id\":\"m" + i + "\",\"title\":\"通知" + i
                        + "\",\"content\":\"<p>正文" + i + "</p>\",\"type\":1}"));
            }
        }
        Apps.login("13800000001");
        SystemMessageActivity list = Apps.launch(SystemMessageActivity.class, SystemMessageActivity.getIntent(app()));
        RecyclerView recycler = list.findViewById(R.id.mRecyclerView);
        for (int count : new int[]{11, 13}) {
            Apps.idleUntil(() -> recycler.getAdapter().getItemCount() == count);
            // Scrolling to the last row is what requests the next page.
            recycler.scrollToPosition(count - 1);
        }
        Apps.idleUntil(() -> Apps.texts(recycler).contains("没有更多数据了"));
        recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is expected to be the seeded announcement whose title and body are checked below.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = next(list);
        assertStarts(RichTextActivity.class, intent);
        RichTextActivity detail = Apps.launch(RichTextActivity.class, intent);
        List<String> texts = Apps.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("平台上线公告"));
        assertTrue(texts.toString(), texts.toString().contains("欢迎使用家装服务平台"));
    }

    /** C12: consult a store from the home list, send a text, find it in the conversation list. */
    @Test
    public void chatWithProvider() throws Exception {
        Apps.login("13800000001");
        // Logs into IM directly before opening the home screen, so the chat can send.
        DemoHelper.getInstance().loginIm("13800000001", "imu1");
        ClientActivity client = Apps.launch(ClientActivity.class, ClientActivity.getIntent(app()));
        RecyclerView home = client.findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> home.getAdapter().getItemCount() > 2);
        // The consult button sits in a row from position 2 on, so the list is scrolled there and
        // the button awaited before the click.
        home.scrollToPosition(2);
        Apps.idleUntil(() -> home.findViewById(R.id.iv_consult) != null);
        home.findViewById(R.id.iv_consult).performClick();
        Intent intent = next(client);
        assertStarts(ChatActivity.class, intent);
        // The peer arrives as the easemodId extra; the same extra later identifies the
        // conversation row.
        String peer = intent.getStringExtra("easemodId");
        assertFalse(peer.isEmpty());
        ChatActivity chat = Apps.launch(ChatActivity.class, intent);
        type(chat, R.id.et_content, "请问瓷砖怎么卖");
        click(chat, R.id.btn_send);
        assertTrue(Apps.texts(chat.findViewById(R.id.mRecyclerView)).contains("请问瓷砖怎么卖"));
        // The text must appear both in the chat list and as the IM conversation's last message.
        assertEquals("请问瓷砖怎么卖", EMClient.getInstance().chatManager().getConversation(peer).getLastMessage().getText());
        ConversationActivity conversations = Apps.launch(ConversationActivity.class, ConversationActivity.getIntent(app()));
        RecyclerView rows = conversations.findViewById(R.id.mRecyclerView);
        assertTrue(Apps.texts(rows).contains("请问瓷砖怎么卖"));
        // The first row is expected to be the new conversation; clicking it must reopen chat with
        // the same peer.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(peer, next(conversations).getStringExtra("easemodId"));
    }

    /** C12: no peer closes the chat; nothing is sent before the IM login or without text. */
    @Test
    public void chatChecks() throws Exception {
        // An empty peer finishes ChatActivity at once.
        ChatActivity nobody = Apps.launch(ChatActivity.class, ChatActivity.getIntent(app(), ""));
        assertTrue(nobody.isFinishing());
        ChatActivity chat = Apps.launch(ChatActivity.class, ChatActivity.getIntent(app(), "13800000005"));
        type(chat, R.id.et_content, "在吗");
        // Before the IM login, sending is refused with the error toast.
        assertEquals("数据异常，请稍后再试", toastAfterClick(chat, R.id.btn_send));
        DemoHelper.getInstance().loginIm("13800000001", "imu1");
        Apps.idleUntil(() -> DemoHelper.getInstance().isLoggedIn());
        // Text of a single space counts as empty, and the conversation is left with no last
        // message.
        type(chat, R.id.et_content, " ");
        assertEquals("请输入消息内容", toastAfterClick(chat, R.id.btn_send));
        assertNull(EMClient.getInstance().chatManager().getConversation("13800000005").getLastMessage());
    }
}
