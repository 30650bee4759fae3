// Small working replacement for YCCustomText (edit.view.HyperTextEditor), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ns.yc.yccustomtextlib.edit.inter.OnHyperChangeListener;
import com.ns.yc.yccustomtextlib.edit.inter.OnHyperEditListener;
import com.ns.yc.yccustomtextlib.edit.manager.HyperManager;
import com.ns.yc.yccustomtextlib.edit.model.HyperEditData;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits rich text as a column of text fields with pictures between them: a picture goes in at the
 * cursor, splitting the field, and removing it joins the two fields again.
 */
public class HyperTextEditor extends NestedScrollView {
    private final LinearLayout mLayout;
    private EditText mLastFocusEdit;
    private OnHyperEditListener mEditListener;
    private OnHyperChangeListener mChangeListener;

    public HyperTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLastFocusEdit = addEditText(0, "");
    }

    public void setOnHyperListener(OnHyperEditListener listener) {
        mEditListener = listener;
    }

    public void setOnHyperChangeListener(OnHyperChangeListener listener) {
        mChangeListener = listener;
    }

    public void insertImage(String imagePath) {
        EditText edit = mLastFocusEdit;
        int index = mLayout.indexOfChild(edit);
        String text = edit.getText().toString();
        int cursor = edit.getSelectionStart() < 0 ? text.length() : edit.getSelectionStart();
        edit.setText(text.substring(0, cursor));
        addImage(index + 1, imagePath);
        mLastFocusEdit = addEditText(index + 2, text.substring(cursor));
        mLastFocusEdit.requestFocus();
        notifyChange();
    }

    /**
     * Removes the picture whose close button is the given view and joins the text around it.
     */
    public void onImageCloseClick(View view) {
        View frame = (View) view.getParent();
        int index = mLayout.indexOfChild(frame);
        if (index < 0) return;
        String imagePath = ((HyperImageView) ((ViewGroup) frame).getChildAt(0)).imagePath;
        mLayout.removeViewAt(index);
        View before = mLayout.getChildAt(index - 1);
        View after = mLayout.getChildAt(index);
        if (before instanceof EditText && after instanceof EditText) {
            ((EditText) before).append(((EditText) after).getText());
            mLayout.removeView(after);
            if (mLastFocusEdit == after) mLastFocusEdit = (EditText) before;
        }
        if (mEditListener != null) mEditListener.onRtImageDelete(imagePath);
        notifyChange();
    }

    public int getContentLength() {
        int length = 0;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            if (child instanceof EditText) length += ((EditText) child).length();
        }
        return length;
    }

    public int getImageLength() {
        int count = 0;
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            if (!(mLayout.getChildAt(i) instanceof EditText)) count++;
        }
        return count;
    }

    /**
     * The content in order, one HyperEditData per text field and per picture.
     */
    public List<HyperEditData> buildEditData() {
        List<HyperEditData> dataList = new ArrayList<>();
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            HyperEditData data = new HyperEditData();
            if (child instanceof EditText) {
                data.setInputStr(((EditText) child).getText().toString());
            } else {
                data.setImagePath(((HyperImageView) ((ViewGroup) child).getChildAt(0)).imagePath);
            }
            dataList.add(data);
        }
        return dataList;
    }

    private EditText addEditText(int index, CharSequence text) {
        EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setText(text);
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) mLastFocusEdit = (EditText) v;
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyChange();
            }
        });
        mLayout.addView(edit, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private void addImage(int index, final String imagePath) {
        FrameLayout frame = new FrameLayout(getContext());
        HyperImageView imageView = new HyperImageView(getContext());
        imageView.imagePath = imagePath;
        imageView.setOnClickListener(v -> {
            if (mEditListener != null) mEditListener.onImageClick(v, imagePath);
        });
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView close = new ImageView(getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> {
            if (mEditListener != null) mEditListener.onImageCloseClick(v);
            else onImageCloseClick(v);
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mLayout.addView(frame, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HyperManager.getInstance().loadImage(imagePath, imageView, 0);
    }

    private void notifyChange() {
        if (mChangeListener != null) mChangeListener.onImageClick(getContentLength(), getImageLength());
    }
}
