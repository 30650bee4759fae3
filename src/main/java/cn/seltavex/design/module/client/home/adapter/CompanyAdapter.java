/*
 * Fills the item_company_example row for each decoration case with its image, title, total price,
 * area, duration, type tag and visitor count. It registers no child click listeners.
 */
package cn.seltavex.design.module.client.home.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.home.vo.CompanyDetailVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

public class CompanyAdapter extends BaseQuickAdapter<CompanyDetailVo.DecorationDetailsBean, BaseRecyclerHolder> {


    public CompanyAdapter() {
        super(R.layout.item_company_example);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, CompanyDetailVo.DecorationDetailsBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        helper.setText(R.id.tv_name,item.title);
        helper.setText(R.id.tv_price, String.format("%1$s%2$s", "\uffe5", item.totalPrice));
        helper.setText(R.id.tv_area, String.format("%1$s%2$s", item.areaMeasure, UIUtils.getString(R.string.a_unit_square)));
        // Places the duration value between the a_duration label and the a_day unit.
        helper.setText(R.id.tv_time, String.format("%1$s%2$s%3$s",UIUtils.getString(R.string.a_duration), item.duration, UIUtils.getString(R.string.a_day)));
        helper.setText(R.id.tv_tab,item.decritionType);
        // Joins the visit count with the a_people and a_visitor strings in that order.
        helper.setText(R.id.tv_visitor,String.format("%1$s%2$s%3$s", item.visitNum, UIUtils.getString(R.string.a_people),UIUtils.getString(R.string.a_visitor)));
    }


}
