/*
 * Drives the login flow against the backend replacement: the splash hand-off, phone and password
 * login, local refusal of empty fields, the non-follower path to BindPublicActivity, the register
 * switch and a stale token. Screens are built, typed into and clicked through HostTest helpers.
 * Outcomes are read from the next started intent, the latest toast, WrapperApplication's login
 * state and the presenter's count of pending requests. Accounts are picked by phone: 13800000001
 * logs in as user 1, and 13800000002 is the non-follower.
 */
package com.renvato.project.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.BindPublicActivity;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.vo.TokenVo;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class LoginTest extends HostTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The launcher activity the manifest names, started as the launcher does. */
    @SuppressWarnings("unchecked")
    private Activity launchFromManifest() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        // The class comes from the same query a launcher makes, so the test follows whatever
        // activity the manifest declares.
        String name = ctx.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), main).setup().get();
    }

    private LoginActivity openLogin() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.getIntent(ctx));
        // Waiting for tv_reg to show ties the returned screen to a settled start. With the backend
        // switch at 0 the link stays hidden, which is why registerLinkFollowsTheBackendSwitch
        // launches directly and waits on the request count instead.
        waitFor(() -> login.findViewById(R.id.tv_reg).getVisibility() == View.VISIBLE);
        return login;
    }

    static void typeAndLogin(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_cipher)).setText(password);
        click(login.findViewById(R.id.btn_login));
    }


    /** Requests of the screen's presenter not yet answered. */
    static int requests(Object screen) {
        try {
            // Walks from the runtime class up through its superclasses and reads the first field
            // named presenter. The screen, activity or fragment, must declare or inherit such a
            // field holding an MvpBasePresenter. A result of zero means nothing is in flight;
            // tests use it both as a wait condition and as proof that a refusal never reached the
            // backend.
            for (Class<?> c = screen.getClass(); ; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals("presenter")) {
                        f.setAccessible(true);
                        return ((MvpBasePresenter) f.get(screen)).getRequestCount();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashOpensLoginOrMainAfterItsDelay() throws Exception {
        Activity splash = launchFromManifest();
        // At 4900 ms nothing may have started yet, and the next 100 ms must bring the hand-off,
        // which pins the splash delay between those two marks.
        idleFor(4900);
        assertNull(started(splash));
        idleFor(100);
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once the account is logged in, a fresh splash goes to MainActivity instead.
        login("13800000001", "123456");
        splash = launchFromManifest();
        idleFor(5000);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void loginOfAFollowerStoresTokenAndOpensMain() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(WrapperApplication.isLogin());
        assertEquals("1", WrapperApplication.getUserID());
    }

    @Test
    public void loginRefusesEmptyFieldsWithoutRequestAndWrongPasswordWithBackendMessage() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "", "123456");
        assertEquals("请输入手机号", toast());
        typeAndLogin(login, "13800000001", "");
        assertEquals("请输入密码", toast());
        // Both empty-field refusals happen before any request is made.
        assertEquals(0, requests(login));

        typeAndLogin(login, "13800000001", "654321");
        waitFor(() -> "密码错误".equals(toast()));
        assertNull(started(login));
        assertFalse(login.isFinishing());
        assertFalse(WrapperApplication.isLogin());
    }

    @Test
    public void loginOfANonFollowerOpensBindPublicWithoutToken() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "13800000002", "123456");
        // peekNextStartedActivity leaves the intent queued, so started can still read it on the
        // next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(BindPublicActivity.class.getName(), started(login).getComponent().getClassName());
        assertFalse(WrapperApplication.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerLinkFollowsTheBackendSwitch() {
        // The switch is set before launch so the screen's first fetch sees it; setting it back to
        // 1 restores the visible link that openLogin waits for.
        BackendServer.setRegSwitch(0);
        LoginActivity login = launch(LoginActivity.class, LoginActivity.getIntent(ctx));
        waitFor(() -> requests(login) == 0);
        assertEquals(View.GONE, login.findViewById(R.id.tv_reg).getVisibility());
        BackendServer.setRegSwitch(1);
        openLogin();
    }

    @Test
    public void expiredSessionClearsTokenAndOpensLogin() throws Exception {
        TokenVo stale = login("13800000001", "123456");
        login("13800000001", "123456"); // a newer login makes the first token stale
        // Installing the stale token makes the app look logged in while the backend refuses it,
        // and MainActivity must turn that into a logout and a login screen.
        WrapperApplication.setTokenInfo(stale);
        MainActivity main = launch(MainActivity.class, MainActivity.getIntent(ctx));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("登录已过期，请登录", toast());
        assertFalse(WrapperApplication.isLogin());
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
