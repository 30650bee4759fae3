// Small working replacement for YCCustomText (edit.manager.HyperManager), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.manager;

import com.ns.yc.yccustomtextlib.edit.inter.ImageLoader;
import com.ns.yc.yccustomtextlib.edit.view.HyperImageView;

/**
 * Holds the ImageLoader the application sets, used by the editor and the viewer for pictures.
 */
public class HyperManager {
    private static final HyperManager INSTANCE = new HyperManager();
    private ImageLoader imageLoader;

    public static HyperManager getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void loadImage(String imagePath, HyperImageView imageView, int imageHeight) {
        if (imageLoader != null) imageLoader.loadImage(imagePath, imageView, imageHeight);
    }
}
