/*
 * Sets a view's minimum height from a pixel value as an AutoAttr. The generate method picks the
 * base the value is adapted against: width, height or neither. The execute method applies the
 * resulting value, and getMinHeight reads the current minimum height on any API level.
 */
package cn.seltavex.widget.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 最小高度
 */
public class MinHeightAttr extends AutoAttr{
    public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected boolean defaultBaseWidth() {
        // Returns false, where MinWidthAttr returns true.
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        try {
            // Any exception from setMinimumHeight is swallowed.
            view.setMinimumHeight(val);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected int attrVal() {
        return 32768;
    }

    /**
     * 构建MinHeightAttr
     *
     * @param pxVal   属性值
     * @param baseVal 是否以宽度作为基准进行适配
     * @return MinHeightAttr 最小高度属性
     */
    public static MinHeightAttr generate(int pxVal, int baseVal) {
        MinHeightAttr attr = null;
        // For example, baseVal 1 passes 32768 (the attrVal value) as baseWidth, 2 passes it as
        // baseHeight and 3 passes neither. Any other value returns null, so callers must check for
        // null.
        switch (baseVal) {
            case 1:
                attr = new MinHeightAttr(pxVal, 32768, 0);
                break;
            case 2:
                attr = new MinHeightAttr(pxVal, 0, 32768);
                break;
            case 3:
                attr = new MinHeightAttr(pxVal, 0, 0);
                break;
            default:
                break;
        }
        return attr;
    }

    public static int getMinHeight(View view){
        // From JELLY_BEAN on, the public getter is used. Below that, the private mMinHeight field
        // is read by reflection, and 0 is returned if that read fails.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            return view.getMinimumHeight();
        }else{
            int minHeight = 0;
            try {
                Field minHeightField = View.class.getDeclaredField("mMinHeight");
                minHeightField.setAccessible(true);
                minHeight = (int) minHeightField.get(view);
            }catch (Exception ignore){
            }
            return minHeight;
        }
    }
}
