/*
 * Binds each SystemMessageVo.ListBean to an item_system_message row, showing its title and its
 * creation time as formatted by CommonTools.
 */
package cn.seltavex.design.module.common.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.common.vo.SystemMessageVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.CommonTools;

/**
 * One system message row: title and date. The body is shown on click (RichTextActivity).
 */
public class SystemMessageAdapter extends BaseQuickAdapter<SystemMessageVo.ListBean, BaseRecyclerHolder> {

    public SystemMessageAdapter() {
        super(R.layout.item_system_message);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, SystemMessageVo.ListBean item) {
        // setText returns the holder, so both views are set in one chain; createTime goes to
        // getFormatTime unchanged.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, CommonTools.getFormatTime(item.createTime));
    }
}
