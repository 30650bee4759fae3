// Small working replacement for YCCustomText (edit.inter.OnHyperTextListener), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.inter;

import android.view.View;

public interface OnHyperTextListener {
    void onImageClick(View view, String imagePath);
}
