/*
 * Tells whether a TypedValue is a dimension given in raw px. It checks the value type, then
 * unpacks the unit bits from the packed data.
 */
package cn.seltavex.widget.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {

    /**
     * @param typedValue {@link TypedValue#data} 的单位为 {@link TypedValue#COMPLEX_UNIT_PX} 的时候, 我们才会进行适配
     */
    public static boolean isPxVal(TypedValue typedValue) {
        return typedValue != null && typedValue.type == TypedValue.TYPE_DIMENSION
                && getComplexUnit(typedValue.data) == TypedValue.COMPLEX_UNIT_PX;
    }

    private static int getComplexUnit(int data) {
        // The unit sits in the packed data at COMPLEX_UNIT_SHIFT, so a shift and then
        // COMPLEX_UNIT_MASK isolate it.
        return ((data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK);
    }

}
