/*
 * Static helpers that load a URL with Glide into an ImageView, a TransformationScale target or a
 * view's background. The first three share one options builder, and each request is tied to the
 * given context through Glide.with.
 */
package com.easyder.wrapper.core.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.seltavex.design.widget.TransformationScale;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image loading through Glide. A placeholder or error id of 0 or less means none.
 */
public class ImageManager {

    public static void load(Context context, ImageView view, String url, int placeholder) {
        // The same id serves as both placeholder and error picture.
        load(context, view, url, placeholder, placeholder);
    }

    public static void load(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url).apply(options(placeholder, error)).into(view);
    }

    public static void load(Context context, TransformationScale target, String url, int placeholder, int error) {
        Glide.with(context).asBitmap().load(url).apply(options(placeholder, error)).into(target);
    }

    /**
     * Shows the picture as the view's background, with the placeholder until it arrives.
     */
    public static void loadBackground(Context context, final View view, String url, int placeholder, final int error) {
        // This request carries no RequestOptions, so the placeholder is put on the view directly
        // before loading starts.
        if (placeholder > 0) view.setBackgroundResource(placeholder);
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without a valid error id, a failure leaves the placeholder, or the earlier
                // background, in place.
                if (error > 0) view.setBackgroundResource(error);
            }
        });
    }

    private static RequestOptions options(int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        // RequestOptions calls return the options to use, hence the reassignment; e.g. options(0,
        // id) sets only an error picture.
        if (placeholder > 0) options = options.placeholder(placeholder);
        if (error > 0) options = options.error(error);
        return options;
    }
}
