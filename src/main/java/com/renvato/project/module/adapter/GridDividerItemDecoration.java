package com.renvato.project.module.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列间距 horizontal、行间距 vertical，includeFirstRow / includeLastRow 决定首行上方、末行下方是否留间距
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontal;
    private int vertical;
    private boolean includeFirstRow;
    private boolean includeLastRow;

    public GridDividerItemDecoration(Context context, int horizontal, int vertical, boolean includeFirstRow, boolean includeLastRow) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeFirstRow = includeFirstRow;
        this.includeLastRow = includeLastRow;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int count = state.getItemCount();
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (count - 1) / spanCount;
        // 每列平分列间距，使各列宽度一致
        outRect.left = column * horizontal / spanCount;
        outRect.right = horizontal - (column + 1) * horizontal / spanCount;
        outRect.top = row == 0 ? (includeFirstRow ? vertical : 0) : vertical;
        outRect.bottom = row == lastRow && includeLastRow ? vertical : 0;
    }
}
