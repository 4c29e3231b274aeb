/*
 * Collects request parameters in a string-keyed map through chainable put methods, each returning
 * this same instance. The token and user ID come from the application's login state and are added
 * only while logged in. putWithoutEmpty filters out blank values before storing. get(tag) reads
 * one entry, and get() hands back the whole live map and logs its contents.
 */
package com.renvato.project.utils;

import androidx.collection.ArrayMap;

import com.easyder.wrapper.utils.LogUtils;
import com.renvato.project.WrapperApplication;

import java.io.Serializable;

/**
 *
 * @Description 存放请求相关的数据
 */
public class RequestParams {

    ArrayMap<String, Serializable> params = new ArrayMap<>();

    public RequestParams put(String tag, Serializable val) {
        params.put(tag, val);
        return this;
    }

    public RequestParams putToken() {
        if (WrapperApplication.isLogin()) {
            params.put("token", WrapperApplication.getToken());
        }
        return this;
    }

    public RequestParams putUserID() {
        if (WrapperApplication.isLogin()) {
            params.put("userid", WrapperApplication.getUserID());
        }
        return this;
    }

    /**
     * Skips null, strings that are empty after trim (for example "  "), and an Integer of exactly
     * -1. A Long -1 or a value of any other type is still stored.
     */
    public RequestParams putWithoutEmpty(String tag, Serializable val) {
        if (val != null) {
            if (val instanceof String) {
                if (((String) val).trim().length() == 0) {
                    return this;
                }
            }
            if (val instanceof Integer) {
                if ((Integer) val == -1) {
                    return this;
                }
            }
            params.put(tag, val);
        }
        return this;
    }

    public Serializable get(String tag) {
        return params.get(tag);
    }

    public ArrayMap<String, Serializable> get() {
        LogUtils.info("--> "+ params.toString());
        return params;
    }
}
