/*
 * Shows the activity_scan_leader layout under the title 推荐人 and closes the screen with a toast
 * when the presenter delivers the Api_Team/addTopid result to showContentView. Every getIntent
 * variant and getResetIntent returns a plain intent for this class, with no extras or flags.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class ScanLeaderActivity extends WrapperSwipeActivity<CommonPresenter> {




    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean retry) {
        return getIntent(context, retry, true);
    }

    public static Intent getIntent(Context context, boolean retry, boolean enableSwipe) {
        // retry and enableSwipe are not put into the intent, so all getIntent overloads start the
        // screen the same way.
        return new Intent(context, ScanLeaderActivity.class);
    }

    public static Intent getResetIntent(Context context) {
        return new Intent(context, ScanLeaderActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan_leader;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("推荐人");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the add-referrer reply is acted on; results for any other URL are ignored.
        if (url.contains("/?s=Api_Team/addTopid")){
            showToast("成功添加推荐人");
            finish();
        }
    }


    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


}
