// Small working replacement for YCCustomText (utils.HyperLogUtils), written from the app's callers.
package com.ns.yc.yccustomtextlib.utils;

import android.util.Log;

public class HyperLogUtils {

    public static void d(String message) {
        Log.d("HyperText", message);
    }
}
