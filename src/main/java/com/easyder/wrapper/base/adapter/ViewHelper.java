/*
 * Wraps one inflated view tree with helpers that find children by id and set text or click
 * listeners. Each helper returns this, so calls can be chained.
 */
package com.easyder.wrapper.base.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/**
 * 按 id 查找并操作某个 View 树中的子 View
 */
public class ViewHelper {
    private final View view;

    public ViewHelper(View view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        // The cast is unchecked and the type is taken from the caller's assignment, so a wrong
        // type fails at the caller. An id not in the tree gives null.
        return (T) view.findViewById(id);
    }

    public ViewHelper setText(@IdRes int id, CharSequence text) {
        // A missing id or a non-TextView fails here, before any text is set.
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    public ViewHelper setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the same listener on every listed id. An empty id list changes nothing.
     */
    public ViewHelper setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(listener);
        }
        return this;
    }
}
