/*
 * Tab index constants, numbered consecutively from 0 to 3.
 */
package cn.seltavex.design.module.basic.event;

public interface TabIml {

    int TAB_HOME = 0;
    int TAB_SHOP = 1;
    int TAB_CAR = 2;
    int TAB_ME = 3;
}
