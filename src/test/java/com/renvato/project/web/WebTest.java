/*
 * Drives the app's web screen under Robolectric and checks what a user would see: the page title,
 * back navigation through the page history, and the long-press menu on images. Each test starts an
 * activity with the helpers it inherits from HostTest, finds the WebView4LongClick in the window's
 * view tree, and then acts through Robolectric's ShadowWebView. The shadow records loaded URLs and
 * history, and it lets a test fire callbacks such as a received page title. Image saving is
 * checked by capturing the bytes the app writes through the shadow content resolver.
 */
package com.renvato.project.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvato.project.ApiConfig;
import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.BaseWebActivity;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.widget.WebView4LongClick;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import me.winds.widget.cluster.tabbar.TabBar;

public class WebTest extends HostTest {

    /**
     * The one Robolectric application that all helpers use for intents, permissions and the
     * content resolver.
     */
    static final Application APP = RuntimeEnvironment.getApplication();

    /**
     * Searches the view tree depth first and returns the first WebView4LongClick it finds, or null
     * if none; the loop condition stops at once on views that are not ViewGroups.
     */
    static WebView4LongClick web(View v) {
        if (v instanceof WebView4LongClick) return (WebView4LongClick) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView4LongClick w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tv_title);
    }

    /**
     * Sends a full key press, down and then up, so the activity gets the back key the way a device
     * delivers it.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void grantAll() {
        // Grants these permissions on the shadow application, so permission checks pass without
        // showing a system dialog.
        shadowOf(APP).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void webPageLoadsTakesThePageTitleAndGoesBackInItsHistoryFirst() {
        String url = ApiConfig.HOST + "/mall/mallpay/gopay/wxpay.php?oid=O202501020001";
        BaseWebActivity a = launch(BaseWebActivity.class, BaseWebActivity.getIntent(APP, url));
        WebView4LongClick web = web(a.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fires the page-title callback by hand, because the shadow WebView never loads a page
        // itself.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "微信支付");
        assertEquals("微信支付", title(a));

        // With two history entries, the first back press should go to the earlier page through
        // goBack and leave the activity open; the second press is expected to finish it.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(ApiConfig.HOST + "/next.html"); // the user followed a link
        back(a);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void customerServiceFromTheMePageKeepsItsTitle() throws Exception {
        grantAll();
        login("13800000001", "123456");
        MainActivity main = launch(MainActivity.class, MainActivity.getIntent(APP));
        ((TabBar) main.findViewById(R.id.mTabBar)).getItem(2).performClick();
        ViewGroup menu = main.findViewById(R.id.qmui_ll_func);
        // The menu fills in later, so the test waits before it scans the entries.
        waitFor(() -> menu.getChildCount() > 3);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("在线客服".equals(text(menu.getChildAt(i), R.id.tv_text))) menu.getChildAt(i).performClick();
        }
        Intent intent = started(main);
        BaseWebActivity a = launch(BaseWebActivity.class, intent);
        WebView4LongClick web = web(a.getWindow().getDecorView());
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // The title comes from the launching intent, and the page's own title "53KF" must not
        // replace it.
        assertEquals("在线客服", title(a));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "53KF");
        assertEquals("在线客服", title(a));
    }

    /** Long-presses an image of the page and waits for the menu; returns it. (Robolectric's WebView routes
     *  performLongClick to its absent engine, so the press is handed to the view's long-click listener.) */
    static Dialog longPress(WebView4LongClick web, String image) {
        // Makes the WebView report an image under the finger, which is the hit type the long-press
        // menu reacts to.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // The dialog is saved first so the wait below ignores a menu left over from an earlier
        // press.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(web.onLongClick(web));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void choose(Dialog menu, String label) {
        ViewGroup items = menu.findViewById(R.id.layout_menu_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Clicks the tv_text view of each row whose label matches, not the row itself.
            if (label.equals(text(items.getChildAt(i), R.id.tv_text))) items.getChildAt(i).findViewById(R.id.tv_text).performClick();
        }
    }

    @Test
    public void longPressOnAQrImageOpensItsTextOrSavesTheImage() throws Exception {
        String image = ApiConfig.HOST + "/upload/qrcode/app.png";
        BaseWebActivity a = launch(BaseWebActivity.class, BaseWebActivity.getIntent(APP, ApiConfig.HOST + "/share.html", "分享"));
        WebView4LongClick web = web(a.getWindow().getDecorView());

        Dialog menu = longPress(web, image);
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.layout_menu_container)).getChildCount());
        choose(menu, "识别二维码");
        assertEquals(ApiConfig.HOST + "/download/app.apk", shadowOf(web).getLastLoadedUrl());
        assertEquals("解析二维码成功", toast());
        assertFalse(menu.isShowing());
        Dialog plain = longPress(web, ApiConfig.HOST + "/upload/goods/g1.png");   // no QR code in it: saving only
        assertEquals(1, ((ViewGroup) plain.findViewById(R.id.layout_menu_container)).getChildCount());
        plain.dismiss();

        shadowOf(APP).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-element array, because the close() override below can only change a variable that
        // is effectively final.
        boolean[] closed = {false};
        ByteArrayOutputStream saved = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Any write to this MediaStore image URI goes into the saved buffer, so the test can read
        // the stored file back.
        shadowOf(APP.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        choose(longPress(web, image), "保存图片");
        waitFor(() -> closed[0]);
        // The saved PNG is decoded back into a bitmap and then scanned, which checks that the
        // image was stored whole and stays readable.
        assertEquals(ApiConfig.HOST + "/download/app.apk", QRCodeDecoder.syncDecodeQRCode(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())));
    }
}
