/*
 * Shows the splash screen for five seconds and then opens the home screen for a logged-in user or
 * the login screen otherwise, closing itself in both cases. The timer is a delayed RxJava
 * emission, and the routing runs when it fires. requestPermission asks for storage, contacts, SMS,
 * camera, location and phone-state permissions in a single request and warns once if any is
 * refused.
 */
package com.renvato.project.module.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.winds.widget.usage.TitleView;

public class SplashActivity extends WrapperSwipeActivity<CommonPresenter> {

    @Override
    protected int getViewLayout() {
        // The theme is set before the layout id is handed back, because a theme must be applied
        // before views are inflated for it to affect them.
        setTheme(R.style.TransTheme);
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        //业务逻辑处理
        //1.如果有登录,进入首页
        //2.如果没登录,进入登录页面

        //显示启动页,延时后跳转；离开启动页时随页面销毁取消
        addDisposable(Observable
                .just("")
                .delay(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                    // delay runs its emission on RxJava's computation scheduler, so the observeOn
                    // above brings it back to the main thread before activities are started. Both
                    // branches finish, so going back from the next screen does not return to the
                    // splash.
                    if (WrapperApplication.isLogin()) {
                        startActivity(MainActivity.getIntent(mActivity));
                        finish();
                    } else {
                        startActivity(LoginActivity.getIntent(mActivity));
                        finish();
                    }
                }));

    }


    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    @Override
    public void onError(ResponseInfo error) {
        super.onError(error);

    }

    @Override
    protected int getTitleState() {
        return -1;
    }

    @Override
    protected int getTitleDividerState() {
        return -1;
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }


    /**
     * 申请必要权限
     */
    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions.request emits a single Boolean that is true only when every listed
        // permission is granted. One denial therefore triggers the warning, while the permissions
        // that were granted stay granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            showToast("未开启权限,部分功能可能无法使用");
                        }
                    }
                });
    }
}
