/*
 * Activity base whose initView and showContentView default to doing nothing, so subclasses
 * override only the hooks they need and handle empty or error states themselves.
 */
package com.easyder.wrapper.base.view;

import android.content.Intent;
import android.os.Bundle;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.core.model.BaseVo;

import me.winds.widget.usage.TitleView;

/**
 * 带内容状态的 Activity：内容一直显示，空/错误状态由子类自己放进列表(common_empty)
 */
public abstract class WrapperStatusActivity<P extends MvpBasePresenter> extends WrapperMvpActivity<P> {

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }
}
