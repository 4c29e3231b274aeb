// Stand-in for UMeng Share's PlatformConfig (com.umeng.socialize): platform keys, accepted and ignored.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
