/*
 * Robolectric tests that drive the merchant workbench screens for a store, a design company and a
 * house agent against the in-process backend reached through Apps. They check each screen's
 * toasts, list sizes and the rows left in the backend's tables. Every test starts from the reset
 * seed data, and most enter a screen through open, which logs in, taps the workbench entry and
 * launches the recorded intent. Manage screens are read through tab, which finds a pager page by
 * its status argument. Validation order is walked by steps, picture pickers are answered by pick,
 * and table rows are read with row and count while holding the shared db lock.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.seltavex.design.module.client.business.GoodsDetailActivity;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.module.server.ServerActivity;
import cn.seltavex.design.module.server.business.GoodsManageActivity;
import cn.seltavex.design.module.server.business.PublishGoodsActivity;
import cn.seltavex.design.module.server.business.RichEditorActivity;
import cn.seltavex.design.module.server.business.ServerBusinessFragment;
import cn.seltavex.design.module.server.business.StoreManageActivity;
import cn.seltavex.design.module.server.company.CompanyManageActivity;
import cn.seltavex.design.module.server.company.ExampleManageActivity;
import cn.seltavex.design.module.server.company.PublishExampleActivity;
import cn.seltavex.design.module.server.company.ServerCompanyFragment;
import cn.seltavex.design.module.server.enter.ChooseLocationActivity;
import cn.seltavex.design.module.server.house.AgentManageActivity;
import cn.seltavex.design.module.server.house.HouseManageActivity;
import cn.seltavex.design.module.server.house.PublishHouseActivity;
import cn.seltavex.design.module.server.house.ServerAgentFragment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activities on the JVM; ShadowToast and ShadowDialog keep the latest toast
 * and dialog, which the assertions read instead of looking at the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    /**
     * Bytes written into every temporary file that pick hands back as a chosen picture.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /**
     * Used to resolve string resources for toast comparisons and to build the intents of directly
     * launched screens.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so row edits and added goods made by one test are expected to be
        // gone in the next.
        Apps.fresh();
    }

    /** S15: the store's picture, introduction, main business and phone are saved. */
    @Test
    public void s15EditStore() throws Exception {
        // Waiting for the phone field to fill means the store record has loaded, so the values
        // typed below are not overwritten by that load.
        StoreManageActivity a = open("13800000005", ServerBusinessFragment.class, R.id.ll_store_mange, StoreManageActivity.class);
        Apps.idleUntil(() -> text(a, R.id.et_tel).length() > 0);
        // Tapping the picture starts a picker; pick answers it with one file and waits for the
        // upload dialog to go away.
        Apps.click(a.findViewById(R.id.iv_image));
        pick(a, 1);
        type(a, R.id.et_introduce, "十年老店");
        type(a, R.id.et_store_min, "瓷砖 地板");
        type(a, R.id.et_tel, "0571-88886666");
        Apps.click(a.findViewById(R.id.btn_save));
        Apps.idleUntil(a::isFinishing);
        assertEquals(ctx.getString(R.string.a_save_success), ShadowToast.getTextOfLatestToast());
        JSONObject s = row(Apps.backend().db().stores, "s1");
        // The fileId must now start with 'u', the same prefix s20 sees on freshly uploaded ids,
        // which shows the picked picture replaced the seed one.
        assertEquals("十年老店|瓷砖 地板|0571-88886666|u", s.getString("describe") + "|" + s.getString("mainBusiness")
                + "|" + s.getString("phone") + "|" + s.getString("fileId").charAt(0));
    }

    /** S15: picture, introduction, main business and phone are checked in order. */
    @Test
    public void s15ChecksInOrder() throws Exception {
        Apps.login("13800000005");
        // Blanking the seed picture makes it the first missing part; the screen is launched
        // straight from its intent with id s1, skipping the workbench.
        row(Apps.backend().db().stores, "s1").put("fileId", "");
        StoreManageActivity a = launch(StoreManageActivity.class, StoreManageActivity.getIntent(ctx, "s1"));
        Apps.idleUntil(() -> text(a, R.id.et_tel).length() > 0);
        steps(a, R.id.btn_save, R.string.a_input_upload_header_picture, (Runnable) () -> {
            Apps.click(a.findViewById(R.id.iv_image));
            pick(a, 1);
        });
        // A lone space must be refused like an empty field, so the introduction check has to
        // ignore blank text.
        type(a, R.id.et_introduce, " ");
        type(a, R.id.et_store_min, "");
        type(a, R.id.et_tel, "");
        // steps fills each refused field with "2" but never presses save after the last fill, so
        // the screen must still be open.
        steps(a, R.id.btn_save, R.string.a_input_detail_introduce, R.id.et_introduce, R.string.a_input_store_main, R.id.et_store_min,
                R.string.a_input_tel, R.id.et_tel);
        assertFalse(a.isFinishing());
    }

    /** S16: on- and off-shelf goods, paged; select all takes the loaded ones. */
    @Test
    public void s16GoodsPagedAndSelectAll() throws Exception {
        // Adds 11 copies of g1 (ids gx0 to gx10) while holding the same lock that row and count
        // take on the shared tables.
        synchronized (Apps.backend().db()) {
            for (int i = 0; i < 11; i++) {
                JSONObject g = (JSONObject) row(Apps.backend().db().goods, "g1").clone();
                g.put("id", "gx" + i);
                Apps.backend().db().goods.add(g);
            }
        }
        GoodsManageActivity a = open("13800000005", ServerBusinessFragment.class, R.id.ll_goods_manage, GoodsManageActivity.class);
        // Page 1 is the on-shelf list; page 0 is the off-shelf list.
        RecyclerView up = tab(a, 1).findViewById(R.id.mRecyclerView);
        // Only 11 rows arrive at first although 14 are on the shelf; scrolling to the last loaded
        // row must fetch the rest, bringing the count to 14.
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 11);
        up.scrollToPosition(10);
        // Also waits for the off-shelf page to have loaded, so the later reload of both pages is
        // not racing its first load.
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 14 && Apps.texts(tab(a, 0)).contains("客厅抛光砖"));
        // Select all ticks only the rows already loaded; since all 14 are loaded, none of the
        // store's goods may stay on the shelf.
        Apps.click(tab(a, 1).findViewById(R.id.ll_all_select));
        Apps.click(tab(a, 1).findViewById(R.id.btn_operate));
        Apps.idleUntil(() -> up.getAdapter().getItemCount() <= 1);
        assertEquals(0, count(Apps.backend().db().goods, "storeId", "s1", 1));
    }

    /** S17: selected goods go off the shelf and both tabs refresh; nothing selected sends nothing. */
    @Test
    public void s17GoodsOffShelf() throws Exception {
        GoodsManageActivity a = open("13800000005", ServerBusinessFragment.class, R.id.ll_goods_manage, GoodsManageActivity.class);
        RecyclerView up = tab(a, 1).findViewById(R.id.mRecyclerView), down = tab(a, 0).findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 3 && down.getAdapter().getItemCount() == 2);
        // Pressing the action with nothing ticked must neither send a request nor show a toast.
        Apps.click(tab(a, 1).findViewById(R.id.btn_operate));
        assertNull(ShadowToast.getLatestToast());
        select(up, 0);
        Apps.click(tab(a, 1).findViewById(R.id.btn_operate));
        // One row leaving the on-shelf list (3 to 2) and joining the off-shelf list (2 to 3)
        // proves both pages reloaded after the action.
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 2 && down.getAdapter().getItemCount() == 3);
        assertEquals(1, count(Apps.backend().db().goods, "storeId", "s1", 1));
    }

    /** S18: selected goods are deleted. */
    @Test
    public void s18DeleteGoods() throws Exception {
        GoodsManageActivity a = open("13800000005", ServerBusinessFragment.class, R.id.ll_goods_manage, GoodsManageActivity.class);
        RecyclerView down = tab(a, 0).findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> down.getAdapter().getItemCount() == 2);
        select(down, 0);
        Apps.click(tab(a, 0).findViewById(R.id.btn_delete));
        Apps.idleUntil(() -> down.getAdapter().getItemCount() <= 1);
        // The store's only off-shelf goods row is removed, while the two on-shelf rows stay.
        assertEquals(0, count(Apps.backend().db().goods, "storeId", "s1", 0));
        assertEquals(2, count(Apps.backend().db().goods, "storeId", "s1", 1));
    }

    /** S17, S23, S27: a batch action reloads both tabs with nothing ticked, so the next one sends only the rows ticked since. */
    @Test
    public void batchActionAfterReload() throws Exception {
        // The same scenario runs on three screens, each with its own seed account, workbench
        // entry, table and owner key.
        tickedSinceReload("13800000005", ServerBusinessFragment.class, R.id.ll_goods_manage, GoodsManageActivity.class, Apps.backend().db().goods, "storeId", "s1");
        tickedSinceReload("13800000003", ServerCompanyFragment.class, R.id.ll_example_manage, ExampleManageActivity.class, Apps.backend().db().cases, "companyId", "co1");
        tickedSinceReload("13800000004", ServerAgentFragment.class, R.id.ll_house_manage, HouseManageActivity.class, Apps.backend().db().leases, "leaserId", "o1");
    }

    /** One of the two on the shelf taken off, then the other deleted: the first stays, off the shelf. */
    private void tickedSinceReload(String phone, Class<? extends Fragment> bench, int entry, Class<? extends FragmentActivity> screen,
                                   List<JSONObject> table, String key, String owner) throws Exception {
        FragmentActivity a = open(phone, bench, entry, screen);
        RecyclerView up = tab(a, 1).findViewById(R.id.mRecyclerView), down = tab(a, 0).findViewById(R.id.mRecyclerView);
        // Each seed owner starts with three rows on the on-shelf page and two on the off-shelf
        // page.
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 3 && down.getAdapter().getItemCount() == 2);
        select(up, 0);
        Apps.click(tab(a, 1).findViewById(R.id.btn_operate));
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 2 && down.getAdapter().getItemCount() == 3);
        // After the reload, position 0 is a different row. If the first tick had survived the
        // reload, the delete would also remove the row just taken off, and the final off-shelf
        // count would drop below 2.
        select(up, 0);
        Apps.click(tab(a, 1).findViewById(R.id.btn_delete));
        // Waiting on the table rather than the list avoids depending on how the emptied page is
        // drawn.
        Apps.idleUntil(() -> count(table, key, owner, 1) == 0);
        assertEquals(2, count(table, key, owner, 0));
    }

    /** S19: each missing part refused in order, a server refusal shown, then the goods published. */
    @Test
    public void s19PublishGoods() throws Exception {
        GoodsManageActivity m = open("13800000005", ServerBusinessFragment.class, R.id.ll_goods_manage, GoodsManageActivity.class);
        // The title bar's right button starts the publish screen; next checks its class and
        // launches it.
        Apps.click(m.findViewById(R.id.tv_title_right));
        PublishGoodsActivity a = next(m, PublishGoodsActivity.class);
        // Checks run in order: title, price, stock, freight, pictures (two added) and description
        // (written in the rich editor).
        steps(a, R.id.btn_publish, R.string.a_input_goods_title, R.id.et_title, R.string.a_input_goods_price, R.id.et_price,
                R.string.a_input_goods_repertory, R.id.et_repertory, R.string.a_input_goods_freight, R.id.et_freight,
                R.string.a_input_goods_picture, (Runnable) () -> addPictures(a, 2),
                R.string.a_input_detail_introduce, (Runnable) () -> describe(a, R.id.ll_desc, "好砖"));
        // A price of 0 passes the local checks but is refused by the server, whose message is
        // shown as a plain text toast rather than a resource.
        type(a, R.id.et_price, "0");
        Apps.click(a.findViewById(R.id.btn_publish));
        Apps.idleUntil(() -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_title, "新品地砖");
        type(a, R.id.et_price, "39.9");
        Apps.click(a.findViewById(R.id.btn_publish));
        // The publish screen must finish and the manage screen's on-shelf page must list the new
        // title, so the manage screen reloads on return.
        Apps.idleUntil(() -> a.isFinishing() && Apps.texts(tab(m, 1)).contains("新品地砖"));
        assertEquals(ctx.getString(R.string.a_publish_goods_success), ShadowToast.getTextOfLatestToast());
        JSONObject g = row(Apps.backend().db().goods, "name", "新品地砖");
        // Status 1 means on the shelf, and two files are expected because addPictures picked two.
        assertEquals("s1|1|2|好砖", g.getString("storeId") + "|" + g.getIntValue("status") + "|"
                + g.getJSONArray("files").size() + "|" + g.getString("describe"));
    }

    /** S20: an empty text is refused; inline pictures are saved and shown on the client's goods detail. */
    @Test
    public void s20RichTextShowsItsPictures() throws Exception {
        Apps.login("13800000005");
        RichEditorActivity e = launch(RichEditorActivity.class, RichEditorActivity.getIntent(ctx, "商品详情"));
        // Saving an empty editor is refused with the introduction toast and leaves the editor
        // open.
        Apps.click(e.findViewById(R.id.btn_save));
        assertEquals(ctx.getString(R.string.a_input_detail_introduce), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        EditText text = (EditText) first(e.findViewById(R.id.mHyperTextEditor), EditText.class);
        text.setText("看图");
        // Placing the cursor after the two characters puts the inserted picture after the text.
        text.setSelection(2);
        Apps.click(e.findViewById(R.id.tv_title_right));
        pick(e, 1);
        // The picture appears as an ImageView only once its upload has finished.
        Apps.idleUntil(() -> first(e.findViewById(R.id.mHyperTextEditor), ImageView.class) != null);
        Apps.click(e.findViewById(R.id.btn_save));
        String html = shadowOf(e).getResultIntent().getStringExtra("str");
        // The saved HTML must be the text followed by one img tag whose src is a relative file
        // path with an id starting with 'u'.
        assertTrue(html, html.matches("看图<img src=\"file/u\\w+\"/>"));
        // For `看图<img src="file/uabc"/>`, the start index skips the five characters of "file/" and
        // the end is the closing quote, giving "uabc".
        String fileId = html.substring(html.indexOf("file/") + 5, html.lastIndexOf('"'));
        synchronized (Apps.backend().db()) {
            // Storing the HTML as g1's description lets the client detail screen render it.
            row(Apps.backend().db().goods, "g1").put("describe", html);
        }
        GoodsDetailActivity d = launch(GoodsDetailActivity.class, GoodsDetailActivity.getIntent(ctx, "g1"));
        Apps.idleUntil(() -> first(d.findViewById(R.id.mHyperTextView), ImageView.class) != null);
        Apps.click(first(d.findViewById(R.id.mHyperTextView), ImageView.class));
        Intent preview = shadowOf(d).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the relative src resolved against ApiConfig.HOST.
        assertEquals(ApiConfig.HOST + "file/" + fileId, preview.getStringArrayListExtra("urls").get(0));
    }

    /** S21, S22: the company workbench opens the company, whose picture, intro and phone are saved. */
    @Test
    public void s21s22EditCompany() throws Exception {
        // The company workbench reuses the store entry id for its own company screen.
        CompanyManageActivity a = open("13800000003", ServerCompanyFragment.class, R.id.ll_store_mange, CompanyManageActivity.class);
        Apps.idleUntil(() -> text(a, R.id.et_tel).length() > 0);
        Apps.click(a.findViewById(R.id.iv_image));
        pick(a, 1);
        type(a, R.id.et_introduce, "");
        steps(a, R.id.btn_save, R.string.a_input_detail_introduce, R.id.et_introduce);
        type(a, R.id.et_tel, "0571-12345678");
        Apps.click(a.findViewById(R.id.btn_save));
        Apps.idleUntil(a::isFinishing);
        assertEquals(ctx.getString(R.string.a_save_success), ShadowToast.getTextOfLatestToast());
        JSONObject c = row(Apps.backend().db().companies, "co1");
        // The description is the "2" that steps typed after the empty one was refused.
        assertEquals("2|0571-12345678|u", c.getString("describe") + "|" + c.getString("phone") + "|" + c.getString("fileId").charAt(0));
    }

    /** S23: cases go down, come back up and are deleted; the company shows only the up ones. */
    @Test
    public void s23ManageCases() throws Exception {
        ExampleManageActivity a = open("13800000003", ServerCompanyFragment.class, R.id.ll_example_manage, ExampleManageActivity.class);
        RecyclerView up = tab(a, 1).findViewById(R.id.mRecyclerView), down = tab(a, 0).findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 3 && down.getAdapter().getItemCount() == 2);
        // One case goes off the shelf, then select all on the off-shelf page deletes every
        // off-shelf case, including the one just moved.
        select(up, 0);
        Apps.click(tab(a, 1).findViewById(R.id.btn_operate));
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 2 && down.getAdapter().getItemCount() == 3);
        Apps.click(tab(a, 0).findViewById(R.id.ll_all_select));
        Apps.click(tab(a, 0).findViewById(R.id.btn_delete));
        Apps.idleUntil(() -> down.getAdapter().getItemCount() <= 1);
        assertEquals(1, count(Apps.backend().db().cases, "companyId", "co1", 1));
        assertEquals(0, count(Apps.backend().db().cases, "companyId", "co1", 0));
    }

    /** S24: each missing part refused in order (empty duration with its own toast), then the case published. */
    @Test
    public void s24PublishCase() throws Exception {
        ExampleManageActivity m = open("13800000003", ServerCompanyFragment.class, R.id.ll_example_manage, ExampleManageActivity.class);
        Apps.click(m.findViewById(R.id.tv_title_right));
        PublishExampleActivity a = next(m, PublishExampleActivity.class);
        // Duration comes between area and description in the check order and has its own toast.
        steps(a, R.id.btn_publish, R.string.a_input_example_name, R.id.et_title, R.string.a_input_example_price, R.id.et_price,
                R.string.a_input_example_area, R.id.et_area, R.string.a_input_duration, R.id.et_duration,
                R.string.a_input_example_desc, R.id.et_desc, R.string.a_input_picture, (Runnable) () -> addPictures(a, 1),
                R.string.a_input_detail_introduce, (Runnable) () -> describe(a, R.id.ll_detail, "全屋翻新"));
        type(a, R.id.et_title, "湖景三居");
        Apps.click(a.findViewById(R.id.btn_publish));
        Apps.idleUntil(() -> a.isFinishing() && Apps.texts(tab(m, 1)).contains("湖景三居"));
        assertEquals(ctx.getString(R.string.a_publish_example_success), ShadowToast.getTextOfLatestToast());
        JSONObject c = row(Apps.backend().db().cases, "title", "湖景三居");
        assertEquals("co1|1|全屋翻新", c.getString("companyId") + "|" + c.getIntValue("status") + "|" + c.getString("caseDetail"));
        // The new case's price and duration, both typed as "2" by steps, are shown as "￥2" and
        // "工期：2天" on the on-shelf page.
        assertTrue(Apps.texts(tab(m, 1)).containsAll(Arrays.asList("￥2", "工期：2天")));
    }

    /** S25, S26: the agent workbench opens the agent, whose picture, intro and phone are saved on the agent. */
    @Test
    public void s25s26EditAgent() throws Exception {
        AgentManageActivity a = open("13800000004", ServerAgentFragment.class, R.id.ll_store_mange, AgentManageActivity.class);
        Apps.idleUntil(() -> text(a, R.id.et_tel).length() > 0);
        Apps.click(a.findViewById(R.id.iv_image));
        pick(a, 1);
        type(a, R.id.et_introduce, "");
        type(a, R.id.et_tel, "");
        steps(a, R.id.btn_save, R.string.a_input_detail_introduce, R.id.et_introduce, R.string.a_input_tel, R.id.et_tel);
        Apps.click(a.findViewById(R.id.btn_save));
        Apps.idleUntil(a::isFinishing);
        assertEquals(ctx.getString(R.string.a_save_success), ShadowToast.getTextOfLatestToast());
        JSONObject o = row(Apps.backend().db().owners, "o1");
        // The typed "2" values and the new picture are stored on the owners row, not on a store or
        // company row.
        assertEquals("2|2|u", o.getString("describe") + "|" + o.getString("phone") + "|" + o.getString("fileId").charAt(0));
    }

    /** S27: leases go down, come back up and are deleted. */
    @Test
    public void s27ManageLeases() throws Exception {
        HouseManageActivity a = open("13800000004", ServerAgentFragment.class, R.id.ll_house_manage, HouseManageActivity.class);
        RecyclerView up = tab(a, 1).findViewById(R.id.mRecyclerView), down = tab(a, 0).findViewById(R.id.mRecyclerView);
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 3 && down.getAdapter().getItemCount() == 2);
        // Delete with nothing ticked must do nothing and show no toast.
        Apps.click(tab(a, 0).findViewById(R.id.btn_delete));
        assertNull(ShadowToast.getLatestToast());
        select(down, 0);
        // On the off-shelf page the action puts the row back on the shelf, so the on-shelf list
        // grows from 3 to 4.
        Apps.click(tab(a, 0).findViewById(R.id.btn_operate));
        Apps.idleUntil(() -> up.getAdapter().getItemCount() == 4 && down.getAdapter().getItemCount() <= 1);
        Apps.click(tab(a, 1).findViewById(R.id.ll_all_select));
        Apps.click(tab(a, 1).findViewById(R.id.btn_delete));
        Apps.idleUntil(() -> up.getAdapter().getItemCount() <= 1);
        // Every lease of o1 is gone, whatever its status.
        assertEquals(0, count(Apps.backend().db().leases, "leaserId", "o1", 1) + count(Apps.backend().db().leases, "leaserId", "o1", 0));
    }

    /** S28: the 13 checks in screen order, the map location and bottom-sheet choices, then the lease published in its type. */
    @Test
    public void s28PublishLease() throws Exception {
        HouseManageActivity m = open("13800000004", ServerAgentFragment.class, R.id.ll_house_manage, HouseManageActivity.class);
        Apps.click(m.findViewById(R.id.tv_title_right));
        PublishHouseActivity a = next(m, PublishHouseActivity.class);
        // The 13 checks follow the screen's order; location and the three yes/no choices go
        // through another screen or a bottom sheet instead of being typed.
        steps(a, R.id.btn_publish, R.string.a_input_house_name, R.id.et_title, R.string.a_input_house_price, R.id.et_price,
                R.string.a_input_house_area, R.id.et_area, R.string.a_select_location, (Runnable) () -> locate(a),
                R.string.a_input_current_floor, R.id.et_current_floor, R.string.a_input_total_floor, R.id.et_total_floor,
                R.string.a_input_house_type, R.id.et_house_type, R.string.a_input_house_lab, R.id.et_lab,
                R.string.a_select_house_to, (Runnable) () -> choose(a, R.id.ll_to, 1),
                R.string.a_select_have_kitchen, (Runnable) () -> choose(a, R.id.ll_kitchen, 0),
                R.string.a_select_have_elevator, (Runnable) () -> choose(a, R.id.ll_elevator, 1),
                R.string.a_input_house_desc, R.id.et_desc, R.string.a_input_picture, (Runnable) () -> addPictures(a, 1));
        type(a, R.id.et_title, "西湖边两居");
        Apps.click(a.findViewById(R.id.btn_publish));
        Apps.idleUntil(() -> a.isFinishing() && Apps.texts(tab(m, 1)).contains("西湖边两居"));
        assertEquals(ctx.getString(R.string.a_publish_example_success), ShadowToast.getTextOfLatestToast());
        JSONObject l = row(Apps.backend().db().leases, "name", "西湖边两居");
        // kirchen is "0" and elevator "1" because choose marked rows 0 and 1 of their sheets; the
        // address is the map place followed by the typed detail "3幢".
        assertEquals("o1|k31|1|0|1|浙江省杭州市西湖区3幢", l.getString("leaserId") + "|" + l.getString("hourseLeaseTypeId") + "|"
                + l.getIntValue("status") + "|" + l.getString("kirchen") + "|" + l.getString("elevator") + "|" + l.getString("address"));
        // The latitude comes from the place picked by tapping the map and is checked within 0.01.
        assertEquals(30.2799, l.getDoubleValue("latitude"), 0.01);
    }

    /** Opens the seed merchant's workbench and clicks entry (ignored until the record loads). */
    private <T extends Activity> T open(String phone, Class<? extends Fragment> tab, int entry, Class<T> screen) throws Exception {
        // The session is set before ServerActivity is created, so the workbench loads this
        // account's record.
        Apps.login(phone);
        ServerActivity server = launch(ServerActivity.class, ServerActivity.getIntent(ctx));
        // The entry is clicked again on every poll, because the workbench ignores the tap until
        // its record has loaded; polling stops once a started intent is recorded.
        Apps.idleUntil(() -> {
            for (Fragment f : server.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) Apps.click(f.getView().findViewById(entry));
            }
            // peek leaves the intent in place so next can take it.
            return shadowOf(server).peekNextStartedActivity() != null;
        });
        return next(server, screen);
    }

    private <T extends Activity> T launch(Class<T> c, Intent intent) {
        // setup moves the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> c) {
        // Taking the started intent removes it, so a later call sees only newer starts.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return launch(c, i);
    }

    /** The page of a manage screen's pager for the given status argument. */
    private static View tab(FragmentActivity a, int status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A page without a status argument reads -1 and never matches; the returned view is
            // null if the page has not built its view.
            if (f.getArguments() != null && f.getArguments().getInt("status", -1) == status) return f.getView();
        }
        // Failing here, rather than returning null, names the missing page.
        throw new AssertionError("no page " + status);
    }

    private static void select(RecyclerView list, int position) {
        // After a reload the holder may not exist yet, so the wait comes before the click on its
        // tick icon.
        idle(() -> list.findViewHolderForAdapterPosition(position) != null);
        Apps.click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_select));
    }

    /** Clicks btn and expects each toast in turn; after each, fills its EditText id with "2" or runs its Runnable. */
    private static void steps(Activity a, int btn, Object... toastAndFill) {
        // Arguments come in pairs of toast resource id and fill action, so an odd count fails on
        // the missing second half.
        for (int i = 0; i < toastAndFill.length; i += 2) {
            Apps.click(a.findViewById(btn));
            assertEquals(a.getString((Integer) toastAndFill[i]), ShadowToast.getTextOfLatestToast());
            // A Runnable handles parts that cannot be typed (pictures, location, choices); any
            // other value is taken as an EditText id.
            if (toastAndFill[i + 1] instanceof Runnable) ((Runnable) toastAndFill[i + 1]).run();
            else type(a, (Integer) toastAndFill[i + 1], "2");
        }
    }

    /** Picks n pictures for the picker just started by a and waits for their upload. */
    private static void pick(Activity a, int n) {
        // Consumes the picker request, which must be a GET_CONTENT intent, so the result can be
        // matched to it.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Intent data = new Intent();
        try {
            for (int i = 0; i < n; i++) {
                File f = File.createTempFile("pick", ".png");
                Files.write(f.toPath(), PNG);
                // The first file creates the clip data and later files are added to it; each file
                // is a new temporary PNG.
                if (i == 0) data.setClipData(ClipData.newRawUri("", Uri.fromFile(f)));
                else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Delivers the result as if the user had chosen the files.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        // Waits until the latest dialog is gone or hidden, taken here as the uploads having ended.
        idle(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void addPictures(Activity a, int n) {
        RecyclerView grid = a.findViewById(R.id.mRecyclerView);
        // Position 0 of the picture grid is the add tile.
        Apps.click(grid.findViewHolderForAdapterPosition(0).itemView);
        pick(a, n);
        // The grid then holds the n pictures plus the add tile, so picking 2 gives 3 items.
        idle(() -> grid.getAdapter().getItemCount() == n + 1);
    }

    /** Writes text in RichEditorActivity opened from entry and hands its result back to a. */
    private void describe(Activity a, int entry, String text) {
        Apps.click(a.findViewById(entry));
        // The editor's request intent is taken so the same intent can be used when the result is
        // delivered.
        Intent request = shadowOf(a).getNextStartedActivity();
        RichEditorActivity e = launch(RichEditorActivity.class, request);
        ((EditText) first(e.findViewById(R.id.mHyperTextEditor), EditText.class)).setText(text);
        Apps.click(e.findViewById(R.id.btn_save));
        // The editor's result code and data are handed back to the publish screen.
        shadowOf(a).receiveResult(request, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    /** Picks the map's place on ChooseLocationActivity with detail "3幢". */
    private void locate(Activity a) {
        Apps.click(a.findViewById(R.id.ll_location));
        Intent request = shadowOf(a).getNextStartedActivity();
        ChooseLocationActivity c = launch(ChooseLocationActivity.class, request);
        // Tapping the map chooses the place whose coordinates and address the lease is saved with.
        Apps.click(c.findViewById(R.id.mMapView));
        type(c, R.id.et_detail, "3幢");
        Apps.click(c.findViewById(R.id.tv_title_right));
        // The chosen place and detail go back to the publish screen as its activity result.
        shadowOf(a).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** Opens the bottom sheet of entry, marks row and confirms. */
    private static void choose(Activity a, int entry, int row) {
        Apps.click(a.findViewById(entry));
        // The latest dialog is taken as the bottom sheet that the click just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.mRecyclerView);
        // The sheet's list may lay out after the dialog shows, so the wait comes before the row is
        // clicked.
        idle(() -> list.findViewHolderForAdapterPosition(row) != null);
        Apps.click(list.findViewHolderForAdapterPosition(row).itemView);
        Apps.click(d.findViewById(R.id.tv_confirm));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Turns InterruptedException into a failure so static helpers and lambdas need not declare it.
     */
    private static void idle(java.util.function.BooleanSupplier cond) {
        try {
            Apps.idleUntil(cond);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for the first shown view of type c; a hidden match is skipped but its
     * children are still searched.
     */
    private static View first(View v, Class<? extends View> c) {
        if (c.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static JSONObject row(List<JSONObject> table, String id) {
        return row(table, "id", id);
    }

    /**
     * Returns the live row, so puts on it change the backend's data; no match fails the test.
     */
    private static JSONObject row(List<JSONObject> table, String key, String value) {
        synchronized (Apps.backend().db()) {
            for (JSONObject o : table) if (value.equals(o.getString(key))) return o;
        }
        throw new AssertionError("no " + key + "=" + value);
    }

    /**
     * Counts rows whose key equals value and whose status matches; a row without a status counts
     * as status 0, because getIntValue gives 0 for a missing key.
     */
    private static int count(List<JSONObject> table, String key, String value, int status) {
        int n = 0;
        synchronized (Apps.backend().db()) {
            for (JSONObject o : table) if (value.equals(o.getString(key)) && o.getIntValue("status") == status) n++;
        }
        return n;
    }
}
