/*
 * Binds worker list rows into item_home_worker. Each row shows the portrait, name and category,
 * the distance through %s followed by m, so 850 shows after the a_distance_ label as 850m, and a
 * price of ¥ with two decimals plus the per-day unit.
 */
package cn.seltavex.design.module.client.home.adapter;

import android.text.TextUtils;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.home.vo.WorkerListVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

public class WorkerAdapter extends BaseQuickAdapter<WorkerListVo.ListBean, BaseRecyclerHolder>{
    public WorkerAdapter() {
        super(R.layout.item_home_worker);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, WorkerListVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.headPortrait, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name,item.name);
        // An empty or null category falls back to the a_other string.
        helper.setText(R.id.tv_type, TextUtils.isEmpty(item.categoryName)? UIUtils.getString(R.string.a_other):item.categoryName);
        helper.setText(R.id.tv_distance, String.format("%1$s%2$s%3$s", UIUtils.getString(R.string.a_distance_),item.distance, "m"));
        helper.setText(R.id.tv_price, String.format("%1$s%2$.2f%3$s", "¥",item.totalPrice, UIUtils.getString(R.string.a_unit_day)));
    }
}
