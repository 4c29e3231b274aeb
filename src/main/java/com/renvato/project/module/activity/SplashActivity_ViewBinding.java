package com.renvato.project.module.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * 绑定
 */
public class SplashActivity_ViewBinding implements Unbinder {


    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target);
    }

    @Deprecated
    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, Context context) {
    }


    @CallSuper
    @Override
    public void unbind() {

    }
}
