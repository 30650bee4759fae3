/*
 * Drives the shopping-cart list, where each store row (type 0) is followed by its cart lines (type
 * 1) once expanded. Selection flags and quantities live on the bean objects, and edit mode lives
 * in the isEdit field. Every mutator changes that state and then calls notifyDataSetChanged, so
 * all rows rebind from it. Click listeners registered while binding send select, add and reduce
 * taps to the adapter's item-child-click callback. getSelectParam and getSelectId read the
 * selected lines across all store rows.
 */
package cn.seltavex.design.module.client.car.adapter;

import android.support.annotation.Nullable;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.client.car.vo.ShopCarVo;
import cn.seltavex.widget.usage.ToastView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseRecyclerHolder> {
    /**
     * These values must match DataBean.getItemType() (0) and ShoppingCartDtosBean.getItemType()
     * (1), since they pick the layouts registered in the constructor.
     */
    public static final int TYPE_LAB_GROUP = 0;
    public static final int TYPE_LAB_CHILD = 1;
    /**
     * When true, bound cart lines hide their quantity controls (ll_operate); it changes only
     * through setEdit, which forces every row to rebind.
     */
    private boolean isEdit;

    public ShopCarAdapter() {
        // Starts with no data; rows arrive through setNewData.
        super(null);
        addItemType(TYPE_LAB_GROUP, R.layout.header_shop_car);
        addItemType(TYPE_LAB_CHILD, R.layout.item_shop_car);
    }

    @Override
    public void setNewData(@Nullable List<MultiItemEntity> data) {
        super.setNewData(data);
        // Expands every group right after new data is set, so store rows show their lines without
        // a tap.
        expandAll();
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, MultiItemEntity item) {
        // Any view type other than the two registered is left unbound.
        switch (helper.getItemViewType()) {
            case TYPE_LAB_GROUP:
                convertGroup(helper, item);
                break;
            case TYPE_LAB_CHILD:
                convertChild(helper, item);
                break;
        }
    }

    private void convertGroup(BaseRecyclerHolder helper, MultiItemEntity item) {
        ShopCarVo.DataBean bean = ((ShopCarVo.DataBean) item);
        helper.setText(R.id.tv_shop, bean.storeName);
        helper.getView(R.id.iv_select).setSelected(bean.isSelect);
        helper.addOnClickListener(R.id.iv_select);
    }

    private void convertChild(BaseRecyclerHolder helper, MultiItemEntity item) {
        ShopCarVo.DataBean.ShoppingCartDtosBean bean = ((ShopCarVo.DataBean.ShoppingCartDtosBean) item);
        helper.setVisible(R.id.ll_operate, !isEdit);
        helper.setImageManager(mContext, R.id.iv_goods, bean.fileId, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
        helper.setText(R.id.tv_name, bean.commodityName);
        helper.setText(R.id.tv_num, bean.number + "");
        helper.setText(R.id.tv_price, String.format("%1$s%2$.2f", "￥", bean.price));
        helper.getView(R.id.iv_select).setSelected(bean.isSelect);
        helper.addOnClickListener(R.id.btn_reduce);
        helper.addOnClickListener(R.id.btn_add);
        helper.addOnClickListener(R.id.iv_select);
    }

    public void selectAll(boolean isSelect) {
        if (mData != null && mData.size() > 0) {
            for (MultiItemEntity entity : mData) {
                if (entity.getItemType() == TYPE_LAB_GROUP) {
                    ShopCarVo.DataBean bean = ((ShopCarVo.DataBean) entity);
                    // The flag is preset to the opposite of the target because selectGroup toggles
                    // it. For selectAll(true), this sets false, selectGroup flips it to true, and
                    // true is copied to every line.
                    bean.isSelect = !isSelect;
                    selectGroup(bean);
                }
            }
        }
    }

    /**
     * Toggles the store flag and copies the new value onto each of its lines, so one store tap
     * selects or clears the whole store.
     */
    public void selectGroup(ShopCarVo.DataBean bean) {
        bean.isSelect = !bean.isSelect;
        if (bean.shoppingCartDtos != null && bean.shoppingCartDtos.size() > 0) {
            for (int i = 0; i < bean.shoppingCartDtos.size(); i++) {
                ShopCarVo.DataBean.ShoppingCartDtosBean item = bean.shoppingCartDtos.get(i);
                item.isSelect = bean.isSelect;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles only this line; the store's own flag is left as it was.
     */
    public void selectChild(ShopCarVo.DataBean.ShoppingCartDtosBean bean) {
        bean.isSelect = !bean.isSelect;
        notifyDataSetChanged();
    }

    public void addGoods(ShopCarVo.DataBean.ShoppingCartDtosBean bean) {
        // Refuses to go above stock. With stock 3, a count of 2 becomes 3, and any further tap
        // only shows a toast saying no stock is left.
        if (bean.stock <= bean.number) {
            ToastView.showToast(mContext, "没有库存了");
        } else {
            bean.number++;
            notifyDataSetChanged();
        }
    }

    public void reduceGoods(ShopCarVo.DataBean.ShoppingCartDtosBean bean) {
        // Lowers the count by one and stops at 0; at 0 a tap changes nothing.
        if (bean.number > 0) {
            bean.number--;
            notifyDataSetChanged();
        }
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only group rows are walked, and their lines are read from shoppingCartDtos, so expanded line
     * rows in mData are not counted twice. Returns the selected lines as a fastjson array, or ""
     * when none are selected.
     */
    public String getSelectParam() {
        List<ShopCarVo.DataBean.ShoppingCartDtosBean> list = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (MultiItemEntity entity : mData) {
                if (entity.getItemType() == TYPE_LAB_GROUP) {
                    ShopCarVo.DataBean bean = ((ShopCarVo.DataBean) entity);
                    if (bean.shoppingCartDtos != null && bean.shoppingCartDtos.size() > 0) {
                        for (ShopCarVo.DataBean.ShoppingCartDtosBean item : bean.shoppingCartDtos) {
                            if (item.isSelect) {
                                list.add(item);
                            }
                        }
                    }
                }
            }
        }
        return list.size() > 0 ? JSON.toJSONString(list) : "";
    }

    /**
     * Joins the selected line ids with commas, so lines "a" and "b" selected give "a,b"; returns
     * "" when none are selected.
     */
    public String getSelectId() {
        StringBuffer sb = null;
        if (mData != null && mData.size() > 0) {
            for (MultiItemEntity entity : mData) {
                if (entity.getItemType() == TYPE_LAB_GROUP) {
                    ShopCarVo.DataBean bean = ((ShopCarVo.DataBean) entity);
                    if (bean.shoppingCartDtos != null && bean.shoppingCartDtos.size() > 0) {
                        for (ShopCarVo.DataBean.ShoppingCartDtosBean item : bean.shoppingCartDtos) {
                            if (item.isSelect) {
                                if (sb == null) {
                                    sb = new StringBuffer(item.id);
                                } else {
                                    sb.append(",");
                                    sb.append(item.id);
                                }
                            }
                        }
                    }
                }
            }
        }
        return sb == null ? "" : sb.toString();
    }
}
