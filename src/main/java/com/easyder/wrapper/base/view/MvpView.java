/*
 * Callbacks a presenter makes on the main thread: results keyed by the path given to postData,
 * failures, the start and end of loading, and toast messages.
 */
package com.easyder.wrapper.base.view;

import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;

/**
 * Presenter 回调的界面(基类 Activity/Fragment 实现)
 */
public interface MvpView {
    void showContentView(String url, BaseVo vo);

    void onError(ResponseInfo info);

    void showLoadingView();

    void onStopLoading();

    void showToast(String msg);
}
