/*
 * Cart response whose data is a list of store groups. Each group is an expandable top-level row of
 * type 0, and each cart line is a row of type 1, matching ShopCarAdapter's view types. Selection
 * flags on both levels hold the adapter's UI state.
 */
package cn.seltavex.design.module.client.car.vo;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class ShopCarVo extends BaseVo {

    public List<DataBean> data;

    /**
     * Takes the list as DataBean entries with an unchecked cast, in step with elementType.
     */
    @Override
    public void setDataList(List<?> list) {
        this.data = (List<DataBean>) list;
    }

    /**
     * Reports DataBean as the element type of the data list.
     */
    @Override
    public Class<?> elementType() {
        return DataBean.class;
    }


    public static class DataBean extends AbstractExpandableItem<DataBean.ShoppingCartDtosBean> implements MultiItemEntity {

        public String storeId;
        public String storeName;
        public List<ShoppingCartDtosBean> shoppingCartDtos;
        public boolean isSelect;

        @Override
        public int getItemType() {
            // Must equal ShopCarAdapter.TYPE_LAB_GROUP so store rows get the header layout.
            return 0;
        }

        @Override
        public int getLevel() {
            // Level 0 marks store rows as top-level groups for expanding.
            return 0;
        }

        public static class ShoppingCartDtosBean implements MultiItemEntity {

            public String id;
            public String commodityId;
            public String commodityName;
            public int number;
            public int stock;
            public double price;
            public String fileId;
            public boolean isSelect;

            @Override
            public int getItemType() {
                // Must equal ShopCarAdapter.TYPE_LAB_CHILD so lines get the item layout.
                return 1;
            }
        }
    }
}
