/*
 * Shows one order fetched by id and lets the user confirm that it was received. loadData reads the
 * order id from the intent and calls refresh, which posts the showOrder request. showContentView
 * routes that reply to processOrderDetailData, which fills the views and keeps the reply in data.
 * A tap on the confirm button posts receiveGoods only when the kept order has status 1. That reply
 * triggers refresh, so the screen reloads with the status the server now holds.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.OrderDetailVo;
import com.renvato.project.utils.RequestParams;

import java.text.DecimalFormat;

import me.winds.widget.usage.TitleView;

/**
 * 订单详情
 */
public class OrderDetailActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.iv_goods_img)
    ImageView iv_goods_img;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_payway)
    TextView tv_payway;
    @BindView(R.id.iv_payway)
    ImageView iv_payway;
    @BindView(R.id.ll_function)
    LinearLayout ll_function;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    /**
     * Set once in loadData from the "orderid" extra and sent with both requests; it is null if the
     * extra is absent.
     */
    private String orderid;
    /**
     * Last showOrder reply; it stays null until the first reply arrives, which is why the click
     * handler checks it before confirming.
     */
    private OrderDetailVo data;

    /**
     * The extra key used here must match the one read in loadData.
     */
    public static Intent getIntent(Context context, String orderid) {
        return new Intent(context, OrderDetailActivity.class).putExtra("orderid", orderid);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("订单详情");
    }

    @Override
    protected int getTitleState() {
        return 0;
    }

    @Override
    public void showContentView(String methodName, BaseVo data) {
        // Replies are told apart by a substring of the request path, so these checks must stay in
        // step with the paths posted in refresh and onViewClicked.
        if (methodName.contains("?s=Api_Order/showOrder")) {
            processOrderDetailData((OrderDetailVo) data);
        } else if (methodName.contains("?s=Api_Order/receiveGoods")) {
            // The order is fetched again rather than edited in place, so the status text and
            // button state come from the server.
            refresh();
        }
    }

    private void processOrderDetailData(OrderDetailVo data) {
        this.data = data;
        if (!TextUtils.isEmpty(data.goodsInfo.goodsImg)) {
            // A value containing http is loaded as it is; any other value is treated as relative
            // and prefixed through ApiConfig.appendHost.
            if (data.goodsInfo.goodsImg.contains("http")) {
                ImageManager.load(mActivity, iv_goods_img, data.goodsInfo.goodsImg);
            } else {
                ImageManager.load(mActivity, iv_goods_img, ApiConfig.appendHost(data.goodsInfo.goodsImg));
            }
        }
        tv_title.setText(data.goodsInfo.goodsName);
        // Pay way 3 shows whole points with pattern 0, so 120.0 prints as 120积分. Other pay ways
        // show money with up to two decimals, so 12.5 prints as ¥ 12.5 and 12.0 as ¥ 12.
        if (data.payWay == 3) {
            tv_price.setText(String.format("%1$s积分", new DecimalFormat("0").format(data.goodsInfo.coin)));
            tv_amount.setText(String.format("%1$s积分", new DecimalFormat("0").format(data.total)));
        } else {
            tv_price.setText(String.format("¥ %1$s", new DecimalFormat("0.##").format(data.goodsInfo.goodsPrice)));
            tv_amount.setText(String.format("¥ %1$s", new DecimalFormat("0.##").format(data.total)));
        }
        tv_num.setText(String.format("x%1$s", data.buyNum));
        // A pay way other than 1, 2 or 3 leaves the text and icon as the layout set them.
        switch (data.payWay) {
            case 1:
                tv_payway.setText("微信支付");
                iv_payway.setImageResource(R.drawable.ic_wx_pay);
                break;
            case 2:
                tv_payway.setText("余额支付");
                iv_payway.setImageResource(R.drawable.ic_cny);
                break;
            case 3:
                tv_payway.setText("积分支付");
                iv_payway.setImageResource(R.drawable.ic_points_pay);
                break;
        }
        // Statuses 0 and 1 enable the button and status 2 disables it, but the click guard lets
        // only status 1 through. Any other status leaves the button as it was.
        switch (data.status) {
            case 0:
                tv_confirm.setEnabled(true);
                tv_confirm.setText("未支付");
                break;
            case 1:
                tv_confirm.setEnabled(true);
                tv_confirm.setText("确认收货");
                break;
            case 2:
                tv_confirm.setEnabled(false);
                tv_confirm.setText("已完成");
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // orderid must be read before refresh, because refresh sends it.
        orderid = intent.getStringExtra("orderid");
        refresh();
    }

    private void refresh() {
        // The presenter's dialog flag is shared by both requests, so each request sets it: off for
        // this fetch, on for the confirm post.
        presenter.setNeedDialog(false);
        presenter.postData(
                "?s=Api_Order/showOrder",
                new RequestParams().putToken().putUserID().put("orderId", orderid).get(),
                OrderDetailVo.class
        );
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // only a shipped order (status 1) can be confirmed as received
                if (data != null && data.status == 1) {
                    presenter.setNeedDialog(true);
                    presenter.postData(
                            "?s=Api_Order/receiveGoods",
                            new RequestParams().putToken().putUserID().put("oid", orderid).get(),
                            BaseVo.class
                    );
                }
                break;
        }
    }
}
