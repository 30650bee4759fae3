// Small working replacement for YCCustomText (edit.inter.OnHyperEditListener), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.inter;

import android.view.View;

public interface OnHyperEditListener {
    void onImageClick(View view, String imagePath);

    void onRtImageDelete(String imagePath);

    /**
     * The close button of a picture was tapped; HyperTextEditor.onImageCloseClick(view) removes it.
     */
    void onImageCloseClick(View view);
}
