// Small working replacement for YCCustomText (edit.view.HyperImageView), written from the app's callers.
package com.ns.yc.yccustomtextlib.edit.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture of the rich text, sized to its width, remembering where it comes from.
 */
public class HyperImageView extends ImageView {
    String imagePath;

    public HyperImageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
