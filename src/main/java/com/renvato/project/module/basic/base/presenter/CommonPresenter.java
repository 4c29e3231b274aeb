/*
 * Base presenter that handles an expired login and offers a double-tap guard shared by all
 * instances.
 */
package com.renvato.project.module.basic.base.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.LoginActivity;

public class CommonPresenter extends MvpBasePresenter {

    // 两次点击按钮之间的点击间隔不能少于2500毫秒
    private static final int MIN_DELAY_TIME = 2500;
    /**
     * Static, so one timestamp is shared by every presenter instance.
     */
    private static long lastClickTime;

    @Override
    protected void setClientType() {
    }

    @Override
    protected void login() {
        showToast("登录已过期，请登录");
        WrapperApplication.setTokenInfo(null);
        Context context;
        // The view must be either a Context or a Fragment. Any other type fails the Fragment cast.
        if (getView() instanceof Context) {
            context = (Context) getView();
        } else {
            context = ((Fragment) getView()).getContext();
        }

        // Skipping this when the view is LoginActivity keeps a second login screen from opening on
        // top of itself.
        if (!(context instanceof LoginActivity)) {
            context.startActivity(LoginActivity.getIntent(context, true));
        }

        // The push alias is removed even when no screen is started, with 0 as the sequence number.
        JPushInterface.deleteAlias(context, 0);
    }

    /**
     * Returns true when a call comes less than 2500 ms after the previous call, and every call
     * resets the timestamp. After a call at t, calls at t+1000 and t+2000 both return true, and a
     * call at t+4600 returns false.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
