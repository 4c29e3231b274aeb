/*
 * Adds a long-press menu for images to a WebView. On an image hit it loads the picture as a
 * bitmap, checks it for a QR code and shows a menu at the last touch point. The menu has a save
 * entry and, when a code was found, an entry to open it. Touch coordinates are recorded in
 * onInterceptTouchEvent before the long press fires. Saving first asks for storage write
 * permission, and opening loads the decoded text through an AgentWeb if one was set. Messages go
 * out through an optional toast listener.
 */
package com.renvato.project.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.just.agentweb.AgentWeb;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renvato.project.module.dialog.MenuDialog;
import com.renvato.project.utils.SaveToGalleryUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class WebView4LongClick extends WebView implements View.OnLongClickListener {

    /**
     * Must be a FragmentActivity for saving to work, since saveQr casts it for the permission
     * request.
     */
    private Activity mContext;

    private OnToastListener toastListener;

    /**
     * Raw screen coordinates of the latest intercepted touch, used to place the menu.
     */
    private int touchX, touchY;

    private AgentWeb mAgentWeb;

    public WebView4LongClick(Activity context) {
        super(context);
        this.mContext = context;
        setOnLongClickListener(this);
    }

    public void setToastListerner(OnToastListener listerner) {
        this.toastListener = listerner;
    }

    public void setAgentWeb(AgentWeb agentWeb) {
        this.mAgentWeb = agentWeb;
    }

    @Override
    public boolean onLongClick(View v) {

        WebView webView = (WebView) v;
        WebView.HitTestResult result = webView.getHitTestResult();
        // Returning false leaves the long press unhandled when no hit result is available.
        if (null == result)
            return false;
        boolean is_deal = false;

        switch (result.getType()) {
            // Phone and email hits are only marked handled, which consumes the long press.
            case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
                is_deal = true;
                break;
            case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
                is_deal = true;
                break;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
                // 处理长按图片的菜单项
                List<String> list = new ArrayList<>();

                list.add("保存图片");

                // 获取图片的路径
                String url = result.getExtra();
                // The menu appears only later, after the image loads as a bitmap. The open-QR entry
                // is added only when it decodes to non-empty QR text; saving is always offered.
                Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Decoding runs synchronously inside this callback. A null or empty result
                        // means no QR code, which keeps the menu to the save entry alone.
                        String qrText = QRCodeDecoder.syncDecodeQRCode(bitmap);
                        if (!TextUtils.isEmpty(qrText)) {
                            list.add("识别二维码");
                        }
                        MenuDialog dialog = new MenuDialog(mContext, list, new Point(touchX, touchY));
                        dialog.setListener((menuDialog, view, index) -> {
                                // Indices follow the list order. Index 0 is the save entry, which
                                // is always present, and index 1 exists only when qrText is
                                // non-empty, so case 1 never sees empty text.
                                switch (index) {
                                    case 0:
                                        saveQr(url);
                                        break;
                                    case 1:
                                        if (mAgentWeb != null)
                                            mAgentWeb.getUrlLoader().loadUrl(qrText);
                                        showToast("解析二维码成功");
                                        break;
                                }
                        });
                        dialog.show();
                    }
                });

                // Marked handled right away, even though the menu appears later, once the bitmap
                // arrives.
                is_deal = true;

                break;
        }
        return is_deal;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded on every intercepted event before passing it on to the default handling, so the
        // menu appears where the finger was last seen.
        this.touchX = (int) ev.getRawX();
        this.touchY = (int) ev.getRawY();
        return super.onInterceptTouchEvent(ev);


    }

    private void saveQr(String url) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);
        // Saving goes ahead only if the write-storage permission is granted; a denial shows a
        // toast instead. The image URL is passed as a one-item list.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                List<String> imgList = new ArrayList<>();
                imgList.add(url);
                SaveToGalleryUtils.saveImageListToGallery(mContext, imgList, new SaveToGalleryUtils.OnSaveImgCallBack() {
                    @Override
                    public void onSaveStart() {

                    }

                    @Override
                    public void onSaveSuccess() {

                    }

                    @Override
                    public void onSaveFail() {

                    }

                    @Override
                    public void onSaveComplete() {

                    }
                });

            } else
                showToast("未开启写入权限");
        });
    }


    /**
     * 把图片插入到系统图库
     */
    public void displayToGallery(Context context, File photoFile) {

        // Returns without any toast when the file is null or missing.
        if (photoFile == null || !photoFile.exists()) {
            return;
        }
        String photoPath = photoFile.getAbsolutePath();
        String photoName = photoFile.getName();
        // 把文件插入到系统图库
        try {
            // A FileNotFoundException is only printed; the scan broadcast and the success toast
            // below still run.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    photoPath, photoName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
        showToast("图片保存成功,请到相册中查看");
    }

    /**
     * Does nothing when no toast listener is set, so every message is optional.
     */
    private void showToast(String text) {
        if (toastListener != null) {
            toastListener.onShowToast(text);
        }
    }

    public interface OnToastListener {
        void onShowToast(String text);
    }
}
