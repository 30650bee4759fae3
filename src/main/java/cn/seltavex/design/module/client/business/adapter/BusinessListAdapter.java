/*
 * Binds nearby businesses from a BusinessListVo page into item_business_list rows. Each row shows
 * an image, a name, the main business and a distance line, and the consult icon is wired for child
 * clicks.
 */
package cn.seltavex.design.module.client.business.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.business.vo.BusinessListVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

public class BusinessListAdapter extends BaseQuickAdapter<BusinessListVo.ListBean, BaseRecyclerHolder> {
    public BusinessListAdapter() {
        super(R.layout.item_business_list);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, BusinessListVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_main, item.mainBusiness);
        // Joins the label, the raw distance string and "km" with no separators. For example, a
        // distance of "2.5" gives the label followed by "2.5km", and a null distance prints
        // "null".
        helper.setText(R.id.tv_distance, String.format("%1$s%2$s%3$s", UIUtils.getString(R.string.a_distance_), item.distance, "km"));
        helper.addOnClickListener(R.id.iv_consult);
    }
}
