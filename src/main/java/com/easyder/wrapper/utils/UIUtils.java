/*
 * Resolves strings, colors and drawables by resource id against the Application held by
 * ManagerConfig, so it can only be used once that singleton holds one. Colors and drawables go
 * through ContextCompat, which handles the differences between platform versions.
 */
package com.easyder.wrapper.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.easyder.wrapper.ManagerConfig;

/**
 * Resource look-ups through the application context given to ManagerConfig.init.
 */
public class UIUtils {

    private static Context getContext() {
        return ManagerConfig.getInstance().getApplication();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }
}
