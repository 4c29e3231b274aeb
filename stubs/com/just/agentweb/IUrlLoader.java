// Stand-in for AgentWeb's IUrlLoader (com.just.agentweb, 4.0.x): loads a URL in the AgentWeb's WebView
// (with the builder's extra HTTP headers).
package com.just.agentweb;

public interface IUrlLoader {

    /**
     * Only loadUrl here; the library's interface also reloads, posts and loads data.
     */
    void loadUrl(String url);
}
