/*
 * Adds optional outer spacing above the first row and below the last row on top of
 * GridSpaceDecoration's inner gaps; it passes zero side margins to the parent.
 */
package com.renvato.project.module.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.module.adapter.decoration.GridSpaceDecoration;

/**
 * 网格间距：列间距 horizontal、行间距 vertical，includeFirstRow / includeLastRow 决定首行上方、末行下方是否留间距
 */
public class GridDividerItemDecoration extends GridSpaceDecoration {

    private int vertical;
    private boolean includeFirstRow;
    private boolean includeLastRow;

    public GridDividerItemDecoration(Context context, int horizontal, int vertical, boolean includeFirstRow, boolean includeLastRow) {
        super(horizontal, vertical, 0, 0);
        this.vertical = vertical;
        this.includeFirstRow = includeFirstRow;
        this.includeLastRow = includeLastRow;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = spanCount(parent);
        // Positions below the span count form the first row, for example 0 to 2 with three
        // columns.
        if (position < spanCount && includeFirstRow) outRect.top = vertical;
        // The last row is the one holding the final item: with 7 items and 3 columns, (7 - 1) / 3
        // = 2, and position 6 is the only item in row 2.
        if (position / spanCount == (state.getItemCount() - 1) / spanCount && includeLastRow) outRect.bottom = vertical;
    }
}
