// Stand-in for AgentWeb's WebLifeCycle (com.just.agentweb, 4.0.x): passes the Activity lifecycle on to
// the WebView; onDestroy detaches and destroys it.
package com.just.agentweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView mWebView;
    private final View mFrame;

    WebLifeCycle(WebView webView, View frame) {
        mWebView = webView;
        mFrame = frame;
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        // No pauseTimers or resumeTimers, which the library also calls.
        mWebView.onPause();
    }

    public void onDestroy() {
        if (mFrame.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFrame.getParent()).removeView(mFrame);
        }
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
