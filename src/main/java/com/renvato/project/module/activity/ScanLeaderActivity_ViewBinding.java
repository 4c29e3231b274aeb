package com.renvato.project.module.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * 绑定
 */
public class ScanLeaderActivity_ViewBinding implements Unbinder {


    @UiThread
    public ScanLeaderActivity_ViewBinding(ScanLeaderActivity target) {
        this(target, target);
    }

    @Deprecated
    @UiThread
    public ScanLeaderActivity_ViewBinding(ScanLeaderActivity target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public ScanLeaderActivity_ViewBinding(ScanLeaderActivity target, Context context) {
    }


    @CallSuper
    @Override
    public void unbind() {

    }
}
