/*
 * Event holding an int tab value in its public tab field.
 */
package cn.seltavex.design.module.basic.event;

public class TabChanged {
    public int tab;

    public TabChanged(int tab) {
        this.tab = tab;
    }
}
