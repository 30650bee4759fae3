// Small working replacement for MagicIndicator (IPagerIndicator), written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * Marks the title of the shown page; titles are the title views in order.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, List<View> titles);
}
