/*
 * Holds an order-id string and a total fee as a response model.
 */
package cn.seltavex.design.module.client.car.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class ConfirmOrderVo extends BaseVo {
    public String orderIds;
    public double totalFee;
}
