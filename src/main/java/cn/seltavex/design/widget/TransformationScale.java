package cn.seltavex.design.widget;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * 图片按控件宽度等比缩放：取得图片后按宽高比设置控件高度再显示
 */
public class TransformationScale extends ImageViewTarget<Bitmap> {

    public TransformationScale(ImageView target) {
        super(target);
    }

    @Override
    protected void setResource(@Nullable Bitmap resource) {
        if (resource != null) {
            int padding = view.getPaddingLeft() + view.getPaddingRight();
            // Before the first layout the view has no width; the picture's own width is used then.
            int width = view.getWidth() > 0 ? view.getWidth() - padding : resource.getWidth();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = Math.round(width * (float) resource.getHeight() / resource.getWidth())
                    + view.getPaddingTop() + view.getPaddingBottom();
            view.setLayoutParams(params);
        }
        view.setImageBitmap(resource);
    }
}
