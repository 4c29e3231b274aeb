/*
 * Tests the Me page in two forms: MeFragment reached as Main's third tab, and MeFragment3 added to
 * a bare FragmentActivity. openMain grants permissions, launches Main and selects tab 2, and the
 * page is then read through the window's decor view. menu lists the labels of the qmui_ll_func
 * rows in order, and clickItem taps one of them by label. Each backend account yields its own
 * profile and menu, so reopenAs logs in as another phone and switches tabs away and back to make
 * the page reload. Avatars are checked by pixel colour against the backend's path-derived
 * placeholder.
 */
package com.renvato.project.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.ApiConfig;
import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.AddLeaderActivity;
import com.renvato.project.module.activity.AddressActivity;
import com.renvato.project.module.activity.BaseWebActivity;
import com.renvato.project.module.activity.GiftGivingActivity;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.activity.MessageActivity;
import com.renvato.project.module.activity.OrderListActivity;
import com.renvato.project.module.activity.RechargeOrderActivity;
import com.renvato.project.module.activity.SettingActivity;
import com.renvato.project.module.activity.TeamActivity;
import com.renvato.project.module.activity.WalletActivity;
import com.renvato.project.module.activity.WithdrawalActivity;
import com.renvato.project.module.adapter.MineAdapter;
import com.renvato.project.module.fragment.MeFragment3;
import com.renvato.project.module.vo.MineListVo;
import com.renvato.project.module.vo.MineVo;
import com.renvato.project.module.vo.TokenVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import me.winds.widget.cluster.tabbar.TabBar;

/** The Me page: MeFragment as Main's third tab, and MeFragment3 in a plain FragmentActivity. */
public class MePageTest extends HostTest {

    /**
     * Set by openMeTab at the start of each test that reads the Me tab; root, clickItem and the
     * started checks all use it.
     */
    private MainActivity main;

    private View root() {
        // The decor view reaches every view of Main, including those of the selected page.
        return main.getWindow().getDecorView();
    }

    /** Main (its permissions granted) with the Me tab selected. */
    static MainActivity openMain() {
        // The permissions are granted on the application before launch, so Main finds them already
        // held when it starts.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        MainActivity main = launch(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication()));
        ((TabBar) main.findViewById(R.id.mTabBar)).getItem(2).performClick();
        // waitFor with an always-true condition is the settle step used throughout after clicks.
        waitFor(() -> true);
        return main;
    }

    private void openMeTab() {
        main = openMain();
    }

    private void selectTab(int tab) {
        ((TabBar) main.findViewById(R.id.mTabBar)).getItem(tab).performClick();
        waitFor(() -> true);
    }

    /** Switches the account and comes back to the Me tab, as a user does. */
    private void reopenAs(String phone) throws Exception {
        login(phone, "123456");
        // Selecting another tab and then Me again triggers the reload the page does when its tab
        // is chosen.
        selectTab(0);
        selectTab(2);
        // tv_mobile ends with the phone once the new account's profile is shown, so the checks
        // that follow see fresh data.
        waitFor(() -> text(root(), R.id.tv_mobile).endsWith(phone));
    }

    private List<String> menu() {
        ViewGroup block = root().findViewById(R.id.qmui_ll_func);
        List<String> labels = new ArrayList<>();
        // Labels are read from each child's tv_text in display order, so a comparison with a list
        // also checks the order.
        for (int i = 0; i < block.getChildCount(); i++) labels.add(text(block.getChildAt(i), R.id.tv_text));
        return labels;
    }

    private Intent clickItem(String label) {
        ViewGroup block = root().findViewById(R.id.qmui_ll_func);
        // The label must be on the menu; otherwise indexOf gives -1 and there is no child to
        // click.
        block.getChildAt(menu().indexOf(label)).performClick();
        waitFor(() -> true);
        return started(main);
    }

    private static void confirmDialog() {
        // Taps tv_confirm on the most recently shown dialog, so it must be called right after that
        // dialog opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void loggedOutOffersLogin() {
        openMeTab();
        assertEquals("点击登录", text(root(), R.id.tv_nick));
        assertEquals(View.GONE, root().findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.GONE, root().findViewById(R.id.ll_person_data).getVisibility());
        // Logged out, only these two rows are offered, and each protected entry below opens
        // LoginActivity instead of its own screen.
        assertEquals(Arrays.asList("我的团队", "地址管理"), menu());
        for (int id : new int[]{R.id.tv_nick, R.id.ll_wallet, R.id.ll_order, R.id.csl_message}) {
            root().findViewById(id).performClick();
            waitFor(() -> true);
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void meTabShowsProfileAndItemsOpenTheirScreens() throws Exception {
        login("13800000001", "123456");
        openMeTab();
        waitFor(() -> text(root(), R.id.tv_uid).length() > 0);
        assertEquals("张三", text(root(), R.id.tv_nick));
        assertEquals("[分销商]", text(root(), R.id.tv_status));
        assertEquals("手机号:13800000001", text(root(), R.id.tv_mobile));
        assertEquals("ID ： A10001", text(root(), R.id.tv_uid));
        assertEquals(View.VISIBLE, root().findViewById(R.id.dot_message).getVisibility());
        ImageView avatar = root().findViewById(R.id.iv_header);
        // The avatar loads asynchronously, so the wait compares the centre pixel with the colour
        // the backend gives /upload/head/1.png. centerPixel's 0 for a missing bitmap can never
        // match, since every placeholder is opaque.
        waitFor(() -> centerPixel(avatar) == placeholderColor("/upload/head/1.png"));
        assertEquals(Arrays.asList("我的团队", "地址管理", "推广二维码", "余额转赠", "申请体验", "在线客服", "退出登录"), menu());

        assertEquals(TeamActivity.class.getName(), clickItem("我的团队").getComponent().getClassName());
        assertEquals(AddressActivity.class.getName(), clickItem("地址管理").getComponent().getClassName());
        assertEquals(GiftGivingActivity.class.getName(), clickItem("余额转赠").getComponent().getClassName());
        assertEquals(BaseWebActivity.class.getName(), clickItem("在线客服").getComponent().getClassName());
        // Rows and screens are parallel arrays: tapping rows[i] must start screens[i], so tapping
        // the avatar opens SettingActivity.
        int[] rows = {R.id.ll_wallet, R.id.csl_message, R.id.ll_order, R.id.iv_header};
        Class<?>[] screens = {WalletActivity.class, MessageActivity.class, OrderListActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            root().findViewById(rows[i]).performClick();
            waitFor(() -> true);
            Intent next = started(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /** The backend serves /upload/... images as one solid colour derived from the path. */
    static int placeholderColor(String path) {
        // Masking the hash with 0x7F7F7F keeps seven bits per channel, and OR-ing 0xFF808080 sets
        // alpha and each channel's top bit. Every channel therefore lands in 0x80..0xFF and the
        // colour is fully opaque whatever the hash's sign. For a hash of 0x12345678 the mask
        // leaves 0x345678, and the result is 0xFFB4D6F8.
        return 0xFF808080 | (path.hashCode() & 0x7F7F7F);
    }

    static int centerPixel(ImageView view) {
        Drawable d = view.getDrawable();
        // Anything but a BitmapDrawable, including no drawable at all, reads as 0, which no
        // placeholder colour equals.
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Samples the middle pixel at (width/2, height/2), so a solid placeholder yields its
        // colour.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void menuFollowsTheAccountState() throws Exception {
        openMeTab();
        // Each reopenAs switches account on the already open page, and every account expects its
        // own status label and menu, so one test covers how the menu follows account state.
        reopenAs("13800000003");
        assertEquals("未设置昵称", text(root(), R.id.tv_nick));
        assertEquals("[普通用户]", text(root(), R.id.tv_status));
        assertEquals(Arrays.asList("添加推荐人ID", "我的团队", "地址管理", "申请体验", "在线客服", "退出登录"), menu());
        assertEquals(AddLeaderActivity.class.getName(), clickItem("添加推荐人ID").getComponent().getClassName());

        reopenAs("13800000004");
        assertEquals(Arrays.asList("自助解冻", "我的团队", "地址管理", "申请体验", "在线客服", "退出登录"), menu());
        Intent unlock = clickItem("自助解冻");
        assertEquals(RechargeOrderActivity.class.getName(), unlock.getComponent().getClassName());
        // The unlock row opens RechargeOrderActivity with a url extra built from
        // ApiConfig.appendHost plus an id query, which is 4 for this account.
        assertEquals(ApiConfig.appendHost("/mall/mallpay/gopay/hunlock.php") + "?id=4", unlock.getStringExtra("url"));

        reopenAs("13800000006");
        assertEquals("[体验者]", text(root(), R.id.tv_status));
        assertEquals(Arrays.asList("我的团队", "地址管理", "推广二维码", "在线客服", "退出登录"), menu());

        reopenAs("13800000007");
        assertEquals("[普通用户]", text(root(), R.id.tv_status));
        assertEquals(View.GONE, root().findViewById(R.id.dot_message).getVisibility());
        assertEquals(Arrays.asList("我的团队", "地址管理", "在线客服", "退出登录"), menu());
    }

    @Test
    public void trialOffersThePromotionQr() throws Exception {
        login("13800000002", "123456");
        openMeTab();
        // Before applying, this account has the trial row but no promotion QR; confirming the
        // dialog must swap the two.
        waitFor(() -> menu().contains("申请体验"));
        assertFalse(menu().contains("推广二维码"));
        clickItem("申请体验");
        assertEquals("是否申请体验会员？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        confirmDialog();
        waitFor(() -> menu().contains("推广二维码"));
        assertEquals("申请成功，体验期7天", toast());
        assertEquals("[体验者]", text(root(), R.id.tv_status));
        assertFalse(menu().contains("申请体验"));

        clickItem("推广二维码");
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("李四", text(popup, R.id.tv_name));
        ImageView qr = popup.findViewById(R.id.qmui_iv_qr);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The QR in the popup is decoded back to text, which must be the invite link on
        // ApiConfig.HOST carrying this account's code.
        assertEquals(ApiConfig.HOST + "/invite?code=A10002", QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // an avatar that cannot be loaded closes the popup with a word
        BackendServer.insert("users", "[{\"id\":20,\"phone\":\"13800000020\",\"password\":\"123456\",\"code\":\"A10020\",\"wxname\":\"钱八\","
                + "\"headimg\":\"/upload/head/none\",\"openid\":\"\",\"unionid\":\"\",\"money\":0,\"coin\":0,\"type\":1,\"status\":0,\"try_time\":0,"
                + "\"topid\":0,\"level\":4,\"chargeMoneyPower\":0,\"giveMoneyPower\":0,\"try_money\":\"0\",\"accounts\":[]}]");
        // User 20 differs in its avatar path; after switching to it, the popup is expected to
        // close with the load-failed toast.
        reopenAs("13800000020");
        clickItem("推广二维码");
        waitFor(() -> "加载失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutAsksAndEndsTheSession() throws Exception {
        TokenVo session = login("13800000001", "123456");
        openMeTab();
        waitFor(() -> menu().contains("退出登录"));
        clickItem("退出登录");
        assertEquals("确认退出账号？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        confirmDialog();
        waitFor(() -> "点击登录".equals(text(root(), R.id.tv_nick)));
        assertEquals("退出成功", toast());
        assertFalse(WrapperApplication.isLogin());
        // Logged out, the menu falls back to the two rows shown to guests.
        assertEquals(Arrays.asList("我的团队", "地址管理"), menu());
        // the backend no longer knows the old token: a screen using it is sent to login
        WrapperApplication.setTokenInfo(session);
        // Main serves as the context for the wallet screen's intent.
        WalletActivity wallet = launch(WalletActivity.class, WalletActivity.getIntent(main));
        waitFor(() -> !WrapperApplication.isLogin());
        assertEquals("登录已过期，请登录", toast());
        assertEquals(LoginActivity.class.getName(), started(wallet).getComponent().getClassName());
    }

    /** MeFragment3 is referenced nowhere: hosted in a plain FragmentActivity. */
    @Test
    public void meFragment3ShowsProfileAndMenu() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up on the next
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MeFragment3.newInstance()).commitNow();
        View root = host.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        waitFor(() -> true);
        assertEquals("点击登录", text(root, R.id.tv_nick));
        // Logged out, row 1 leads to LoginActivity.
        tapRow(list, 1);
        assertEquals(LoginActivity.class.getName(), started(host).getComponent().getClassName());

        login("13800000001", "123456");
        // A new instance replaces the old one after login, so the page loads with the session.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, MeFragment3.newInstance()).commitNow();
        View page = host.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.tv_uid).length() > 0);
        assertEquals("张三", text(page, R.id.tv_nick));
        assertEquals("手机号:13800000001", text(page, R.id.tv_mobile));
        assertEquals("ID ： A10001", text(page, R.id.tv_uid));
        assertEquals("1288.5", text(page, R.id.tv_money));
        RecyclerView rows = page.findViewById(R.id.mRecyclerView);
        List<String> labels = new ArrayList<>();
        // Labels are taken from the adapter's data rather than from views, so rows not yet laid
        // out are included.
        for (Object item : ((MineAdapter) rows.getAdapter()).getData()) labels.add(((MineListVo.MineVo) item).ll_item.getText());
        assertEquals(Arrays.asList("我的团队", "地址管理", "推广二维码", "余额转赠", "申请体验", "在线客服", "退出登录"), labels);
        tapRow(rows, 1);
        assertEquals(TeamActivity.class.getName(), started(host).getComponent().getClassName());
        page.findViewById(R.id.ll_withdraw).performClick();
        assertEquals(WithdrawalActivity.class.getName(), started(host).getComponent().getClassName());
        page.findViewById(R.id.iv_header).performClick();
        Intent setting = started(host);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // SettingActivity receives the loaded profile as the Serializable extra named data.
        assertEquals("张三", ((MineVo) setting.getSerializableExtra("data")).wxname);
    }

    /** A finger tap (down and up) on the adapter row at position (after the header). */
    static void tapRow(RecyclerView list, int position) {
        waitFor(() -> true);
        // The row is scrolled into place and then waited on until its view holder is bound, since
        // touch needs a laid-out itemView.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        touch(list, list.findViewHolderForAdapterPosition(position).itemView);
        waitFor(() -> true);
    }
}
