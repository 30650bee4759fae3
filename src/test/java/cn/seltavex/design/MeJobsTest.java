/*
 * Exercises the "me" side of the client app under Robolectric, each test starting from
 * Apps.fresh() and usually logging in a seed account by phone. It covers the profile tab,
 * switching to the merchant side by enter status, profile edits (avatar, nickname, sex, phone,
 * password, WeChat binding, logout), addresses with the region picker, collects, settings, the
 * update check, feedback and customer service. The helpers wait on dialogs, read and type into
 * text views, lay out a RecyclerView so that a row can be clicked, and read backend rows while
 * holding the db lock. Assertions mostly inspect the next started intent, the latest toast, or the
 * backend's stored JSON.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.business.StoreActivity;
import cn.seltavex.design.module.client.car.OrderListActivity;
import cn.seltavex.design.module.client.home.company.CompanyActivity;
import cn.seltavex.design.module.client.home.house.AgentActivity;
import cn.seltavex.design.module.client.home.worker.WorkerDetailActivity;
import cn.seltavex.design.module.client.me.AddressListActivity;
import cn.seltavex.design.module.client.me.CollectActivity;
import cn.seltavex.design.module.client.me.CollectFragment;
import cn.seltavex.design.module.client.me.FeedbackActivity;
import cn.seltavex.design.module.client.me.MeFragment;
import cn.seltavex.design.module.client.me.MessageActivity;
import cn.seltavex.design.module.client.me.ServiceActivity;
import cn.seltavex.design.module.client.me.SetActivity;
import cn.seltavex.design.module.client.me.person.ChangeAddressActivity;
import cn.seltavex.design.module.client.me.person.ChangeNickActivity;
import cn.seltavex.design.module.client.me.person.ChangePasswordActivity;
import cn.seltavex.design.module.client.me.person.ChangeSexActivity;
import cn.seltavex.design.module.client.me.person.ChangeTelActivity;
import cn.seltavex.design.module.client.me.person.PersonActivity;
import cn.seltavex.design.module.client.me.vo.AddressVo;
import cn.seltavex.design.module.common.BaseWebActivity;
import cn.seltavex.design.module.common.LoginActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.module.server.ServerActivity;
import cn.seltavex.design.module.server.enter.EnterActivity;
import cn.seltavex.widget.cluster.tabbar.TabBar;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() throws Exception {
        Apps.fresh();
    }

    /**
     * Robolectric application context, used to build every launch intent in this class.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The me tab of ClientActivity, as the app shows it for a logged-in seed account. */
    private static MeFragment me(String phone) throws Exception {
        Apps.login(phone);
        ClientActivity client = Apps.launch(ClientActivity.class, ClientActivity.getIntent(app()));
        ((TabBar) client.findViewById(R.id.mTabBar)).setCurrentItem(3);
        // Returns the first MeFragment found among the attached fragments; if selecting tab 3 did
        // not attach one, the test fails with an AssertionError.
        for (Fragment f : client.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return (MeFragment) f;
        }
        throw new AssertionError("no me tab");
    }

    /** The view id of the dialog showing once it is shown (progress dialogs have none). */
    private static View dialogView(int id) throws InterruptedException {
        // The wait also requires the id to be present, so an interim progress dialog, which has no
        // such view, is skipped until the real dialog replaces it as the latest one.
        Apps.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static JSONObject user(String phone) {
        // Lookup under the db lock, the same lock used when tests change rows directly.
        synchronized (Apps.backend().db()) {
            return Apps.backend().db().userByPhone(phone);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The list is measured and laid out at a fixed 720x2000 because
     * findViewHolderForAdapterPosition only finds rows that have been laid out; a childId of 0
     * clicks the whole row instead of a child view.
     */
    private static void clickRow(RecyclerView list, int position, int childId) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        Apps.click(childId == 0 ? row : row.findViewById(childId));
    }

    /** M1: the me tab shows the nickname and refetches the profile on event 10013. */
    @Test
    public void meShowsNicknameAndRefreshes() throws Exception {
        MeFragment me = me("13800000001");
        assertEquals("张小明", text(me.getView(), R.id.tv_nick));
        synchronized (Apps.backend().db()) {
            // Changes the stored nickname directly under the db lock; the tab keeps showing the
            // old value until the event below triggers a refetch.
            user("13800000001").put("nickName", "小明2");
        }
        // Posting AccountChanged with code 10013 makes the fragment fetch the profile again, which
        // updates both the label and the stored member.
        EventBus.getDefault().post(new AccountChanged(10013));
        Apps.idleUntil(() -> text(me.getView(), R.id.tv_nick).equals("小明2"));
        assertEquals("小明2", WrapperApplication.getMemberVo().nickName);
    }

    /** M2: an approved merchant switches to ServerActivity. */
    @Test
    public void switchToMerchantSide() throws Exception {
        MeFragment me = me("13800000002");
        Apps.click(me.getView().findViewById(R.id.btn_switch));
        // The enter status is checked asynchronously, so this waits for an activity start before
        // asserting ServerActivity and the client finishing.
        Apps.idleUntil(() -> shadowOf(me.getActivity()).peekNextStartedActivity() != null);
        assertEquals(ServerActivity.class.getName(), Apps.next(me.getActivity()).getComponent().getClassName());
        assertTrue(me.getActivity().isFinishing());
    }

    /** M2: a client is offered to apply, an application under review is told so, a refused one sees the reason. */
    @Test
    public void switchByEnterStatus() throws Exception {
        MeFragment me = me("13800000001");
        Apps.click(me.getView().findViewById(R.id.btn_switch));
        // For a plain client the switch shows a dialog offering to apply, and its btn_enter opens
        // EnterActivity.
        Apps.click(dialogView(R.id.btn_enter));
        assertEquals(EnterActivity.class.getName(), Apps.next(me.getActivity()).getComponent().getClassName());

        // Each me() call logs in again and launches a fresh ClientActivity, so the three accounts
        // do not share a fragment.
        MeFragment reviewing = me("13800000007");
        Apps.click(reviewing.getView().findViewById(R.id.btn_switch));
        Apps.idleUntil(() -> reviewing.getString(R.string.a_check_doing_tip).equals(Apps.toast()));

        MeFragment refused = me("13800000008");
        Apps.click(refused.getView().findViewById(R.id.btn_switch));
        Apps.idleUntil(() -> "营业执照照片不清晰，请重新上传".equals(Apps.toast()));
        // A refused account gets the refusal reason as a toast and is still offered the apply
        // dialog.
        assertTrue(dialogView(R.id.btn_enter).isShown());
    }

    /** M3: the me tab's entries open their screens; share reports success. */
    @Test
    public void meEntries() throws Exception {
        MeFragment me = me("13800000001");
        int[] orders = {R.id.ll_all_order, R.id.ll_wait_pay, R.id.ll_wait_receive, R.id.ll_wait_evaluate};
        // The four order entries map to the index extra in array order; for example
        // ll_wait_receive at i = 2 must start OrderListActivity with index 2.
        for (int i = 0; i < orders.length; i++) {
            Apps.click(me.getView().findViewById(orders[i]));
            Intent intent = Apps.next(me.getActivity());
            assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("index", -1));
        }
        int[] ids = {R.id.ll_address, R.id.mSelectableRoundedImageView, R.id.iv_message, R.id.ll_collect, R.id.ll_set};
        // Parallel to ids: the entry at each index must open the screen at the same index.
        Class<?>[] screens = {AddressListActivity.class, PersonActivity.class, MessageActivity.class, CollectActivity.class, SetActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Apps.click(me.getView().findViewById(ids[i]));
            assertEquals(screens[i].getName(), Apps.next(me.getActivity()).getComponent().getClassName());
        }
        Apps.click(me.getView().findViewById(R.id.ll_share));
        Apps.idleUntil(() -> me.getString(R.string.service_share_success).equals(Apps.toast()));
    }

    /** M4: a picked picture is uploaded and becomes the avatar. */
    @Test
    public void changeAvatar() throws Exception {
        Apps.login("13800000001");
        PersonActivity person = Apps.launch(PersonActivity.class, PersonActivity.getIntent(app()));
        Apps.click(person.findViewById(R.id.ll_header));
        Intent pick = Apps.next(person);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("avatar", ".png");
        // Writes seven bytes, the first four matching the start of the PNG signature, into a
        // temporary file for the picker result.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Feeds the file URI back as the result of the ACTION_GET_CONTENT request, which starts
        // the upload.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits for the backend to store a new fileId beginning with "u", then for the cached
        // member's fileId to contain that id.
        Apps.idleUntil(() -> user("13800000001").getString("fileId").startsWith("u"));
        Apps.idleUntil(() -> WrapperApplication.getMemberVo().fileId.contains(user("13800000001").getString("fileId")));
    }

    /** M5: the nickname is saved; an empty one is refused. */
    @Test
    public void changeNickname() throws Exception {
        Apps.login("13800000001");
        ChangeNickActivity nick = Apps.launch(ChangeNickActivity.class, ChangeNickActivity.getIntent(app()));
        // Two spaces count as empty, so the save is refused with a_input_nick.
        type(nick, R.id.et_nick, "  ");
        Apps.click(nick.findViewById(R.id.tv_title_right));
        // Read without waiting: the empty check shows its toast synchronously, before any request
        // is made.
        assertEquals(nick.getString(R.string.a_input_nick), Apps.toast());
        type(nick, R.id.et_nick, "新昵称");
        Apps.click(nick.findViewById(R.id.tv_title_right));
        Apps.idleUntil(nick::isFinishing);
        assertEquals("新昵称", user("13800000001").getString("nickName"));
        assertEquals("新昵称", WrapperApplication.getMemberVo().nickName);
    }

    /** M6: the sex is saved as "2" for female. */
    @Test
    public void changeSex() throws Exception {
        Apps.login("13800000001");
        ChangeSexActivity sex = Apps.launch(ChangeSexActivity.class, ChangeSexActivity.getIntent(app()));
        Apps.click(sex.findViewById(R.id.ll_woman));
        Apps.click(sex.findViewById(R.id.tv_title_right));
        Apps.idleUntil(sex::isFinishing);
        // Picking ll_woman stores sex as the string "2".
        assertEquals("2", user("13800000001").getString("sex"));
    }

    /** M7: the phone changes with an SMS code, then the user logs in again. */
    @Test
    public void changePhone() throws Exception {
        Apps.login("13800000001");
        ChangeTelActivity tel = Apps.launch(ChangeTelActivity.class, ChangeTelActivity.getIntent(app()));
        Apps.click(tel.findViewById(R.id.btn_confirm));
        // Validation order: the phone is checked before the code, and each check shows its toast
        // immediately.
        assertEquals(tel.getString(R.string.a_input_tel), Apps.toast());
        type(tel, R.id.et_tel, "13900000009");
        Apps.click(tel.findViewById(R.id.btn_confirm));
        assertEquals(tel.getString(R.string.a_input_code), Apps.toast());
        Apps.click(tel.findViewById(R.id.tv_code));
        // The code button changes its label to the countdown; reaching "59S" shows that the code
        // request went through and the timer is running.
        Apps.idleUntil(() -> text(tel.getWindow().getDecorView(), R.id.tv_code).equals("59S"));
        type(tel, R.id.et_code, "000000");
        Apps.click(tel.findViewById(R.id.btn_confirm));
        // A wrong code comes back as a server toast, and u1 is still found under the old phone
        // number.
        Apps.idleUntil(() -> "验证码错误".equals(Apps.toast()));
        assertEquals("u1", user("13800000001").getString("id"));
        // Uses the code the backend recorded for the new number, so the second confirm succeeds.
        type(tel, R.id.et_code, Apps.backend().db().lastSms("13900000009"));
        Apps.click(tel.findViewById(R.id.btn_confirm));
        Apps.idleUntil(tel::isFinishing);
        assertEquals(LoginActivity.class.getName(), Apps.next(tel).getComponent().getClassName());
        assertNull(WrapperApplication.getMemberVo());
        // After the change, the session is cleared, LoginActivity is opened, and the same user id
        // u1 is found under the new number.
        assertEquals("u1", user("13900000009").getString("id"));
    }

    /** M8: the password changes with an SMS code from the profile. */
    @Test
    public void changePassword() throws Exception {
        Apps.login("13800000001");
        PersonActivity person = Apps.launch(PersonActivity.class, PersonActivity.getIntent(app()));
        Apps.click(person.findViewById(R.id.ll_password));
        ChangePasswordActivity change = Apps.launch(ChangePasswordActivity.class, Apps.next(person));
        // The phone field is prefilled with the logged-in member's number.
        assertEquals("13800000001", text(change.getWindow().getDecorView(), R.id.et_tel));
        Apps.click(change.findViewById(R.id.tv_code));
        // Waits until the backend has recorded an SMS code for this phone before reading it.
        Apps.idleUntil(() -> Apps.backend().db().lastSms("13800000001") != null);
        type(change, R.id.et_code, Apps.backend().db().lastSms("13800000001"));
        type(change, R.id.et_password, "654321");
        Apps.click(change.findViewById(R.id.btn_confirm));
        Apps.idleUntil(change::isFinishing);
        assertEquals("654321", user("13800000001").getString("password"));
        // A successful password change finishes the screen and sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), Apps.next(change).getComponent().getClassName());
    }

    /** M9: WeChat is bound through the sign-in, then unbound. */
    @Test
    public void bindAndUnbindWechat() throws Exception {
        Apps.login("13800000001");
        // Clears the property so no value left by an earlier test reaches the WeChat stub; with it
        // unset, binding stores stub-openid-0001, as asserted below.
        System.clearProperty("stub.wechat.openid");
        PersonActivity person = Apps.launch(PersonActivity.class, PersonActivity.getIntent(app()));
        assertEquals(person.getString(R.string.a_not_bind), text(person.getWindow().getDecorView(), R.id.tv_bind));
        Apps.click(person.findViewById(R.id.ll_wechat));
        // The first click on ll_wechat binds and the second unbinds; each waits for the tv_bind
        // label to change.
        Apps.idleUntil(() -> person.getString(R.string.a_yet_bind).equals(text(person.getWindow().getDecorView(), R.id.tv_bind)));
        assertEquals("stub-openid-0001", user("13800000001").getString("openid"));
        Apps.click(person.findViewById(R.id.ll_wechat));
        Apps.idleUntil(() -> person.getString(R.string.a_not_bind).equals(text(person.getWindow().getDecorView(), R.id.tv_bind)));
        // Unbinding leaves openid as an empty string in the stored user rather than removing the
        // key.
        assertEquals("", user("13800000001").getString("openid"));
    }

    /** M10: logging out clears the member and opens the login screen. */
    @Test
    public void logout() throws Exception {
        Apps.login("13800000001");
        PersonActivity person = Apps.launch(PersonActivity.class, PersonActivity.getIntent(app()));
        Apps.click(person.findViewById(R.id.btn_logout));
        Apps.idleUntil(person::isFinishing);
        // Logout clears the cached member before LoginActivity is started.
        assertNull(WrapperApplication.getMemberVo());
        assertEquals(LoginActivity.class.getName(), Apps.next(person).getComponent().getClassName());
    }

    /** M11: an address is edited from the list and the list shows it. */
    @Test
    public void editAddress() throws Exception {
        Apps.login("13800000001");
        AddressListActivity list = Apps.launch(AddressListActivity.class, AddressListActivity.getIntent(app(), false));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The seed account has two addresses; the false argument opens the list in its normal
        // mode, where clicking a row does not return a pick.
        Apps.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 1, R.id.btn_edit);
        Intent edit = Apps.next(list);
        ChangeAddressActivity change = Apps.launch(ChangeAddressActivity.class, edit);
        type(change, R.id.et_address, "漕溪北路12号");
        Apps.click(change.findViewById(R.id.btn_save));
        Apps.idleUntil(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Delivers the edit screen's RESULT_OK back to the list by hand, which makes it reload and
        // show the new detail address.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        Apps.idleUntil(() -> Apps.texts(rows).toString().contains("漕溪北路12号"));
    }

    /** M11, M12: a new address with the province, city and district picked level by level. */
    @Test
    public void addAddressWithRegionPicker() throws Exception {
        Apps.login("13800000001");
        ChangeAddressActivity change = Apps.launch(ChangeAddressActivity.class, ChangeAddressActivity.getIntent(app()));
        type(change, R.id.et_name, "李四");
        type(change, R.id.et_tel, "13900000001");
        Apps.click(change.findViewById(R.id.tv_province));
        Dialog shown = null;
        // Walks the three picker levels (province, city, district); each pass waits for a dialog
        // that is not the one shown before, picks row 1 at the province level and row 0 below it,
        // giving the region 广东省,广州市,天河区 with codes 2,21,211.
        for (int level = 0; level < 3; level++) {
            Dialog before = shown;
            Apps.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView) != null);
            shown = ShadowDialog.getLatestDialog();
            clickRow(shown.findViewById(R.id.mRecyclerView), level == 0 ? 1 : 0, 0);
        }
        assertEquals("广东省,广州市,天河区", text(change.getWindow().getDecorView(), R.id.tv_province));
        type(change, R.id.et_address, "体育西路1号");
        Apps.click(change.findViewById(R.id.btn_save));
        Apps.idleUntil(change::isFinishing);
        // The new address is appended after the two seeded ones, so it is at index 2.
        JSONObject saved = Apps.backend().db().addresses.get(2);
        assertEquals("2,21,211", saved.getString("addressCode"));
        assertEquals("李四", saved.getString("receipter"));
    }

    /** M11: name, phone, region and detail are required in that order; the server's refusal is shown. */
    @Test
    public void addressFieldsRequired() throws Exception {
        Apps.login("13800000001");
        ChangeAddressActivity change = Apps.launch(ChangeAddressActivity.class, ChangeAddressActivity.getIntent(app()));
        Apps.click(change.findViewById(R.id.btn_save));
        assertEquals("请填写收件人姓名", Apps.toast());
        type(change, R.id.et_name, "李四");
        Apps.click(change.findViewById(R.id.btn_save));
        assertEquals("请填写收件人手机", Apps.toast());
        type(change, R.id.et_tel, "13900000001");
        Apps.click(change.findViewById(R.id.btn_save));
        assertEquals("请选择省市区地址", Apps.toast());
        // The edited address comes with its region already set, so the region check passes and the
        // detail address is the next required field.
        AddressVo vo = new AddressVo();
        vo.id = "a1";
        vo.receipter = "张小明";
        vo.phone = "13800000001";
        vo.addressName = "上海市,上海市,黄浦区";
        vo.addressCode = "1,11,111";
        ChangeAddressActivity edit = Apps.launch(ChangeAddressActivity.class, ChangeAddressActivity.getIntent(app(), vo));
        Apps.click(edit.findViewById(R.id.btn_save));
        assertEquals("请填写详细地址", Apps.toast());
        type(edit, R.id.et_address, "南京东路1号");
        // The seven-digit phone passes the local checks but the server refuses it, so the toast is
        // awaited and the screen stays open.
        type(edit, R.id.et_tel, "1380000");
        Apps.click(edit.findViewById(R.id.btn_save));
        Apps.idleUntil(() -> "手机号格式不正确".equals(Apps.toast()));
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_tel, "13800000001");
        Apps.click(edit.findViewById(R.id.tv_province));
        // Picks a province and then cancels the city dialog, so no full region is selected and the
        // next save is refused with the region message.
        Apps.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView) != null);
        Dialog provinces = ShadowDialog.getLatestDialog();
        clickRow(provinces.findViewById(R.id.mRecyclerView), 1, 0);
        Apps.idleUntil(() -> ShadowDialog.getLatestDialog() != provinces && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView) != null);
        ShadowDialog.getLatestDialog().cancel();
        Apps.click(edit.findViewById(R.id.btn_save));
        assertEquals("请选择省市区地址", Apps.toast());
        // None of the refused saves changed the stored a1 record or created an address for 李四.
        assertEquals("上海市,上海市,黄浦区", Apps.row(Apps.backend().db().addresses, "a1").getString("addressName"));
        assertEquals(0, Apps.backend().db().addresses.stream().filter(a -> "李四".equals(a.getString("receipter"))).count());
    }

    /** M3: picking an address for an order returns it. */
    @Test
    public void pickAddress() throws Exception {
        Apps.login("13800000001");
        // With true the list opens in pick mode, where clicking a row finishes with that address
        // as the result instead of opening an editor.
        AddressListActivity list = Apps.launch(AddressListActivity.class, AddressListActivity.getIntent(app(), true));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Row 1 holds the address with id a2, which comes back under the "address" extra.
        clickRow(rows, 1, 0);
        assertTrue(list.isFinishing());
        assertEquals("a2", ((AddressVo) shadowOf(list).getResultIntent().getSerializableExtra("address")).id);
    }

    /** M3: the default is moved to another address, then the default one is deleted after confirming. */
    @Test
    public void setDefaultAndDeleteAddress() throws Exception {
        Apps.login("13800000001");
        AddressListActivity list = Apps.launch(AddressListActivity.class, AddressListActivity.getIntent(app(), false));
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 1, R.id.ll_default);
        // Waits for the second stored address to be flagged default with 1, then for the list text
        // at index 2 to show that address.
        Apps.idleUntil(() -> Apps.backend().db().addresses.get(1).getIntValue("isDefalut") == 1);
        Apps.idleUntil(() -> Apps.texts(rows).get(2).contains("漕溪北路"));
        clickRow(rows, 0, R.id.btn_delete);
        // Deleting asks for confirmation; the delete happens only after btn_confirm in the latest
        // dialog.
        Apps.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        Apps.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, Apps.backend().db().addresses.size());
    }

    /** M13: the four collect tabs list their items and open them. */
    @Test
    public void collects() throws Exception {
        Apps.login("13800000001");
        CollectActivity collect = Apps.launch(CollectActivity.class, CollectActivity.getIntent(app()));
        List<Fragment> tabs = new ArrayList<>();
        // Tabs are gathered in fragment manager order, which the four arrays below must match
        // index by index.
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) if (f instanceof CollectFragment) tabs.add(f);
        Class<?>[] screens = {WorkerDetailActivity.class, StoreActivity.class, CompanyActivity.class, AgentActivity.class};
        String[] names = {"李师傅", "陈氏瓷砖店", "匠心装饰工程有限公司", "赵房东"};
        String[] keys = {"id", "storeId", "companyId", "agentId"};
        String[] ids = {"w1", "s1", "co1", "o1"};
        for (int i = 0; i < 4; i++) {
            RecyclerView rows = tabs.get(i).getView().findViewById(R.id.mRecyclerView);
            String name = names[i];
            Apps.idleUntil(() -> Apps.texts(rows).contains(name));
            clickRow(rows, 0, 0);
            Intent open = Apps.next(collect);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // Each kind of collect passes its id under a different extra key, such as storeId for
            // the store tab.
            assertEquals(ids[i], open.getStringExtra(keys[i]));
        }
    }

    /** M14: no update for the app's version; an offered update downloads and opens the installer. */
    @Test
    public void updateCheck() throws Exception {
        // No login is needed for the settings screen.
        SetActivity set = Apps.launch(SetActivity.class, SetActivity.getIntent(app()));
        Apps.click(set.findViewById(R.id.ll_version));
        Apps.idleUntil(() -> set.getString(R.string.a_no_new_version).equals(Apps.toast()));
        synchronized (Apps.backend().db()) {
            // Raising the stored versionCode to 14 makes the next check offer an update.
            Apps.backend().db().version.put("versionCode", 14);
        }
        // Two passes through the update dialog: the first without WRITE_EXTERNAL_STORAGE is
        // refused with a toast, the second after granting it downloads the file and starts the
        // installer.
        for (int i = 0; i < 2; i++) {
            if (i == 1) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Apps.click(set.findViewById(R.id.ll_version));
            Apps.click(dialogView(R.id.btn_confirm));
        }
        // The refusal toast from the permissionless pass is checked only after both passes.
        assertEquals("请允许权限进行下载安装", Apps.toast());
        Apps.idleUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = Apps.next(set);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** M15: contact, protocol, privacy, about and feedback entries; the pages load from the server. */
    @Test
    public void setEntries() throws Exception {
        SetActivity set = Apps.launch(SetActivity.class, SetActivity.getIntent(app()));
        Apps.click(set.findViewById(R.id.ll_service));
        assertEquals(ServiceActivity.class.getName(), Apps.next(set).getComponent().getClassName());
        Apps.click(set.findViewById(R.id.ll_feedback));
        assertEquals(FeedbackActivity.class.getName(), Apps.next(set).getComponent().getClassName());
        int[] ids = {R.id.ll_protocol, R.id.ll_private, R.id.ll_about};
        String[] urls = {AppConfig.URL_PROTOCOL, AppConfig.URL_PRIVATE_PROTOCOL, AppConfig.URL_ABOUT};
        for (int i = 0; i < ids.length; i++) {
            Apps.click(set.findViewById(ids[i]));
            BaseWebActivity web = Apps.launch(BaseWebActivity.class, Apps.next(set));
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
            // Fetches each page URL with a plain HTTP request and expects status 200, since the
            // shadow WebView only records the loaded URL and does not load the page.
            int code = new OkHttpClient().newCall(new Request.Builder().url(urls[i]).build()).execute().code();
            assertEquals(200, code);
        }
    }

    /** M16: feedback is sent; empty feedback is refused. */
    @Test
    public void feedback() throws Exception {
        Apps.login("13800000001");
        FeedbackActivity feedback = Apps.launch(FeedbackActivity.class, FeedbackActivity.getIntent(app()));
        Apps.click(feedback.findViewById(R.id.tv_submit));
        assertEquals(feedback.getString(R.string.a_write_advise), Apps.toast());
        type(feedback, R.id.et_feedback, "希望多些师傅");
        Apps.click(feedback.findViewById(R.id.tv_submit));
        Apps.idleUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.a_save_success), Apps.toast());
        assertEquals("希望多些师傅", Apps.backend().db().feedback.get(0).getString("content"));
    }

    /** M17: copy WeChat and e-mail, QQ consult, call, chat with support. */
    @Test
    public void service() throws Exception {
        ServiceActivity service = Apps.launch(ServiceActivity.class, ServiceActivity.getIntent(app()));
        ClipboardManager clip = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        Apps.click(service.findViewById(R.id.tv_copy_wechat));
        // Each copy button puts the text of the view next to it on the clipboard.
        assertEquals(text(service.getWindow().getDecorView(), R.id.tv_wechat), clip.getPrimaryClip().getItemAt(0).getText().toString());
        Apps.click(service.findViewById(R.id.tv_copy_email));
        assertEquals(text(service.getWindow().getDecorView(), R.id.tv_email), clip.getPrimaryClip().getItemAt(0).getText().toString());
        Apps.click(service.findViewById(R.id.tv_qq_consult));
        // The QQ consult intent carries the shown QQ number as uin= in its data.
        assertTrue(Apps.next(service).getDataString().contains("uin=" + text(service.getWindow().getDecorView(), R.id.tv_qq)));
        Apps.click(service.findViewById(R.id.tv_tel_call));
        assertEquals(Intent.ACTION_DIAL, Apps.next(service).getAction());
        Apps.click(service.findViewById(R.id.tv_chat));
        Intent chat = Apps.next(service);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Support chat opens ChatActivity with 13000000000 as the easemodId extra.
        assertEquals("13000000000", chat.getStringExtra("easemodId"));
    }
}
