/*
 * Binds each AddressVo to an item_address_list row showing receiver, phone, and region plus detail
 * separated by a tab. It marks the default-address toggle as selected when OperateUtils reports
 * the item as the default address. Taps on the default toggle, edit and delete buttons are
 * forwarded as child clicks for the host to handle.
 */
package cn.seltavex.design.module.client.me.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.me.vo.AddressVo;
import cn.seltavex.design.utils.OperateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AddressListAdapter extends BaseQuickAdapter<AddressVo,BaseRecyclerHolder>{

    private boolean isSelect;

    public AddressListAdapter(boolean isSelect){
        super(R.layout.item_address_list);
        this.isSelect = isSelect;
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, AddressVo item) {
        helper.setText(R.id.tv_name,item.receipter)
                .setText(R.id.tv_tel,item.phone)
                .setText(R.id.tv_address,String.format("%1$s\t%2$s",item.addressName,item.addressDetail));
        helper.getView(R.id.ll_default).setSelected(OperateUtils.getInstance().isDefaultAddress(item));
        // setGone shows the delete button only when the list is not in selection mode and removes
        // it otherwise.
        helper.setGone(R.id.btn_delete,!isSelect)
                .addOnClickListener(R.id.ll_default)
                .addOnClickListener(R.id.btn_edit)
                .addOnClickListener(R.id.btn_delete);
    }

}
