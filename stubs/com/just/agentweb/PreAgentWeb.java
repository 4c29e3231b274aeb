// Stand-in for AgentWeb's PreAgentWeb (com.just.agentweb, 4.0.x): the built AgentWeb before its first
// URL is loaded.
package com.just.agentweb;

import android.text.TextUtils;

public class PreAgentWeb {
    private final AgentWeb mAgentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        // Does nothing here; the library's ready() runs the setup, which this stub does in the
        // constructor.
        return this;
    }

    /** 加载 url（为空则不加载）并返回 AgentWeb。 */
    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mAgentWeb.getUrlLoader().loadUrl(url);
        }
        return mAgentWeb;
    }
}
