// Stand-in for the SwiftPass pay SDK's MainApplication (com.switfpass.pay): the trade-type constant.
package com.switfpass.pay;

public class MainApplication {
    /** 微信 App 支付 */
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
