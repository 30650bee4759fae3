/*
 * Turns a downward drag over content that cannot scroll further up into a pull-to-refresh gesture.
 * checkDrag, called from both touch hooks, decides when the drag starts. moveTo then shifts the
 * header (child 0) and the other children by one shared offset, and setState maps that offset to a
 * State and tells the header. Releasing past the header height animates to a held refresh and
 * calls the listener; otherwise springBack animates to zero and ends in GONE. A refresh lasts
 * until refreshFinish is called, and no new drag can start while it does.
 */
package cn.seltavex.widget.cluster.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.seltavex.design.R;

/**
 * 下拉刷新容器：内容到顶后下拉露出头部(IPullRefreshView)，超过头部高度松手即刷新，refreshFinish() 收起
 */
public class NestedRefreshLayout extends FrameLayout {
    private final PullHeader mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private IPullRefreshView.State mState = IPullRefreshView.State.GONE;
    private OnRefreshListener mListener;
    private ValueAnimator mAnimator;
    private boolean mDragging;
    private float mDownY;
    private float mLastY;
    private float mOffset;

    public NestedRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header height is also the pull needed to trigger a refresh: 60 dp, e.g. 120 px at
        // density 2.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new PullHeader(context);
        // The header is child 0; the views from the layout follow it and move down with the pull.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Starts hidden just above the top edge; moveTo later places it at the offset minus this
        // height.
        mHeader.setTranslationY(-mHeaderHeight);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh that is under way; calls at other times are ignored.
     */
    public void refreshFinish() {
        if (mState == IPullRefreshView.State.MOVE_REFRESH) {
            // The finished text stays up during the spring-back, because setState makes no header
            // call for MOVE_SRPINGBACK; GONE clears it once the animation ends.
            mHeader.onPullFinished();
            springBack();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!checkDrag(ev)) {
            // Keep the gesture when no child took the down event, so a pull can still start.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, for a damped pull.
                moveTo(mOffset + (ev.getY() - mLastY) / 2);
                // Each move adds only the distance since the previous event; checkDrag seeds
                // mLastY when the drag starts.
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before any animation starts, so the animator's calls to moveTo no longer
                // recompute the state from the offset.
                mDragging = false;
                if (mState == IPullRefreshView.State.MOVE_WAIT_REFRESH) {
                    setState(IPullRefreshView.State.MOVE_REFRESH);
                    // Holds the content at exactly the header height while refreshing, e.g. from
                    // 150 px back to 120 px.
                    animateTo(mHeaderHeight, null);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    springBack();
                }
                break;
            default:
        }
        return true;
    }

    /**
     * Decides on each event whether the layout owns the gesture. A drag starts only on a move more
     * than the touch slop below the down point, while enabled, not refreshing and with no visible
     * content able to scroll up. It lasts until the next down or a release.
     */
    private boolean checkDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled()
                && mState != IPullRefreshView.State.MOVE_REFRESH && ev.getY() - mDownY > mTouchSlop
                && !canContentScrollUp(this)) {
            mDragging = true;
            // Measuring later moves from here rather than from mDownY keeps the slop distance out
            // of the pull.
            mLastY = ev.getY();
            if (mAnimator != null) {
                // Stops a running spring-back so the drag continues from the offset now on screen.
                mAnimator.cancel();
            }
        }
        return mDragging;
    }

    /**
     * Walks the tree depth-first. It is true when this view, unless it is the layout or the
     * header, or any visible descendant can still scroll up; that blocks a pull.
     */
    private boolean canContentScrollUp(View view) {
        if (view != mHeader && view != this && view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != mHeader && child.getVisibility() == VISIBLE && canContentScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void moveTo(float offset) {
        // Offsets below zero are clamped, so dragging back up past the start just rests at 0.
        mOffset = Math.max(0, offset);
        mHeader.setTranslationY(mOffset - mHeaderHeight);
        // Index 0 is the header, which was moved separately above.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mOffset);
        }
        // Progress is the offset over the header height and goes past 1 on an overpull; e.g. 60 px
        // of 120 gives 0.5, which PullHeader uses as its alpha.
        mHeader.onPullProgress(mOffset / mHeaderHeight, mOffset);
        // Only a finger-driven move changes the state; animator frames leave MOVE_REFRESH or
        // MOVE_SRPINGBACK as they are. At exactly the header height the state is already
        // MOVE_WAIT_REFRESH.
        if (mDragging) {
            setState(mOffset >= mHeaderHeight ? IPullRefreshView.State.MOVE_WAIT_REFRESH : IPullRefreshView.State.MOVE_PULL);
        }
    }

    private void springBack() {
        setState(IPullRefreshView.State.MOVE_SRPINGBACK);
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the animation is cancelled, e.g. by a new drag, which ends
                // in GONE before moveTo sets MOVE_PULL. A state that another step has already
                // changed is left alone.
                if (mState == IPullRefreshView.State.MOVE_SRPINGBACK) {
                    setState(IPullRefreshView.State.GONE);
                }
            }
        });
    }

    private void animateTo(float offset, Animator.AnimatorListener listener) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Each animation runs 200 ms from the current offset, so one started mid-pull does not
        // jump, and every frame goes through moveTo.
        mAnimator = ValueAnimator.ofFloat(mOffset, offset).setDuration(200);
        mAnimator.addUpdateListener(animation -> moveTo((float) animation.getAnimatedValue()));
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }

    private void setState(IPullRefreshView.State state) {
        // Repeats are dropped, so the header callbacks fire once per change even though moveTo
        // calls this on every move.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case MOVE_PULL:
                mHeader.onPullDowning();
                break;
            case MOVE_WAIT_REFRESH:
                mHeader.onPullFreeHand();
                break;
            case MOVE_REFRESH:
                mHeader.onPullRefresh();
                break;
            case GONE:
                mHeader.onPullHided();
                break;
            // MOVE_SRPINGBACK has no case here and makes no header call.
            default:
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 默认头部：文字提示当前状态，透明度随下拉距离变化
     */
    private static class PullHeader extends TextView implements IPullRefreshView {

        PullHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setTextColor(getResources().getColor(R.color.textLesser));
        }

        @Override
        public void onPullProgress(float progress, float offset) {
            // Fades in over the first header height of pull and stays opaque beyond it.
            setAlpha(Math.min(1f, progress));
        }

        @Override
        public void onPullFreeHand() {
            setText(R.string.widget_pull_release);
        }

        @Override
        public void onPullDowning() {
            setText(R.string.widget_pull_down);
        }

        @Override
        public void onPullRefresh() {
            setText(R.string.widget_pull_refreshing);
        }

        @Override
        public void onPullFinished() {
            setText(R.string.widget_pull_finished);
        }

        @Override
        public void onPullHided() {
            setText(null);
        }
    }
}
