/*
 * Lays out equal-width tabs in one row and keeps one of them selected. Clicks and setCurrentItem
 * take the same path. A repeat reports a reselect. A change first asks beforeTabSelected, which
 * can veto it, then moves the selected flag and reports the unselect, then the select.
 */
package cn.seltavex.widget.cluster.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部导航栏：子项等分宽度，点击或 setCurrentItem 切换选中项(子项 setSelected)
 */
public class TabBar extends LinearLayout {
    private int mCurrentPosition = -1;
    private OnTabSelectedListener mListener;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The first item added starts selected, without a callback.
     */
    public TabBar addItem(View item) {
        // The index is fixed when the item is added, so its click always selects that position.
        final int index = getChildCount();
        item.setOnClickListener(v -> setCurrentItem(index));
        // Zero width with weight 1 splits the row evenly, e.g. four tabs get a quarter each.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mCurrentPosition < 0) {
            mCurrentPosition = index;
            item.setSelected(true);
        }
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int index) {
        if (index == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReSelected(index);
            }
            return;
        }
        int prevIndex = mCurrentPosition;
        // beforeTabSelected returning true keeps the current tab.
        if (mListener != null && mListener.beforeTabSelected(index, prevIndex)) {
            return;
        }
        // The selected flags move before the listener hears of the change, so its callbacks see
        // the new state.
        getChildAt(prevIndex).setSelected(false);
        getChildAt(index).setSelected(true);
        mCurrentPosition = index;
        if (mListener != null) {
            mListener.onTabUnSelected(prevIndex);
            mListener.onTabSelected(index, prevIndex);
        }
    }

    public interface OnTabSelectedListener {
        /**
         * @return true 拦截本次切换
         */
        boolean beforeTabSelected(int index, int prevIndex);

        void onTabSelected(int index, int prevIndex);

        void onTabUnSelected(int index);

        void onTabReSelected(int index);
    }
}
