package cn.seltavex.design.module.client.car.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * Details of one order. Unlike OrderListVo, tranceFee, paidInfee and the item price are int here,
 * so they hold whole numbers only.
 */
public class OrderDetailVo extends BaseVo {

    public String id;
    public String orderNumber;
    public String addressName;
    public String addressPhone;
    public String addressAddr;
    public String storeName;
    public String storeFile;
    public int discount;
    public String remark;
    public int tranceFee;
    public long createTime;
    public double totalCost;
    public int paidInfee;
    public int status;
    public List<UserOrderDetailsBean> userOrderDetails;

    public static class UserOrderDetailsBean {

        public String commodityName;
        public int number;
        public int price;
        public String fileId;
        public long createTime;
    }
}
