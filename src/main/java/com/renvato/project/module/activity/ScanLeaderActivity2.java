/*
 * Lets the user set a referrer by scanning a QR code with the camera or by decoding one from a
 * gallery image. Camera frames go through the ZXingView, whose delegate callbacks here react to a
 * scan, a camera failure or a change in light. A gallery pick is decoded off the main thread and
 * decrypted into a referrer id. The user confirms that id in a dialog before it is posted to the
 * server, and showContentView or onError closes the screen when that request ends. The camera is
 * started in onStart and stopped in onStop, so it runs only while the screen is visible.
 */
package com.renvato.project.module.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.utils.EncryUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.dialog.JumeiTipsDialog2;
import com.renvato.project.utils.RequestParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.winds.widget.usage.TitleView;

public class ScanLeaderActivity2 extends WrapperPickerActivity<CommonPresenter> implements QRCodeView.Delegate {


    @BindView(R.id.zxingview)
    ZXingView mZXingView;

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean isInitialize) {
        return getIntent(context, isInitialize, true);
    }

    /**
     * Every overload ends here and all return the same bare intent, because the flags are accepted
     * but nothing is put into it.
     */
    public static Intent getIntent(Context context, boolean isInitialize, boolean isCanSlideBack) {
        return new Intent(context, ScanLeaderActivity2.class);
    }


    public static Intent getResetIntent(Context context) {
        return new Intent(context, ScanLeaderActivity2.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan_leader2;
    }


    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("推荐人");
        titleView.setVisible(R.id.tv_title_right, true);
        titleView.setText(R.id.tv_title_right, "相册");

        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开相册//在相册选图像
                showPictureSelector(1, true, false, false, false);
            }
        });

        // Without this registration, the scan, camera-error and brightness callbacks below would
        // never reach this activity.
        mZXingView.setDelegate(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {


        // Responses are routed by URL substring, and only the referrer request is handled, so
        // other successful calls leave the screen open.
        if (url.contains("/?s=Api_Team/addTopid")) {

            showToast("成功添加推荐人");

            finish();

        }

    }


    @Override
    public void onError(ResponseInfo error) {
        super.onError(error);
        //如果请求服务器失败,则关闭界面
        if (error != null && error.getUrl().contains("/?s=Api_Team/addTopid")) {
            finish();
        }

    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
    }

    @OnClick(R.id.ll_gallery)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_gallery:
                //打开相册//在相册选图像
                showPictureSelector(1, true, false, false, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result, including the picture selector closing, restarts recognition with
        // the scan box shown, so scanning resumes after a trip to the gallery.
        mZXingView.startSpotAndShowRect();
    }


    @Override
    public void obtainMediaResult(final List<LocalMedia> list) {
        // observeOn(Schedulers.io()) sits before map, so QR decoding and decryption run on an I/O
        // thread, and the second observeOn brings each result back to the main thread for toasts
        // and the dialog. Each picked image yields one string. The last subscribe argument hands
        // the subscription to addDisposable as soon as it starts.
        Observable
                .fromIterable(list)
                .observeOn(Schedulers.io())
                .map(new Function<LocalMedia, String>() {
                    @Override
                    public String apply(LocalMedia localMedia) throws Exception {
                        // 识别图片中的二维码并解密出推荐人 id
                        String result = QRCodeDecoder.syncDecodeQRCode(localMedia.getPath());
                        String topid = "";
                        // Decryption is skipped on an empty decode, so an image with no readable
                        // code reaches the subscriber as an empty string rather than as an error.
                        if (!TextUtils.isEmpty(result))
                            topid = EncryUtils.AesDesDecrypt(result, "REPLACE_WITH_DES3_KEY_24", "IVHOLDER", EncryUtils.Encryption.DES3, EncryUtils.EncryptMode.CBC);
                        return topid;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // An empty id, from a failed decode or an empty decryption result, closes the
                    // screen instead of asking for confirmation.
                    if (TextUtils.isEmpty(s)) {
                        showToast("解析异常");
                        finish();
                        return;
                    }


                    // Only confirming sends the id, and cancelling closes the screen without any
                    // request.
                    new JumeiTipsDialog2(mActivity)
                            .setUp(new JumeiTipsDialog2.OnConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, View v) {
                                    presenter.setNeedDialog(true);
                                    // The request carries the token, the user id and the decrypted
                                    // topid, and its outcome returns through showContentView or
                                    // onError, which both finish the activity for this URL.
                                    presenter.postData("/?s=Api_Team/addTopid", new RequestParams()
                                            .putToken().putUserID().put("topid", s)
                                            .get(), BaseVo.class);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, R.drawable.ic_warning, new String[]{
                                    "一经提交,无法再更改,请谨慎操作",
                                    "确认"
                            })
                            .show();

                }, throwable -> {
                    // Exceptions thrown while decoding or decrypting end the stream here with the
                    // same message as an empty result.
                    showToast("解析异常");
                    finish();
                }, () -> {

                }, this::addDisposable);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startCamera();

        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别

    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    /**
     * 摄像头扫描成功，返回扫描结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // The raw scanned text is only shown as a toast, and ConfirmLeaderActivity is opened with
        // an intent that carries nothing from this scan.
        showToast(result);
        startActivity(ConfirmLeaderActivity.getIntent(mActivity));
    }

    /**
     * 打开摄像头出错时回调
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("解析异常");
        finish();
    }

    // 环境明暗变化时回调
    // isDark:是否太暗
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The contains check makes the tip get appended at most once, and it is removed by cutting
        // the text at the tip's first occurrence. Example: with tip text "Scan", a dark frame
        // gives "Scan" plus the tip, and a bright frame then cuts at the tip's newline and
        // restores "Scan". Any text that was appended after the tip is dropped along with it.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }


}
