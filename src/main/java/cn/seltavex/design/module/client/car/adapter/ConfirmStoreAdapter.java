/*
 * Binds one row per store from a CalculatePriceVo result. Each row shows the store name and image,
 * then a container filled with one inflated view per cart line of that store. The container is
 * rebuilt on every bind, so a row always shows exactly the lines of the store it is bound to.
 */
package cn.seltavex.design.module.client.car.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.car.vo.CalculatePriceVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.manager.ImageManager;

public class ConfirmStoreAdapter extends BaseQuickAdapter<CalculatePriceVo.UserOrderStoresBean, BaseRecyclerHolder> {
    public ConfirmStoreAdapter() {
        super(R.layout.item_store);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, CalculatePriceVo.UserOrderStoresBean item) {
        helper.setText(R.id.tv_shop, item.storeName);
        helper.setImageManager(mContext, R.id.iv_image, item.storeFile, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        LinearLayout layoutContainer = helper.getView(R.id.layout_container);
        // Recycled holders still hold the goods views of the store they showed before, so the
        // container is cleared first; without this, lines from earlier stores would pile up.
        layoutContainer.removeAllViews();
        // A store with a null or empty line list shows only its name and image.
        if (item.shoppingCartDtos != null && item.shoppingCartDtos.size() > 0) {
            for (int i = 0; i < item.shoppingCartDtos.size(); i++) {
                CalculatePriceVo.UserOrderStoresBean.ShoppingCartDtosBean bean = item.shoppingCartDtos.get(i);
                layoutContainer.addView(getGoodsView(bean));
            }
        }
    }

    /**
     * Builds one line view from a detached layout; the count reads like "x2" and the price always
     * has two decimals, so a price of 12.5 shows as "￥12.50".
     */
    private View getGoodsView(CalculatePriceVo.UserOrderStoresBean.ShoppingCartDtosBean bean) {
        View view = View.inflate(mContext, R.layout.item_goods_order, null);
        ImageView ivImage = view.findViewById(R.id.iv_image);
        ImageManager.load(mContext, ivImage, bean.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.commodityName);
        ((TextView) view.findViewById(R.id.tv_num)).setText(String.format("%1$s%2$s", "x", bean.number));
        ((TextView) view.findViewById(R.id.tv_price)).setText(String.format("%1$s%2$.2f", "￥", bean.price));
        return view;
    }
}
