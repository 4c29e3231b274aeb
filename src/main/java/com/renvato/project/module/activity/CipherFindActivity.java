/*
 * Lets the user set a new password with an SMS code. It runs in forgot-password mode, or, when the
 * isChangeCipher extra is true, for the current account, whose number is prefilled and locked. The
 * get-code button posts sendCode, and its success starts a countdown on the handler that blocks
 * repeat requests through isGain. The confirm button checks the code and that both password
 * entries match, posts changepwd, and on success sends the user to the login screen through
 * LoginActivity.getResetIntent. onDestroy clears the handler so that pending countdown messages
 * stop.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.Helper;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.usage.TitleView;

/**
 * 账号密码管理的修改或者找回密码
 */
public class CipherFindActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_new_cipher)
    EditText etNewCipher;
    @BindView(R.id.et_retry_cipher)
    EditText etRetryCipher;

    /**
     * True while the countdown runs; a code request is sent only while it is false.
     */
    private boolean isGain = false;
    /**
     * Read from the Intent extra; the single-argument getIntent leaves it false, which gives the
     * forgot-password title and an editable number.
     */
    private boolean isChangeCipher = false;

    public static Intent getIntent(Context context) {
        return new Intent(context, CipherFindActivity.class);
    }

    public static Intent getIntent(Context context, boolean isChangeCipher) {
        return new Intent(context, CipherFindActivity.class).putExtra("isChangeCipher", isChangeCipher);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_find_cipher;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        isChangeCipher = intent.getBooleanExtra("isChangeCipher", false);
        titleView.setTitle(isChangeCipher ? "修改密码" : "忘记密码");
        if (isChangeCipher) {
            etMobile.setText(Helper.getAccount());
            etMobile.setEnabled(false);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("/?s=api/sendCode")) {
            showToast("验证码已发送");
            // Clearing first keeps two countdown chains from running at once if a second success
            // arrives.
            handler.removeCallbacksAndMessages(null);
            // Starts the countdown at 59; each handled message reschedules itself with the next
            // lower value.
            handler.sendEmptyMessage(59);
        } else if (url.contains("/?s=api/changepwd")) {
            showToast(isChangeCipher ? "修改成功，请重新登录" : "找回成功，请重新登录");
            startActivity(LoginActivity.getResetIntent(mActivity));
        }

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping pending messages stops the one-second ticks from updating tvGetCode after
            // the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_confirm, R.id.tv_get_code})
    public void onViewClicked(View view) {
        // The number checks run before the switch, so both buttons need a non-empty number of at
        // least 11 characters; only the length is checked.
        String mobile = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (mobile.length() < 11) {
            showToast("请输入有效的手机号");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_get_code:
                // Taps during the countdown are ignored.
                if (!isGain) {
                    getCode(mobile);
                }
                break;
            case R.id.btn_confirm:
                String vCode = etCode.getText().toString();
                if (TextUtils.isEmpty(vCode)) {
                    showToast("请输入验证码");
                    return;
                }
                String cipher = etNewCipher.getText().toString();
                if (TextUtils.isEmpty(cipher)) {
                    showToast("请输入新密码");
                    return;
                }
                String reCipher = etRetryCipher.getText().toString();
                if (TextUtils.isEmpty(reCipher)) {
                    showToast("请再次输入新密码");
                    return;
                }
                // The two entries must match exactly; no length or format rule is applied on this
                // side.
                if (!cipher.equals(reCipher)) {
                    showToast("两次输入密码不一致");
                    return;
                }
                resetCipher(mobile, vCode, cipher);
                break;
        }
    }

    private void resetCipher(String mobile, String code, String cipher) {
        presenter.setNeedDialog(true);
        RequestParams params = new RequestParams()
                .put("phone", mobile)
                .put("code", code)
                .put("password", cipher);
        presenter.postData("/?s=api/changepwd", params.get(), BaseVo.class);
    }

    private void getCode(String mobile) {
        presenter.setNeedDialog(true);
        RequestParams params = new RequestParams()
                .put("phone", mobile)
                .put("flag", 1);
        presenter.postData("/?s=api/sendCode", params.get(), BaseVo.class);
    }

    // 验证码倒计时，msg.what 为剩余秒数
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // At 0 the button text is restored and isGain is cleared, which ends the chain.
            if (msg.what <= 0) {
                isGain = false;
                tvGetCode.setText("获取验证码");
                handler.removeCallbacksAndMessages(null);
            } else {
                isGain = true;
                tvGetCode.setText(String.format("重新获取(%1$s)", msg.what));
                // Each tick posts the next lower value one second later: 59 shows "(59)", 58
                // follows a second later, and so on down to 1; the message with 0 resets the
                // button about 59 seconds after the code was sent.
                handler.sendEmptyMessageDelayed(--msg.what, 1000);
            }
        }
    };

}
