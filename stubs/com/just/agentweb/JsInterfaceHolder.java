// Stand-in for AgentWeb's JsInterfaceHolder (com.just.agentweb, 4.0.x): registers Java objects as
// JavaScript interfaces on the AgentWeb's WebView.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public class JsInterfaceHolder {
    private final WebView mWebView;

    JsInterfaceHolder(WebView webView) {
        mWebView = webView;
    }

    /** 以 name 为 JS 对象名注册 object（对应 WebView.addJavascriptInterface）。 */
    @SuppressLint("JavascriptInterface")
    public JsInterfaceHolder addJavaObject(String name, Object object) {
        // No check for @JavascriptInterface methods, which the library makes.
        mWebView.addJavascriptInterface(object, name);
        return this;
    }
}
