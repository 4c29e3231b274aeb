/*
 * Writes images into the shared media collection as PNG files. The list method downloads each URL
 * in turn on one background thread, decodes it and hands the bitmap to the synchronous
 * single-image method. It posts every callback to the main looper.
 */
package com.renvato.project.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 保存图片到系统相册（MediaStore）
 */
public class SaveToGalleryUtils {

    public interface OnSaveImgCallBack {
        void onSaveStart();

        void onSaveSuccess();

        void onSaveFail();

        void onSaveComplete();
    }

    /**
     * 子线程逐张下载并保存，回调均在主线程
     */
    public static void saveImageListToGallery(Context context, final List<String> urls, final OnSaveImgCallBack callBack) {
        // Only the application context is captured, so the thread keeps no reference to the
        // context that was passed in.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Every callback is posted through this one handler, so they arrive in order: start, one
        // result per URL in list order, then complete.
        handler.post(callBack::onSaveStart);
        new Thread(() -> {
            OkHttpClient client = new OkHttpClient();
            for (String url : urls) {
                boolean success;
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
                    Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // A failed HTTP status, a missing body, undecodable bytes or any exception
                    // marks only this URL as failed, and the loop goes on. The empty name lets
                    // saveImageToGallery choose one.
                    success = bitmap != null && saveImageToGallery(appContext, bitmap, "") != null;
                } catch (Exception e) {
                    success = false;
                }
                handler.post(success ? callBack::onSaveSuccess : callBack::onSaveFail);
            }
            // With an empty list the caller gets only start and complete.
            handler.post(callBack::onSaveComplete);
        }).start();
    }

    /**
     * 同步保存为 PNG，返回相册中的 Uri，失败抛 IOException
     */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap, String name) throws IOException {
        if (TextUtils.isEmpty(name)) {
            name = "IMG_" + System.currentTimeMillis();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("insert failed");
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality argument has no effect. If no stream opens or
            // encoding fails, the row already inserted is deleted before throwing.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                resolver.delete(uri, null, null);
                throw new IOException("write failed");
            }
        }
        return uri;
    }
}
