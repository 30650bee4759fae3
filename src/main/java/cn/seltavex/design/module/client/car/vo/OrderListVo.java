/*
 * Paged response of orders. list holds the entries of one page, and size, total, current and
 * maxPage carry the paging counters.
 */
package cn.seltavex.design.module.client.car.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class OrderListVo extends BaseVo {
    public List<ListBean> list;
    public int size;
    public int total;
    public int current;
    public int maxPage;

    /**
     * Summary of one order: its store, counts, costs, status and ordered lines.
     */
    public static class ListBean {

        public String id;
        public String orderNumber;
        public int totalNumber;
        public double totalCost;
        public double paidInfee;
        public int status;
        public String storeFile;
        public String storeName;
        public double tranceFee;
        public List<UserOrderDetailsBean> userOrderDetails;

        public static class UserOrderDetailsBean {

            public String commodityName;
            public int number;
            public double price;
            public String fileId;
        }
    }
}
