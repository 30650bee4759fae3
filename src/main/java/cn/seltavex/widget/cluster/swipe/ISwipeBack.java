/*
 * Contract for screens that expose a SwipeBackLayout, toggle swipe-back and scroll-finish.
 */
package cn.seltavex.widget.cluster.swipe;

public interface ISwipeBack {
    SwipeBackLayout getSwipeBackLayout();
    void setSwipeBackEnable(boolean enable);
    void scrollToFinishActivity();
}
