/*
 * Spaces grid items so that every column gets the same total horizontal inset. It shares the edge
 * margins and inner gaps equally among the columns, and rows after the first get the vertical gap
 * on top.
 */
package com.renvato.project.module.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列间 horizontal、行间 vertical，整体左边距 left、右边距 right
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int horizontal;
    private int vertical;
    private int left;
    private int right;

    public GridSpaceDecoration(int horizontal, int vertical, int left, int right) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        // 每个条目分到的总横向留白相等：(left + right + (spanCount - 1) * horizontal) / spanCount
        int total = left + right + (spanCount - 1) * horizontal;
        int each = total / spanCount;
        // Example with 3 columns, horizontal 12 and no edge margins: total is 24 and each is 8;
        // columns 0, 1 and 2 get left/right 0/8, 4/4 and 8/0, so each inner gap adds up to 12.
        outRect.left = left + column * (horizontal - each);
        outRect.right = each - outRect.left;
        outRect.top = position < spanCount ? 0 : vertical;
        outRect.bottom = 0;
    }

    protected static int spanCount(RecyclerView parent) {
        // Any other layout manager counts as one column, so a linear list gets exactly the edge
        // margins plus the row gaps.
        return parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
    }
}
