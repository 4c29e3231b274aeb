/*
 * Stateless helpers for date formatting, page-count arithmetic and reading a text asset.
 */
package com.renvato.project.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonTools {

    /**
     * 按 pattern 格式化毫秒时间
     */
    public static String getFormatTime(String pattern, long millis) {
        // A new formatter is made on every call, in the default locale and time zone, so no
        // formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 总页数，向上取整
     */
    public static int getTotalPage(int total, int pageSize) {
        // Integer ceiling: 25 items at 10 per page gives 34 / 10 = 3, and 0 items gives 0;
        // pageSize must not be zero.
        return (total + pageSize - 1) / pageSize;
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），失败返回 null
     */
    public static String getFileStringFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, a missing file included, yields null; the try-with-resources still
            // closes the stream.
            return null;
        }
    }
}
