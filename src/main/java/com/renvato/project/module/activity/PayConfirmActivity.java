/*
 * Shows the shop name and amount of an order that has already been committed, and pays it once the
 * user confirms in a tips dialog. initView reads the order and the pay way from the intent, and
 * closes the screen with a toast when the pay way is missing. The confirm button builds a message
 * in points or in money depending on the pay way. The dialog's confirm action posts payOrder for
 * the order id, and a successful reply opens the success screen and closes this one.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperMvpActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.dialog.JumeiTipsDialog;
import com.renvato.project.module.vo.OrderCommitVo;
import com.renvato.project.utils.RequestParams;

import java.text.DecimalFormat;

import me.winds.widget.usage.TitleView;

/**
 * 支付确认
 */
public class PayConfirmActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;
    @BindView(R.id.tv_amount)
    TextView tv_amount;

    private OrderCommitVo dataVo;
    private int mPayway;

    /**
     * dataVo travels as a Serializable extra and payway as an int; initView reads -1 as the sign
     * that the pay way is missing.
     */
    public static Intent getIntent(Context context, int payway, OrderCommitVo dataVo) {
        return new Intent(context, PayConfirmActivity.class)
                .putExtra("dataVo", dataVo)
                .putExtra("payway", payway)
                ;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_pay_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("支付订单");

        dataVo = (OrderCommitVo) intent.getSerializableExtra("dataVo");
        mPayway = intent.getIntExtra("payway", -1);
        // The early return keeps the amount code from running once the screen is already closing.
        if (mPayway == -1) {
            showToast("初始化出错");
            finish();
            return;
        }
        String amountStr = "";
        // Pay way 3 formats the price as whole points, so 80.0 gives 80积分; any other pay way uses
        // up to two decimals, so 9.9 gives ￥ 9.9.
        if (mPayway == 3) {
            amountStr = String.format("%1$s积分", new DecimalFormat("0").format(dataVo.price));
        } else {
            amountStr = String.format("￥ %1$s", new DecimalFormat("0.##").format(dataVo.price));
        }
        tv_amount.setText(amountStr);
        tv_shop_name.setText(dataVo.shop_name);
    }

    @Override
    protected int getTitleState() {
        return 0;
    }

    @Override
    public void showContentView(String methodName, BaseVo data) {
        // Only a payOrder reply moves on; finish removes this screen, so going back from the
        // success screen skips it.
        if (methodName.contains("?s=Api_Order/payOrder")) {
            startActivity(PayOrderSuccessActivity.getIntent(mActivity));
            finish();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                String message = "";
                // The dialog text follows the same pay way split as the amount line: points for
                // way 3, balance otherwise.
                if (mPayway == 3) {
                    message = String.format("您将使用积分支付：%1$s", new DecimalFormat("0").format(dataVo.price));
                } else {
                    message = String.format("您将使用余额支付：%1$s", new DecimalFormat("0.##").format(dataVo.price));
                }
                new JumeiTipsDialog(mActivity)
                        .setUp(
                                (dialog, view1) -> {
                                    // Runs only when the dialog's confirm action fires; the dialog
                                    // is dismissed after the post is queued.
                                    presenter.setNeedDialog(true);
                                    presenter.postData(
                                            "?s=Api_Order/payOrder",
                                            new RequestParams().putToken().putUserID().put("oid", dataVo.orderId).get(),
                                            BaseVo.class
                                    );
                                    dialog.dismiss();
                                },
                                new String[]{message, "确认", "取消"}
                        )
                        .show();
                break;
        }
    }
}
