/*
 * Fragment base whose showContentView defaults to doing nothing; subclasses override it to consume
 * results.
 */
package com.easyder.wrapper.base.view;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * 带内容状态的 Fragment：内容一直显示，空/错误状态由子类自己处理
 */
public abstract class WrapperStatusFragment<P extends MvpBasePresenter> extends WrapperMvpFragment<P> {

    @Override
    public void showContentView(String url, BaseVo vo) {
    }
}
