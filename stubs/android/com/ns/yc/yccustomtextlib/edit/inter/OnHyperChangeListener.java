// Small working replacement for YCCustomText (edit.inter.OnHyperChangeListener), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.inter;

/**
 * Called whenever the editor's text or pictures change, with the text length and picture count.
 */
public interface OnHyperChangeListener {
    void onImageClick(int contentLength, int imageLength);
}
