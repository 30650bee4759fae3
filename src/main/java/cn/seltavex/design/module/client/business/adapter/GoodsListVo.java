/*
 * Paged goods list response: the page fields plus one ListBean per product, read by StoreAdapter.
 */
package cn.seltavex.design.module.client.business.adapter;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class GoodsListVo extends BaseVo {

    public int maxPage;

    public int current;

    public int size;

    public int total;

    public List<ListBean> list;


    public static class ListBean {
        /**
         * Quantity the user has picked in the list. StoreAdapter changes it between 0 and stock
         * and uses it in the totals.
         */
        public int tempNum;

        public long createTime;

        public String describe;

        public  String id;

        public int stock;

        public String fileId;

        public int salesVolume;

        public String name;

        public double price;

        public int status;

        public String storeId;

        public int transportFee;
    }
}
