/*
 * Shows the title of each temp type in a single-choice list and marks the row at the stored
 * position with the right-hand icon. setSelected moves the mark and redraws all rows, and
 * getSelected reads the item back from the data list.
 */
package cn.seltavex.design.module.server.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.server.vo.temp.TempTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class EnterTypeAdapter extends BaseQuickAdapter<TempTypeBean, BaseRecyclerHolder> {
    private int selected;
    public EnterTypeAdapter(List<TempTypeBean> data) {
        super(R.layout.item_enter_type, data);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, TempTypeBean item) {
        helper.setText(R.id.tv_name, item.title);
        // Redrawn for every row on each notify, so only the row whose position equals selected
        // shows the icon.
        helper.setVisible(R.id.iv_right, helper.getAdapterPosition() == selected);
    }


    public void setSelected(int selected){
        this.selected =selected;
        notifyDataSetChanged();
    }


    public TempTypeBean getSelected() {
        return mData.get(selected);
    }
}
