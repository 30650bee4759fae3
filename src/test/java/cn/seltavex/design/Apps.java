package cn.seltavex.design;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.seltavex.backend.Backend;
import cn.seltavex.design.module.common.vo.MemberVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the tests and the start: the backend replacement on the port of the app's own
 * setting (ApiConfig.HOST), logging in, and waiting on the main looper.
 */
public final class Apps {
    private static Backend backend;

    private Apps() {
    }

    /** The backend replacement, started once; fresh() puts it back to its seeded state. */
    public static Backend backend() {
        if (backend == null) backend = Backend.start(URI.create(ApiConfig.HOST).getPort());
        return backend;
    }

    /**
     * The seeded backend and nobody logged in: the state each test starts from. ButterKnife's
     * click guard, which a click left on re-enables only through the main looper, is lifted too,
     * and FileProvider forgets the roots it kept from an earlier test's files folder.
     */
    public static Backend fresh() throws Exception {
        backend().reset();
        login(null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return backend;
    }

    /**
     * Logs in through the backend as LoginActivity does on success: the member is stored and its
     * token goes with every later call. null logs out.
     */
    public static MemberVo login(String phone) throws Exception {
        MemberVo memberVo = null;
        if (phone != null) {
            String body = new OkHttpClient().newCall(new Request.Builder().url(backend().url() + "index/login")
                    .post(RequestBody.create(MediaType.get("application/json"),
                            "{\"phone\":\"" + phone + "\",\"password\":\"123456\"}")).build()).execute().body().string();
            memberVo = JSON.parseObject(body).getObject("data", MemberVo.class);
        }
        WrapperApplication.setMemberVo(memberVo);
        WrapperApplication.initNetConfig(memberVo == null ? "" : memberVo.token);
        return memberVo;
    }

    /** Runs the main looper until cond holds; replies of the app's calls arrive there. */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not met within 10 s");
            Thread.sleep(10);
        }
    }

    /** The activity of that type built from intent, created, started and resumed. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks and idles the main looper: ButterKnife takes no further click before that. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent of the next activity that activity started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row of the backend table with that id, or null. */
    public static JSONObject row(List<JSONObject> table, String id) {
        synchronized (backend().db()) {
            for (JSONObject o : table) if (id.equals(o.getString("id"))) return o;
        }
        return null;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
