/*
 * Shows a centred popup that builds a card from a name, an avatar URL and an invite URL, captures
 * it as a poster bitmap and lets the user save that bitmap to the gallery. onCreate binds the
 * views, sets the name, sizes the preview, starts createCart and wires both taps. createCart fills
 * the avatar and QR views and then stores the captured card in poster. The save tap reads poster,
 * so a tap before the poster is ready only closes the popup. Each path through the save tap ends
 * by dismissing: success, failure or no poster.
 */
package com.renvato.project.module.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.renvato.project.R;
import com.renvato.project.utils.SaveToGalleryUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.winds.widget.usage.ToastView;

public class CenterCartePopup extends CenterPopupView {
    private ImageView iv_image;
    private LinearLayout ll_root;
    private QMUIRadiusImageView qmui_iv_avatar;
    private QMUIRadiusImageView qmui_iv_qr;
    private TextView tv_save;

    CenterCartePopup mPopup;
    /**
     * Inputs from the constructor, read in onCreate and createCart.
     */
    private String invite_url;
    private String avatar;
    private String name;
    private Context mContext;
    /**
     * Stays null until createCart's capture succeeds. It is written and read on the main thread.
     */
    Bitmap poster;

    public CenterCartePopup(@NonNull Context context, String name, String invite_url, String avatar) {
        super(context);
        mContext = context;
        this.invite_url = invite_url;
        this.avatar = avatar;
        this.name = name;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_center_carte;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        mPopup = this;
        iv_image = findViewById(R.id.iv_image);
        ll_root = findViewById(R.id.ll_root);
        qmui_iv_avatar = findViewById(R.id.qmui_iv_avatar);
        qmui_iv_qr = findViewById(R.id.qmui_iv_qr);
        tv_save = findViewById(R.id.tv_save);
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(name);
        ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
        // The preview takes 60% of the window height, for example 1200 px on a 2000 px window.
        layoutParams.height = (int) (XPopupUtils.getWindowHeight(getContext()) * .6f);

        createCart();
        // Tapping the preview closes the popup.
        RxView.clicks(iv_image).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                dismiss();
            }
        });

        // Only the first tap in each second passes, so a double tap does not start two saves of
        // the same poster.
        RxView.clicks(tv_save)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (poster != null) {
                            // The file is written on the io scheduler and the toast shows on main.
                            // onComplete follows the success value, so a saved poster shows its
                            // toast and then closes the popup.
                            Observable.just(poster)
                                    .observeOn(Schedulers.io())
                                    .map(new Function<Bitmap, Boolean>() {
                                        @Override
                                        public Boolean apply(Bitmap bitmap) throws Exception {
                                            SaveToGalleryUtils.saveImageToGallery(mContext, bitmap, "");
                                            return true;
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            ToastView.showToastInCenter(mContext, "保存成功");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            ToastView.showToastInCenter(mContext, "保存失败");
                                            dismiss();
                                        }
                                    }, new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            dismiss();
                                        }
                                    });

                        } else {
                            dismiss();
                        }
                    }
                });
    }

    private void createCart() {
        // The chain hops threads in a fixed order. On io it loads the avatar and encodes a 184 px
        // QR code. On main it sets both images, then, in a later message, snapshots ll_root, and
        // stores and shows the poster. A failed load closes the popup with a toast.
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Function<Object, Bitmap[]>() {
                    @Override
                    public Bitmap[] apply(Object o) throws Exception {
                        // submit().get() blocks until Glide has the bitmap and throws if the load
                        // fails. That is why this step must stay off the main thread. The
                        // exception reaches the error consumer below.
                        Bitmap bitmap_avatar = Glide.with(getContext()).asBitmap().load(avatar).submit().get();
                        Bitmap bitmap_qr = QRCodeEncoder.syncEncodeQRCode(invite_url, 184);
                        return new Bitmap[]{bitmap_avatar, bitmap_qr};
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Bitmap[], Integer>() {
                    @Override
                    public Integer apply(Bitmap[] bitmaps) throws Exception {
                        // Index 0 holds the avatar and index 1 the QR code, in the order the array
                        // was built above.
                        qmui_iv_avatar.setImageBitmap(bitmaps[0]);
                        qmui_iv_qr.setImageBitmap(bitmaps[1]);
                        return 0;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, Bitmap>() {
                    @Override
                    public Bitmap apply(Integer integer) throws Exception {
                        return getScreenViewBitmap(ll_root);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        poster = bitmap;

                        iv_image.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastView.showToastInCenter(mContext, "加载失败");
                        dismiss();
                    }
                });
    }

    /**
     * Captures the view as it is drawn now: it builds the drawing cache, makes a Bitmap from it,
     * then turns the cache off again. If the view has no size yet, the cache is null and
     * createBitmap throws, which sends createCart to its failure toast.
     */
    private Bitmap getScreenViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    @Override
    protected int getMaxWidth() {
        // Allows the popup to span the whole window width.
        return XPopupUtils.getWindowWidth(getContext());
    }
}
