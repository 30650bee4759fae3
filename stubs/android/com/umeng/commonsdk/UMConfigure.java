// Stand-in for Umeng common (com.umeng.umsdk:common is served, but its bytecode lacks the stack map frames a
// JVM verifier needs, so UMConfigure can't load under Robolectric). Nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
