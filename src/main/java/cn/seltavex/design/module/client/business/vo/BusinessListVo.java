/*
 * Paged response for nearby businesses. Each ListBean carries store profile and verification
 * fields plus its commodities. BusinessListAdapter reads fileId, name, mainBusiness and distance
 * from it.
 */
package cn.seltavex.design.module.client.business.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class BusinessListVo extends BaseVo {

    public int maxPage;

    public int current;

    public int size;

    public int total;

    public List<ListBean> list;


    public static class ListBean {

        public String address;

        public int authStatus;

        public String businessLicense;

        public String createTime;

        public String description;

        /**
         * Kept as a string. BusinessListAdapter prints it as-is before "km".
         */
        public String distance;

        public String doorWay;

        public String easemodId;

        public String fileId;

        public String id;

        public String idCardBack;

        public String idCardMan;

        public String idCardObverse;

        public int lang;

        /**
         * Both coordinates are ints here, so any fractional part is not kept.
         */
        public int lat;

        public String mainBusiness;

        public String name;

        public String phone;

        public String typeId;

        /**
         * Nested goods of the store. Here price is an int, unlike the double prices in
         * GoodsListVo.
         */
        public List<CommoditiesBean> commodities;


        public static class CommoditiesBean {

            public String createTime;

            public String describe;

            public String fileId;

            public String id;

            public String name;

            public int price;

            public int salesVolume;

            public int status;

            public int stock;

            public String storeId;

            public int transportFee;

        }
    }
}
