/*
 * Lets the user pick a withdrawal account and returns it to the caller. loadData requests the
 * wallet info with the token and user ID, and showContentView hands the returned account list to a
 * one-line-per-row adapter. Tapping a row sets RESULT_OK with the account's "id", "type" and
 * "account" extras and closes the screen. Callers start it through getIntent and read those extras
 * in their result handler.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.WalletInfoVo;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.usage.TitleView;

/**
 * 提现账户：列出 walletInfo 中的账户，点选后带回 id / type / account
 */
public class AccountManagerActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<WalletInfoVo.Account, BaseRecyclerHolder> adapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, AccountManagerActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("提现账户");
        adapter = new BaseQuickAdapter<WalletInfoVo.Account, BaseRecyclerHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseRecyclerHolder helper, final WalletInfoVo.Account item) {
                // A row reads as the type name, two spaces, then the account; an unknown type
                // gives an empty name, so the row starts with the two spaces.
                helper.setText(android.R.id.text1, String.format("%1$s  %2$s", getTypeName(item.type), item.account));
                // The listener is set again on every bind, so a recycled row always returns the
                // item it currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent()
                                .putExtra("id", item.id)
                                .putExtra("type", item.type)
                                .putExtra("account", item.account));
                        finish();
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.setNeedDialog(true);
        // The reply is parsed as WalletInfoVo, which showContentView casts back to read its
        // accounts list.
        presenter.postData("/?s=Api_Cash/walletInfo", new RequestParams().putToken().putUserID().get(), WalletInfoVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Matching by substring of the request path means replies to any other request through the
        // same presenter are ignored here.
        if (url.contains("/?s=Api_Cash/walletInfo")) {
            adapter.setNewData(((WalletInfoVo) dataVo).accounts);
        }
    }

    /**
     * Maps WithdrawalActivity's account constants to display names; any other value yields an
     * empty string rather than an error.
     */
    private static String getTypeName(int type) {
        switch (type) {
            case WithdrawalActivity.ACCOUNT_WEIXIN:
                return "微信";
            case WithdrawalActivity.ACCOUNT_ALIPAY:
                return "支付宝";
            case WithdrawalActivity.ACCOUNT_BANK:
                return "银行卡";
        }
        return "";
    }
}
