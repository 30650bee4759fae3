/*
 * Builds a title bar from the widget_title layout and gives callers access to its children by id.
 * The constructor inflates the layout into this view, defaults the background to white, draws the
 * back arrow and makes back finish the hosting activity. The setters each find their child through
 * getView.
 */
package cn.seltavex.widget.usage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seltavex.design.R;

/**
 * 标题栏：左侧返回(iv_title_left)、中间标题(tv_title_center)、右侧文字(tv_title_right)与图标(iv_title_right)
 */
public class TitleView extends RelativeLayout {

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated children to this layout directly.
        inflate(context, R.layout.widget_title, this);
        // A background set through XML attributes is kept; only a bar without one turns white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ImageView back = getView(R.id.iv_title_left);
        back.setImageDrawable(backArrow());
        // Back closes the hosting activity until a caller sets its own listener.
        setChildClickListener(back, v -> {
            Context ctx = getContext();
            // Unwraps context wrappers until an Activity is found or none remains; without an
            // Activity the click does nothing.
            while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
        });
    }

    public void setTitle(String title) {
        TextView center = getView(R.id.tv_title_center);
        center.setText(title);
    }

    /**
     * 设置文字并显示该控件
     */
    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        // Showing the view here means a hidden view appears as soon as it gets text.
        textView.setVisibility(VISIBLE);
    }

    public void setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they give up their space in the layout.
        getView(viewId).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChildClickListener(int viewId, OnClickListener listener) {
        setChildClickListener(getView(viewId), listener);
    }

    public void setChildClickListener(View child, OnClickListener listener) {
        child.setOnClickListener(listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked: the caller's type must match the view, or the mismatch surfaces
        // where the result is used.
        return (T) findViewById(viewId);
    }

    private ShapeDrawable backArrow() {
        Path path = new Path();
        // A chevron pointing left in a 12 by 22 unit box; PathShape scales it to the drawable's
        // bounds.
        path.moveTo(11, 1);
        path.lineTo(1, 11);
        path.lineTo(11, 21);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 12, 22));
        Paint paint = arrow.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.textMain));
        float density = getResources().getDisplayMetrics().density;
        // The intrinsic size is 12 by 22 dp, matching the path's box so its proportions hold.
        arrow.setIntrinsicWidth((int) (12 * density));
        arrow.setIntrinsicHeight((int) (22 * density));
        return arrow;
    }
}
