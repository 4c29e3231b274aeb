/*
 * Tests the promotion tab of the main screen. Its pager's first page shows a public-account QR
 * with rule text, and its second page shows an app-download QR. Saving writes the QR of the page
 * on screen into the gallery and then opens WeChat. Helpers decode the QR a pager page currently
 * shows, and find a tab in the indicator by its text.
 */
package com.renvato.project.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvato.project.ApiConfig;
import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import me.winds.widget.cluster.tabbar.TabBar;

public class PromotionTest extends HostTest {

    /** The text of the QR the page of the promotion tab's pager shows, or null while it loads. */
    static String qr(ViewPager pager, int page) {
        // For a page the adapter already holds, instantiateItem hands back that fragment. A
        // missing view or a drawable that is not a bitmap reads as still loading.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        Drawable d = f.getView() == null ? null : ((ImageView) f.getView().findViewById(R.id.iv_qr)).getDrawable();
        return d instanceof BitmapDrawable ? QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) d).getBitmap()) : null;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string. contentEquals
     * compares with any CharSequence, such as styled tab titles.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void promotionTabShowsBothQrsAndSavesTheShownOneThenOpensWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no runtime permission request stands between the main screen, the
        // save and the asserts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        login("13800000001", "123456");
        MainActivity main = launch(MainActivity.class, MainActivity.getIntent(app));
        ((TabBar) main.findViewById(R.id.mTabBar)).getItem(1).performClick();
        // Searching from the indicator's root view reaches the whole window the tab's views live
        // in.
        View page = main.findViewById(R.id.magic_indicator).getRootView();
        ViewPager pager = page.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && qr(pager, 0) != null);
        assertEquals("https://weixin.qq.com/r/official-account", qr(pager, 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.qmui_fl_rule).getVisibility());
        assertEquals("扫码关注公众号，及时获取订单与收益通知。", text(page, R.id.tv_rule));

        // Tapping the tab title must move the pager to page 1.
        withText(page.findViewById(R.id.magic_indicator), "下载APP").performClick();
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> qr(pager, 1) != null);
        assertEquals(ApiConfig.HOST + "/download/app.apk", qr(pager, 1));

        // the gallery keeps what is written to its first picture
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Any write to the image with id 1 under the external images URI lands in saved, so the
        // save must be the first image inserted in this test.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        page.findViewById(R.id.tv_save).performClick();
        // Opening WeChat comes after the save, so once that intent exists the image bytes have
        // been written.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent wechat = started(main);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The saved picture decodes to the download link, showing that the page on screen (page 1)
        // was saved, not page 0.
        assertEquals(ApiConfig.HOST + "/download/app.apk", QRCodeDecoder.syncDecodeQRCode(image));
    }
}
