/*
 * Interface for a pull-to-refresh header. The State enum lists the drag phases, and each method is
 * a hook for one phase or for drag progress.
 */
package cn.seltavex.widget.cluster.refresh;

public interface IPullRefreshView {
    /**拖动状态*/
    enum State{GONE, MOVE_PULL, MOVE_WAIT_REFRESH, MOVE_REFRESH, MOVE_SRPINGBACK}
    /**可以正在拖动刷新时调用*/
    void onPullProgress(float progress, float offset);
    /**松手时状态激活*/
    void onPullFreeHand();
    /**拖动中状态激活*/
    void onPullDowning();
    /**正在刷新时状态激活*/
    void onPullRefresh();
    /**刷新结束时状态激活*/
    void onPullFinished();
    /**刷新隐藏激活*/
    void onPullHided();
}
