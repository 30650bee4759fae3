package cn.seltavex.design.module.basic.event;

/**
 * Event object. sign is one of the OrderIml codes.
 */
public class OrderChanged {
    public int sign;

    public OrderChanged(int sign) {
        this.sign = sign;
    }
}
