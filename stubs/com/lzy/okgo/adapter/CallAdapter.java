// Stand-in for OkGo 3.x (com.lzy.okgo): only what this app calls, on OkHttp 3.
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.PostRequest;

/** Turns a prepared request into the caller's result type (e.g. an Observable). */
public interface CallAdapter<T, R> {
    R adapt(PostRequest<T> request);
}
