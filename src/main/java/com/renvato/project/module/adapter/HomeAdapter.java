/*
 * Groups three home-page adapters. Two of them bind goods the same way: they resolve the image
 * URL, show points for trial items and a two-size price for the rest, and toggle a trial badge.
 * The recommended adapter loads images with Glide, center-cropped with rounded top corners, while
 * the item adapter uses ImageManager and takes a layout as a constructor argument. The channel
 * adapter shows an icon and a name.
 */
package com.renvato.project.module.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.manager.ImageManager;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.ChannelListVo;
import com.renvato.project.module.vo.RecomGoodsVo;
import com.renvato.project.utils.GlideRoundTransform;

import java.text.DecimalFormat;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Declares no members of its own; it only holds the nested adapters.
 */
public class HomeAdapter {

    public static class HomeRecomAdapter extends BaseQuickAdapter<RecomGoodsVo, BaseRecyclerHolder> {

        public HomeRecomAdapter() {
            super(R.layout.item_home_recom);
        }

        @Override
        protected void convert(BaseRecyclerHolder helper, RecomGoodsVo item) {
            ImageView iv_image = helper.getView(R.id.iv_image);
            // An empty image path starts no load for this row.
            if (!TextUtils.isEmpty(item.goodsImg)) {
                String url;
                // A path containing "http" is used as is; any other path gets the API host
                // prepended.
                if (item.goodsImg.contains("http")) {
                    url = item.goodsImg;
                } else {
                    url = ApiConfig.appendHost(item.goodsImg);
                }
                // The 8dp corner radius is converted to pixels for the current screen.
                int corner = AutoSizeUtils.dp2px(mContext, 8);
                Glide.with(mContext).load(url)
                        .transform(new CenterCrop(), new GlideRoundTransform(corner, 0, GlideRoundTransform.CornerType.TOP)).into(iv_image);
            }
            helper.setText(R.id.tv_title, item.goodsName);
            helper.setText(R.id.tv_sales, String.format("销量:%1$d", item.sellnum));
            // For trial items (is_try 1) the price shows the coin value as points, and the trial
            // badge below is shown.
            if (item.is_try == 1) {
                String price_text = String.format("%1$s 积分", "" + item.coin);
                helper.setText(R.id.tv_price, price_text);
            } else {
                // For example, goodsPrice 19.9 gives "¥ 19.9".
                String price_text = String.format("¥ %1$s", new DecimalFormat("0.##").format(item.goodsPrice));
                Spannable priceSpan = new SpannableStringBuilder(price_text);
                // The first two characters, the currency sign and the space, are sized at 10dp;
                // the rest of the text is sized at 18dp.
                priceSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new AbsoluteSizeSpan(18, true), 2, price_text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_price, priceSpan);
            }
            helper.setVisible(R.id.iv_experience_product, item.is_try == 1);
        }
    }

    public static class HomeItemAdapter extends BaseQuickAdapter<RecomGoodsVo, BaseRecyclerHolder> {

        private int layoutResId = -1;

        /**
         * Lets callers use another row layout; that layout must still contain the view ids used in
         * convert.
         */
        public HomeItemAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
            this.layoutResId = layoutResId;
        }

        public HomeItemAdapter() {
            this(R.layout.item_home_product);
        }

        @Override
        protected void convert(BaseRecyclerHolder helper, RecomGoodsVo item) {
            ImageView iv_image = helper.getView(R.id.iv_image);
            if (!TextUtils.isEmpty(item.goodsImg)) {
                String url;
                if (item.goodsImg.contains("http")) {
                    url = item.goodsImg;
                } else {
                    url = ApiConfig.appendHost(item.goodsImg);
                }
                ImageManager.load(mContext, iv_image, url);
            }
            helper.setText(R.id.tv_title, item.goodsName);
            helper.setText(R.id.tv_sales, String.format("销量:%1$d", item.sellnum));
            if (item.is_try == 1) {
                String price_text = String.format("%1$s 积分", "" + item.coin);
                helper.setText(R.id.tv_price, price_text);
            } else {
                String price_text = String.format("¥ %1$s", new DecimalFormat("0.##").format(item.goodsPrice));
                Spannable priceSpan = new SpannableStringBuilder(price_text);
                priceSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                priceSpan.setSpan(new AbsoluteSizeSpan(18, true), 2, price_text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_price, priceSpan);
            }
            helper.setVisible(R.id.iv_experience_product, item.is_try == 1);
        }
    }

    public static class HomeChannelAdapter extends BaseQuickAdapter<ChannelListVo.ChannelVo, BaseRecyclerHolder> {

        public HomeChannelAdapter() {
            super(R.layout.item_home_channel);
        }

        @Override
        protected void convert(BaseRecyclerHolder helper, ChannelListVo.ChannelVo item) {
            ImageView iv_image = helper.getView(R.id.iv_image);
            // The host is always prepended here, with no "http" check as in the goods adapters.
            ImageManager.load(mContext, iv_image, ApiConfig.appendHost(item.typeImg));
            helper.setText(R.id.tv_title, item.typeName);
        }
    }
}
