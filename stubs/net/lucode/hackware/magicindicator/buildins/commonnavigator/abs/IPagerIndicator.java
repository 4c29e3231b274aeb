// Stand-in for MagicIndicator's IPagerIndicator (…commonnavigator.abs): the indicator drawn under the
// titles; it is told the title views and the scroll position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * MagicIndicator adds onPageSelected and onPageScrollStateChanged here.
 */
public interface IPagerIndicator {

    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
