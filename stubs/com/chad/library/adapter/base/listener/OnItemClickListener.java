// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only what this app calls, on RecyclerView.
package com.chad.library.adapter.base.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Touch listener for RecyclerView.addOnItemTouchListener: a tap (DOWN + UP on the same row within
 * touch slop) on a data row calls onItemChildClick when it hits a view registered with
 * BaseViewHolder.addOnClickListener, otherwise onSimpleItemClick. Positions are data positions
 * (headers excluded); header, empty and footer rows are ignored.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private View mDownChild;
    private float mDownX, mDownY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * The library's OnItemClickListener also has onItemLongClick and onItemChildLongClick, driven
     * by long presses; this stub detects taps only, so a long press calls nothing.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDownChild = rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        ? rv.findChildViewUnder(mDownX, mDownY) : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownChild != null && isMoved(rv, e)) mDownChild = null;
                break;
            case MotionEvent.ACTION_UP:
                View child = mDownChild;
                mDownChild = null;
                if (child != null && !isMoved(rv, e) && rv.findChildViewUnder(e.getX(), e.getY()) == child) {
                    performClick(rv, child, e.getX() - child.getLeft() - child.getTranslationX(),
                            e.getY() - child.getTop() - child.getTranslationY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownChild = null;
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean isMoved(RecyclerView rv, MotionEvent e) {
        int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        return Math.abs(e.getX() - mDownX) > slop || Math.abs(e.getY() - mDownY) > slop;
    }

    private void performClick(RecyclerView rv, View child, float x, float y) {
        if (!(rv.getAdapter() instanceof BaseQuickAdapter)) return;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        if (!(holder instanceof BaseViewHolder)) return;
        int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) return;
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = child.findViewById(id);
            if (view != null && view.isShown() && contains(child, view, x, y)) {
                onItemChildClick(adapter, view, position);
                return;
            }
        }
        onSimpleItemClick(adapter, child, position);
    }

    /** (x, y) are in itemView coordinates. */
    private static boolean contains(View itemView, View view, float x, float y) {
        float left = 0, top = 0;
        View v = view;
        while (v != itemView) {
            left += v.getLeft() + v.getTranslationX();
            top += v.getTop() + v.getTranslationY();
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) return false;
            v = (View) parent;
            left -= v.getScrollX();
            top -= v.getScrollY();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
