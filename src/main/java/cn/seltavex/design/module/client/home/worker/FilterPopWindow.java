/*
 * Shows a full-width drop-down list of CategoryVo.DataBean choices under an anchor view and
 * reports the tapped item through OnFilterResultListener. Each showPopupWindow call stores a type
 * code that is echoed back with the chosen item, so one window can serve several filters. A tap on
 * an item or on the bottom view closes it.
 */
package cn.seltavex.design.module.client.home.worker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.seltavex.design.R;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.client.home.adapter.FilterPopAdapter;
import cn.seltavex.widget.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 筛选弹框
 */
public class FilterPopWindow extends PopupWindow {
    private View rootView;
    private Context mContext;
    private OnFilterResultListener onFilterResultListener;

    private RecyclerView mRecyclerView;
    private FilterPopAdapter popAdapter;
    /**
     * Type code from the latest showPopupWindow call; returned unchanged to the listener so the
     * caller can tell which filter produced the choice.
     */
    private int type;

    public FilterPopWindow(Context context) {
        super(context);
        mContext = context;
        // initView must run first, because initAdapter uses the mRecyclerView that initView looks
        // up.
        initView();
        initAdapter();
    }

    private void initView() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches and focus let a tap elsewhere or Back dismiss the window; the background
        // drawable is what PopupWindow needs for that on older releases.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_filter_pop, null, false);
        setContentView(rootView);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        rootView.findViewById(R.id.view_bottom).setOnClickListener(v -> dismiss());
    }

    private void initAdapter() {
        popAdapter = new FilterPopAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener((adapter, view, position) -> {
            CategoryVo.DataBean item = popAdapter.getItem(position);
            if (onFilterResultListener != null) {
                onFilterResultListener.onFilterResult(item, type);
            }
            // Dismisses after every item tap, even when no listener is set.
            dismiss();
        });
    }

    /**
     * 展示
     */
    public void showPopupWindow(View parent, List<CategoryVo.DataBean> list, int type) {
        // Acts as a toggle: when already showing, the call only dismisses and the new list and
        // type are ignored.
        if (!isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                showAsDropDown(parent, 0, 0, Gravity.START);
            } else {
                // The gravity overload of showAsDropDown needs KitKat, so older releases shift x
                // by an offset derived from the anchor's width and scaled through AutoUtils.
                showAsDropDown(parent, AutoUtils.getPercentHeightSize(-parent.getWidth() - 15), 0);
            }
            this.type = type;
            popAdapter.setNewData(list);
        } else {
            dismiss();
        }
    }

    public void setOnFilterResultListener(OnFilterResultListener listener) {
        this.onFilterResultListener = listener;
    }

    public interface OnFilterResultListener {
        void onFilterResult(CategoryVo.DataBean item, int type);
    }
}
