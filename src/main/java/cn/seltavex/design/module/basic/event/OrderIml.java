/*
 * Int codes for order events, in a 20010 range separate from the account codes.
 */
package cn.seltavex.design.module.basic.event;

public interface OrderIml {
    int ORDER_REQUEST_SUCCESS = 20010;
    /**
     * 支付成功
     */
    int ORDER_PAY_SUCCESS = 20011;
}
