// Stand-in for OkGo 3.x (com.lzy.okgo): only what this app calls, on OkHttp 3.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
