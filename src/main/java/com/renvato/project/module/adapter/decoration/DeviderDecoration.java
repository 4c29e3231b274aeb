/*
 * Draws a one-pixel line after every child of a RecyclerView. getItemOffsets reserves that pixel
 * below each item when the orientation is RecyclerView.VERTICAL, and to its right for any other
 * value. onDraw then paints that strip in the given color for every child that is on screen.
 */
package com.renvato.project.module.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 1px 纯色分割线，orientation 取 DividerItemDecoration.VERTICAL（行间横线）或 HORIZONTAL（列间竖线）
 */
public class DeviderDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int size = 1;
    private Paint paint;

    public DeviderDecoration(Context context, int orientation, int color) {
        this.orientation = orientation;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            // Every item gets the extra pixel, the last one included, so a line is also drawn
            // after the final item.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // The line starts below the child's bottom margin, where the reserved pixel lies,
                // and spans the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
