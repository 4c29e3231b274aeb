// Stand-in for OkGo 3.x (com.lzy.okgo): only what this app calls, on OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Form-urlencoded POST; sent when the adapted result is subscribed (see execute()). */
public class PostRequest<T> {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Converter<T> converter;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        // isReplace is ignored: a repeated key always replaces the earlier value, whereas OkGo
        // with false keeps both.
        if (key != null && value != null) params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public PostRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** Runs the request on the calling thread and converts a 2xx body; other codes throw. */
    public T execute() throws Throwable {
        // Returns the converted body, unlike OkGo's execute, which returns the raw Response.
        if (converter == null) throw new IllegalStateException("converter == null");
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) body.add(e.getKey(), e.getValue());
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = OkGo.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
            return converter.convertResponse(response);
        }
    }
}
