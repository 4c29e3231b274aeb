/*
 * Registers an account from a phone number, an SMS code and a password. Taps on the get-code or
 * register views post requests through the presenter. Both replies come back to showContentView,
 * which tells them apart by URL. A successful registration saves the account and closes the
 * screen. A sent code starts a 60-second countdown on the get-code view. One TextWatcher is shared
 * by the three fields, and it keeps the register button enabled only while all of them are
 * non-empty. The account field is written on every click and read later, when the registration
 * reply arrives.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.Helper;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.TokenVo;
import com.renvato.project.utils.RequestParams;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.winds.widget.usage.TitleView;

public class RegisterActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_cipher)
    EditText etCipher;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.btn_reg)
    TextView btn_reg;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    /**
     * Overwritten on every click; when registration succeeds, showContentView saves this value,
     * which is the phone text from the latest click.
     */
    String account;
    boolean retry;

    /**
     * Defaults to retry false and swipe-back enabled through the three-argument overload.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean retry) {
        return getIntent(context, retry, true);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing RegisterActivity in the task and closes
     * the screens above it, rather than stacking a second copy.
     */
    public static Intent getIntent(Context context, boolean retry, boolean enableSwipe) {
        return new Intent(context, RegisterActivity.class).
                putExtra("retry", retry).
                putExtra("enableSwipe", enableSwipe).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task, so this screen becomes its only activity;
     * swipe-back is off because nothing lies beneath it.
     */
    public static Intent getResetIntent(Context context) {
        return new Intent(context, RegisterActivity.class).
                putExtra("retry", false).
                putExtra("enableSwipe", false).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        getContainerView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorFore));
        // Swipe-back follows the "enableSwipe" extra and defaults to true when the extra is
        // absent.
        setSwipeBackEnable(intent.getBooleanExtra("enableSwipe", true));
        titleView.setTitle("注册");
        retry = intent.getBooleanExtra("retry", false);

        // Pre-fills the phone field with the account saved by the last successful registration.
        etAccount.setText(Helper.getAccount());

        // Colours the login link: the text before "点击登录" is grey, and the text from there to the
        // end is highlighted. The layout text must contain that substring; otherwise indexOf
        // returns -1 and setSpan rejects the range.
        String text = tv_login.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan normalSpan = new ForegroundColorSpan(Color.parseColor("#CCCCCC"));
        ForegroundColorSpan heighLightSpan = new ForegroundColorSpan(Color.parseColor("#035ED7"));
        builder.setSpan(normalSpan, 0, text.indexOf("点击登录"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(heighLightSpan, text.indexOf("点击登录"), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_login.setText(builder);

        // The same watcher goes on all three fields, because any single edit can change whether
        // the register button should be enabled.
        TextChange textChange = new TextChange();
        etAccount.addTextChangedListener(textChange);
        et_code.addTextChangedListener(textChange);
        etCipher.addTextChangedListener(textChange);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // One callback serves both requests, so the URL substring decides which reply this is.
        if (url.contains("/?s=api/register")) {
            Helper.setAccount(account);
            showToast("注册成功");
            finish();
        } else if (url.contains("/?s=api/sendCode")) {
            showToast("短信发送成功");
            // 60 second countdown before another code can be requested
            Observable.intervalRange(0,61,0,1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The countdown subscription is passed to addDisposable along with the
                    // activity's other subscriptions.
                    addDisposable(d);
                }

                @Override
                public void onNext(Long aLong) {
                    tv_get_code.setText(""+(60-aLong));
                    tv_get_code.setEnabled(false);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    tv_get_code.setText("验证码");
                    tv_get_code.setEnabled(true);
                }
            });
        }
    }


    @Override
    protected int getTitleDividerState() {
        return -1;
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
    }

    @OnClick({R.id.btn_reg, R.id.tv_get_code, R.id.tv_login})
    public void onViewClicked(View view) {
        // Read before the switch so that both the register and send-code paths use the current
        // phone text, and so that showContentView can later save it.
        account = etAccount.getText().toString();
        switch (view.getId()) {
            case R.id.btn_reg:

                // The fields are checked in order: phone, code, password. The first empty one
                // shows its toast and stops the click, even though the watcher normally keeps the
                // button disabled in that state.
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入手机号");
                    return;
                }

                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                String cipher = etCipher.getText().toString();
                if (TextUtils.isEmpty(cipher)) {
                    showToast("请输入密码");
                    return;
                }
                register(account, cipher, code);
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入手机号");
                    return;
                }
                presenter.setNeedDialog(true);
                presenter.postData("/?s=api/sendCode", new RequestParams().put("phone", account).get(), BaseVo.class);
                break;
            case R.id.tv_login:
                finish();
                break;
        }
    }

    private void register(final String account, String cipher, String code) {
        presenter.setNeedDialog(true);
        // Sends the phone, password, code and the JPush registration id. The reply is typed as
        // TokenVo, but showContentView acts only on the URL.
        presenter.postData("/?s=api/register", new RequestParams().put("phone", account).put("password", cipher).put("code", code).putWithoutEmpty("registration_id", JPushInterface.getRegistrationID(this)).get(), TokenVo.class);
    }

    private void setAlias(String account) {
        JPushInterface.setAlias(this, 0, account);
    }

    private class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Tests every field rather than the edited Editable s, because the same watcher is
            // attached to all three.
            if (etAccount.getText().toString().length() > 0 && et_code.getText().toString().length() > 0 && etCipher.getText().toString().length() > 0) {
                btn_reg.setEnabled(true);
            } else {
                btn_reg.setEnabled(false);
            }

        }
    }
}
