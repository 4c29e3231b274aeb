/*
 * Lets a Tencent X5 WebView take part in a consecutive-scrolling layout by implementing
 * IConsecutiveScroller. Its four constructors only forward to WebView.
 */
package com.renvato.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.donkingliang.consecutivescroller.IConsecutiveScroller;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class ConsecutiveTbWebview extends WebView implements IConsecutiveScroller {

    public ConsecutiveTbWebview(Context context, boolean b) {
        super(context, b);
    }
    public ConsecutiveTbWebview(Context context) {
        super(context);
    }

    public ConsecutiveTbWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsecutiveTbWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports the view from getView() as the single scrolled view. The current-scroller method
     * below returns that same view, so the two answers always agree.
     */
    @Override
    public List<View> getScrolledViews() {
        List<View> list = new ArrayList<>();
        list.add(this.getView());
        return list;
    }

    @Override
    public View getCurrentScrollerView() {
        return this.getView();
    }

}
