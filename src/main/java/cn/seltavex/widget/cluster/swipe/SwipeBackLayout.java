/*
 * Lets the user drag the first child to the right from the left edge; once it is fully out, the
 * hosting activity finishes. ViewDragHelper does the tracking: the touch hooks feed it events, the
 * callback limits the drag and picks where a released view settles, and computeScroll advances
 * that settle on each frame. Reaching the full width, by drag, fling or scrollToFinishActivity,
 * triggers finishActivity.
 */
package cn.seltavex.widget.cluster.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑返回：从左边缘拖动第一个子View，越过三分之一宽度(或快速右滑)松手即滑出并关闭所在的Activity；setEnabled(false) 关闭手势
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only a touch that began on the left edge can grab the content; other children
                // and other starting points are ignored.
                return child == getChildAt(0) && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper treat horizontal motion as a drag and scale its
                // settle durations.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its rest position and one full width to the right.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return 0;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A right fling above the minimum velocity, or a left edge past a third of the
                // width (e.g. 360 px of 1080), sends the view out; anything else returns it to 0.
                boolean out = xvel > mDragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() / 3;
                mDragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
                // Starts the frame loop that computeScroll keeps going until the settle is done.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // May fire more than once at the edge; finishActivity skips an activity that is
                // already finishing.
                if (left >= getWidth()) {
                    finishActivity();
                }
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Slides the content out to the right, then closes the activity.
     */
    public void scrollToFinishActivity() {
        View content = getChildAt(0);
        if (content == null || !mDragHelper.smoothSlideViewTo(content, getWidth(), 0)) {
            // Nothing to animate (no content, or not laid out yet).
            finishActivity();
            return;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the layout disabled nothing is intercepted, so the children get every touch.
        return isEnabled() && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the settle is still moving, so another frame is requested; the last frame
        // lands on the target and fires onViewPositionChanged.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity turns up or there is nothing left to unwrap.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Finishes with no transition, since the content has already slid off the screen.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
