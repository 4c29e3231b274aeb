/*
 * A Glide bitmap transformation that redraws the source through a shader into a rounded rectangle.
 * It rounds either all four corners or only the top two, and insets the shape by margin on every
 * side. equals, hashCode and updateDiskCacheKey all derive from radius, margin and cornerType, so
 * Glide treats transforms with the same three values as one for memory and disk caching.
 */
package com.renvato.project.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：只圆 cornerType 指定的角，margin 为四周内缩
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.renvato.project.utils.GlideRoundTransform";

    public enum CornerType {
        ALL, TOP
    }

    private int radius;
    private int margin;
    private CornerType cornerType;

    /**
     * cornerType must not be null, because hashCode and the disk cache key read its ordinal.
     */
    public GlideRoundTransform(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size, not outWidth and outHeight. It is marked as having
        // alpha so that the area outside the rounded shape can be transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float r = radius;
        // 顺序：左上、右上、右下、左下，每角 x/y 两个半径
        float[] radii = cornerType == CornerType.TOP
                ? new float[]{r, r, r, r, 0, 0, 0, 0}
                : new float[]{r, r, r, r, r, r, r, r};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform)) return false;
        GlideRoundTransform other = (GlideRoundTransform) o;
        return radius == other.radius && margin == other.margin && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 2 and TOP add 8000 + 20 + 1 = 8021 to the ID's hash.
        return ID.hashCode() + radius * 1000 + margin * 10 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Three big-endian ints fill the 12 bytes after the ID, the same three fields that equals
        // compares.
        messageDigest.update(ByteBuffer.allocate(12).putInt(radius).putInt(margin).putInt(cornerType.ordinal()).array());
    }
}
