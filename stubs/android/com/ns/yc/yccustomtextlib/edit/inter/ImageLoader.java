// Small working replacement for YCCustomText (edit.inter.ImageLoader), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.inter;

import com.ns.yc.yccustomtextlib.edit.view.HyperImageView;

/**
 * Loads a picture of the editor or the viewer; imageHeight 0 leaves the height to the picture.
 */
public interface ImageLoader {
    void loadImage(String imagePath, HyperImageView imageView, int imageHeight);
}
