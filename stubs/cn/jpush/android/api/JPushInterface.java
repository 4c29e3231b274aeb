// Stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service runs; there is never a
// registration id, and alias calls are accepted and do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * This does nothing, whereas the library's init starts the push service.
     */
    public static void init(Context context) {
    }

    /** 没有推送注册：返回 ""。 */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
