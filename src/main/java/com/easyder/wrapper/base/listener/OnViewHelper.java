/*
 * Callback that receives a ViewHelper over a freshly inflated view so the caller can fill it
 * before it is used.
 */
package com.easyder.wrapper.base.listener;

import com.easyder.wrapper.base.adapter.ViewHelper;

public interface OnViewHelper {
    void help(ViewHelper helper);
}
