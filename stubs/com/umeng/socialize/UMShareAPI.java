// Stand-in for UMeng Share's UMShareAPI (com.umeng.socialize): no third-party app is installed, so
// getPlatformInfo answers onError(platform, 2008, …) ("not installed"), unless a test has handed in a
// profile with setTestProfile: then it answers onStart and onComplete(platform, 0, profile).
// Callbacks are posted to the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** 错误码：客户端未安装 */
    private static final int ERROR_NOT_INSTALLED = 2008;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> sTestProfile;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** 仅供测试：之后的 getPlatformInfo 以该资料（如 "unionid"）授权成功；传 null 恢复为“未安装”。 */
    public static void setTestProfile(Map<String, String> profile) {
        sTestProfile = profile == null ? null : new HashMap<>(profile);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile = sTestProfile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(platform, ERROR_NOT_INSTALLED, new Throwable("not installed"));
                } else {
                    listener.onStart(platform);
                    listener.onComplete(platform, 0, new HashMap<>(profile));
                }
            }
        });
    }

    /**
     * Always answers onComplete with an empty map on the main thread and clears nothing, whereas
     * UMeng's deleteOauth removes the stored authorization for the platform.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, new HashMap<String, String>());
            }
        });
    }
}
