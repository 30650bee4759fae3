/*
 * Sets a view's minimum width from a pixel value as an AutoAttr. The generate method chooses the
 * adaptation base, execute applies the value, and getMinWidth reads the current minimum width on
 * any API level.
 */
package cn.seltavex.widget.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 最小宽度
 */
public class MinWidthAttr extends AutoAttr{
    public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // Unlike MinHeightAttr, exceptions here are not caught.
        view.setMinimumWidth(val);
    }

    @Override
    protected int attrVal() {
        return 8192;
    }

    /**
     * 构建MinWidthAttr
     *
     * @param pxVal   属性值
     * @param baseVal 是否以宽度作为基准进行适配
     * @return MinWidthAttr 最小宽度属性
     */
    public static MinWidthAttr generate(int pxVal, int baseVal) {
        MinWidthAttr attr = null;
        // For example, baseVal 1 passes 8192 (the attrVal value) as baseWidth, 2 passes it as
        // baseHeight and 3 passes neither. Any other value returns null.
        switch (baseVal) {
            case 1:
                attr = new MinWidthAttr(pxVal, 8192, 0);
                break;
            case 2:
                attr = new MinWidthAttr(pxVal, 0, 8192);
                break;
            case 3:
                attr = new MinWidthAttr(pxVal, 0, 0);
                break;
            default:
                break;
        }
        return attr;
    }

    public static int getMinWidth(View view){
        // Before JELLY_BEAN, the private mMinWidth field is read by reflection instead, and 0 is
        // returned on failure.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            return view.getMinimumWidth();
        }else {
            int minWidth = 0;
            try {
                Field minWidthField = View.class.getDeclaredField("mMinWidth");
                minWidthField.setAccessible(true);
                minWidth = (int) minWidthField.get(view);
            }catch (Exception ignore){
            }
            return minWidth;
        }
    }
}
