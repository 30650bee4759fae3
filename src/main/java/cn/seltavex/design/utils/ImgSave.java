package cn.seltavex.design.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.easyder.wrapper.utils.LogUtils;

/**
 * Fetches pictures as bitmaps; call it off the main thread.
 */
public class ImgSave {
    private final Context context;

    private ImgSave(Context context) {
        this.context = context;
    }

    public static ImgSave getInstance(Context context) {
        return new ImgSave(context);
    }

    /**
     * The picture at url, or null when it cannot be loaded.
     */
    public Bitmap returnBitMap(String url) {
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            LogUtils.e("picture not loaded: " + url + " " + e);
            return null;
        }
    }
}
