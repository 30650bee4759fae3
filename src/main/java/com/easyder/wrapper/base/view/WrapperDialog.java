package com.easyder.wrapper.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.seltavex.widget.autolayout.utils.AutoUtils;

import com.easyder.wrapper.base.adapter.ViewHelper;

/**
 * ================================================
 * A dialog of getLayoutRes() on a clear window. show() inflates it, lets setDialogParams(Dialog)
 * size it, fills it through help(ViewHelper) and a HelperCallback if one is set, then shows it.
 * ================================================
 */
public abstract class WrapperDialog {
    private final Activity activity;
    private Dialog dialog;
    private HelperCallback helperCallback;

    public WrapperDialog(Activity activity) {
        this.activity = activity;
    }

    public abstract int getLayoutRes();

    protected void setDialogParams(Dialog dialog) {
    }

    public void help(ViewHelper helper) {
    }

    public WrapperDialog setHelperCallback(HelperCallback helperCallback) {
        this.helperCallback = helperCallback;
        return this;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(getLayoutRes(), null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setDialogParams(dialog);
        ViewHelper helper = new ViewHelper(view);
        help(helper);
        if (helperCallback != null) helperCallback.help(dialog, helper);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Size in pixels (or MATCH_PARENT / WRAP_CONTENT) and gravity of the window.
     */
    protected void setDialogParams(Dialog dialog, int width, int height, int gravity) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    /**
     * Size in design pixels of the 750x1334 design, scaled to the screen.
     */
    protected void setDialogAbsParams(Dialog dialog, int width, int height, int gravity) {
        setDialogParams(dialog, AutoUtils.getPercentWidthSize(width), AutoUtils.getPercentHeightSize(height), gravity);
    }

    public interface HelperCallback {
        void help(Dialog dialog, ViewHelper helper);
    }
}
