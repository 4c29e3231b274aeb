/*
 * Callback for a click on an adapter row, with the clicked view and its position.
 */
package com.easyder.wrapper.base.listener;

import android.view.View;

public interface OnAdapterClickListener {
    void onAdapterClick(View view, int position);
}
