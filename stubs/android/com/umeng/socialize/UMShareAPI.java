// Stand-in for Umeng share's WeChat sign-in: getPlatformInfo answers on the main thread with a local identity
// from the settings (Java system properties) stub.wechat.openid, .name, .iconurl, .gender; an empty openid
// makes the sign-in fail.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("openid", System.getProperty("stub.wechat.openid", "stub-openid-0001"));
        data.put("name", System.getProperty("stub.wechat.name", "微信用户"));
        data.put("iconurl", System.getProperty("stub.wechat.iconurl", ""));
        data.put("gender", System.getProperty("stub.wechat.gender", "男"));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (TextUtils.isEmpty(data.get("openid"))) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("no WeChat identity"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }
}
