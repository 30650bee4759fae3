/*
 * Keeps at most one horizontal progress dialog in a static field: show replaces any earlier one,
 * setProgress updates it and cancel closes it.
 */
package cn.seltavex.design.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One horizontal progress dialog at a time, for downloads.
 */
public class HProgressDialogUtils {
    private static ProgressDialog dialog;

    public static void showHorizontalProgressDialog(Activity activity, String title, boolean cancelable) {
        // Any earlier dialog is closed first, so two can never be on screen.
        cancel();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        // Max 100 matches the percent given to setProgress.
        dialog.setMax(100);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Percent done, 0 to 100.
     */
    public static void setProgress(int progress) {
        if (dialog != null) dialog.setProgress(progress);
    }

    public static void cancel() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Nulled even when the dialog was not showing, so setProgress after cancel does nothing.
        dialog = null;
    }
}
