/*
 * Loads a URL into an ImageView with Glide, tying the request to the lifecycle of the given
 * context.
 */
package com.easyder.wrapper.core.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载(Glide)；url 为空时 Glide 清空图片
 */
public class ImageManager {

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
