/*
 * Transfers part of the user's wallet balance to another user ID. Each onStart posts
 * getGiftGivingInfo, and processInfoData stores the result in mDataVo and shows the balance and
 * tip text. The next button relies on that stored balance and on suspend_line to validate the
 * amount. A valid amount is posted to giveMoney, after a warning dialog when the remaining balance
 * would fall below suspend_line, and the success response shows a dialog whose button closes the
 * screen.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.dialog.JumeiSuccessTipsDialog;
import com.renvato.project.module.dialog.JumeiTipsDialog;
import com.renvato.project.module.vo.GiftGivingInfoVo;
import com.renvato.project.utils.RequestParams;

import java.text.DecimalFormat;

import me.winds.widget.usage.TitleView;

/**
 * 余额转赠
 */

public class GiftGivingActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.et_target_id)
    EditText et_target_id;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.tv_wallet_money)
    TextView tv_wallet_money;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * Latest info response; it is null until the first getGiftGivingInfo reply, and the next
     * button treats a null value as a data error.
     */
    private GiftGivingInfoVo mDataVo;

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean retry) {
        return getIntent(context, retry, true);
    }

    public static Intent getIntent(Context context, boolean retry, boolean enableSwipe) {
        return new Intent(context, GiftGivingActivity.class);
    }

    public static Intent getResetIntent(Context context) {
        return new Intent(context, GiftGivingActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_gift_giving;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("余额转赠");
        et_target_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The next button is enabled only while the target ID field has text; the amount is
            // checked later, on click.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    btn_next.setEnabled(false);
                } else {
                    btn_next.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("/?s=Api_Cash/getGiftGivingInfo")) {
            processInfoData((GiftGivingInfoVo) dataVo);
        } else if (url.contains("/?s=Api_Cash/giveMoney")) {
            new JumeiSuccessTipsDialog(mActivity)
                    .setUp((dialog, view) -> {
                        finish();
                    }, R.drawable.ic_tip_success, new String[]{"转赠成功", "确认"})
                    .show();
        }
    }

    private void processInfoData(GiftGivingInfoVo dataVo) {
        mDataVo = dataVo;
        // usermoney is kept as text; the click handler parses it as a float for comparisons, and
        // the all-out link copies this displayed text into the amount field.
        tv_wallet_money.setText(dataVo.usermoney);
        tv_tip.setText(dataVo.warm_prompt);
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
    }

    @OnClick({R.id.btn_next, R.id.tv_allout})
    public void onViewClicked(View view) {
        // Repeated taps within the presenter's fast-click check are dropped before any validation
        // runs.
        if (presenter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_next:
                // Without the info response there is no balance to compare against, so the screen
                // closes instead of posting.
                if (mDataVo == null) {
                    showToast("数据异常,请重新尝试");
                    finish();
                    return;
                }
                String moneyText = et_money.getText().toString();
                if (TextUtils.isEmpty(moneyText)) {
                    showToast("请输入转赠金额");
                    return;
                }
                float money;
                try {
                    // A non-numeric entry gets the same prompt as an empty one.
                    money = Float.parseFloat(moneyText);
                } catch (NumberFormatException e) {
                    showToast("请输入转赠金额");
                    return;
                }
                if (money <= 0f) {
                    showToast("转赠金额不可少于0");
                    return;
                }
                // An amount equal to the balance is allowed: 50 against a balance of 50 passes.
                if (money > Float.parseFloat(mDataVo.usermoney)) {
                    showToast("转赠金额不可高于余额");
                    return;
                }
                // Formats the amount with at most two decimals and no trailing zeros: 8.0 is sent
                // as "8" and 8.5 as "8.5".
                DecimalFormat df = new DecimalFormat("0.##");
                String finalMoney = df.format(money);
                // Example: with a balance of 100 and a suspend_line of 30, an amount of 80 leaves
                // 20, which is below 30, so the warning dialog is shown; an amount of 60 leaves 40
                // and is posted directly.
                if (Float.parseFloat(mDataVo.usermoney) - money < Float.parseFloat(mDataVo.suspend_line)) {
                    // 转赠后余额低于冻结线，先弹窗确认
                    new JumeiTipsDialog(mActivity)
                            .setUp((dialog, view1) -> {
                                // The post happens inside the confirm callback, so the transfer
                                // waits for the user to accept the warning; giveid is read from
                                // the field when confirm is pressed.
                                presenter.setNeedDialog(true);
                                presenter.postData("/?s=Api_Cash/giveMoney", new RequestParams()
                                        .putToken()
                                        .putUserID()
                                        .put("money", finalMoney)
                                        .put("giveid", et_target_id.getText().toString())
                                        .get(), BaseVo.class);
                                dialog.dismiss();
                            }, R.drawable.ic_warning, new String[]{String.format("转赠后余额低于%1$s账号将被\n永久冻结，确定要转赠吗?", mDataVo.suspend_line), "确认"})
                            .show();
                } else {
                    presenter.setNeedDialog(true);
                    presenter.postData("/?s=Api_Cash/giveMoney", new RequestParams()
                            .putToken()
                            .putUserID()
                            .put("money", finalMoney)
                            .put("giveid", et_target_id.getText().toString())
                            .get(), BaseVo.class);
                }
                break;
            case R.id.tv_allout:
                // Copies the displayed balance, so the full amount passes the balance check but
                // shows the freeze warning whenever suspend_line is above 0.
                et_money.setText(tv_wallet_money.getText().toString());
                break;
        }
    }

    private void refresh() {
        // The refresh runs without the loading dialog.
        presenter.setNeedDialog(false);
        presenter.postData("/?s=Api_Cash/getGiftGivingInfo", new RequestParams()
                .putToken()
                .putUserID()
                .get(), GiftGivingInfoVo.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen reloads the balance and tip.
        refresh();
    }
}
