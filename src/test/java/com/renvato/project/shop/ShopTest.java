/*
 * Base for shop-screen tests, with a helper that brings a list row into view and returns it once
 * its view holder exists.
 */
package com.renvato.project.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.HostTest;

/** Shop screens: lists are tapped by touch, as BaseQuickAdapter's item clicks need. */
public abstract class ShopTest extends HostTest {

    /** Scrolls the list to the adapter position and returns that row once laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> {
            // The short idle between checks gives the scroll a layout pass, because the holder
            // stays null until the row is laid out.
            idleFor(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
