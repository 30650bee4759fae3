/*
 * Renders houses with image, name, monthly price, area, tag flag and address, and keeps a
 * multi-selection drawn as the select icon's state. Taps on the icon are passed to the child-click
 * listener. toggleSelection and toggleAllSelection change the selection and refresh the list.
 * clearSelection only empties it. getIdList produces the selected ids as a comma-separated string.
 */
package cn.seltavex.design.module.server.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.server.vo.ServerHouseVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.Selectable;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseManageAdapter extends BaseQuickAdapter<ServerHouseVo.ListBean, BaseRecyclerHolder> implements Selectable<ServerHouseVo.ListBean> {
    /**
     * Selected houses in the order they were chosen. contains and remove use the items' equals.
     */
    private List<ServerHouseVo.ListBean> selectList = new ArrayList<>();

    public HouseManageAdapter() {
        super(R.layout.item_manage_house);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, ServerHouseVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_2,R.drawable.ic_placeholder_2);
        helper.setText(R.id.tv_name, item.name);
        // The currency sign, raw price and month unit are joined with no separators.
        helper.setText(R.id.tv_price, String.format("%1$s%2$s%3$s","￥", item.price,UIUtils.getString(R.string.a_unit_month)));
        helper.setText(R.id.tv_area, String.format("%1$s%2$s",item.areaMeasure,UIUtils.getString(R.string.a_unit_square)));
        // Shows the item's flag text as the row tag.
        helper.setText(R.id.tv_tab, item.hourseFlag);
        helper.setText(R.id.tv_address, String.format("%1$s%2$s", UIUtils.getString(R.string.a_address_),item.address));
        helper.addOnClickListener(R.id.iv_select);
        // Applied on every bind because rows are reused for other items.
        helper.getView(R.id.iv_select).setSelected(isSelected(item));
    }





    @Override
    public boolean isSelected(ServerHouseVo.ListBean item) {
        return selectList.contains(item);
    }

    @Override
    public void toggleSelection(ServerHouseVo.ListBean item) {
        if (isSelected(item)) {
            selectList.remove(item);
        } else {
            selectList.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        // Leaves the icons as drawn until the next notify.
        selectList.clear();
    }


    /**
     * The clear step stops select-all from duplicating picks, and false simply deselects
     * everything. The copy covers only current mData items.
     */
    public void toggleAllSelection(boolean isAllSelect) {
        clearSelection();
        if (isAllSelect)
            selectList.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedCount() {
        return selectList.size();
    }

    @Override
    public List<ServerHouseVo.ListBean> getSelection() {
        // Callers get the backing list, so edits to it change the selection.
        return selectList;
    }


    /**
     * Comma-joins the ids with no leading comma; returns an empty string when nothing is selected.
     */
    public String getIdList(){
        StringBuffer sb =null;
        for (ServerHouseVo.ListBean bean : getSelection()){
            if (sb ==null){
                sb = new StringBuffer(bean.id);
            }else {
                sb.append(",").append(bean.id);
            }
        }
        return sb == null ? "":sb.toString();
    }
}
