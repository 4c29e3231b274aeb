// Stand-in for MagicIndicator's IPagerTitleView (…commonnavigator.abs): a tab title that reacts to
// selection and to the scroll between two pages.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's onLeave/onEnter also take a leftToRight flag.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** 离开（选中→未选中），leavePercent 0..1 */
    void onLeave(int index, int totalCount, float leavePercent);

    /** 进入（未选中→选中），enterPercent 0..1 */
    void onEnter(int index, int totalCount, float enterPercent);
}
