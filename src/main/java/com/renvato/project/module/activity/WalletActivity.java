/*
 * Shows the user's wallet balance with recharge, withdraw and cash-record actions. The balance is
 * requested from the mine endpoint every time the screen resumes, so it is refreshed after
 * returning from a recharge or withdrawal screen. The response sets the balance text and decides
 * which action buttons appear.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.MineVo;
import com.renvato.project.utils.RequestParams;

import java.text.DecimalFormat;

import me.winds.widget.usage.TitleView;

public class WalletActivity extends WrapperSwipeActivity<CommonPresenter> {
    @BindView(R.id.tv_money)
    TextView tv_money;

    @BindView(R.id.qmui_btn_recharge)
    QMUIRoundButton qmui_btn_recharge;
    @BindView(R.id.qmui_btn_withdraw)
    QMUIRoundButton qmui_btn_withdraw;

    public static Intent getIntent(Context context) {
        return new Intent(context, WalletActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    protected int getTitleDividerState() {
        return -1;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("我的钱包");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("/?s=api/mine")) {
            MineVo mineVo = (MineVo) dataVo;
            // The pattern "0.##" keeps at most two decimals and drops trailing zeros. For example,
            // 12.50 shows as "12.5" and 8.0 shows as "8".
            tv_money.setText(new DecimalFormat("0.##").format(mineVo.money));
            // Withdraw appears only for a positive balance. Recharge appears only when
            // chargeMoneyPower is exactly 1.
            qmui_btn_withdraw.setVisibility(mineVo.money > 0 ? View.VISIBLE : View.GONE);
            qmui_btn_recharge.setVisibility(mineVo.chargeMoneyPower == 1 ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
    }


    @OnClick({R.id.qmui_btn_withdraw, R.id.tv_cash_record, R.id.qmui_btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cash_record:
                startActivity(BudgetActivity.getIntent(mActivity));
                break;
            case R.id.qmui_btn_withdraw:
                startActivity(WithdrawalActivity.getIntent(mActivity));
                break;
            case R.id.qmui_btn_recharge:
                // The recharge page is built from the configured host plus a path, with the user
                // id as the id query parameter, and is passed with a title.
                startActivity(RechargeOrderActivity.getIntent(mActivity, ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=" + WrapperApplication.getUserID(), "充值"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every resume, so the wallet figures are fetched again on each return to this
        // screen.
        refresh();
    }

    private void refresh() {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/mine", new RequestParams().putToken().putUserID().get(), MineVo.class);
    }
}
