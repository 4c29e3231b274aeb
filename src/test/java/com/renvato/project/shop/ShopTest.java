package com.renvato.project.shop;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.HostTest;

/** Shop screens: lists are tapped by touch, as BaseQuickAdapter's item clicks need. */
public abstract class ShopTest extends HostTest {

    /** A tap; ButterKnife's debounce takes the next tap only after the looper ran. */
    static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    /** Scrolls the list to the adapter position and returns that row once laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> {
            idleFor(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap (DOWN + UP) on the middle of a view inside the list. */
    static void tap(ViewGroup list, View view) {
        int[] at = new int[2], base = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(base);
        float x = at[0] - base[0] + view.getWidth() / 2f, y = at[1] - base[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
