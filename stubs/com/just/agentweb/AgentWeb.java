// Stand-in for AgentWeb (com.just.agentweb.AgentWeb, 4.0.x API: plain android.webkit clients and the
// two-argument additionalHttpHeader). Puts an android.webkit.WebView (the given one or a new one) with an
// optional top progress line into the given parent, applies the settings and clients, and loads URLs
// with the extra HTTP headers.
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView mWebView;
    private final Map<String, String> mHeaders;
    private final WebLifeCycle mWebLifeCycle;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final IUrlLoader mUrlLoader;

    private AgentWeb(AgentBuilder b) {
        Activity activity = b.activity;
        mWebView = b.webView != null ? b.webView : new WebView(activity);
        mHeaders = b.headers;
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar bar = null;
        if (b.useIndicator) {
            bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setVisibility(View.GONE);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        b.parent.addView(frame, b.layoutParams);

        (b.settings != null ? b.settings : new AgentWebSettingsImpl()).toSetting(mWebView);
        // A plain WebViewClient is used when none is given, whereas the library installs its own
        // default client that also handles schemes such as tel: and intent links.
        mWebView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        WebChromeClient chrome = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        // With the progress bar on, only onProgressChanged and onReceivedTitle reach the caller's
        // chrome client; its other callbacks, such as JS dialogs or the file chooser, are not
        // passed on, unlike the library's wrapping client.
        mWebView.setWebChromeClient(bar == null ? chrome : new IndicatorChromeClient(chrome, bar));

        mWebLifeCycle = new WebLifeCycle(mWebView, frame);
        mJsInterfaceHolder = new JsInterfaceHolder(mWebView);
        mUrlLoader = new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                if (mHeaders.isEmpty()) {
                    mWebView.loadUrl(url);
                } else {
                    mWebView.loadUrl(url, mHeaders);
                }
            }
        };
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public IUrlLoader getUrlLoader() {
        return mUrlLoader;
    }

    /** 返回键：网页能后退则后退并返回 true。 */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private IAgentWebSettings settings;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        private final Map<String, String> headers = new LinkedHashMap<>();

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup v, ViewGroup.LayoutParams lp) {
            parent = v;
            layoutParams = lp;
            return new IndicatorBuilder(this);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder b;

        IndicatorBuilder(AgentBuilder b) {
            this.b = b;
        }

        /** 网页顶部显示加载进度条。 */
        public CommonBuilder useDefaultIndicator() {
            b.useIndicator = true;
            return new CommonBuilder(b);
        }
    }

    public static final class CommonBuilder {
        private final AgentBuilder b;

        CommonBuilder(AgentBuilder b) {
            this.b = b;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings agentWebSettings) {
            b.settings = agentWebSettings;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            b.webChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            b.webViewClient = webViewClient;
            return this;
        }

        /** 每次加载 url 都附带的请求头。 */
        public CommonBuilder additionalHttpHeader(String k, String v) {
            b.headers.put(k, v);
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            b.webView = webView;
            return this;
        }

        /** 安全检查级别：本替身不做额外检查，设置被接受。 */
        public CommonBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(b));
        }
    }

    /** 更新进度条，标题交给调用方的 client。 */
    private static final class IndicatorChromeClient extends WebChromeClient {
        private final WebChromeClient d;
        private final ProgressBar bar;

        IndicatorChromeClient(WebChromeClient delegate, ProgressBar bar) {
            this.d = delegate;
            this.bar = bar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            bar.setProgress(newProgress);
            bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            d.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            d.onReceivedTitle(view, title);
        }
    }
}
