/*
 * Shows a product fetched by id and sends the user on to order it. initView prepares the embedded
 * web view and reads the numeric id and the goods id from the intent. loadData posts getDetail
 * with the numeric id, and the reply fills the banner, name, sold count, price and HTML
 * description. The confirm button passes the goods id to the order confirm screen, or opens login
 * when no user is logged in. The lifecycle overrides pass resume, pause and destroy on to the web
 * view helper.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.ProductDetailVo;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.utils.TencentWebViewUtils;
import com.renvato.project.widget.ConsecutiveTbWebview;

import me.winds.widget.usage.TitleView;

/**
 * 商品详情
 */
public class ProductDetailActivity extends WrapperSwipeActivity<CommonPresenter> {

    /**
     * -1 means the id extra was missing; initView shows a toast and finishes in that case.
     */
    private long mId = -1;
    /**
     * Passed to the order confirm screen; it is not used in the detail request.
     */
    private String mGoodsId = "";
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_sell)
    TextView tv_sell;
    @BindView(R.id.inner_webview)
    ConsecutiveTbWebview inner_webview;
    @BindView(R.id.iv_experience_product)
    ImageView iv_experience_product;

    public static Intent getIntent(Context context, long id, String goodsId) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra("id", id)
                .putExtra("mGoodsId", goodsId)
                ;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("商品详情");
        // The web view is prepared before any reply can load HTML into it.
        TencentWebViewUtils.initWeb(inner_webview);
        mId = intent.getLongExtra("id", -1);
        mGoodsId = intent.getStringExtra("mGoodsId");
        if (mId == -1) {
            showToast("初始化错误");
            finish();
        }
    }

    @Override
    protected int getTitleState() {
        return 0;
    }

    @Override
    public void showContentView(String methodName, BaseVo data) {
        if (methodName.contains("?s=api_Goods/getDetail")) {
            ProductDetailVo dataVo = (ProductDetailVo) data;
            String image_url;
            // A value containing http is used as it is; any other value is prefixed through
            // ApiConfig.appendHost.
            if (dataVo.goodsImg.contains("http")) {
                image_url = dataVo.goodsImg;
            } else {
                image_url = ApiConfig.appendHost(dataVo.goodsImg);
            }
            Glide.with(mActivity).load(image_url).into(iv_banner);
            tv_name.setText(dataVo.goodsName);
            tv_sell.setText("已售:" + dataVo.sellnum);
            // When is_try is 1, the price shows as points and the experience badge is visible; any
            // other value shows the money price and hides the badge.
            if (dataVo.is_try == 1) {
                tv_price.setText(dataVo.coin + "积分");
            } else {
                tv_price.setText("¥" + dataVo.goodsPrice);
            }
            // The description HTML passes through fitData and is loaded with a null base URL as
            // text/html in utf-8.
            inner_webview.loadDataWithBaseURL(null, TencentWebViewUtils.fitData(dataVo.goodsDetail), "text/html", "utf-8", null);
            iv_experience_product.setVisibility(dataVo.is_try == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The request sends the token and the numeric id but no user id; login is checked only
        // when the confirm button is tapped.
        presenter.setNeedDialog(true);
        presenter.postData(
                "?s=api_Goods/getDetail",
                new RequestParams().putToken().put("id", mId).get(),
                ProductDetailVo.class
        );
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (WrapperApplication.isLogin()) {
                    startActivity(OrderConfirmActivity.getIntent(mActivity,
                            mGoodsId
                    ));
                } else {
                    // This screen finishes after opening login, so the product screen is not left
                    // in the back stack behind it.
                    startActivity(LoginActivity.getIntent(mActivity, true));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        TencentWebViewUtils.onResume(inner_webview);
        super.onResume();
    }

    @Override
    public void onPause() {
        TencentWebViewUtils.onPause(inner_webview);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The helper call comes before super.onDestroy, while the bound web view is still held.
        TencentWebViewUtils.onDestroy(inner_webview);
        super.onDestroy();
    }
}
