/*
 * Confirms an order for one goods item. On start it fetches the order details for goodsId and
 * shows the price, delivery address, today's remaining purchase limit and the payment choices, and
 * calculate recomputes the total as the quantity changes. Trial goods are paid in points and other
 * goods from the balance; the radio group and processOrderBrowseData both set payway to 1, 2 or 3.
 * Confirming needs an address id in aid and then posts commitWxOrder or commitOrder according to
 * payway, and showContentView handles the replies by opening a payment or recharge page or by
 * showing a toast. Address choices return through onActivityResult under request code 10001.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx2.adapter.ObservableBody;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.AddressListVo;
import com.renvato.project.module.vo.CommonVo;
import com.renvato.project.module.vo.OrderBrowseVo;
import com.renvato.project.module.vo.OrderCommitVo;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.widget.NestRadioGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import me.winds.widget.usage.TitleView;

public class OrderConfirmActivity extends WrapperSwipeActivity<CommonPresenter>
{

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_goods_img)
    ImageView iv_goods_img;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.ed_num)
    EditText ed_num;
    @BindView(R.id.tv_subtotal)
    TextView tv_subtotal;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_user_mobile)
    TextView tv_user_mobile;
    @BindView(R.id.tv_user_address)
    TextView tv_user_address;
    @BindView(R.id.tv_remaining)
    TextView tv_remaining;
    @BindView(R.id.tv_picker)
    TextView tv_picker;
    @BindView(R.id.nrg_payway)
    NestRadioGroup nrg_payway;
    @BindView(R.id.ll_points_pay)
    LinearLayout ll_points_pay;
    @BindView(R.id.ll_wx_pay)
    LinearLayout ll_wx_pay;
    @BindView(R.id.ll_cash_pay)
    LinearLayout ll_cash_pay;
    @BindView(R.id.tv_balance_points)
    TextView tv_balance_points;
    @BindView(R.id.tv_balance)
    TextView tv_balance;

    /**
     * Order details from orderBrowse; null until they load, and confirm sends nothing while it is
     * null.
     */
    private OrderBrowseVo mOrderBrowseVo;

    /**
     * Goods id from the launching intent, sent with every order request.
     */
    private String goodsId = "";
    /**
     * Quantity, kept at 1 or more by the reduce button.
     */
    private int mNum = 1;
    /**
     * Unit price in money or in points, depending on the goods type; it is replaced when the
     * details load.
     */
    private float mPrice = 1.00f;
    /**
     * Total of mNum times mPrice, set by calculate and compared with the balance or points on
     * confirm.
     */
    private float mAmount = 0;
    private float mRemain = 0;
    /**
     * Chosen address id; -1 means no address yet, and confirm refuses to submit until it changes.
     */
    private int aid = -1;
    /**
     * Payment mode: 1 goes with rb_wx and commitWxOrder, 2 with rb_cash and a balance check, and 3
     * with rb_points and a points check.
     */
    private int payway = 1;

    public static Intent getIntent(Context context, String goodsId)
    {
        return new Intent(context, OrderConfirmActivity.class).putExtra("goodsId", goodsId);
    }


    @Override
    protected int getViewLayout()
    {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent)
    {
        titleView.setTitle("确认订单");

        goodsId = intent.getStringExtra("goodsId");

        nrg_payway.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId)
            {
                // Reads the group's current selection rather than checkedId; any other button id
                // leaves payway unchanged.
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.rb_wx:
                        payway = 1;
                        break;
                    case R.id.rb_cash:
                        payway = 2;
                        break;
                    case R.id.rb_points:
                        payway = 3;
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK)
        {
            // Expects the address screen to return a serialized AreaListVo under the key address.
            AddressListVo.AreaListVo address = (AddressListVo.AreaListVo) data.getSerializableExtra("address");
            aid = address.id;
            tv_user_name.setText(address.name);
            tv_user_mobile.setText(address.phone);
            tv_user_address.setText(address.address);
            // Hidden with GONE here, while a default address from the server uses INVISIBLE, which
            // keeps the picker's space.
            tv_picker.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo)
    {
        if (url.contains("?s=Api_Order/orderBrowse"))
        {
            processOrderBrowseData((OrderBrowseVo) dataVo);
        }
        else if (url.contains("?s=Api_Order/commitOrder"))
        {
            processOrderCommitData((OrderCommitVo) dataVo);
        }
        else if (url.contains("?s=Api_Order/commitWxOrder"))
        {
            CommonVo info = (CommonVo) dataVo;
            // Status 200 carries a JSON data string whose url field is opened in the payment page
            // before this screen closes; 404 shows the server message when there is one, and other
            // statuses do nothing.
            if (info.status == 200)
            {
                startActivity(RechargeOrderActivity.getIntent(mActivity, JSON.parseObject(info.data).getString("url")));
                finish();
            }
            else if (info.status == 404)
            {
                if (!TextUtils.isEmpty(info.message))
                {
                    showToast(info.message);
                }
            }
        }
    }

    private void processOrderCommitData(OrderCommitVo data)
    {
        // The chosen payway goes with the commit reply to the payment confirmation screen.
        startActivity(PayConfirmActivity.getIntent(mActivity, payway, data));
        finish();
    }

    private void processOrderBrowseData(OrderBrowseVo data)
    {
        mOrderBrowseVo = data;

        // A default address from the server fills aid, so confirm can go through without the user
        // picking one.
        if (data.address != null)
        {
            aid = data.address.id;
            tv_picker.setVisibility(View.INVISIBLE);

            tv_user_name.setText(data.address.name);
            tv_user_mobile.setText(data.address.phone);
            tv_user_address.setText(data.address.address);
        }
        else
        {
            tv_picker.setVisibility(View.VISIBLE);
        }

        mRemain = data.todayCanPay;

        if (data.goodsInfo != null)
        {
            // Trial goods (is_try 1) are priced in points (coin), and other goods in money
            // (goodsPrice). This mPrice drives calculate, whose total the checks on confirm use.
            if (data.goodsInfo.is_try == 1)
            {
                mPrice = data.goodsInfo.coin;
            }
            else
            {
                mPrice = data.goodsInfo.goodsPrice;
            }
        }

        // The 0.## pattern drops trailing zeros, so 12.5 shows as 12.5 and 12.0 shows as 12.
        tv_remaining.setText(String.format("今天剩余可购买额度：¥ %1$s", new DecimalFormat("0.##").format(data.todayCanPay)));

        if (data.goodsInfo != null) tv_title.setText(data.goodsInfo.goodsName);
        if (data.goodsInfo != null)
        {
            // Trial goods show the points row and select it; other goods hide the ll_wx_pay row,
            // show the cash row and select it.
            if (data.goodsInfo.is_try == 1)
            {
                ll_points_pay.setVisibility(View.VISIBLE);
                nrg_payway.check(R.id.rb_points);
                payway = 3;
            }
            else
            {
                ll_wx_pay.setVisibility(View.GONE);
                ll_cash_pay.setVisibility(View.VISIBLE);
                nrg_payway.check(R.id.rb_cash);
                payway = 2;
            }
        }
        String img_url = data.goodsInfo == null ? null : data.goodsInfo.goodsImg;
        if (!TextUtils.isEmpty(img_url))
        {
            // Any path containing http is used as it is; other paths get the API host added in
            // front.
            if (img_url.contains("http"))
            {
                ImageManager.load(mActivity, iv_goods_img, img_url);
            }
            else
            {
                ImageManager.load(mActivity, iv_goods_img, ApiConfig.appendHost(img_url));
            }
        }
        if (data.goodsInfo != null)
        {
            if (data.goodsInfo.is_try == 1)
            {
                tv_price.setText(String.format("%1$s积分", data.goodsInfo.coin + ""));
                tv_balance_points.setText(String.format("积分支付（%1$s积分）", data.coin + ""));
            }
            else
            {
                tv_price.setText(String.format("¥ %1$s", new DecimalFormat("0.##").format(data.goodsInfo.goodsPrice)));
                tv_balance.setText(String.format("余额支付（¥ %1$s）", new DecimalFormat("0.##").format(data.money)));
            }
        }

        // Runs last so the subtotal uses the price and goods type that were just loaded.
        calculate();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent)
    {
        presenter.setNeedDialog(true);
        presenter.postData("?s=Api_Order/orderBrowse",
                new RequestParams()
                        .putToken()
                        .putUserID()
                        .put("goodsId", goodsId)
                        .get(), OrderBrowseVo.class);
    }

    @Override
    protected int getTitleState()
    {
        return 0;
    }

    @OnClick({R.id.iv_choose, R.id.iv_reduce, R.id.iv_increase, R.id.tv_picker, R.id.layout_address, R.id.tv_confirm})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_choose:
            case R.id.tv_picker:
            case R.id.layout_address:
                startActivityForResult(AddressActivity.getIntent(mActivity, AddressActivity.TYPE_CHOOSE), 10001);
                break;
            case R.id.iv_increase:
                mNum++;
                calculate();
                break;
            case R.id.iv_reduce:
                // At a quantity of 1 the tap is ignored, so the quantity never drops below 1.
                if (mNum - 1 <= 0) return;
                mNum--;
                calculate();
                break;
            case R.id.tv_confirm:
                if (aid == -1)
                {
                    showToast("请选择地址");
                    return;
                }
                if (mOrderBrowseVo != null)
                {
                    switch (payway)
                    {
                        // Mode 1 makes no balance check and posts to commitWxOrder, whose CommonVo
                        // reply is handled in showContentView.
                        case 1:
                            presenter.setNeedDialog(true);
                            presenter.postData("?s=Api_Order/commitWxOrder",
                                    new RequestParams()
                                            .putToken()
                                            .putUserID()
                                            .put("aid", aid)
                                            .put("payWay", payway)
                                            .put("buyNum", mNum)
                                            .put("goodsId", goodsId)
                                            .get(), CommonVo.class);
                            break;
                        case 2:
                            // Compares the balance with the order total mAmount. On a shortfall it
                            // opens the recharge page with the user id as id and closes this
                            // screen.
                            if (mOrderBrowseVo.money < mAmount)
                            {
                                showToast("余额不足");
                                startActivity(RechargeOrderActivity.getIntent(mActivity, ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=" + WrapperApplication.getUserID(), "充值"));
                                finish();
                                return;
                            }
                            presenter.setNeedDialog(true);
                            presenter.postData("?s=Api_Order/commitOrder",
                                    new RequestParams()
                                            .putToken()
                                            .putUserID()
                                            .put("aid", aid)
                                            .put("payWay", payway)
                                            .put("buyNum", mNum)
                                            .put("goodsId", goodsId)
                                            .get(), OrderCommitVo.class);
                            break;
                        case 3:
                            // Compares the points with the order total mAmount. On a shortfall it
                            // only shows a toast and stays on this screen.
                            if (mOrderBrowseVo.coin < mAmount)
                            {
                                showToast("积分不足");
                                return;
                            }
                            presenter.setNeedDialog(true);
                            // Same request as mode 2; only the payWay value sent differs.
                            presenter.postData("?s=Api_Order/commitOrder",
                                    new RequestParams()
                                            .putToken()
                                            .putUserID()
                                            .put("aid", aid)
                                            .put("payWay", payway)
                                            .put("buyNum", mNum)
                                            .put("goodsId", goodsId)
                                            .get(), OrderCommitVo.class);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Posts commitWxOrder directly with OkGo and reads the raw JSON reply. An empty status starts
     * the payment plugin with the returned token_id and closes this screen after a 5000 ms delay;
     * a non-empty status shows the message and ends the chain without closing. The subscription is
     * registered through addDisposable, and the loading view is stopped on error and on
     * completion.
     */
    private void requestWXOrder()
    {
        OkGo.<String>post(ApiConfig.appendHost("?s=Api_Order/commitWxOrder"))
                .params("token", WrapperApplication.getToken())
                .params("userid", WrapperApplication.getUserID())
                .params("aid", aid)
                .params("payWay", payway)
                .params("buyNum", mNum)
                .params("goodsId", goodsId)
                .converter(new StringConvert())
                .adapt(new ObservableBody<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoadingView())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(s -> {
                    JSONObject jsonObject = JSON.parseObject(s);
                    String token_id = jsonObject.getString("token_id");
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    onStopLoading();

                    if (TextUtils.isEmpty(status))
                    {
                        // Sets the application-wide wx_payType to 1 before the plugin is launched.
                        WrapperApplication.wx_payType = 1;

                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(token_id);
                        msg.setTradeType(MainApplication.WX_APP_TYPE);
                        msg.setAppId("YOUR_WX_APP_ID");
                        PayPlugin.unifiedAppPay(mActivity, msg);
                        return true;
                    }
                    else
                    {
                        showToast(message);
                    }
                    // Returning false drops the reply, so the delay and finish never run after an
                    // error status.
                    return false;
                })
                .delay(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    finish();
                }, throwable -> {
                    throwable.printStackTrace();
                    onStopLoading();
                }, () -> {
                    onStopLoading();
                }, disposable -> {
                    addDisposable(disposable);
                });
    }

    private void calculate()
    {
        ed_num.setText(mNum + "");

        // Example: 3 items at 12.5 give 37.5; for trial goods the same product is a points total.
        mAmount = mNum * mPrice;

        String text = "";

        if (mOrderBrowseVo != null && mOrderBrowseVo.goodsInfo != null)
        {
            if (mOrderBrowseVo.goodsInfo.is_try == 1)
            {
                // Points are shown with no decimals; DecimalFormat rounds half-even by default, so
                // 37.5 shows as 38.
                text = String.format("%1$s积分", new DecimalFormat("0").format(mAmount));
            }
            else
            {
                text = String.format("¥ %1$s", new DecimalFormat("0.##").format(mAmount));
            }
        }

        // Both fields show the same total, and the text stays empty until the details have loaded.
        tv_subtotal.setText(text);
        tv_amount.setText(text);
    }
}
