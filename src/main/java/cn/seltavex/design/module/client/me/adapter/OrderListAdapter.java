/*
 * Binds orders to item_order_list rows: the header shows the order number and a totals line, and
 * the order's status chooses the status label and which action buttons appear. One inflated goods
 * row per order detail is added to a container. Taps on the pay, cancel, receive and evaluate
 * buttons are forwarded as child clicks for the host to act on.
 */
package cn.seltavex.design.module.client.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.car.OrderListFragment;
import cn.seltavex.design.module.client.car.vo.OrderListVo;
import cn.seltavex.design.utils.OperateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.utils.UIUtils;

public class OrderListAdapter extends BaseQuickAdapter<OrderListVo.ListBean, BaseRecyclerHolder> {

    public OrderListAdapter() {
        super(R.layout.item_order_list);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, OrderListVo.ListBean item) {
        helper.setText(R.id.tv_no,item.orderNumber)
                .setText(R.id.tv_total,getPrice(item));
        //设置订单状态
        convertStatus(helper,item);
        //显示商品列表
        convertGoods(helper,item);
    }

    private void convertStatus(BaseRecyclerHolder helper, OrderListVo.ListBean item) {
        // The status is turned into a string here and in the switch because the OrderListFragment
        // state constants are compared as strings; every branch below sets tv_status again, so the
        // text shown comes from the switch.
        helper.setText(R.id.tv_status, OperateUtils.getInstance().getOrderStatus(item.status+""))
                .addOnClickListener(R.id.btn_pay)
                .addOnClickListener(R.id.btn_cancel)
                .addOnClickListener(R.id.btn_receive)
                .addOnClickListener(R.id.btn_evaluate);
        // Rows are recycled, so each listed status sets the visibility of all four buttons and the
        // bottom bar rather than relying on what a previous order left.
        switch (item.status+""){
            case OrderListFragment.ORDER_STATE_UNPAID:
                helper.setText(R.id.tv_status, UIUtils.getString(R.string.a_wait_pay))
                        .setGone(R.id.btn_pay,true)
                        .setGone(R.id.btn_cancel,true)
                        .setGone(R.id.btn_receive,false)
                        .setGone(R.id.btn_evaluate,false)
                        .setGone(R.id.ll_bottom,true);
                break;
            case OrderListFragment.ORDER_STATE_WAIT_RECEIVE:
                helper.setText(R.id.tv_status, UIUtils.getString(R.string.a_wait_receive))
                        .setGone(R.id.btn_pay,false)
                        .setGone(R.id.btn_cancel,false)
                        .setGone(R.id.btn_receive,true)
                        .setGone(R.id.btn_evaluate,false)
                        .setGone(R.id.ll_bottom,true);
                break;
            case OrderListFragment.ORDER_STATE_WAIT_EVALUATE:
                helper.setText(R.id.tv_status, UIUtils.getString(R.string.a_wait_evaluate))
                        .setGone(R.id.btn_pay,false)
                        .setGone(R.id.btn_cancel,false)
                        .setGone(R.id.btn_receive,false)
                        .setGone(R.id.btn_evaluate,true)
                        .setGone(R.id.ll_bottom,true);
                break;
            // Any status not matched above is labelled cancelled and hides the bottom bar, leaving
            // the buttons' visibility as it was.
            default:
                helper.setText(R.id.tv_status, UIUtils.getString(R.string.a_yet_cancel));
                helper.setGone(R.id.ll_bottom,false);
                break;
        }
    }

    private void convertGoods(BaseRecyclerHolder helper, OrderListVo.ListBean item) {
        LinearLayout layoutContainer = helper.getView(R.id.layout_container);
        // Clearing first matters because the container belongs to a recycled view; without it,
        // goods of the order previously bound to this row would stay. A null or empty detail list
        // leaves the container empty.
        layoutContainer.removeAllViews();
        if(item.userOrderDetails!=null&&item.userOrderDetails.size()>0){
            for (int i = 0; i < item.userOrderDetails.size(); i++) {
                OrderListVo.ListBean.UserOrderDetailsBean bean = item.userOrderDetails.get(i);
                layoutContainer.addView(getGoodsView(bean));
            }
        }
    }

    private String getPrice(OrderListVo.ListBean item) {
        // Joins the a_total_ label, item count, goods unit, a_actual_pay label and the cost in
        // yuan, so 3 items costing 59.5 read as the labels around 3 and then ￥59.50.
        return String.format("%1$s%2$s%3$s%4$s%5$s%6$.2f", UIUtils.getString(R.string.a_total_),item.totalNumber,UIUtils.getString(R.string.a_goods_unit),UIUtils.getString(R.string.a_actual_pay),"￥",item.totalCost);
    }

    private View getGoodsView(OrderListVo.ListBean.UserOrderDetailsBean bean) {
        // With a null root the item layout's own layout_ attributes are not applied, so the
        // container's default layout params decide the row's size.
        View view = View.inflate(mContext, R.layout.item_goods_order, null);
        ImageView ivImage = view.findViewById(R.id.iv_image);
        ImageManager.load(mContext,ivImage,bean.fileId,R.drawable.ic_placeholder_1,R.drawable.ic_placeholder_1);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(bean.commodityName);
        TextView tvNum = view.findViewById(R.id.tv_num);
        tvNum.setText(String.format("%1$s%2$s","x",bean.number));
        TextView tvPrice = view.findViewById(R.id.tv_price);
        tvPrice.setText(String.format("%1$s%2$.2f","￥",bean.price));
        return view;
    }

}
