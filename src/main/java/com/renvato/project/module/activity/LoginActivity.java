/*
 * Signs the user in by phone and password or through WEIXIN authorization, then moves on to the
 * main screen. loadData first asks the server whether registration is open, and showContentView
 * shows or hides the register link from the answer. The login button posts phone, password,
 * platform and push registration id. The WEIXIN path gets a unionid through UMShareAPI and posts
 * that instead. Both login replies return through showContentView, matched by URL, where the push
 * alias becomes the user id and the account field read at click time is saved through Helper.
 */
package com.renvato.project.module.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.utils.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renvato.project.Helper;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.AppRegSwitchVo;
import com.renvato.project.module.vo.TokenVo;
import com.renvato.project.utils.RequestParams;

import io.reactivex.functions.Consumer;

import java.util.Map;

import me.winds.widget.usage.TitleView;

public class LoginActivity extends WrapperSwipeActivity<CommonPresenter> {
    /**
     * Read from the "retry" extra in initView, and false when the extra is absent.
     */
    boolean retry;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_cipher)
    EditText etCipher;
    @BindView(R.id.tv_reg)
    TextView tv_reg;
    /**
     * Captured when a login button is clicked, so the reply handler saves the value that was
     * submitted and not later edits to the field.
     */
    String account;

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean retry) {
        return getIntent(context, retry, true);
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP removes screens above an existing LoginActivity in the
     * task and reuses that instance instead of stacking a new one.
     */
    public static Intent getIntent(Context context, boolean retry, boolean enableSwipe) {
        return new Intent(context, LoginActivity.class).putExtra("retry", retry)
                .putExtra("enableSwipe", enableSwipe).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * NEW_TASK with CLEAR_TASK wipes the task so this screen is the only one left. Swipe-back is
     * turned off because there is nothing behind it.
     */
    public static Intent getResetIntent(Context context) {
        return new Intent(context, LoginActivity.class).putExtra("retry", false)
                .putExtra("enableSwipe", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected int getViewLayout() {
        setTheme(R.style.TransTheme);
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, final Intent intent) {
        // The default of true matches the default that the two shorter getIntent overloads pass.
        setSwipeBackEnable(intent.getBooleanExtra("enableSwipe", true));
        titleView.setTitle("登录");
        retry = intent.getBooleanExtra("retry", false);
        // Prefills the account saved by an earlier login, since showContentView stores it through
        // Helper.setAccount.
        etAccount.setText(Helper.getAccount());
        etCipher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the password controls the button state; an empty account is caught in
                // onViewClicked instead. The watcher runs only on edits, so the button's state
                // before any typing comes from the layout.
                if (TextUtils.isEmpty(s)) {
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setEnabled(true);
                }
            }
        });
        SpannableStringBuilder builder = null;
        String text = tv_reg.getText().toString();
        builder = new SpannableStringBuilder(text);
        ForegroundColorSpan normalSpan = new ForegroundColorSpan(Color.parseColor("#CCCCCC"));
        ForegroundColorSpan heighLightSpan = new ForegroundColorSpan(Color.parseColor("#035ED7"));
        // Text before the "点击注册" phrase is grey and the rest is blue. For example, with the phrase
        // at index 6 of a 10-character text, characters 0 to 6 are grey and 6 to 10 are blue. The
        // layout text must contain the phrase, since indexOf gives -1 otherwise and setSpan
        // rejects it.
        builder.setSpan(normalSpan, 0, text.indexOf("点击注册"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(heighLightSpan, text.indexOf("点击注册"), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_reg.setText(builder);
        // A user who is already logged in skips straight to the main screen, and finish removes
        // this screen so back does not return to it.
        if(WrapperApplication.isLogin()){
            startActivity(MainActivity.getIntent(mActivity));
            finish();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The registration-switch check runs quietly, without a loading dialog.
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/appRegSwitch", new RequestParams().get(), AppRegSwitchVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are routed by a substring of the request URL. For password login, an empty
        // openid opens BindPublicActivity without storing the token or finishing this screen.
        // Otherwise the token is stored and this screen is replaced by the main screen.
        if (url.contains("/?s=api/userlogin")) {
            setAlias(((TokenVo) dataVo).userid + "");
            Helper.setAccount(account);
            if (TextUtils.isEmpty(((TokenVo) dataVo).openid)) {
                startActivity(BindPublicActivity.getIntent(mActivity));
            } else {
                startActivity(MainActivity.getIntent(mActivity));
                WrapperApplication.setTokenInfo(((TokenVo) dataVo));
                finish();
            }
        } else if (url.contains("/?s=api/loginWX")) {
            setAlias(((TokenVo) dataVo).userid + "");
            Helper.setAccount(account);
            startActivity(MainActivity.getIntent(mActivity));
            WrapperApplication.setTokenInfo(((TokenVo) dataVo));
            finish();
        } else if (url.contains("/?s=api/appRegSwitch")) {
            AppRegSwitchVo vo = (AppRegSwitchVo) dataVo;
            // The register link shows only when appRegSwitch equals 1; any other value hides it.
            tv_reg.setVisibility(vo.appRegSwitch == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
    }

    @Override
    protected int getTitleDividerState() {
        return -1;
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();

    }

    @OnClick({R.id.btn_login, R.id.layout_wechat_login, R.id.tv_forget_cipher, R.id.tv_reg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The account is checked before the password, and the first empty field stops the
                // login with a toast.
                account = etAccount.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入手机号");
                    return;
                }
                String cipher = etCipher.getText().toString();
                if (TextUtils.isEmpty(cipher)) {
                    showToast("请输入密码");
                    return;
                }
                login(account, cipher);
                break;
            case R.id.layout_wechat_login:
                // The WEIXIN path also reads the account field, so the reply handler saves
                // whatever is typed there, even an empty string.
                account = etAccount.getText().toString();
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_forget_cipher:
                startActivity(CipherFindActivity.getIntent(mActivity, false));
                break;
            case R.id.tv_reg:
                startActivity(RegisterActivity.getIntent(mActivity));
                break;
        }
    }

    /**
     * Turns the dialog back on, since loadData turned it off. platform is always "amsh", and
     * registration_id is the only field added through putWithoutEmpty.
     */
    private void login(String account, String cipher) {
        presenter.setNeedDialog(true);
        presenter.postData("/?s=api/userlogin", new RequestParams()
                .put("phone", account)
                .put("password", cipher)
                .put("platform", "amsh")
                .putWithoutEmpty("registration_id", JPushInterface.getRegistrationID(this))
                .get(), TokenVo.class);
    }

    /**
     * @param type 第三方授权
     */
    private void thirdLogin(final SHARE_MEDIA type) {
        // Requests the user's profile for the given platform. The callbacks below hide the loading
        // view in each outcome.
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, type, new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showLoadingView();
            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                onStopLoading();
                showToast("授权成功");
                // Only the keys are collected for the log line, not their values.
                String taost = "";
                for (String key : data.keySet()) {
                    taost += key + "\n";
                }
                LogUtils.info("--> " + taost);
                // Removes the stored authorization for this platform right after its data has been
                // read.
                UMShareAPI.get(mActivity).deleteOauth(mActivity, type, null);
                LogUtils.info("--> onComplete " + action);
                LogUtils.info("--> onComplete " + data.keySet());
                presenter.setNeedDialog(true);
                // The unionid from the profile map is the account key for this request. data.get
                // returns null if the map has no such key.
                presenter.postData("/?s=api/loginWX", new RequestParams()
                        .putUserID()
                        .putToken()
                        .put("platform", "amsh")
                        .put("unionid", data.get("unionid"))
                        .get(), TokenVo.class);
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                onStopLoading();
                // When the error action is 2008 the toast says the app is not installed. The
                // WEIXIN or QQ wording depends on the type passed to thirdLogin, not on platform.
                if (action == 2008) {
                    showToast(type == SHARE_MEDIA.WEIXIN ? "未安装微信" : "未安装QQ");
                } else {
                    showToast("授权失败");
                }
                LogUtils.error(t);
                LogUtils.info("--> onError " + action);
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                onStopLoading();
                LogUtils.info("--> onCancel " + action);
                showToast("授权取消");
            }
        });
    }

    private void execThirdLogin(SHARE_MEDIA type, String id) {
    }

    private void requestPermission() {
        RxPermissions permissions = new RxPermissions(this);
        // RxPermissions emits one Boolean that is true only when all eight permissions are
        // granted, so any denial shows the toast.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    showToast("未开启权限,部分功能可能无法使用");
                }
            }
        });
    }

    private void setAlias(String alias) {
        // Uses the user id as the push alias, with 0 as the sequence number.
        JPushInterface.setAlias(this, 0, alias);
    }


}
