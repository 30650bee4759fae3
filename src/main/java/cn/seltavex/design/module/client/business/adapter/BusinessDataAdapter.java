/*
 * Binds each business entry of a BusinessDataListVo page into one row of item_business_data:
 * image, name, description and address. Only the consult icon is registered for child clicks, so
 * taps on it reach the adapter's item-child click listener.
 */
package cn.seltavex.design.module.client.business.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.business.vo.BusinessDataListVo;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class BusinessDataAdapter extends BaseQuickAdapter<BusinessDataListVo.ListBean, BaseRecyclerHolder> {
    public BusinessDataAdapter() {
        super(R.layout.item_business_data);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, BusinessDataListVo.ListBean item) {

        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_main, item.describle);
        helper.setText(R.id.tv_address, item.address);

        // Only iv_consult gets a child click; taps on other parts of the row go to the ordinary
        // item click instead.
        helper.addOnClickListener(R.id.iv_consult);
    }
}
