/*
 * Shows a web page in an AgentWeb-managed WebView and lets the page's script start a recharge
 * payment. initView builds the WebView with JavaScript and zoom turned on, a Referer header, and
 * URL logging. Page titles fill the title bar only when no userTitle extra was given. It then
 * loads the "url" extra and registers a JavaScript bridge object named "t". When page script calls
 * js_recharge, the activity posts the user id and amount to the recharge-order endpoint, hands a
 * successful reply's token_id to PayPlugin, and closes the screen five seconds later. Lifecycle
 * and key events are forwarded to AgentWeb, so initView must have created mAgentWeb before any of
 * them run.
 */
package com.renvato.project.module.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx2.adapter.ObservableBody;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.renvato.project.ApiConfig;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.widget.WebView4LongClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.winds.widget.usage.TitleView;

public class RechargeOrderActivity extends WrapperSwipeActivity<CommonPresenter> {

    /**
     * Assigned once, at the end of the builder chain in initView; onResume, onPause, onDestroy and
     * onKeyDown use it without a null check.
     */
    AgentWeb mAgentWeb;
    /**
     * Null when the two-argument getIntent was used; a null or empty value lets onReceivedTitle
     * replace the title with the page's own title.
     */
    String userTitle;

    public static Intent getIntent(Context context, String url,String userTitle) {
        return new Intent(context, RechargeOrderActivity.class)
                .putExtra("url", url).putExtra("userTitle", userTitle);
    }

    /**
     * Leaves out userTitle, so the title bar follows whatever title the loaded page reports.
     */
    public static Intent getIntent(Context context, String url) {
        return new Intent(context, RechargeOrderActivity.class)
                .putExtra("url", url);
    }

    public static Intent getIntent(Context context, String url, String userTitle, int type) {
        return new Intent(context, RechargeOrderActivity.class)
                .putExtra("url", url).putExtra("type", type).putExtra("userTitle", userTitle);
    }


    @Override
    public int getViewLayout() {
        // No layout id is given here; the screen content is the WebView that initView attaches to
        // getContainerView().
        return -1;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        userTitle = intent.getStringExtra("userTitle");
        titleView.setTitle(userTitle);
        // Created before the builder so the same instance can be passed to setWebView and then
        // linked back to the finished AgentWeb; its toast events are shown through the activity's
        // showToast.
        WebView4LongClick webView4LongClick = new WebView4LongClick(mActivity);
        webView4LongClick.setToastListerner(new WebView4LongClick.OnToastListener() {
            @Override
            public void onShowToast(String text) {
                showToast(text);
            }
        });
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) getContainerView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        // Starts from AgentWeb's default settings and then turns on JavaScript,
                        // which the page's scripts and the "t" bridge need, plus zoom with the
                        // built-in controls.
                        IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                        WebSettings webSettings = iAgentWebSettings.getWebSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(true);
                        return iAgentWebSettings;
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // An explicit userTitle always wins; the page title is shown only when
                        // that extra was null or empty.
                        if (TextUtils.isEmpty(userTitle)) {
                            titleView.setTitle(title);
                        }
                    }
                })
                .additionalHttpHeader("Referer", ApiConfig.HOST)
                .setWebViewClient(new WebViewClient() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Both shouldOverrideUrlLoading overloads check the API level, so each
                        // navigation URL is logged once: this one on Lollipop and later, the
                        // String overload below it. Both return super's result, so loading itself
                        // is never overridden here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String url = request.getUrl().toString();
                            LogUtils.d(url);
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            LogUtils.d(url);
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                })
                .setWebView(webView4LongClick)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(intent.getStringExtra("url"));
        // Only possible after go() returns, because the AgentWeb instance exists only at the end
        // of the chain.
        webView4LongClick.setAgentWeb(mAgentWeb);
        // Exposes RechargeOrderJsMethod to page script as the global object "t". Android calls its
        // @JavascriptInterface methods on a WebView background thread, not the UI thread.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("t", new RechargeOrderJsMethod());
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    /**
     * Methods the loaded page can call through the "t" bridge: js_success closes the screen at
     * once, and js_recharge creates an order and starts payment.
     */
    class RechargeOrderJsMethod {

        @JavascriptInterface
        public void js_success(){
            finish();
        }

        @JavascriptInterface
        public void js_recharge(String user_id, String money) {
            // Posts userid and money as form parameters and keeps the response body as a raw
            // string. The subscribeOn nearest the source keeps the HTTP call on the io scheduler.
            // The later subscribeOn(mainThread) makes the subscription pass through doOnSubscribe,
            // and so showLoadingView, on the UI thread.
            OkGo.<String>post(ApiConfig.appendHost("?s=Api_Order/rechargeOrder"))
                    .params("userid", user_id)
                    .params("money", money)
                    .converter(new StringConvert() {
                    })
                    .adapt(new ObservableBody<>())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showLoadingView())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(json -> {
                        // Hides the loading view, then routes on "status". With
                        // {"token_id":"abc","status":""} the payment plugin is launched with token
                        // "abc" and the string passes on. With {"status":"1","message":"m"}, "m"
                        // is toasted and the filter returns false, so nothing is emitted and the
                        // screen stays open. A body that fastjson cannot parse throws into the
                        // error callback.
                        JSONObject jsonObject = JSON.parseObject(json);
                        String token_id = jsonObject.getString("token_id");
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        onStopLoading();
                        if (TextUtils.isEmpty(status)){
                            // This value goes into the shared static WrapperApplication.wx_payType
                            // before the payment plugin starts.
                            WrapperApplication.wx_payType = 2;
                                RequestMsg msg = new RequestMsg();
                                msg.setTokenId(token_id);
                                msg.setTradeType(MainApplication.WX_APP_TYPE);
                                msg.setAppId("YOUR_WX_APP_ID");
                                PayPlugin.unifiedAppPay(mActivity, msg);
                        }else {
                            showToast(message);
                            return false;
                        }
                        return true;
                    })
                    .delay(5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        finish();
                    }, throwable -> {
                        // Hides the loading view again, because a network or parse failure skips
                        // the filter where it is normally hidden.
                        throwable.printStackTrace();
                        onStopLoading();
                    }, () -> {
                        onStopLoading();
                    }, disposable -> {
                        addDisposable(disposable);
                    });



        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }


    @Override
    public void onResume() {
        // AgentWeb is told about resume and pause before super runs, so the WebView pauses and
        // resumes along with the activity.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView through AgentWeb before the activity itself is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example a back press while the page has history; the
        // activity handles the key only when AgentWeb does not consume it.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
