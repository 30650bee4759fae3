// Small working replacement for MagicIndicator (IPagerTitleView), written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title; fraction is 1 when its page is shown, 0 when it is away, in between while swiping.
 */
public interface IPagerTitleView {
    void setSelectedFraction(float fraction);
}
