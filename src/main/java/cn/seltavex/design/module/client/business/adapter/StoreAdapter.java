/*
 * Shows a store's goods with add and reduce buttons and tracks how many of each the user picks.
 * add and reduce change an item's tempNum, update selectList and rebind all rows. getTotalPrice
 * then prices every row, and getSelectParam turns selectList into cart-line JSON.
 */
package cn.seltavex.design.module.client.business.adapter;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.car.vo.ShopCarVo;
import cn.seltavex.widget.usage.ToastView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.utils.DoubleUtil;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods list with add/reduce buttons. It keeps the chosen items in selectList in last-changed
 * order.
 */
public class StoreAdapter extends BaseQuickAdapter<GoodsListVo.ListBean, BaseRecyclerHolder> {
    /**
     * Holds each item at most once, because addSelect removes the item before appending it.
     * ListBean does not override equals, so contains and remove match by identity.
     */
    private List<GoodsListVo.ListBean> selectList = new ArrayList<>();

    public StoreAdapter() {
        super(R.layout.item_material);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, GoodsListVo.ListBean item) {
        helper.setImageManager(mContext, R.id.iv_image, item.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_sale_num, String.format("%1$s%2$s", UIUtils.getString(R.string.a_sale_num_), item.salesVolume));
        helper.setText(R.id.tv_price, String.format("%1$s%2$.2f", "￥", item.price));
        helper.setText(R.id.tv_num, item.tempNum + "");
        helper.addOnClickListener(R.id.btn_reduce);
        helper.addOnClickListener(R.id.btn_add);
    }


    public void reduce(GoodsListVo.ListBean item) {
        // Nothing happens at zero, so the quantity never goes negative.
        if (item.tempNum > 0) {
            item.tempNum--;
            reduceSelect(item);
            notifyDataSetChanged();
        }
    }

    public void add(GoodsListVo.ListBean item) {
        // When tempNum has reached stock, a toast appears and nothing changes. With stock 0, add
        // never increments.
        if (item.tempNum >= item.stock) {
            ToastView.showToast(mContext, UIUtils.getString(R.string.a_not_stock_tip));
        } else {
            item.tempNum++;
            addSelect(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the item to the end of selectList, or appends it if it is new, so the last-changed
     * item is always last.
     */
    private void addSelect(GoodsListVo.ListBean item) {
        if (selectList.contains(item)) {
            selectList.remove(item);
        }
        selectList.add(item);
    }

    private void reduceSelect(GoodsListVo.ListBean item) {
        // Runs after the decrement. An item that reaches 0 leaves the selection; otherwise it
        // moves to the end.
        if (item.tempNum <= 0) {
            selectList.remove(item);
        } else {
            addSelect(item);
        }
    }


    /**
     * Sums tempNum × price over all rows in mData, not selectList. For example, 2 × 3.50 + 1 ×
     * 10.00 = 17.00.
     */
    public double getTotalPrice() {
        double totalPrice = 0;
        if (mData != null) {
            for (GoodsListVo.ListBean bean : mData) {
                totalPrice = DoubleUtil.sum(totalPrice, DoubleUtil.mul(bean.tempNum, bean.price));
            }
        }
        return totalPrice;
    }


    /**
     * Builds one cart-line bean per selected item in selectList order and serializes the list with
     * fastjson. When nothing is selected, it returns an empty string, not "[]".
     */
    public String getSelectParam() {
        List<ShopCarVo.DataBean.ShoppingCartDtosBean> list = new ArrayList<>();
        for (GoodsListVo.ListBean item : selectList) {
            ShopCarVo.DataBean.ShoppingCartDtosBean bean = new ShopCarVo.DataBean.ShoppingCartDtosBean();
            bean.price = item.price;
            bean.number = item.tempNum;
            bean.commodityName = item.name;
            bean.commodityId = item.id;
            bean.fileId = item.fileId;
            list.add(bean);
        }
        if (list.size() > 0) {
            return JSON.toJSONString(list);
        } else {
            return "";
        }
    }


}
