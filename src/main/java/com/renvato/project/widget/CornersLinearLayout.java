/*
 * Clips its children's drawing to a rounded rectangle over the whole view once setRound gives a
 * positive radius. The layout's own background is drawn before dispatchDraw, so it is not clipped.
 */
package com.renvato.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按 setRound 设置的半径把内容裁成圆角的 LinearLayout
 */
public class CornersLinearLayout extends LinearLayout {

    private int round;
    /**
     * These are reused on every frame, so drawing allocates no new path or rectangle.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CornersLinearLayout(Context context) {
        super(context);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param round 圆角半径（px）
     */
    public void setRound(int round) {
        this.round = round;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (round <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, round, round, Path.Direction.CW);
        // Restoring to the saved count drops the clip before the rest of the view, such as
        // scrollbars, is drawn.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
