// Stand-in for OkGo 3.x (com.lzy.okgo): only what this app calls, on OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkHttpClient client;

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        // Default OkHttp timeouts, not OkGo's sixty seconds.
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
