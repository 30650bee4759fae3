/*
 * Shows each category's name in an item_filter_pop row. Binding sets only the name text and
 * registers no click listeners, so selection must be handled by whoever owns the list.
 */
package cn.seltavex.design.module.client.home.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.business.vo.CategoryVo;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FilterPopAdapter extends BaseQuickAdapter<CategoryVo.DataBean, BaseRecyclerHolder> {
    public FilterPopAdapter() {
        super(R.layout.item_filter_pop);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, CategoryVo.DataBean item) {
        helper.setText(R.id.tv_name, item.name);
    }
}
