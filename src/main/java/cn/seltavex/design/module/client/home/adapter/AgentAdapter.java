/*
 * Fills the item_house row for each house lease entry: image, name, monthly price, tag, type and
 * address. It also registers the consult icon so its taps reach the adapter's child-click
 * listener.
 */
package cn.seltavex.design.module.client.home.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.home.vo.AgentDataVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

public class AgentAdapter extends BaseQuickAdapter<AgentDataVo.HourseLeasesBean.ListBean, BaseRecyclerHolder> {

    public AgentAdapter() {
        super(R.layout.item_house);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, AgentDataVo.HourseLeasesBean.ListBean item) {
        helper.setBackground(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, item.name);
        // %2$.2f forces two decimals, so a price of 1500 becomes "¥1500.00" followed by the
        // per-month unit string.
        helper.setText(R.id.tv_price, String.format("%1$s%2$.2f%3$s", "\u00a5", item.price, UIUtils.getString(R.string.a_unit_month)));
        helper.setText(R.id.tv_lab, item.hourseFlag);
        helper.setText(R.id.tv_type, item.hourseType);
        helper.setText(R.id.tv_address, String.format("%1$s%2$s", UIUtils.getString(R.string.a_address_), item.address));
        // Taps on iv_consult go to the child-click listener, not the row's item click.
        helper.addOnClickListener(R.id.iv_consult);
    }
}
