/*
 * Binds each order into one list row: a status label, order number, date, goods name, price line,
 * goods picture and a row tap. convert builds every row from its OrderVo alone. The two click
 * listeners report a list position to the callbacks given through the two setters. They read the
 * callback fields at tap time, so callbacks set after binding still fire, and a null callback
 * makes the tap do nothing.
 */
package com.renvato.project.module.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.listener.OnAdapterChildClickListener;
import com.easyder.wrapper.base.listener.OnAdapterClickListener;
import com.easyder.wrapper.core.manager.ImageManager;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.OrderListVo;

import java.text.DecimalFormat;

public class OrderListAdapter extends BaseQuickAdapter<OrderListVo.OrderVo, BaseRecyclerHolder> {

    private OnAdapterClickListener mOnAdapterClickListener;
    private OnAdapterChildClickListener mOnAdapterChildClickListener;

    public OrderListAdapter() {
        super(R.layout.item_orderlist);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, OrderListVo.OrderVo item) {
        int status = item.status;
        TextView statusView = helper.getView(R.id.tv_status);

        // indexOf matches by equals and runs at bind time, so the status tap reports where the
        // item stood when the row was last bound. If equal items are in the list, it reports the
        // first match.
        final int position = getData().indexOf(item);
        // Statuses 0 and 1 share the red clickable label and its listener and differ only in text.
        // Status 2 is a grey label that takes no taps.
        switch (status) {
            case 1:
            case 0:
                if (status == 0) {
                    statusView.setText("待付款");
                }
                statusView.setClickable(true);
                statusView.setTextColor(Color.parseColor("#FC4450"));
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAdapterChildClickListener != null) {
                            mOnAdapterChildClickListener.onAdapterChildClick(v, position);
                        }

                    }
                });
                if (status == 1) {
                    statusView.setText("确认收货");
                }
                break;
            case 2:
                // Turning clicks off keeps a listener left on this reused view by an earlier bind
                // from firing.
                statusView.setClickable(false);
                statusView.setTextColor(Color.parseColor("#333333"));
                statusView.setText("已完成");
                break;
        }
        helper.setText(R.id.tv_orderno, "订单:" + item.orderId);
        helper.setText(R.id.tv_time, item.buydate);
        helper.setText(R.id.tv_title, item.goodsName);
        // payWay 3 shows whole points: "12.5" prints as "12" and "13.5" as "14", since
        // DecimalFormat rounds half to even. Other ways show yuan with up to two decimals, so
        // "19.90" becomes "19.9". A price that is not a number makes Float.parseFloat throw.
        if(item.payWay == 3){
            helper.setText(R.id.tv_amount, String.format("需付金额：%1$s积分", new DecimalFormat("0").format(
                    Float.parseFloat(item.price))));
        }else {
            helper.setText(R.id.tv_amount, String.format("需付金额：¥ %1$s", new DecimalFormat("0.##").format(
                    Float.parseFloat(item.price))));
        }

        ImageView iv_image = helper.getView(R.id.iv_goods_img);
        if (!TextUtils.isEmpty(item.goodsImg)) {
            // A value containing "http" is loaded as given. Any other value gets the host
            // prepended. With no image, the picture of the order this row showed before is cleared.
            if(item.goodsImg.contains("http")) {
                ImageManager.load(mContext, iv_image, item.goodsImg);
            }else{
                ImageManager.load(mContext, iv_image, ApiConfig.appendHost(item.goodsImg));
            }

        }else{
            ImageManager.load(mContext, iv_image, null);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAdapterClickListener != null) {
                    // The position is looked up at tap time, so it follows the item if the list
                    // changed after binding.
                    mOnAdapterClickListener.onAdapterClick(v, mData.indexOf(item));
                }
            }
        });
    }

    public void setOnAdapterChildClickListener(OnAdapterChildClickListener mOnAdapterChildClickListener) {
        this.mOnAdapterChildClickListener = mOnAdapterChildClickListener;
    }

    public void setOnAdapterClickListener(OnAdapterClickListener mOnAdapterClickListener) {
        this.mOnAdapterClickListener = mOnAdapterClickListener;
    }
}
