/*
 * View holder for the adapters here that adds one helper to show a TextView and set its text in a
 * single chained call.
 */
package com.renvato.project.module.basic.base;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class BaseRecyclerHolder extends BaseViewHolder {
    public BaseRecyclerHolder(View view) {
        super(view);
    }

    /**
     * 显示指定的TextView并设置文本
     */
    public BaseRecyclerHolder setVisibleText(int viewId, CharSequence msg) {
        TextView view = getView(viewId);
        view.setVisibility(View.VISIBLE);
        view.setText(msg);
        return this;
    }
}
