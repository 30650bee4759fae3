// Small working replacement for MagicIndicator (abs.IPagerNavigator), written from the app's callers.
package net.lucode.hackware.magicindicator.abs;

/**
 * What MagicIndicator shows: it is attached once, then follows the pager.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
