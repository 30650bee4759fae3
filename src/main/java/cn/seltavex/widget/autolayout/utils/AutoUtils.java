package cn.seltavex.widget.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按设计稿尺寸(750x1334 px)换算成当前屏幕的像素
 */
public class AutoUtils {
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    public static int getPercentWidthSize(int val) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return scale(val, metrics.widthPixels, DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int val) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return scale(val, metrics.heightPixels, DESIGN_HEIGHT);
    }

    private static int scale(int val, int screen, int design) {
        // A non-zero design size never shrinks to 0 px; negative sizes keep their sign.
        int px = (int) ((long) val * screen / design);
        return px == 0 ? Integer.signum(val) : px;
    }
}
