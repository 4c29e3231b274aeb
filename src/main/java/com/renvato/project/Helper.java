/*
 * Keeps one account string in the private "helper" preferences file; getAccount returns an empty
 * string when none was saved, and both methods need WrapperApplication's instance to exist.
 */
package com.renvato.project;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上次登录的账号
 */
public class Helper {

    private static final String PREF_NAME = "helper";
    private static final String KEY_ACCOUNT = "account";

    private static SharedPreferences getPreferences() {
        return WrapperApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getAccount() {
        return getPreferences().getString(KEY_ACCOUNT, "");
    }

    public static void setAccount(String account) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getAccount already sees the new value.
        getPreferences().edit().putString(KEY_ACCOUNT, account).apply();
    }
}
