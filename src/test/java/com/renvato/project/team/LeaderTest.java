/*
 * Tests the referrer screens. On the add screen, blank input is refused, the first code is
 * accepted and any later code is rejected by the backend. The scan screen reads a QR picked from
 * the gallery, which must hold the code in enciphered form, and sends it only after a warning
 * dialog is confirmed; a plain QR is refused. Two other leader screens only need to open. The
 * invitation screen draws a QR of its code, or closes when it has none. Helpers fill the add form,
 * answer the gallery request with a temp image, and find the tip dialog.
 */
package com.renvato.project.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.easyder.wrapper.utils.EncryUtils;
import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.AddLeaderActivity;
import com.renvato.project.module.activity.ConfirmLeaderActivity;
import com.renvato.project.module.activity.InvitationCodeActivity;
import com.renvato.project.module.activity.ScanLeaderActivity;
import com.renvato.project.module.activity.ScanLeaderActivity2;
import com.renvato.project.module.activity.TeamActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

public class LeaderTest extends HostTest {

    /**
     * Returns right after the tap; the request may still be in flight, so callers wait for its
     * outcome themselves.
     */
    static AddLeaderActivity addLeader(String code) {
        AddLeaderActivity a = launch(AddLeaderActivity.class, AddLeaderActivity.getIntent(RuntimeEnvironment.getApplication()));
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        a.findViewById(R.id.btn_next).performClick();
        return a;
    }

    @Test
    public void addLeaderSetsTheReferrerOnce() throws Exception {
        login("13800000003", "123456");
        // Two spaces count as no code: the input is checked locally, nothing is sent and the
        // screen stays open.
        AddLeaderActivity a = addLeader("  ");
        assertEquals("请输入推荐人ID", toast());
        assertFalse(a.isFinishing());

        a = addLeader("A10001");
        // The lambda below needs an effectively final reference, and a is reassigned afterwards,
        // so the first screen is held in its own variable.
        AddLeaderActivity first = a;
        waitFor(first::isFinishing);
        assertEquals("成功添加推荐人", toast());

        a = addLeader("A10005");
        // This refusal comes from the backend, not a local check, so the toast is waited for
        // instead of read at once.
        waitFor(() -> "您已添加过推荐人，无法更改".equals(toast()));
        assertFalse(a.isFinishing());

        TeamActivity team = launch(TeamActivity.class, TeamActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The superior block is shown only once the team request returns with a referrer set.
        waitFor(() -> team.findViewById(R.id.ll_superior).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(team.findViewById(R.id.ll_superior), R.id.tv_name));
    }

    /** Picks an image file in the gallery the screen opened. */
    static void pickImage(Activity a, Bitmap image) throws Exception {
        // A temp PNG at full quality keeps the QR decodable after it is read back from the file.
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen must already have started a GET_CONTENT request; that exact intent is
        // answered with RESULT_OK and the file's URI, as a gallery app would.
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** The tip dialog on screen (the one with a content line), or null. */
    static Dialog tips() {
        // A loading dialog or others may also be registered; only a dialog that is showing and has
        // a content line is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_content) != null) return d;
        }
        return null;
    }

    @Test
    public void scanLeaderReadsTheGalleryQrAndSendsItAfterTheWarning() throws Exception {
        login("13800000003", "123456");
        ScanLeaderActivity2 a = launch(ScanLeaderActivity2.class, ScanLeaderActivity2.getIntent(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, ((cn.bingoogolapple.qrcode.zxing.ZXingView) a.findViewById(R.id.zxingview)).getScanBoxView().getVisibility());
        // The title's right button is one way into the gallery; the second run uses the gallery
        // row instead.
        a.findViewById(R.id.tv_title_right).performClick();
        // the referrer's code, enciphered as the screen deciphers it (the placeholder key and iv of the code)
        String cipher = EncryUtils.AesDesEncrypt("A10001", "REPLACE_WITH_DES3_KEY_24", "IVHOLDER", EncryUtils.Encryption.DES3, EncryUtils.EncryptMode.CBC);
        pickImage(a, QRCodeEncoder.syncEncodeQRCode(cipher, 300));
        // Decoding and deciphering the image happen after the result arrives, so the warning
        // dialog is waited for.
        waitFor(() -> tips() != null);
        Dialog warning = tips();
        assertEquals("一经提交,无法再更改,请谨慎操作", text(warning.getWindow().getDecorView(), R.id.tv_content));
        // Confirming the warning sends the deciphered code; success finishes the screen.
        warning.findViewById(R.id.tv_confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals("成功添加推荐人", toast());

        // a second scan is refused by the backend and closes the screen
        ScanLeaderActivity2 again = launch(ScanLeaderActivity2.class, ScanLeaderActivity2.getIntent(RuntimeEnvironment.getApplication()));
        again.findViewById(R.id.ll_gallery).performClick();
        pickImage(again, QRCodeEncoder.syncEncodeQRCode(cipher, 300));
        waitFor(() -> tips() != null);
        // The warning is shown again, so the backend's refusal comes only after it is confirmed.
        tips().findViewById(R.id.tv_confirm).performClick();
        waitFor(again::isFinishing);
        assertEquals("您已添加过推荐人，无法更改", toast());
    }

    @Test
    public void scanLeaderRefusesAnImageWithoutItsCode() throws Exception {
        login("13800000003", "123456");
        ScanLeaderActivity2 a = launch(ScanLeaderActivity2.class, ScanLeaderActivity2.getIntent(RuntimeEnvironment.getApplication()));
        a.findViewById(R.id.ll_gallery).performClick();
        // Decoding still succeeds here, but deciphering plain text fails, so the screen shows its
        // parse-error toast and finishes.
        pickImage(a, QRCodeEncoder.syncEncodeQRCode("A10001", 300)); // a QR not enciphered
        waitFor(a::isFinishing);
        assertEquals("解析异常", toast());
        // The failure closes the screen before any warning, so no tip dialog exists.
        assertEquals(null, tips());
    }

    @Test
    public void leaderScreensOpen() {
        // These two screens are only opened: one shows its title and the other has an avatar view,
        // and neither finishes on its own.
        ScanLeaderActivity scan = launch(ScanLeaderActivity.class, ScanLeaderActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertEquals("推荐人", text(scan.getWindow().getDecorView(), R.id.tv_title));
        ConfirmLeaderActivity confirm = launch(ConfirmLeaderActivity.class, ConfirmLeaderActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertNotNull(confirm.findViewById(R.id.qmui_iv_avatar));
        assertFalse(scan.isFinishing() || confirm.isFinishing());
    }

    @Test
    public void invitationCodeShowsTheQrOfItsCode() {
        InvitationCodeActivity a = launch(InvitationCodeActivity.class, InvitationCodeActivity.getIntent(RuntimeEnvironment.getApplication(), "A10001"));
        // The QR is drawn into iv_bg as a bitmap drawable. Decoding it must give back exactly the
        // code passed in the intent.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
        assertEquals("A10001", QRCodeDecoder.syncDecodeQRCode(shown));

        InvitationCodeActivity none = launch(InvitationCodeActivity.class, InvitationCodeActivity.getIntent(RuntimeEnvironment.getApplication()));
        // Without a code in the intent, the screen finishes at once with a toast instead of
        // drawing an empty QR.
        assertTrue(none.isFinishing());
        assertEquals("暂无邀请码", toast());
    }
}
