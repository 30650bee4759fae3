/*
 * Takes an HTML string and a title from the intent. initView sets the title, and loadData splits
 * the HTML at its img tags, then appends each piece to a HyperTextView, either as an image taken
 * from the tag's src or as a block of text.
 */
package cn.seltavex.design.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.ns.yc.yccustomtextlib.edit.view.HyperTextView;
import com.ns.yc.yccustomtextlib.utils.HyperLibUtils;

/**
 * Shows an HTML body (a system message) under its title: text pieces and pictures in document
 * order.
 */
public class RichTextActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.mHyperTextView)
    HyperTextView mHyperTextView;

    public static Intent getIntent(Context context, String content, String title) {
        return new Intent(context, RichTextActivity.class).putExtra("content", content).putExtra("title", title);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_rich_text;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(intent.getStringExtra("title"));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        String html = intent.getStringExtra("content");
        // Empty or absent content leaves the view blank.
        if (TextUtils.isEmpty(html))
            return;
        // Each img tag is its own piece, as in GoodsDetailFragment; the rest is shown as text.
        for (String text : HyperLibUtils.cutStringByImgTag(html)) {
            // A piece counts as a picture only when it holds both an img tag and a src attribute;
            // any other piece, including an img without src, is added as text.
            if (text.contains("<img") && text.contains("src=")) {
                // getLastIndex is read again for each piece, so every piece is appended after the
                // one before and the HTML order is kept.
                mHyperTextView.addImageViewAtIndex(mHyperTextView.getLastIndex(), HyperLibUtils.getImgSrc(text));
            } else {
                mHyperTextView.addTextViewAtIndex(mHyperTextView.getLastIndex(), text);
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }
}
