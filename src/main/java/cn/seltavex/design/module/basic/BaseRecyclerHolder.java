/*
 * Row holder for the app's list adapters. It finds a child view by id and passes it, with a URL
 * and placeholder and error resources, to ImageManager. It returns itself, so it chains like the
 * BaseViewHolder setters.
 */
package cn.seltavex.design.module.basic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.easyder.wrapper.core.manager.ImageManager;

/**
 * Row holder of the app's adapters: BaseViewHolder plus image loading.
 */
public class BaseRecyclerHolder extends BaseViewHolder {

    public BaseRecyclerHolder(View view) {
        super(view);
    }

    /**
     * The view under viewId must be an ImageView, because getView's result is assigned to an
     * ImageView. The picture is loaded as the image content, unlike setBackground.
     */
    public BaseRecyclerHolder setImageManager(Context context, int viewId, String url, int placeholder, int error) {
        ImageView imageView = getView(viewId);
        ImageManager.load(context, imageView, url, placeholder, error);
        return this;
    }

    /**
     * Loads the picture as the view's background.
     */
    public BaseRecyclerHolder setBackground(Context context, int viewId, String url, int placeholder, int error) {
        ImageManager.loadBackground(context, getView(viewId), url, placeholder, error);
        return this;
    }
}
