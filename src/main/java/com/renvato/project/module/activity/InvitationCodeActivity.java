/*
 * Shows an invitation code as a QR image drawn onto a fixed background picture. The code arrives
 * as the "code" extra. loadData renders the background drawable into a bitmap with
 * drawableToBitmap and encodes the code as a square QR bitmap 138dp on a side. toConformBitmap
 * then draws the QR onto a copy of the background at a fixed dp offset, and the result goes into
 * iv_bg. With no code the screen shows a toast and closes, which is what happens when it is opened
 * through the one-argument getIntent.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.winds.widget.usage.TitleView;

public class InvitationCodeActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    /**
     * Puts no "code" extra, so loadData finds no code and the activity finishes right away.
     */
    public static Intent getIntent(Context context){
        return new Intent(context, InvitationCodeActivity.class);
    }

    public static Intent getIntent(Context context,String code){
        return new Intent(context, InvitationCodeActivity.class).putExtra("code",code);
    }
    @Override
    protected int getViewLayout() {
        return R.layout.activity_invitation_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, final Intent intent) {
        titleView.setTitle("邀请码");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        String code=intent.getStringExtra("code");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. The return
        // stops any bitmap work after finish.
        if(TextUtils.isEmpty(code)){
            showToast("暂无邀请码");
            finish();
            return;
        }
        Drawable background= ContextCompat.getDrawable(mActivity,R.drawable.bg_invitation_code);
        // This bitmap takes the drawable's intrinsic pixel size, not the size of iv_bg, so the
        // composite has the resolution of the artwork.
        Bitmap backgroundBitmap=drawableToBitmap(background);
        // The QR side is 138dp converted to pixels for the current display metrics, for example
        // 414px when one dp equals three pixels.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(code, AutoSizeUtils.dp2px(mActivity,138));
        iv_bg.setImageBitmap(toConformBitmap(backgroundBitmap, bitmap));
    }
    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }
    /**
     * Opaque drawables get RGB_565 at 2 bytes per pixel, and others get ARGB_8888 at 4 bytes so
     * alpha is kept. The drawable needs a positive intrinsic width and height, because
     * createBitmap rejects the -1 that size-less drawables report.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the drawable's bounds, so the bounds must cover the whole bitmap
        // or the output stays blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * Returns a new ARGB_8888 bitmap the size of background, or null when background is null.
     * foreground must be non-null because it is drawn without a check.
     */
    public Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        //draw bg into
        cv.drawBitmap(background, 0, 0, null);//在 0，0坐标开始画入bg
        //draw fg into
        cv.drawBitmap(foreground, AutoSizeUtils.dp2px(mActivity,138), AutoSizeUtils.dp2px(mActivity,293), null);
        //save all clip
        cv.save();//保存
        cv.restore();
        return newbmp;
    }
    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }
}
