/*
 * Displays a single image whose URL is passed in through the fragment arguments and loaded with
 * Glide when the view is built. It makes no network requests of its own; loadData is empty.
 */
package com.renvato.project.module.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;

public class QrTabFragment extends WrapperStatusFragment<CommonPresenter> {
    @BindView(R.id.iv_qr)
    ImageView iv_qr;

    private String mUrl;

    /**
     * Stores the URL in the arguments bundle under "url" so it comes back if the system recreates
     * the fragment.
     */
    public static QrTabFragment newInstance(String url) {
        QrTabFragment fragment = new QrTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_qr_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUrl = arguments.getString("url");
        }

        // With no arguments or an empty URL, no load is started and the image keeps its layout
        // state.
        if (!TextUtils.isEmpty(mUrl)) {
            Glide.with(getActivity()).load(mUrl).into(iv_qr);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }


    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);

    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        if (responseInfo.getUrl() != null) {
            if (responseInfo.getUrl().contains("/?s=api/mine")) {

            }
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @OnClick({})
    public void onViewClicked(View view) {

    }

}
