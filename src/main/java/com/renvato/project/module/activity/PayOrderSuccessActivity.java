/*
 * Static screen shown after payment that offers two ways on, to the order list or to the main
 * screen. It loads nothing and ignores replies. Each button starts its target screen and then
 * finishes this one, so pressing back does not return here.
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

/**
 * 支付成功
 */
public class PayOrderSuccessActivity extends WrapperSwipeActivity<CommonPresenter> {

    /**
     * Takes no extras, because the screen shows no order data.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, PayOrderSuccessActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_pay_order_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("支付订单");
    }

    @Override
    protected int getTitleState() {
        return 0;
    }

    @Override
    public void showContentView(String methodName, BaseVo data) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @OnClick({R.id.tv_orderlist, R.id.tv_home})
    public void onViewClicked(View view) {
        // Both branches call finish after starting the next screen, so this screen never stays in
        // the back stack.
        switch (view.getId()) {
            case R.id.tv_orderlist:
                startActivity(OrderListActivity.getIntent(mActivity));
                finish();
                break;
            case R.id.tv_home:
                startActivity(MainActivity.getIntent(mActivity));
                finish();
                break;
        }
    }
}
