// Stand-in for ConsecutiveScroller's IConsecutiveScroller (com.donkingliang.consecutivescroller): the
// interface a view implements to tell a consecutive-scroll host which inner views actually scroll.
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

public interface IConsecutiveScroller {

    /** 当前正在滚动的子 View */
    View getCurrentScrollerView();

    /** 所有可滚动的子 View */
    List<View> getScrolledViews();
}
