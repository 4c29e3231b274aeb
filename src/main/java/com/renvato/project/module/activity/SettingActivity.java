/*
 * Shows and edits the signed-in user's settings: profile fields passed in as a MineVo, avatar
 * choice, WeChat binding, password change and logout. Server calls go through the presenter's
 * postData, and their replies come back to showContentView, which tells logout from binding by
 * URL. Logout runs as a confirm dialog, then a logout request when logged in, then logoutSuccess
 * clearing the local token. WeChat binding runs as third-party authorization, then a bindWX
 * request carrying the returned unionid.
 */
package com.renvato.project.module.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.dialog.TipsDialog;
import com.renvato.project.module.vo.MineVo;
import com.renvato.project.utils.RequestParams;

import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

/**
 * 设置
 */
public class SettingActivity extends WrapperPickerActivity<MvpBasePresenter> implements TextView.OnEditorActionListener {

    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_version_code)
    TextView tv_version_code;

    /**
     * 绑定微信
     */
    @BindView(R.id.ll_bind_wx)
    LinearLayout ll_bind_wx;

    /**
     * 修改密码
     */
    @BindView(R.id.tv_change_cipher)
    TextView tvChangeCipher;


    /**
     * The caller passes the profile under the "data" extra, and it stays null when the activity is
     * opened with the one-argument getIntent.
     */
    MineVo data;

    public static Intent getIntent(Context context, MineVo data) {
        return new Intent(context, SettingActivity.class).putExtra("data", data);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("设置");
        titleView.setText(R.id.tv_title_right, "修改");
        // The right title button is hidden from the start, so its nickname listener fires only if
        // something makes the button visible again.
        titleView.getView(R.id.tv_title_right).setVisibility(View.GONE);

        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = tvNick.getText().toString().trim();
                if (!TextUtils.isEmpty(nick)) modifyNick(nick);
            }
        });

        data = (MineVo) intent.getSerializableExtra("data");
        // Without data, the nickname, phone and avatar keep whatever the layout shows.
        if (data != null) {
            tvNick.setText(data.wxname);
            tvMobile.setText(data.phone);
            Glide.with(this).load(data.headimg).into(ivHeader);
        }

        // The keyboard shows a key labelled for IME_ACTION_DONE, and this activity receives the
        // editor actions through onEditorAction.
        tvNick.setImeActionLabel("确定", EditorInfo.IME_ACTION_DONE);
        tvNick.setOnEditorActionListener(this);
        tvNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The format joins the two strings unchanged, giving " v0.2.7".
        tv_version_code.setText(String.format("%1$s%2$s", " v", "0.2.7"));

    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Routing is by URL substring, and a successful response from any other URL is ignored.
        if (url.contains("/?s=api/logout")) {
            logoutSuccess();
        } else if (url.contains("/?s=api/bindWX")) {

            //绑定成功
            showToast("成功绑定微信");
            // Hiding the row after a successful bind keeps the user from starting a second binding
            // from this screen.
            ll_bind_wx.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEND triggers the nickname update, and a nickname that is blank after
        // trimming is dropped. Returning false lets the system's default handling of the action
        // continue.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            switch (v.getId()) {
                case R.id.tv_nick:
                    String nick = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(nick)) modifyNick(nick);
                    break;
            }
        }
        return false;
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list) {
        // Only the first picked item is used, and its crop output path, not its original path, is
        // previewed and passed on. A null or empty list does nothing.
        if (null != list && list.size() > 0) {
            String path = list.get(0).getCutPath();
            Glide.with(this).load(path).into(ivHeader);
            changeHeader(path);
        }
    }

    @OnClick({R.id.ll_bind_wx, R.id.layout_mobile, R.id.layout_version, R.id.layout_nick, R.id.layout_change_cipher, R.id.layout_header, R.id.tv_logout})
    public void onViewClicked(View view) {
        // Clicks on the mobile, version and nickname rows are bound but match no case, so they do
        // nothing.
        switch (view.getId()) {

            case R.id.layout_change_cipher:
                startActivity(CipherFindActivity.getIntent(mActivity, true));
                break;

            case R.id.layout_header:
                showPictureSelector(1, true, true, true, true);
                break;

            case R.id.ll_bind_wx:

                //跳转绑定微信
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.tv_logout:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        new TipsDialog(mActivity)
                .setUp(new TipsDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View v) {
                        logout();
                        dialog.dismiss();
                    }
                }, "确认退出账号？", "退出", "取消")
                .show();
    }

    private void logout() {
        // When the user is not logged in there is nothing to tell the server, so the local cleanup
        // runs at once. Otherwise the cleanup waits for the logout response to reach
        // showContentView.
        if (WrapperApplication.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("/?s=api/logout", new RequestParams().putUserID().putToken().get(), BaseVo.class);
        } else {
            logoutSuccess();
        }
    }

    /**
     * finish only schedules the close, so the activity is still usable as the context for removing
     * the push alias (sequence 0) after it.
     */
    private void logoutSuccess() {
        showToast("退出成功");
        WrapperApplication.setTokenInfo(null);
        finish();
        JPushInterface.deleteAlias(mActivity, 0);
    }

    private void modifyNick(String nick) {

    }

    private void getUser_2() {
        presenter.setNeedDialog(false);
    }


    private void changeHeader(String filePath) {
    }


    /**
     * 第三方授权并绑定微信
     */
    private void thirdLogin(SHARE_MEDIA platform) {

        // getPlatformInfo authorizes with the platform and passes the user's profile fields to
        // onComplete as a string map.
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                //开始三方登录

                showLoadingView();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // Every outcome callback stops the loading view that onStart showed, so no outcome
                // leaves it on screen.
                onStopLoading();
                showToast("授权成功");
                String str = "";
                // The keys are collected only for logging, one per line.
                for (String key : map.keySet()) {
                    str += key + "\n";
                }
                LogUtils.info("--> " + str);

                //取消授权
                UMShareAPI.get(mActivity).deleteOauth(mActivity, platform, null);

                LogUtils.info("--> " + "onComplete " + action);
                LogUtils.info("--> " + "onComplete " + map.keySet());

                presenter.setNeedDialog(true);
                // The unionid from the profile map identifies the WeChat account to bind, and a
                // successful reply hides the bind row in showContentView.
                presenter.postData("/?s=api/bindWX", new RequestParams()
                        .putUserID().putToken().put("unionid", map.get("unionid"))
                        .get(), BaseVo.class);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                onStopLoading();

                // 2008: 客户端未安装
                if (action == 2008) {
                    // Any platform other than WEIXIN is reported as QQ not being installed.
                    showToast(platform == SHARE_MEDIA.WEIXIN ? "未安装微信" : "未安装QQ");
                } else {
                    showToast("授权失败");
                }
                LogUtils.error(throwable);
                LogUtils.info("--> " + "onError " + action);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                onStopLoading();
                LogUtils.info("--> " + "onCancel " + action);
                showToast("授权取消");
            }
        });

    }
}
