/*
 * Renders goods with image, name, price and stock, and tracks a multi-selection shown by each
 * row's select icon. Taps on that icon reach the child-click listener. The toggle methods update
 * the selection and redraw, while clearSelection leaves redrawing to the caller. getIdList turns
 * the selection into comma-separated ids.
 */
package cn.seltavex.design.module.server.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.server.vo.ServerGoodsVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.Selectable;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageAdapter extends BaseQuickAdapter<ServerGoodsVo.ListBean, BaseRecyclerHolder> implements Selectable<ServerGoodsVo.ListBean> {
    /**
     * Selected goods in pick order. Lookups use equals and scan the whole list.
     */
    private List<ServerGoodsVo.ListBean> selectList = new ArrayList<>();

    public GoodsManageAdapter() {
        super(R.layout.item_goods_manage);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, ServerGoodsVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_goods, item.fileId, R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, item.name);
        // Two decimal places, so a price of 12.5 shows as ￥12.50. The value must be a
        // floating-point or decimal type, or the format call fails.
        helper.setText(R.id.tv_price, String.format("%1$s%2$.2f","￥", item.price));
        helper.setText(R.id.tv_inventory, String.format("%1$s%2$s", UIUtils.getString(R.string.a_inventory_),item.stock));
        helper.addOnClickListener(R.id.iv_select);
        // Reset on every bind so a recycled row does not keep the previous item's selected look.
        helper.getView(R.id.iv_select).setSelected(isSelected(item));
    }





    @Override
    public boolean isSelected(ServerGoodsVo.ListBean item) {
        return selectList.contains(item);
    }

    @Override
    public void toggleSelection(ServerGoodsVo.ListBean item) {
        if (isSelected(item)) {
            selectList.remove(item);
        } else {
            selectList.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        // No notify here, so the icons update only on the next redraw.
        selectList.clear();
    }


    /**
     * Clears before adding, so select-all has no duplicates. Only items loaded at call time are
     * included.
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
    public List<ServerGoodsVo.ListBean> getSelection() {
        // The live selection list, not a copy.
        return selectList;
    }


    /**
     * Builds one string of ids, with a comma before every id after the first; an empty selection
     * gives an empty string.
     */
    public String getIdList(){
        StringBuffer sb =null;
        for (ServerGoodsVo.ListBean bean : getSelection()){
            if (sb ==null){
                sb = new StringBuffer(bean.id);
            }else {
                sb.append(",").append(bean.id);
            }
        }
        return sb == null ? "":sb.toString();
    }
}
