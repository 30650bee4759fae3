// Stand-in for Tencent Bugly's crash reporting, written from the app's one call: the served SDK runs
// under Robolectric but reaches for its servers on the internet at init, which this machine must not do.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "crash reports stay on the device (stand-in), app id " + appId);
    }
}
