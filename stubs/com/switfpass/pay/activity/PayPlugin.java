// Stand-in for the SwiftPass pay SDK's PayPlugin (com.switfpass.pay.activity): no payment is made;
// the order stays unpaid and nothing is reported back.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    /** 发起微信 App 支付：不支付，直接返回（订单保持未支付）。 */
    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
    }
}
