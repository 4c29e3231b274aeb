/*
 * Sends form POST requests on one shared OkHttp client and routes each outcome back to the
 * attached MvpView. postData builds and enqueues the call, and the background callback turns the
 * reply into either a BaseVo or a ResponseInfo. deliver then posts that outcome to the main
 * looper, where the pending-call list, the two counters, the loading view and the view callbacks
 * are updated in one place. attachView must come before postData for results to be shown.
 * detachView cancels what is pending and silences every later callback.
 */
package com.easyder.wrapper.base.presenter;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easyder.wrapper.base.view.MvpView;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.model.N;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.utils.LogUtils;
import com.renvato.project.ApiConfig;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求基类：表单 POST 到 ApiConfig.appendHost(path)，在 OkHttp 的后台线程读取
 * {"code","msg","data"}，把 data 映射为 VO(实现 N 的 VO 映射整个响应体)，
 * 再回到主线程交给界面 showContentView(path, vo) / onError(ResponseInfo)。
 * code 401 表示登录过期：先 login() 再 onError。界面解绑后不再回调。
 */
public class MvpBasePresenter {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_EXPIRED = 401;

    /**
     * One client and thread pool shared by every presenter. The daemon threads do not keep the
     * process alive.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "MvpBasePresenter");
                thread.setDaemon(true);
                return thread;
            })))
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls not yet delivered. detachView cancels whatever is still here.
     */
    private final List<Call> calls = new ArrayList<>();
    private MvpView view;
    private boolean needDialog;
    private int requestCount;
    /**
     * Dialog-flagged requests still pending. The loading view is shown on the step from 0 to 1 and
     * hidden on the step from 1 to 0.
     */
    private int dialogCount;

    public void attachView(MvpView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        // A cancelled call ends in onFailure, so deliver still runs and the counters still drop,
        // but with view null nothing reaches the UI.
        for (Call call : new ArrayList<>(calls)) {
            call.cancel();
        }
    }

    public MvpView getView() {
        return view;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    /**
     * 尚未回调的请求数(正在回调的那一个已不计入)
     */
    public int getRequestCount() {
        return requestCount;
    }

    public void showToast(String msg) {
        if (view != null) view.showToast(msg);
    }

    /**
     * 请求前的钩子(客户端类型等)
     */
    protected void setClientType() {
    }

    /**
     * 登录过期(code 401)
     */
    protected void login() {
        showToast("登录已过期");
    }

    public void postData(final String url, Map<String, ? extends Serializable> params, final Class<? extends BaseVo> voClass) {
        setClientType();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ? extends Serializable> entry : params.entrySet()) {
                // Null values are left out of the form. Every other value is sent as its
                // String.valueOf text.
                if (entry.getValue() != null) form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(ApiConfig.appendHost(url)).post(form.build()).build();
        // Captured per request so that a later setNeedDialog call cannot unbalance dialogCount for
        // calls already in flight.
        final boolean dialog = needDialog;
        requestCount++;
        // Short-circuiting leaves dialogCount alone for non-dialog calls. For example, two dialog
        // calls take it from 0 to 1 (loading shown) and then to 2; their deliveries take it to 1
        // and then to 0 (loading stopped).
        if (dialog && dialogCount++ == 0 && view != null) view.showLoadingView();
        final Call call = CLIENT.newCall(request);
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                LogUtils.info("--> " + url + " failed: " + e);
                // Code -1 marks a transport failure, including a call cancelled by detachView.
                deliver(call, url, dialog, null, new ResponseInfo(url, -1, "网络连接失败，请稍后重试"));
            }

            @Override
            public void onResponse(Call c, Response response) {
                BaseVo vo = null;
                ResponseInfo error = null;
                try {
                    String body = response.body().string();
                    LogUtils.info("<-- " + url + " " + body);
                    JSONObject json = JSON.parseObject(body);
                    int code = json.getIntValue("code");
                    // An expired login takes priority over every other case, even for VOs that
                    // implement N.
                    if (json.containsKey("code") && code == CODE_EXPIRED) {
                        error = new ResponseInfo(url, code, json.getString("msg"));
                    } else if (N.class.isAssignableFrom(voClass)) {
                        vo = JSON.parseObject(body, voClass);
                    } else if (code == CODE_SUCCESS) {
                        Object data = json.get("data");
                        // When data is not a JSON object (an array, a string, null or absent), the
                        // VO is built from an empty object and holds only default field values.
                        vo = JSON.parseObject(data instanceof JSONObject ? json.getString("data") : "{}", voClass);
                    } else {
                        error = new ResponseInfo(url, code, json.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                    // Any read or parse failure lands here. A 2xx reply becomes code -2; otherwise
                    // the HTTP status is kept, so for example a 500 page gives 500.
                    error = new ResponseInfo(url, response.isSuccessful() ? -2 : response.code(), "数据异常，请稍后重试");
                } finally {
                    // Closing in finally releases the connection even when reading the body fails.
                    response.close();
                }
                deliver(call, url, dialog, vo, error);
            }
        });
    }

    private void deliver(final Call call, final String url, final boolean dialog, final BaseVo vo, final ResponseInfo error) {
        mainHandler.post(() -> {
            // The bookkeeping runs even after detach, so requestCount and dialogCount stay
            // balanced.
            calls.remove(call);
            requestCount--;
            if (dialog && --dialogCount == 0 && view != null) view.onStopLoading();
            if (view == null) return;
            if (error == null) {
                view.showContentView(url, vo);
            } else {
                // login runs before onError and may change the view, hence the second null check.
                if (error.getCode() == CODE_EXPIRED) login();
                if (view != null) view.onError(error);
            }
        });
    }
}
