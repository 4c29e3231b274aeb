/*
 * Callback for a click on a child view inside an adapter row, with the clicked view and the row
 * position.
 */
package com.easyder.wrapper.base.listener;

import android.view.View;

public interface OnAdapterChildClickListener {
    void onAdapterChildClick(View view, int position);
}
