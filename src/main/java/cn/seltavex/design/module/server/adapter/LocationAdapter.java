/*
 * Lists Baidu location points with name and address and marks one row at the stored position.
 * setSelected moves the mark and redraws every row, and getSelected returns that point from the
 * data list.
 */
package cn.seltavex.design.module.server.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;

import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class LocationAdapter extends BaseQuickAdapter<Poi, BaseRecyclerHolder> {
    private int selected;
    public LocationAdapter(List<Poi> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, Poi item) {
        helper.setText(R.id.tv_detail, item.getName());
        helper.setText(R.id.tv_address, item.getAddr());
        helper.setVisible(R.id.iv_right, helper.getAdapterPosition() == selected);
    }


    /**
     * Redraws all rows, because both the old and the new marked row must change.
     */
    public void setSelected(int selected){
        this.selected =selected;
        notifyDataSetChanged();
    }


    /**
     * Needs an item at the stored position; with the default of 0 that means a non-empty list.
     */
    public Poi getSelected() {
        return mData.get(selected);
    }
}
