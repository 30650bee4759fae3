/*
 * Binds recommended houses from a house detail response into the item_house layout. Each row shows
 * image, name, flag and address, and a price rounded to two decimals followed by the per-month
 * unit.
 */
package cn.seltavex.design.module.client.home.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.home.vo.HouseDetailVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

public class HouseRecommendAdapter extends BaseQuickAdapter<HouseDetailVo.HourseLeasesBean, BaseRecyclerHolder>{
    public HouseRecommendAdapter() {
        super(R.layout.item_house);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, HouseDetailVo.HourseLeasesBean item) {
        helper.setBackground(mContext,R.id.iv_image,item.fileId,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name,item.name);
        helper.setText(R.id.tv_price, String.format("%1$s%2$.2f%3$s", "¥",item.price, UIUtils.getString(R.string.a_unit_month)));
        helper.setText(R.id.tv_lab,item.hourseFlag);
        helper.setText(R.id.tv_address, String.format("%1$s%2$s", UIUtils.getString(R.string.a_address_),item.address));
        // The consult icon is registered as a child view, so its taps go to the base adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.iv_consult);
    }
}
