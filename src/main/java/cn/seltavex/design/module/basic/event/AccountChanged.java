/*
 * Event holding an int account-change code in its public sign field.
 */
package cn.seltavex.design.module.basic.event;

public class AccountChanged {
    public int sign;

    public AccountChanged(int sign) {
        this.sign = sign;
    }
}
