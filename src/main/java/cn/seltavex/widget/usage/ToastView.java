/*
 * Shows msg as a short toast, always through the application context of the given context.
 */
package cn.seltavex.widget.usage;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastView {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
