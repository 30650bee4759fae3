/*
 * Int codes for account events, numbered one apart from 10010 to 10023, one per kind of change,
 * and kept clear of OrderIml's 20010-range codes.
 */
package cn.seltavex.design.module.basic.event;

public interface AccountIml {
    /**
     * 账户变化
     */
    int ACCOUNT_REGISTER = 10010;
    int ACCOUNT_LOGIN = 10011;
    int ACCOUNT_LOGOUT = 10012;
    int ACCOUNT_INFO_CHANGE = 10013;
    int ACCOUNT_STORE_CHANGE = 10014;
    int ACCOUNT_GOODS_CHANGE = 10015;
    int ACCOUNT_COMPANY_CHANGE = 10016;
    int ACCOUNT_EXAMPLE_CHANGE = 10017;
    int ACCOUNT_AGENT_CHANGE = 10018;
    int ACCOUNT_HOUSE_CHANGE = 10019;
    int ACCOUNT_CAR_CHANGE = 10020;
    int ACCOUNT_WORKER_CHANGE = 10021;
    int ACCOUNT_BIND_TEL = 10022;
    int ACCOUNT_ORDER_EVALUATE = 10023;
}
