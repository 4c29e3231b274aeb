/*
 * Covers the screens reached from the login screen's links: registration with an SMS code and its
 * countdown, and password recovery. follow clicks a link and builds whatever activity was started,
 * so the tests check the real navigation. Codes are read back from BackendServer.lastCode.
 * Refusals that must stay local are proven by a zero request count from LoginTest.requests.
 */
package com.renvato.project.account;

import static com.renvato.project.account.LoginTest.requests;
import static com.renvato.project.account.LoginTest.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.BindPublicActivity;
import com.renvato.project.module.activity.CipherFindActivity;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class RegisterTest extends HostTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the screen the login screen's link starts. */
    private static Activity follow(LoginActivity login, int link) {
        // The login screen's startup request has to finish first, so the link is clicked on a
        // settled screen.
        waitFor(() -> requests(login) == 0);
        click(login.findViewById(link));
        Intent next = started(login);
        try {
            // asSubclass throws ClassCastException when the started component is not an Activity,
            // so a wrong target fails here.
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits with a peek, which keeps the intent queued, until the screen has started something,
     * then returns that activity's class name.
     */
    private static String opened(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a).getComponent().getClassName();
    }

    @Test
    public void registerSendsCodeCountsDownRefusesWrongCodeAndRegisters() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.getIntent(ctx));
        Activity reg = follow(login, R.id.tv_reg);
        assertTrue(reg instanceof RegisterActivity);
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        type(reg, R.id.et_account, "13900000009");
        click(getCode);
        // Right after a successful send the button shows 60 and is disabled. After another 59000
        // ms it shows 1, and one more second restores the label and enables it again.
        waitFor(() -> "60".equals(getCode.getText().toString()));
        assertEquals("短信发送成功", toast());
        assertFalse(getCode.isEnabled());
        idleFor(59000);
        assertEquals("1", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        idleFor(1000);
        assertEquals("验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        String code = BackendServer.lastCode("13900000009");
        // Picks a code that cannot equal the one sent: 111111 when the real code is 000000, and
        // 000000 otherwise.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_cipher, "abc123");
        click(reg.findViewById(R.id.btn_reg));
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the register screen open so the same form can be corrected.
        assertFalse(reg.isFinishing());

        type(reg, R.id.et_code, code);
        click(reg.findViewById(R.id.btn_reg));
        waitFor(reg::isFinishing);
        assertEquals("注册成功", toast());

        // back on the login screen the new account logs in (it follows no official account yet)
        typeAndLogin(login, "13900000009", "abc123");
        assertEquals(BindPublicActivity.class.getName(), opened(login));
    }

    @Test
    public void findPasswordChangesItForKnownPhone() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.getIntent(ctx));
        Activity find = follow(login, R.id.tv_forget_cipher);
        assertTrue(find instanceof CipherFindActivity);
        // Ten digits fail the local phone check, which shows in the toast and in no request being
        // sent.
        type(find, R.id.et_mobile, "1380000000");
        click(find.findViewById(R.id.tv_get_code));
        assertEquals("请输入有效的手机号", toast());
        assertEquals(0, requests(find));

        type(find, R.id.et_mobile, "13900000000");
        click(find.findViewById(R.id.tv_get_code));
        // 13900000000 is well formed but unknown to the backend, so this refusal comes from the
        // server.
        waitFor(() -> "该手机号未注册".equals(toast()));

        type(find, R.id.et_mobile, "13800000003");
        click(find.findViewById(R.id.tv_get_code));
        waitFor(() -> "验证码已发送".equals(toast()));
        type(find, R.id.et_code, BackendServer.lastCode("13800000003"));
        type(find, R.id.et_new_cipher, "newpw9");
        type(find, R.id.et_retry_cipher, "newpw8");
        click(find.findViewById(R.id.btn_confirm));
        // Mismatched passwords are refused locally, again with nothing sent.
        assertEquals("两次输入密码不一致", toast());
        assertEquals(0, requests(find));
        type(find, R.id.et_retry_cipher, "newpw9");
        click(find.findViewById(R.id.btn_confirm));
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        assertEquals("找回成功，请重新登录", toast());

        // The intent the recovery screen started is reused to build the login screen it asked for.
        LoginActivity again = launch(LoginActivity.class, started(find));
        // The old password must now fail, and the new one must reach MainActivity.
        typeAndLogin(again, "13800000003", "123456");
        waitFor(() -> "密码错误".equals(toast()));
        assertNull(started(again));
        typeAndLogin(again, "13800000003", "newpw9");
        assertEquals(MainActivity.class.getName(), opened(again));
    }
}
