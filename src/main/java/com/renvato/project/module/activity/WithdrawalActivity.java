/*
 * Runs the withdrawal screen: each onStart and each return from another activity posts a
 * walletInfo request, and showContentView routes the reply by URL. A wallet reply fills the
 * balance, the fee tip and the account label, and drops the cached selector; a getMoney reply
 * shows a success dialog that closes the screen. The next button rebuilds the request from screen
 * state, reading the account type back out of the label text and the amount from the input, then
 * posts getMoney directly or after a confirm dialog. mDataVo, accountList and selector are shared
 * between these paths, and mDataVo stays null until the first wallet reply arrives.
 */
package com.renvato.project.module.activity;

import android.app.Dialog;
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

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.dialog.JumeiSuccessTipsDialog;
import com.renvato.project.module.dialog.JumeiTipsDialog;
import com.renvato.project.module.vo.WalletInfoVo;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.widget.SimpleSelector;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class WithdrawalActivity extends WrapperSwipeActivity<CommonPresenter> {

    /**
     * Account type codes, compared with WalletInfoVo.Account.type and posted as the type parameter
     * of getMoney.
     */
    public static final int ACCOUNT_WEIXIN = 1;
    public static final int ACCOUNT_ALIPAY = 2;
    public static final int ACCOUNT_BANK = 3;
    @BindView(R.id.tv_wallet_money)
    TextView tv_wallet_money;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_choose_account)
    TextView tv_choose_account;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * Latest wallet reply; the next button refuses to post while it is null.
     */
    private WalletInfoVo mDataVo;
    /**
     * Picker built lazily from accountList and reused until the next wallet reply sets it back to
     * null.
     */
    private SimpleSelector selector;
    /**
     * Holds the accounts of the latest wallet reply; it is cleared and refilled in place, so the
     * list object itself is never replaced.
     */
    private List<WalletInfoVo.Account> accountList;

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean retry) {
        return WithdrawalActivity.getIntent(context, retry, true);
    }

    /**
     * The retry and swipe flags are not put into the intent, so each getIntent overload yields the
     * same plain intent.
     */
    public static Intent getIntent(Context context, boolean retry, boolean enableSwipe) {
        return new Intent(context, WithdrawalActivity.class);
    }

    public static Intent getResetIntent(Context context) {
        return new Intent(context, WithdrawalActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("提现");
        accountList = new ArrayList<>();
        // Only emptiness is checked here; whether the text is a valid number is left to the next
        // button handler.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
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
        // Matching uses contains on the request URL, so the same path strings given to postData
        // decide which branch handles the reply.
        if (url.contains("/?s=Api_Cash/walletInfo")) {
            processInfoData((WalletInfoVo) dataVo);
        } else if (url.contains("/?s=Api_Cash/getMoney")) {
            // Finishing happens only from the dialog's button, so the screen stays open until the
            // user confirms.
            new JumeiSuccessTipsDialog(mActivity).setUp((dialog, view) -> {
                finish();
            }, R.drawable.ic_warning, new String[]{"提现申请成功", "确认"}).show();
        }
    }

    private void processInfoData(WalletInfoVo dataVo) {
        mDataVo = dataVo;
        // Clearing first keeps accounts from an earlier reply out of the list.
        accountList.clear();
        accountList.addAll(dataVo.accounts);
        // The label is reset to the first account on every reply, which overwrites any choice made
        // earlier in the picker.
        tv_choose_account.setText(parseWithdrawWay());
        tv_wallet_money.setText(dataVo.usermoney);
        tv_tip.setText(String.format("温馨提示：提现将扣除%1$s手续费", dataVo.rate + "%"));
        // Dropping the picker makes the next showSelector rebuild its entries from the fresh
        // accountList.
        selector = null;
    }

    /**
     * Builds the label from the first account only; for example, a bank account with number 6222
     * gives "银行卡  6222".
     */
    private String parseWithdrawWay() {
        if (accountList.size() > 0) {
            WalletInfoVo.Account account = accountList.get(0);
            String way = "";
            switch (account.type) {
                case WithdrawalActivity.ACCOUNT_WEIXIN:
                    way = "微信";
                    break;
                case WithdrawalActivity.ACCOUNT_ALIPAY:
                    way = "支付宝";
                    break;
                case WithdrawalActivity.ACCOUNT_BANK:
                    way = "银行卡";
                    break;
            }
            return String.format("%1$s  %2$s", way, account.account);
        }
        // An empty list gives an empty label, and an unknown type gives a label starting with
        // spaces; both later parse to type -1 in the next button handler.
        return "";
    }


    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
    }

    @OnClick({R.id.ll_choose_account, R.id.btn_next, R.id.tv_account_manager, R.id.tv_allout})
    public void onViewClicked(View view) {
        // When the presenter reports a fast click, every button in this handler is ignored.
        if (presenter.isFastClick()) return;
        switch (view.getId()) {
            case R.id.ll_choose_account:
                if (accountList.size() == 0) {
                    showToast("请添加提现账号");
                    return;
                }
                showSelector();
                break;
            case R.id.btn_next: {
                if (mDataVo == null) {
                    showToast("数据异常,请重新尝试");
                    return;
                }
                // The type is read back from the account label: the first account's, or the one
                // picked in the selector. An empty label means there is no account.
                String way = tv_choose_account.getText().toString();
                int type = way.startsWith("微信") ? ACCOUNT_WEIXIN : way.startsWith("支付宝") ? ACCOUNT_ALIPAY : way.startsWith("银行卡") ? ACCOUNT_BANK : -1;
                if (type == -1) {
                    showToast("提现渠道有误,请重试");
                    return;
                }
                final int finalType = type;
                // The watcher guarantees only that the field is non-empty, so text that is no
                // number, such as a lone decimal point, is refused here.
                float money;
                try {
                    money = Float.parseFloat(et_money.getText().toString());
                } catch (NumberFormatException e) {
                    showToast("请输入提现金额");
                    return;
                }
                // Zero and negative amounts are refused before any balance check.
                if (money <= 0) {
                    showToast("提现不可少于0");
                    return;
                }
                // Trims trailing zeros for the request, so 10.0 is sent as "10" and 12.5 as
                // "12.5".
                String finalMoney = new DecimalFormat("0.##").format(money);
                // The confirm dialog appears only when both differences fail. For example, with
                // try_money 50, usermoney 100 and suspend_line 20, an amount of 90 gives 50-90<0
                // and 100-90=10<20, so the dialog shows; an amount of 30 gives 50-30=20, which is
                // not below 0, so the request is posted directly.
                if (Float.parseFloat(mDataVo.try_money) - money < 0 && Float.parseFloat(mDataVo.usermoney) - money < Float.parseFloat(mDataVo.suspend_line)) {
                    new JumeiTipsDialog(mActivity).setUp((dialog, confirmView) -> {
                        presenter.setNeedDialog(true);
                        presenter.postData("/?s=Api_Cash/getMoney", new RequestParams()
                                .putToken().putUserID()
                                .put("money", finalMoney)
                                .put("type", finalType)
                                .put("platform", "android")
                                .get(), BaseVo.class);
                        // The request is posted before the dialog closes, so the getMoney reply
                        // still arrives through showContentView.
                        dialog.dismiss();
                    }, R.drawable.ic_warning, new String[]{String.format("提现后余额低于%1$s账号将被\n永久冻结，确定要提现吗?", mDataVo.suspend_line), "确认"}).show();
                } else {
                    presenter.setNeedDialog(true);
                    presenter.postData("/?s=Api_Cash/getMoney", new RequestParams()
                            .putToken().putUserID()
                            .put("money", finalMoney)
                            .put("type", finalType)
                            .put("platform", "android")
                            .get(), BaseVo.class);
                }
                break;
            }
            case R.id.tv_account_manager:
                // Request code 100 is set here, but onActivityResult refreshes for any code.
                startActivityForResult(AccountManagerActivity.getIntent(mActivity), 100);
                break;
            case R.id.tv_allout:
                // Copies the shown balance text into the amount field; the text watcher then
                // enables the next button.
                et_money.setText(tv_wallet_money.getText().toString());
                break;
        }
    }

    private void showSelector() {
        // Entries are built only for the alipay and bank types; weixin and unknown types add no
        // entry.
        if (selector == null) {
            List<String> list = new ArrayList<>();
            for (WalletInfoVo.Account bean : accountList) {
                switch (bean.type) {
                    case WithdrawalActivity.ACCOUNT_WEIXIN:
                        break;
                    case WithdrawalActivity.ACCOUNT_ALIPAY:
                        list.add("支付宝");
                        break;
                    case WithdrawalActivity.ACCOUNT_BANK:
                        list.add("银行卡");
                        break;
                }
            }
            showSelector(list);
        } else {
            selector.show();
        }
    }

    private void showSelector(List<String> data) {
        // When a picker is already cached, the data argument is ignored and the old entries are
        // shown again.
        if (selector == null) {
            selector = new SimpleSelector(mActivity, data);
            selector.addHelperCallback(new WrapperDialog.HelperCallback() {
                @Override
                public void help(Dialog dialog, ViewHelper helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_confirm:
                                    String selected = selector.getSelected();
                                    if (selected != null) {
                                        // Confirm changes only the visible label. The type posted
                                        // with the withdrawal is read back from it in onViewClicked.
                                        tv_choose_account.setText(selected);
                                    }
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_confirm);
                }
            });
        }
        selector.show();
    }

    /**
     * Loads without a progress dialog, unlike the withdrawal post; the reply is handled by
     * processInfoData.
     */
    private void refresh() {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=Api_Cash/walletInfo", new RequestParams().putToken().putUserID().get(), WalletInfoVo.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for every request code and result code, including a cancelled result.
        refresh();
    }
}
