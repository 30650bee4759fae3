/*
 * Draws five stars, each as wide as the view is tall and a third of that apart, and fills them up
 * to a mark from 0 to 5. onDraw paints every star in the unmarked colour, then paints them again
 * in the marked colour, clipped to the mark's width. When changes are allowed, touches turn the
 * finger's x into a mark through setStarMark, which clamps the mark and can round it up.
 */
package cn.seltavex.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：星的大小取控件高度，可点击/滑动评分(setChangeable)，分值可为整数或小数(setIntegerMark)
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mDefaultSize;
    private float mStarMark;
    private boolean mChangeable = true;
    private boolean mIntegerMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultSize = (int) (18 * getResources().getDisplayMetrics().density);
    }

    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        // Rounding up applies only to marks set after setIntegerMark(true), e.g. 2.1 becomes 3; a
        // mark already held is not rounded again.
        mStarMark = mIntegerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    /**
     * 是否可点击评分
     */
    public void setChangeable(boolean changeable) {
        mChangeable = changeable;
    }

    /**
     * true 时分值取整(向上)，false 可为小数
     */
    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the parent when it sets one, else 18 dp. The width asked for is
        // five stars plus four gaps, e.g. size 54 gives 270 + 72 = 342 px.
        int size = resolveSize(mDefaultSize, heightMeasureSpec);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + gap(size) * (STAR_COUNT - 1), widthMeasureSpec), size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mChangeable) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int size = getHeight();
            float step = size + gap(size);
            // Stars repeat every size plus gap. With size 30 the step is 40, so x = 95 is 15 px
            // into star 2, a mark of 2.5, while x = 115 lies in the gap and counts as a full 3.
            int index = (int) (event.getX() / step);
            setStarMark(index + Math.min(1f, (event.getX() - index * step) / size));
        }
        // Claims the whole gesture, down included, so the following moves keep changing the mark.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        float step = size + gap(size);
        buildStar(size);
        mPaint.setColor(COLOR_OFF);
        drawStars(canvas, step);
        // The marked part is the same stars again, clipped to the mark's width.
        int full = (int) mStarMark;
        // Full stars take a whole step and the partial star only its share of the star width; e.g.
        // mark 2.5 with size 30 clips at 80 + 15 = 95.
        float width = full * step + (mStarMark - full) * size;
        canvas.save();
        canvas.clipRect(0, 0, width, size);
        mPaint.setColor(COLOR_ON);
        drawStars(canvas, step);
        canvas.restore();
    }

    private void drawStars(Canvas canvas, float step) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(i * step, 0);
            canvas.drawPath(mStar, mPaint);
            canvas.restore();
        }
    }

    private void buildStar(int size) {
        mStar.reset();
        float r = size / 2f;
        for (int i = 0; i < 10; i++) {
            // Points alternate between the outer radius and the inner one, starting at the top.
            float radius = i % 2 == 0 ? r : r * 0.4f;
            // Ten points 36° apart; the -90° shift puts point 0 at the top centre of the
            // size-by-size box.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    private static int gap(int size) {
        // Integer division, e.g. size 30 gives 10 and size 20 gives 6.
        return size / 3;
    }
}
