/*
 * Shows a web page from the url extra in an AgentWeb view placed in the activity's container, with
 * JavaScript and zoom turned on. The title is the userTitle extra, or the page's own title when
 * that extra is empty. The web view is a WebView4LongClick whose toast messages are shown by this
 * activity. The activity forwards its resume, pause, destroy and key events to AgentWeb.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.widget.WebView4LongClick;

import me.winds.widget.usage.TitleView;

public class BaseWebActivity extends WrapperSwipeActivity<CommonPresenter> {
    AgentWeb mAgentWeb;
    /**
     * Title passed by the caller; while it is empty, onReceivedTitle lets page titles replace it.
     */
    String userTitle;

    public static Intent getIntent(Context context, String url, String userTitle) {
        return new Intent(context, BaseWebActivity.class)
                .putExtra("url", url)
                .putExtra("userTitle", userTitle);
    }

    public static Intent getIntent(Context context, String url) {
        return new Intent(context, BaseWebActivity.class)
                .putExtra("url", url);
    }

    public static Intent getIntent(Context context, String url, String userTitle, int type) {
        return new Intent(context, BaseWebActivity.class)
                .putExtra("url", url)
                .putExtra("type", type)
                .putExtra("userTitle", userTitle);
    }

    @Override
    public int getViewLayout() {
        // Returns -1 instead of a layout id; the page view is added to getContainerView() in
        // initView.
        return -1;
    }

    @Override
    protected void initView(Bundle savedInstanceState, final TitleView titleView, Intent intent) {
        userTitle = intent.getStringExtra("userTitle");
        titleView.setTitle(userTitle);
        // Created before AgentWeb so it can be handed in through setWebView; its toast messages go
        // through the activity's showToast.
        WebView4LongClick longClickView = new WebView4LongClick(mActivity);
        longClickView.setToastListerner(new WebView4LongClick.OnToastListener() {
            @Override
            public void onShowToast(String msg) {
                showToast(msg);
            }
        });
        // Building the AgentWeb also starts loading the url, so loadData has nothing to fetch.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent((ViewGroup) getContainerView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings settings = super.toSetting(webView);
                        WebSettings webSettings = settings.getWebSettings();
                        // JavaScript is enabled on top of the default settings, along with zoom
                        // and the built-in zoom controls.
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(true);
                        return settings;
                    }
                })//设置 WebSettings
                .setWebChromeClient(new WebChromeClient() {


                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Each page title is applied only while no caller title was given.
                        if (TextUtils.isEmpty(userTitle))
                            titleView.setTitle(title);
                    }

                })//WebChromeClient
                .setWebView(longClickView)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()
                .ready()
                .go(intent.getStringExtra("url"));
        // The long-click view gets the AgentWeb only after the builder has created it.
        longClickView.setAgentWeb(mAgentWeb);
    }

    /**
     * Presenter replies are ignored; this screen makes no presenter requests.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void onResume() {
        // All lifecycle forwards rely on initView having created mAgentWeb.
        mAgentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();

    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause(); //暂停WebView
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // AgentWeb sees each key first; when it returns true the key is consumed, otherwise the
        // activity's default handling runs.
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
