/*
 * Shows a QR image fetched from the getSubscriptionEwmUrl endpoint and lets the user either leave,
 * or save the image to the gallery and then switch to another app. loadData posts the request
 * once, and showContentView stores the returned SubscriptionEwmVo in vo and loads its ewm path,
 * prefixed by ApiConfig.appendHost, into iv_qr. The save button reads that same vo, so it does
 * nothing until a response has arrived.
 */
package com.renvato.project.module.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.SubscriptionEwmVo;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.utils.SaveToGalleryUtils;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 绑定公众号
 */

public class BindPublicActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.iv_qr)
    ImageView iv_qr;
    /**
     * Filled by showContentView and read by the save-and-leave click, so both use the same image
     * path.
     */
    SubscriptionEwmVo vo;

    public static Intent getIntent(Context context) {
        return new Intent(context, BindPublicActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_bind_public;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("绑定公众号");
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the QR response is handled here; any other URL reaching this view is ignored.
        if (url.contains("/?s=api/getSubscriptionEwmUrl")) {
            // A null dataVo leaves vo null, which keeps the image unset and disables the save
            // branch below.
            vo = (SubscriptionEwmVo) dataVo;
            if (vo != null) {
                ImageManager.load(mActivity, iv_qr, ApiConfig.appendHost(vo.ewm));
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.setNeedDialog(false);
        // Posted with an empty RequestParams map and the loading dialog flag off.
        presenter.postData("/?s=api/getSubscriptionEwmUrl", new RequestParams().get(), SubscriptionEwmVo.class);
    }

    @OnClick({R.id.tv_leave, R.id.tv_save_and_leave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_leave:
                finish();
                break;
            case R.id.tv_save_and_leave:
                // Before the QR response arrives vo is null and this click has no effect.
                if (vo != null) {
                    List<String> imgList = new ArrayList<>();
                    // A one-element list holding the same absolute URL that was loaded into iv_qr.
                    imgList.add(ApiConfig.appendHost(vo.ewm));
                    SaveToGalleryUtils.saveImageListToGallery(mActivity, imgList, new SaveToGalleryUtils.OnSaveImgCallBack() {
                        @Override
                        public void onSaveStart() {

                        }

                        @Override
                        public void onSaveSuccess() {

                        }

                        @Override
                        public void onSaveFail() {

                        }

                        // Only completion acts here; the start, success and fail hooks are empty,
                        // so this screen shows no feedback about the save itself.
                        @Override
                        public void onSaveComplete() {
                            // 保存完成后打开微信
                            Intent intent = new Intent();
                            // Explicit component naming the launcher activity of the external app,
                            // so the Intent opens that app at its main screen.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK opens the other app in its own task instead of stacking it
                            // on top of this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getTitleState() {
        return 0;
    }
}
