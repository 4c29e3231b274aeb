/*
 * Holds the login session for the whole process. The TokenVo lives in a static field and is
 * mirrored as JSON in the private "wrapper" preferences file. onCreate records the instance,
 * reloads the saved token and then sets up push, analytics and WeChat platform keys. setTokenInfo
 * is the only writer: it updates memory, then the file, then tells listeners through EventBus.
 * isLogin, getToken and getUserID read only the static copy.
 */
package com.renvato.project;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvato.project.module.basic.event.AccountChanged;
import com.renvato.project.module.basic.event.AccountIml;
import com.renvato.project.module.vo.TokenVo;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用入口，保存登录信息（TokenVo 以 JSON 存于 SharedPreferences）
 */
public class WrapperApplication extends Application {

    private static final String PREF_NAME = "wrapper";
    private static final String KEY_TOKEN = "token_info";

    private static WrapperApplication instance;
    /**
     * Null means logged out; onCreate fills it from storage, and after that only setTokenInfo sets
     * it.
     */
    private static TokenVo tokenVo;

    /**
     * 微信支付发起方：1 订单支付，2 充值
     */
    public static int wx_payType;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must follow the instance assignment, because getPreferences goes through instance;
        // getString falls back to null when no token was saved.
        tokenVo = JSON.parseObject(getPreferences().getString(KEY_TOKEN, null), TokenVo.class);
        JPushInterface.init(this);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "android", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
    }

    public static WrapperApplication getInstance() {
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录信息，传 null 即退出登录；登录状态经 EventBus 以 AccountChanged 通知各页
     */
    public static void setTokenInfo(TokenVo vo) {
        // Set first, so the isLogin check in the event below already sees the new state.
        tokenVo = vo;
        // Before onCreate has stored the instance, the change stays in memory only, but the event
        // is still posted.
        if (instance != null) {
            SharedPreferences.Editor editor = getPreferences().edit();
            if (vo == null) {
                editor.remove(KEY_TOKEN);
            } else {
                editor.putString(KEY_TOKEN, JSON.toJSONString(vo));
            }
            editor.apply();
        }
        EventBus.getDefault().post(new AccountChanged(isLogin() ? AccountIml.ACCOUNT_LOGIN : AccountIml.ACCOUNT_QUIT));
    }

    public static boolean isLogin() {
        // A stored object whose token is null or empty also counts as logged out.
        return tokenVo != null && !TextUtils.isEmpty(tokenVo.token);
    }

    public static String getToken() {
        return tokenVo == null ? "" : tokenVo.token;
    }

    public static String getUserID() {
        return tokenVo == null ? "" : String.valueOf(tokenVo.userid);
    }
}
