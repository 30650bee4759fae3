/*
 * Response model for one order. It carries delivery contact and address, store name and image, fee
 * fields, status and creation time, and the ordered lines.
 */
package cn.seltavex.design.module.client.car.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * Details of one order. The amounts are double, as in OrderListVo, so they keep their cents.
 */
public class OrderDetailVo extends BaseVo {

    public String id;
    public String orderNumber;
    public String addressName;
    public String addressPhone;
    public String addressAddr;
    public String storeName;
    public String storeFile;
    public double discount;
    public String remark;
    public double tranceFee;
    public long createTime;
    public double totalCost;
    public double paidInfee;
    public int status;
    public List<UserOrderDetailsBean> userOrderDetails;

    /**
     * One ordered line, with name, count, price, image id and its own creation time.
     */
    public static class UserOrderDetailsBean {

        public String commodityName;
        public int number;
        public double price;
        public String fileId;
        public long createTime;
    }
}
