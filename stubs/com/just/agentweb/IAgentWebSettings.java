// Stand-in for AgentWeb's IAgentWebSettings (com.just.agentweb, 4.0.x): applies WebSettings to a
// WebView and hands them out.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
