/*
 * Wraps one inflated view and finds its children by id to set their text, images and click
 * listeners.
 */
package com.easyder.wrapper.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyder.wrapper.core.manager.ImageManager;

/**
 * Access to the children of an inflated view (a dialog's or a helper view's).
 */
public class ViewHelper {
    private final View view;

    public ViewHelper(View view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked: the requested type must match the child's.
        return (T) view.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setImageManager(Context context, int viewId, String url, int placeholder, int error) {
        ImageView imageView = getView(viewId);
        // Passes the url and the placeholder and error resources on to ImageManager.
        ImageManager.load(context, imageView, url, placeholder, error);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * One listener for several children.
     */
    public void setOnClickListener(View.OnClickListener listener, int... viewIds) {
        // Each id gets the same listener instance; with no ids nothing happens.
        for (int viewId : viewIds) {
            setOnClickListener(viewId, listener);
        }
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
    }
}
