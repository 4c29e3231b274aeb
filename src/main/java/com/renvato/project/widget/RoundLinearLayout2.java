/*
 * A CornersLinearLayout preset to an 8 dp radius, converted to pixels and truncated: density 3
 * gives 24 px, and density 1.5 gives 12 px.
 */
package com.renvato.project.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角 LinearLayout，内容按固定 8dp 圆角裁剪
 */
public class RoundLinearLayout2 extends CornersLinearLayout {

    public RoundLinearLayout2(Context context) {
        this(context, null);
    }

    public RoundLinearLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRound((int) (8 * getResources().getDisplayMetrics().density));
    }
}
