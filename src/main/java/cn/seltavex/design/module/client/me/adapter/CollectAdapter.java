/*
 * Binds collected entries to list rows, with the type fixed at construction choosing which fields
 * fill each row. Worker rows show portrait, category, distance and day price. Company and house
 * rows show an image with a gray-styled introduction and visitor count. Material rows show image,
 * main business and distance.
 */
package cn.seltavex.design.module.client.me.adapter;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.TextUtils;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.me.vo.CollectVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.UIUtils;

/**
 * One adapter serves four kinds of collected items. The layout passed in must hold the view ids
 * used by whichever convert method type selects.
 */
public class CollectAdapter extends BaseQuickAdapter<CollectVo.ListBean, BaseRecyclerHolder> {

    /**
     * Set once in the constructor, so one adapter instance binds every row the same way.
     */
    private int type;

    public CollectAdapter(@LayoutRes int layoutResId,int type) {
        super(layoutResId);
        this.type = type;
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, CollectVo.ListBean item) {
        // 1 is worker, 2 company, 3 house and 4 material. Any other type binds nothing, so the
        // row keeps its layout defaults.
        switch (type){
            case 1:
                convertWorker(helper,item);
                break;
            case 2:
                convertCompany(helper,item);
                break;
            case 3:
                convertHouse(helper,item);
                break;
            case 4:
                convertMaterial(helper,item);
                break;
        }
    }

    private void convertMaterial(BaseRecyclerHolder helper, CollectVo.ListBean item) {
        // Distance reads as the a_distance_ label, then the value, then "km", so a distance of 2.5
        // shows as the label followed by 2.5km.
        helper.setImageManager(mContext,R.id.iv_image,item.fileId,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_main, item.mainBusiness)
                .setText(R.id.tv_distance,String.format("%1$s%2$s%3$s", UIUtils.getString(R.string.a_distance_),item.distance,"km"));
    }

    private void convertHouse(BaseRecyclerHolder helper, CollectVo.ListBean item) {
        // House and company rows are built the same way, but houses take the visitor count from
        // visitNum while companies take it from visitorNumber.
        helper.setImageManager(mContext,R.id.iv_image,item.fileId,R.drawable.ic_placeholder_2,R.drawable.ic_placeholder_2)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_introduce, Html.fromHtml(String.format("%1$s<font color='#666666'>%2$s</font>",UIUtils.getString(R.string.a_introduce_),item.describe)))
                .setText(R.id.tv_num,Html.fromHtml(String.format("%1$s<font color='#666666'>%2$s%3$s</font>",UIUtils.getString(R.string.a_visitor_num_),item.visitNum,UIUtils.getString(R.string.a_count))));
    }

    private void convertCompany(final BaseRecyclerHolder helper, final CollectVo.ListBean item) {
        helper.setImageManager(mContext,R.id.iv_image,item.fileId,R.drawable.ic_placeholder_2,R.drawable.ic_placeholder_2)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_introduce, Html.fromHtml(String.format("%1$s<font color='#666666'>%2$s</font>",UIUtils.getString(R.string.a_introduce_),item.describe)))
                .setText(R.id.tv_num,Html.fromHtml(String.format("%1$s<font color='#666666'>%2$s%3$s</font>",UIUtils.getString(R.string.a_visitor_num_),item.visitorNumber,UIUtils.getString(R.string.a_count))));
    }

    private void convertWorker(BaseRecyclerHolder helper, CollectVo.ListBean item) {
        helper.setImageManager(mContext,R.id.iv_image,item.headPortrait,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1)
                .setText(R.id.tv_name,item.name)
                .setText(R.id.tv_type,TextUtils.isEmpty(item.categoryName)? UIUtils.getString(R.string.a_other):item.categoryName)
                .setText(R.id.tv_distance,String.format("%1$s%2$s%3$s", UIUtils.getString(R.string.a_distance_),item.distance,"km"))
                .setText(R.id.tv_price,String.format("%1$s%2$.2f%3$s","¥", item.totalPrice,UIUtils.getString(R.string.a_unit_day)));
    }

}
