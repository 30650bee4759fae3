/*
 * Renders example cases with image, title, price, area, duration and visitor count, and keeps a
 * multi-selection that each row's select icon reflects. Taps on the icon go to the adapter's
 * child-click listener. toggleSelection and toggleAllSelection change the selection and redraw the
 * list, but clearSelection alone does not. getIdList joins the selected ids into one
 * comma-separated string.
 */
package cn.seltavex.design.module.server.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.server.vo.ServerExampleVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.Selectable;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ExampleManageAdapter extends BaseQuickAdapter<ServerExampleVo.ListBean, BaseRecyclerHolder> implements Selectable<ServerExampleVo.ListBean> {
    /**
     * Chosen items in the order they were picked. Membership and removal rely on the items'
     * equals, and each check scans the list.
     */
    private List<ServerExampleVo.ListBean> selectList = new ArrayList<>();

    public ExampleManageAdapter() {
        super(R.layout.item_example_manage);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, ServerExampleVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_2,R.drawable.ic_placeholder_2);
        helper.setText(R.id.tv_name, item.title);
        helper.setText(R.id.tv_price, String.format("%1$s%2$s","￥",item.totalPrice));
        helper.setText(R.id.tv_area, String.format("%1$s%2$s",item.areaMeasure,UIUtils.getString(R.string.a_unit_square)));
        helper.setText(R.id.tv_time, String.format("%1$s%2$s%3$s",UIUtils.getString(R.string.a_duration),item.duration,UIUtils.getString(R.string.a_day)));
        // The tag text is fixed for every row; no item field feeds it.
        helper.setText(R.id.tv_tab, "暂无类型");
        helper.setText(R.id.tv_visitor, String.format("%1$s%2$s%3$s",item.visitNum,UIUtils.getString(R.string.a_people),UIUtils.getString(R.string.a_visitor)));
        // Sends taps on iv_select to the child-click listener instead of the row click.
        helper.addOnClickListener(R.id.iv_select);
        // Set on every bind because row views are recycled; a stale selected state would otherwise
        // carry over to another item.
        helper.getView(R.id.iv_select).setSelected(isSelected(item));
    }





    @Override
    public boolean isSelected(ServerExampleVo.ListBean item) {
        return selectList.contains(item);
    }

    @Override
    public void toggleSelection(ServerExampleVo.ListBean item) {
        if (isSelected(item)) {
            selectList.remove(item);
        } else {
            selectList.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        // Does not notify the list, so the icons keep their old state until something redraws, as
        // toggleAllSelection does.
        selectList.clear();
    }


    /**
     * Clearing first means selecting all never adds an item twice. Passing false leaves the
     * selection empty. It copies only the items now in mData, so rows loaded later are not
     * selected.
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
    public List<ServerExampleVo.ListBean> getSelection() {
        // Returns the live list, so changes by the caller alter the selection itself.
        return selectList;
    }


    /**
     * The first selected item seeds the buffer and each later one is appended after a comma, so no
     * leading comma appears; an empty selection returns an empty string.
     */
    public String getIdList(){
        StringBuffer sb =null;
        for (ServerExampleVo.ListBean bean : getSelection()){
            if (sb ==null){
                sb = new StringBuffer(bean.id);
            }else {
                sb.append(",").append(bean.id);
            }
        }
        return sb == null ? "":sb.toString();
    }
}
