/*
 * Drives the settings screen end to end through the app and its test backend. A logged-in user
 * reaches it from the Me page's avatar and checks the loaded profile. The avatar is then replaced
 * by answering the gallery request with a generated image. The second test follows the password
 * row and logout, then restores the old token to show the backend no longer accepts it.
 */
package com.renvato.project.me;

import static com.renvato.project.me.MePageTest.centerPixel;
import static com.renvato.project.me.MePageTest.placeholderColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.CipherFindActivity;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.activity.SettingActivity;
import com.renvato.project.module.activity.WalletActivity;
import com.renvato.project.module.vo.TokenVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Settings, opened from the Me page's avatar: profile, avatar from the gallery, password, logout. */
public class SettingTest extends HostTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Waits until the Me page shows a user id, then taps the avatar and launches whatever activity
     * that tap started; both tests expect it to be the settings screen.
     */
    private SettingActivity openSettings() {
        MainActivity main = MePageTest.openMain();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_uid).length() > 0);
        main.findViewById(R.id.iv_header).performClick();
        return launch(SettingActivity.class, started(main));
    }

    @Test
    public void settingsShowTheProfileAndPickTheAvatarFromTheGallery() throws Exception {
        login("13800000001", "123456");
        SettingActivity setting = openSettings();
        View page = setting.getContainerView();
        assertEquals("张三", text(page, R.id.tv_nick));
        assertEquals("13800000001", text(page, R.id.tv_mobile));
        ImageView avatar = page.findViewById(R.id.iv_header);
        // The avatar loads asynchronously, so the test polls until its centre pixel matches the
        // colour MePageTest expects for the stored head image path.
        waitFor(() -> centerPixel(avatar) == placeholderColor("/upload/head/1.png"));

        page.findViewById(R.id.layout_header).performClick();
        Intent gallery = started(setting);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The 40 by 40 PNG, filled with 0x3366CC, lives in the rule's temporary folder, so it is
        // removed after the test.
        File picture = folder.newFile("picked.png");
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, 0x3366CC);
        ImageIO.write(image, "png", picture);
        // Robolectric does not deliver the gallery's answer by itself, so the result is handed
        // back by hand as a file Uri, and the screen then loads that picture into the avatar.
        shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // TYPE_INT_RGB has no alpha, so the shown pixel reads back fully opaque: 0x3366CC becomes
        // 0xFF3366CC.
        waitFor(() -> centerPixel(avatar) == 0xFF3366CC);
    }

    @Test
    public void passwordRowOpensChangeModeAndLogoutEndsTheSession() throws Exception {
        TokenVo session = login("13800000001", "123456");
        SettingActivity setting = openSettings();
        View page = setting.getContainerView();
        // The password row reuses the cipher finding activity and marks change mode with the
        // isChangeCipher extra.
        page.findViewById(R.id.layout_change_cipher).performClick();
        Intent cipher = started(setting);
        assertEquals(CipherFindActivity.class.getName(), cipher.getComponent().getClassName());
        assertTrue(cipher.getBooleanExtra("isChangeCipher", false));
        waitFor(() -> true);

        page.findViewById(R.id.tv_logout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确认退出账号？", text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming logout finishes the settings screen, shows the success toast and clears the
        // local login state.
        waitFor(setting::isFinishing);
        assertEquals("退出成功", toast());
        assertFalse(WrapperApplication.isLogin());
        // logged out at the backend too: the old token is refused
        WrapperApplication.setTokenInfo(session);
        // Opening the wallet with the restored token reaches the backend, whose refusal makes the
        // app drop the login again and show its expired-login toast.
        WalletActivity wallet = launch(WalletActivity.class, WalletActivity.getIntent(setting));
        waitFor(() -> !WrapperApplication.isLogin());
        assertEquals("登录已过期，请登录", toast());
    }
}
