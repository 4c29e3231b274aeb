/*
 * Tests WeChat login and binding through UMShareAPI's test profile, and the official-account QR
 * screen. With no profile set, the login button reports WeChat as missing. With a unionid profile,
 * login is refused until a logged-in user binds that WeChat in settings, and after that it logs
 * that user in.
 */
package com.renvato.project.account;

import static com.renvato.project.account.LoginTest.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.BindPublicActivity;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.activity.SettingActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class WeChatTest extends HostTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Clears the profile after every test so the next one starts with none, which the
     * not-installed case depends on.
     */
    @After
    public void noProfile() {
        UMShareAPI.setTestProfile(null);
    }

    private LoginActivity wechatLogin() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.getIntent(ctx));
        // The login screen's startup request must have returned before the WeChat button is
        // clicked.
        waitFor(() -> requests(login) == 0);
        click(login.findViewById(R.id.layout_wechat_login));
        return login;
    }

    @Test
    public void wechatLoginWithoutWeChatSaysNotInstalled() {
        LoginActivity login = wechatLogin();
        waitFor(() -> "未安装微信".equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void boundWeChatLogsThatUserIn() throws Exception {
        UMShareAPI.setTestProfile(Collections.singletonMap("unionid", "unionid-new-3"));
        LoginActivity refused = wechatLogin(); // not bound to anyone yet
        waitFor(() -> toast().startsWith("该微信未绑定账号"));
        assertFalse(refused.isFinishing());

        // Binding needs a session: account 13800000003 logs in and binds the same unionid from
        // SettingActivity, whose bind row hides once binding succeeds.
        login("13800000003", "123456");
        SettingActivity setting = launch(SettingActivity.class, SettingActivity.getIntent(ctx));
        View bind = setting.findViewById(R.id.ll_bind_wx);
        click(bind);
        waitFor(() -> bind.getVisibility() == View.GONE);
        assertEquals("成功绑定微信", toast());

        // Dropping the token logs the app out locally, so the WeChat login starts from nothing.
        WrapperApplication.setTokenInfo(null);
        LoginActivity login = wechatLogin();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("3", WrapperApplication.getUserID());
    }

    @Test
    public void officialAccountQrIsSavedThenWeChatOpens() {
        BindPublicActivity bind = launch(BindPublicActivity.class, BindPublicActivity.getIntent(ctx));
        ImageView qr = bind.findViewById(R.id.iv_qr);
        // The QR image must be loaded before saving, so the test waits until the ImageView has a
        // drawable.
        waitFor(() -> qr.getDrawable() != null);
        click(bind.findViewById(R.id.tv_save_and_leave));
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent wechat = started(bind);
        // Leaving opens WeChat through an explicit component and a launcher-style intent. The
        // first content-resolver insert shows the image went to MediaStore's external images.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, wechat.getAction());
        assertTrue(wechat.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(ctx.getContentResolver()).getInsertStatements().get(0).getUri());

        // The other button only closes the screen.
        click(bind.findViewById(R.id.tv_leave));
        assertTrue(bind.isFinishing());
    }
}
