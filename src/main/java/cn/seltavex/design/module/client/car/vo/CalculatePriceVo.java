/*
 * Response of a price calculation: order-level amounts plus store groups, each holding the cart
 * lines priced within it. UserOrderStoresBean is Serializable, and its lists feed
 * ConfirmStoreAdapter and TempOrderBean.
 */
package cn.seltavex.design.module.client.car.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class CalculatePriceVo extends BaseVo {

    public double amount;
    public int offersMoney;
    public double total;
    public double tranceFee;
    public List<UserOrderStoresBean> userOrderStores;

    public static class UserOrderStoresBean implements Serializable {

        public String storeId;
        public String storeName;
        public String storeFile;
        public List<ShoppingCartDtosBean> shoppingCartDtos;

        /**
         * One cart line inside a store group, with its own transport fee next to unit data.
         */
        public static class ShoppingCartDtosBean implements Serializable {

            public String commodityId;
            public String commodityName;
            public int number;
            public int stock;
            public double price;
            public String fileId;
            public double transportFee;
        }
    }
}
