/*
 * Static helpers for the X5 WebView: one-time settings, wrapping an HTML fragment into a mobile
 * page, and passing on activity lifecycle calls.
 */
package com.renvato.project.utils;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 设置与生命周期
 */
public class TencentWebViewUtils {

    public static void initWeb(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays a page out at its own viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 把商品详情 HTML 片段包成完整页面，图片宽度不超出屏幕
     */
    public static String fitData(String html) {
        // A null fragment gives an empty body; the viewport tag turns off user zoom.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img{max-width:100%;height:auto;display:block;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
    }

    public static void onResume(WebView webView) {
        webView.onResume();
    }

    public static void onPause(WebView webView) {
        webView.onPause();
    }

    public static void onDestroy(WebView webView) {
        // Loading stops before destroy; the view must not be used after this call.
        webView.stopLoading();
        webView.destroy();
    }
}
