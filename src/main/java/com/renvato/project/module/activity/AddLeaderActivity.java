/*
 * Submits a referrer ID for the logged-in user. The button handler checks the input and posts it
 * as topid, together with the token and user ID. When showContentView sees the reply to that
 * request, it confirms with a toast and closes the screen. Nothing is loaded when the screen
 * opens.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.usage.TitleView;

/**
 * 添加推荐人：输入推荐人ID提交
 */
public class AddLeaderActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_next)
    TextView btn_next;

    public static Intent getIntent(Context context) {
        return new Intent(context, AddLeaderActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_add_leader;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("添加推荐人");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the addTopid reply counts as success; for any other response the screen stays open.
        if (url.contains("/?s=Api_Team/addTopid")) {
            showToast("成功添加推荐人");
            finish();
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        // The input is trimmed first, so input made only of spaces counts as empty, shows the
        // prompt and sends no request.
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入推荐人ID");
            return;
        }
        presenter.setNeedDialog(true);
        presenter.postData("/?s=Api_Team/addTopid", new RequestParams()
                .putToken().putUserID().put("topid", code)
                .get(), BaseVo.class);
    }
}
