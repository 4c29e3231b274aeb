/*
 * Thin wrappers over android.util.Log that share one tag.
 */
package com.easyder.wrapper.utils;

import android.util.Log;

/**
 * 日志(android.util.Log)
 */
public class LogUtils {
    private static final String TAG = "wrapper";

    public static void info(String msg) {
        // String.valueOf logs a null message as the text null instead of passing null to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
