/*
 * Failure record passed to MvpView.onError. The presenter sets code to -1 for a network failure,
 * -2 for an unreadable 2xx body, the HTTP status for other unreadable replies, or else the
 * server's own code.
 */
package com.easyder.wrapper.core.network;

/**
 * 请求失败信息：请求路径(与 postData 传入的一致)、错误码、提示
 */
public class ResponseInfo {
    private final String url;
    private final int code;
    private final String msg;

    public ResponseInfo(String url, int code, String msg) {
        this.url = url;
        this.code = code;
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
