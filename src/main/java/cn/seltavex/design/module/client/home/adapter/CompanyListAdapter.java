/*
 * Fills the item_company_list row for each company entry with its image, name, introduction,
 * visitor count and address. Html.fromHtml draws each label in the default colour and its value in
 * grey, and the consult icon is registered for child clicks.
 */
package cn.seltavex.design.module.client.home.adapter;

import android.text.Html;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.home.vo.CompanyListVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

public class CompanyListAdapter extends BaseQuickAdapter<CompanyListVo.ListBean, BaseRecyclerHolder> {


    public CompanyListAdapter() {
        super(R.layout.item_company_list);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, CompanyListVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        helper.setText(R.id.tv_name,item.name);
        // describe is placed inside a font tag unescaped, so any markup characters in it are
        // parsed as HTML.
        helper.setText(R.id.tv_introduce, Html.fromHtml(String.format("%1$s<font color='#666666'>%2$s</font>",UIUtils.getString(R.string.a_introduce_),item.describe)));
        helper.setText(R.id.tv_num,Html.fromHtml(String.format("%1$s<font color='#666666'>%2$s%3$s</font>", UIUtils.getString(R.string.a_visitor_num_),item.visitorNumber, UIUtils.getString(R.string.a_count))));
        helper.setText(R.id.tv_address, String.format("%1$s%2$s",UIUtils.getString(R.string.a_address_ ), item.address));
        // Taps on iv_consult reach the adapter's child-click listener, separate from the row
        // click.
        helper.addOnClickListener(R.id.iv_consult);
    }


}
