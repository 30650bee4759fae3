package cn.seltavex.widget.autolayout.attr;

import android.view.View;

import cn.seltavex.widget.autolayout.utils.AutoUtils;

/**
 * 按设计稿换算的属性；baseWidth/baseHeight 中放入 attrVal() 表示以宽/高为基准，都没有时由 defaultBaseWidth() 决定
 */
public abstract class AutoAttr {
    protected int pxVal;
    protected int baseWidth;
    protected int baseHeight;

    public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
        this.pxVal = pxVal;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    public void apply(View view) {
        boolean byWidth;
        if ((baseWidth & attrVal()) != 0) {
            byWidth = true;
        } else if ((baseHeight & attrVal()) != 0) {
            byWidth = false;
        } else {
            byWidth = defaultBaseWidth();
        }
        execute(view, byWidth ? AutoUtils.getPercentWidthSize(pxVal) : AutoUtils.getPercentHeightSize(pxVal));
    }

    protected abstract boolean defaultBaseWidth();

    protected abstract void execute(View view, int val);

    protected abstract int attrVal();
}
