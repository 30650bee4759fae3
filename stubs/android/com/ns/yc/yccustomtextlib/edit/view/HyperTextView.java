// Small working replacement for YCCustomText (edit.view.HyperTextView), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ns.yc.yccustomtextlib.edit.inter.OnHyperTextListener;
import com.ns.yc.yccustomtextlib.edit.manager.HyperManager;

/**
 * Shows rich text as a column of text pieces (read as HTML) and pictures (loaded through
 * HyperManager's ImageLoader).
 */
public class HyperTextView extends NestedScrollView {
    private final LinearLayout mLayout;
    private OnHyperTextListener mListener;

    public HyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnHyperTextListener(OnHyperTextListener listener) {
        mListener = listener;
    }

    public void clearAllLayout() {
        mLayout.removeAllViews();
    }

    public int getLastIndex() {
        return mLayout.getChildCount();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(Html.fromHtml(text.toString().replace("\n", "<br>")));
        mLayout.addView(textView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addImageViewAtIndex(int index, final String imagePath) {
        FrameLayout frame = new FrameLayout(getContext());
        HyperImageView imageView = new HyperImageView(getContext());
        imageView.imagePath = imagePath;
        imageView.setOnClickListener(v -> {
            if (mListener != null) mListener.onImageClick(v, imagePath);
        });
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(frame, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HyperManager.getInstance().loadImage(imagePath, imageView, 0);
    }
}
