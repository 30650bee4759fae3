/*
 * Event holding an int value in its public tab field, set by the constructor.
 */
package cn.seltavex.design.module.basic.event;

public class ToggleChanged {
    public int tab;

    public ToggleChanged(int tab) {
        this.tab = tab;
    }
}
