/*
 * Displays the activity_confirm_leader layout with an avatar image view bound as qmui_iv_avatar.
 * loadData sends no request and no view is bound to the click handler, so the screen shows only
 * its layout.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;

import me.winds.widget.usage.TitleView;

/**
 * 确认上级
 */

public class ConfirmLeaderActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.qmui_iv_avatar)
    QMUIRadiusImageView qmui_iv_avatar;

    public static Intent getIntent(Context context) {
        return new Intent(context, ConfirmLeaderActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_confirm_leader;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Matches the QR response URL but takes no action on it.
        if (url.contains("/?s=api/getSubscriptionEwmUrl")) {

        }

    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    protected int getTitleState() {
        return -1;
    }

    /**
     * The empty id list binds no view, so this method receives no clicks.
     */
    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }
}
