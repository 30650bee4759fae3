/*
 * Drives real screens under Robolectric against the backend that Apps.fresh() resets before each
 * test. One test loads the home list, checks its banner header and four section rows, then empties
 * the backend's worker, store, company and lease collections and refreshes to reach the empty
 * view. The other opens a goods detail, waits for its rich text to build an image view, and clicks
 * that image to start the preview activity. find searches the view tree for the first view of a
 * given type.
 */
package cn.seltavex.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.seltavex.backend.Db;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.business.GoodsDetailActivity;
import cn.seltavex.design.module.client.home.HomeFragment;
import cn.seltavex.design.module.client.home.vo.HomeIndexVo;
import cn.seltavex.design.module.common.ImagePreviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ns.yc.yccustomtextlib.edit.view.HyperImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    /**
     * Application context from Robolectric, used to build the launch intents and to read string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state Apps.fresh() sets up rather
        // than from what the previous test left behind.
        Apps.fresh();
    }

    /** HomeAdapter (H1): section rows under the banner header, and the empty view under it when nothing is near. */
    @Test
    public void homeRowsHeaderAndEmptyView() throws Exception {
        ClientActivity activity = Robolectric.buildActivity(ClientActivity.class, ClientActivity.getIntent(context)).setup().get();
        HomeFragment fragment = FrameworkTest.fragment(activity, HomeFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.mRecyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter fills asynchronously, so this waits for one header (the banner) and four
        // section rows before the assertions read them.
        Apps.idleUntil(() -> adapter.getHeaderLayoutCount() == 1 && adapter.getData().size() == 4);
        assertNotNull(list.findViewById(R.id.mBGABanner));
        HomeIndexVo.HomeWorkerBean workers = (HomeIndexVo.HomeWorkerBean) adapter.getData().get(0);
        assertTrue(Apps.texts(list).contains(workers.HomeListWorker.get(0).name));
        Db db = Apps.backend().db();
        // Clears the collections while holding the db lock, so the clear does not interleave with
        // other code that also synchronizes on it.
        synchronized (db) {
            db.workers.clear();
            db.stores.clear();
            db.companies.clear();
            db.leases.clear();
        }
        // The refetch reads the now empty collections, so the adapter data ends up empty and the
        // empty view with the a_empty text is shown.
        fragment.onRefresh();
        Apps.idleUntil(() -> adapter.getData().isEmpty() && Apps.texts(list).contains(context.getString(R.string.a_empty)));
        assertEquals(1, adapter.getHeaderLayoutCount());
        // Two items are counted: the one header row plus the empty view, with no data rows.
        assertEquals(2, adapter.getItemCount());
    }

    /** Rich text of a goods detail (B6): the HTML's paragraph as text, its picture as an image that opens the preview. */
    @Test
    public void goodsDetailRichText() throws Exception {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.getIntent(context, "g1")).setup().get();
        View richText = activity.findViewById(R.id.mHyperTextView);
        // The HTML is turned into views after the activity starts, so this waits until a
        // HyperImageView exists in the subtree.
        Apps.idleUntil(() -> find(richText, HyperImageView.class) != null);
        assertTrue(String.join("", Apps.texts(richText)).contains("耐磨防滑，适合客厅与阳台。"));
        find(richText, HyperImageView.class).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("urls").get(0).endsWith("file/c-b2dfdb"));
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in child order, or null; for a non-ViewGroup the loop condition fails at
     * once.
     */
    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
