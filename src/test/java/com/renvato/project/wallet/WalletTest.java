/*
 * Tests the wallet area. The balance screen offers withdraw only when there is money and recharge
 * only to an allowed user, with links to cash records and recharge. Withdrawal warns before
 * emptying the balance, checks amounts, sends the shown account's type, and is refused without an
 * account. The cash-record list pages, the account manager returns the picked account, and the
 * recharge page drives orders through its JavaScript bridge. Static helpers, also used by
 * GiftGivingTest, pace guarded taps, read the latest dialog, and log in to read a user's balance.
 */
package com.renvato.project.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvato.project.ApiConfig;
import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.AccountManagerActivity;
import com.renvato.project.module.activity.BudgetActivity;
import com.renvato.project.module.activity.RechargeOrderActivity;
import com.renvato.project.module.activity.WalletActivity;
import com.renvato.project.module.activity.WithdrawalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import backend.BackendServer;

/** Wallet: balance, cash records, withdrawal, withdrawal accounts and the recharge page. */
public class WalletTest extends HostTest {

    /** The app ignores a second guarded tap (CommonPresenter.isFastClick) within 2.5 s of wall-clock time. */
    static long lastTap;

    @Before
    public void tapGap() {
        // Each test counts its gap from its own start, so a tap left over from a previous test
        // cannot make the first one too early.
        lastTap = System.currentTimeMillis();
    }

    static void tap(View view) {
        // 2600 ms is 100 ms beyond the guard's window, so the click is never dropped; every tap
        // costs that much real time.
        waitFor(() -> System.currentTimeMillis() - lastTap > 2600);
        view.performClick();
        lastTap = System.currentTimeMillis();
        // Lets the click's queued work run before the caller asserts.
        waitFor(() -> true);
    }

    static View dialog() {
        // The newest dialog may be the loading one, which has no content line.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The text of the latest dialog, "" while that is the loading dialog. */
    static String dialogText() {
        TextView content = dialog().findViewById(R.id.tv_content);
        return content == null ? "" : content.getText().toString();
    }

    /**
     * Asserts the started screen's class and returns the intent, so the caller can launch it or
     * check its extras.
     */
    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static WalletActivity wallet(String phone) throws Exception {
        login(phone, "123456");
        WalletActivity wallet = launch(WalletActivity.class, WalletActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The money view reads "0" until the wallet loads, so this wait never ends for a user
        // whose real balance is zero.
        waitFor(() -> !"0".equals(text(wallet.getContainerView(), R.id.tv_money)));
        return wallet;
    }

    /**
     * Logs in as that user, which changes the login for any steps that follow.
     */
    static String balance(String phone) throws Exception {
        return text(wallet(phone).getContainerView(), R.id.tv_money);
    }

    @Test
    public void walletOffersWithdrawalOnlyWithMoneyAndRechargeOnlyWithTheRight() throws Exception {
        // User 3 has 50: withdraw is offered, recharge is not.
        View poor = wallet("13800000003").getContainerView();
        assertEquals("50", text(poor, R.id.tv_money));
        assertEquals(View.VISIBLE, poor.findViewById(R.id.qmui_btn_withdraw).getVisibility());
        assertEquals(View.GONE, poor.findViewById(R.id.qmui_btn_recharge).getVisibility());

        login("13800000001", "123456");
        // Built through a controller so it can be paused and resumed later to reload the balance.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class,
                WalletActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        WalletActivity wallet = controller.get();
        View page = wallet.getContainerView();
        waitFor(() -> "1288.5".equals(text(page, R.id.tv_money)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.qmui_btn_withdraw).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.qmui_btn_recharge).getVisibility());
        page.findViewById(R.id.tv_cash_record).performClick();
        next(wallet, BudgetActivity.class);
        waitFor(() -> true);
        page.findViewById(R.id.qmui_btn_recharge).performClick();
        Intent recharge = next(wallet, RechargeOrderActivity.class);
        // The recharge intent carries the host's recharge page with ?id=1 as its url extra.
        assertEquals(ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=1", recharge.getStringExtra("url"));
        waitFor(() -> true);

        // withdrawing everything: warned first (cancel sends nothing), then sent
        page.findViewById(R.id.qmui_btn_withdraw).performClick();
        // The tap only records the intent, so the withdrawal screen is launched from it.
        WithdrawalActivity withdrawal = launch(WithdrawalActivity.class, next(wallet, WithdrawalActivity.class));
        View form = withdrawal.getContainerView();
        waitFor(() -> text(form, R.id.tv_wallet_money).length() > 0);
        tap(form.findViewById(R.id.tv_allout));
        // The all-out tap fills in the whole balance, 1288.5.
        assertEquals("1288.5", text(form, R.id.et_money));
        tap(form.findViewById(R.id.btn_next));
        // The warning is kept so the test can check that cancel closes it.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("提现后余额低于10账号将被\n永久冻结，确定要提现吗?", dialogText());
        // Cancel closes the warning without sending; the next tap shows it again and confirm
        // sends.
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(warning.isShowing());
        tap(form.findViewById(R.id.btn_next));
        dialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "提现申请成功".equals(dialogText()));
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(withdrawal.isFinishing());

        // Resuming reloads the balance: it is now 0, so withdraw is hidden.
        controller.pause().resume();
        waitFor(() -> page.findViewById(R.id.qmui_btn_withdraw).getVisibility() == View.GONE);
        assertEquals("0", text(page, R.id.tv_money));
    }

    @Test
    public void budgetPagesTheCashRecords() throws Exception {
        login("13800000001", "123456");
        BudgetActivity budget = launch(BudgetActivity.class, BudgetActivity.getIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = budget.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds ten of the twelve records.
        waitFor(() -> adapter.getData().size() == 10);
        // newest first: record 12 is an expense of 52.00, record 11 an income of 48.50
        list.scrollToPosition(1);
        // Position 0 is the header, so records 12 and 11 sit at 1 and 2; 52.00 and 48.50 are shown
        // as 52 and 48.5.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View first = list.findViewHolderForAdapterPosition(1).itemView, second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("支出", text(first, R.id.tv_type));
        assertEquals("52", text(first, R.id.tv_money));
        assertEquals("收入", text(second, R.id.tv_type));
        assertEquals("48.5", text(second, R.id.tv_money));
        // Scrolling to the footer asks for page two, which brings the two remaining records;
        // scrolling again binds the footer, which now reads no more.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() == 12);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> {
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            return footer != null && "没有更多了".equals(((TextView) footer.itemView).getText().toString());
        });
        assertEquals(12, adapter.getData().size());

        // After page two fails and is retried through a refresh, all twelve records must be back.
        failPageTwoThenRetry(list, budget::onRefresh);
        waitFor(() -> adapter.getData().size() == 12);
    }

    @Test
    public void withdrawalShowsTheAccountRefusesNothingAndSends() throws Exception {
        login("13800000001", "123456");
        WithdrawalActivity page = launch(WithdrawalActivity.class, WithdrawalActivity.getIntent(RuntimeEnvironment.getApplication()));
        View root = page.getContainerView();
        waitFor(() -> text(root, R.id.tv_wallet_money).length() > 0);
        // The shown account is a WeChat one; its type is what gets sent.
        assertEquals("微信  zhangsan_wx", text(root, R.id.tv_choose_account));
        assertEquals("温馨提示：提现将扣除0.6%手续费", text(root, R.id.tv_tip));
        assertEquals("1288.5", text(root, R.id.tv_wallet_money));
        EditText money = root.findViewById(R.id.et_money);
        View send = root.findViewById(R.id.btn_next);
        // Send stays disabled while the amount is empty.
        assertFalse(send.isEnabled());
        // Zero passes the enabled check but is refused by the local minimum.
        money.setText("0");
        tap(send);
        assertEquals("提现不可少于0", toast());
        money.setText(".");
        tap(send);
        assertEquals("请输入提现金额", toast());
        money.setText("");
        assertFalse(send.isEnabled());
        money.setText("100");
        tap(send);
        waitFor(() -> "提现申请成功".equals(dialogText()));
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(page.isFinishing());
        // The amount 1288.5 − 100 = 1188.5 on the backend.
        assertEquals("1188.5", balance("13800000001"));

        // the type sent is the shown account's: user 5 has a bank card only
        login("13800000005", "123456");
        // User 5 has only a bank card, so the request carries that type and still succeeds.
        View bank = launch(WithdrawalActivity.class, WithdrawalActivity.getIntent(RuntimeEnvironment.getApplication())).getContainerView();
        waitFor(() -> text(bank, R.id.tv_wallet_money).length() > 0);
        ((EditText) bank.findViewById(R.id.et_money)).setText("100");
        tap(bank.findViewById(R.id.btn_next));
        waitFor(() -> "提现申请成功".equals(dialogText()));
    }

    @Test
    public void withdrawalWithoutAccountIsRefused() throws Exception {
        login("13800000003", "123456");
        // Stopping the backend before the screen loads means no wallet info ever arrives, so the
        // send is refused locally with a data error.
        BackendServer.stop();   // no wallet info yet: nothing is sent
        View early = launch(WithdrawalActivity.class, WithdrawalActivity.getIntent(RuntimeEnvironment.getApplication())).getContainerView();
        ((EditText) early.findViewById(R.id.et_money)).setText("10");
        tap(early.findViewById(R.id.btn_next));
        assertEquals("数据异常,请重新尝试", toast());
        // The backend restarts on a new port, and HOST is pointed at it so later requests reach
        // it.
        ApiConfig.HOST = BackendServer.start(0);

        WithdrawalActivity page = launch(WithdrawalActivity.class, WithdrawalActivity.getIntent(RuntimeEnvironment.getApplication()));
        View root = page.getContainerView();
        waitFor(() -> text(root, R.id.tv_wallet_money).length() > 0);
        // User 3 has no withdrawal account, so the account line is empty and choosing one only
        // prompts to add one.
        assertEquals("", text(root, R.id.tv_choose_account));
        tap(root.findViewById(R.id.ll_choose_account));
        assertEquals("请添加提现账号", toast());
        ((EditText) root.findViewById(R.id.et_money)).setText("10");
        tap(root.findViewById(R.id.btn_next));
        // Without an account the send is refused as a bad channel, and the balance stays 50.
        assertEquals("提现渠道有误,请重试", toast());
        assertEquals("50", balance("13800000003"));
    }

    @Test
    public void accountManagerGivesBackTheChosenAccount() throws Exception {
        login("13800000001", "123456");
        WithdrawalActivity page = launch(WithdrawalActivity.class, WithdrawalActivity.getIntent(RuntimeEnvironment.getApplication()));
        tap(page.findViewById(R.id.tv_account_manager));
        Intent pick = next(page, AccountManagerActivity.class);
        AccountManagerActivity accounts = launch(AccountManagerActivity.class, pick);
        RecyclerView list = accounts.findViewById(R.id.mRecyclerView);
        // Waits until the row at adapter position 1, the Alipay account, is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View alipay = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("支付宝  138****0001", ((TextView) alipay.findViewById(android.R.id.text1)).getText().toString());
        // Tapping an account finishes the manager with RESULT_OK and an intent holding its type
        // and masked number.
        alipay.performClick();
        assertTrue(accounts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accounts).getResultCode());
        Intent result = shadowOf(accounts).getResultIntent();
        // The Alipay account comes back as type 2.
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals("138****0001", result.getStringExtra("account"));
    }

    private static WebView webView(View view) {
        // Depth-first search for the first WebView in the tree; null when there is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void js(Object bridge, String method, String... args) throws Exception {
        // Every bridge method is looked up with String parameters only, one per argument, e.g.
        // js_recharge with two Strings.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Allows the call even when the bridge class is not public; the invoke then stands in for
        // a call from the page's script.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        waitFor(() -> true);
    }

    @Test
    public void rechargePageOrdersAndStaysUnpaid() throws Exception {
        WalletActivity wallet = wallet("13800000001");
        wallet.getContainerView().findViewById(R.id.qmui_btn_recharge).performClick();
        RechargeOrderActivity page = launch(RechargeOrderActivity.class, next(wallet, RechargeOrderActivity.class));
        WebView web = webView(page.getContainerView());
        // The page loads the same recharge URL the wallet passed on.
        assertEquals(ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=1", shadowOf(web).getLastLoadedUrl());
        // The host is sent as the Referer header with the page load.
        assertEquals(ApiConfig.HOST, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // The page's bridge is registered under the name "t".
        Object bridge = shadowOf(web).getJavascriptInterface("t");

        // Resetting the pay type first makes its change to 2 a sign that the order was placed.
        WrapperApplication.wx_payType = 0;
        // An amount of 0 is refused with a toast, and the page is still open five seconds later.
        js(bridge, "js_recharge", "1", "0");
        waitFor(() -> "请输入正确的充值金额".equals(toast()));
        idleFor(5000);
        assertFalse(page.isFinishing());

        // A valid amount of 100 places the order and the page closes within five seconds. The
        // balance stays 1288.5 because nothing is paid.
        js(bridge, "js_recharge", "1", "100");
        waitFor(() -> WrapperApplication.wx_payType == 2);
        idleFor(5000);
        assertTrue(page.isFinishing());
        assertEquals("1288.5", balance("13800000001"));

        RechargeOrderActivity again = launch(RechargeOrderActivity.class, RechargeOrderActivity.getIntent(wallet, ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=1", "充值"));
        // js_success alone finishes the page.
        js(shadowOf(webView(again.getContainerView())).getJavascriptInterface("t"), "js_success");
        assertTrue(again.isFinishing());
    }
}
