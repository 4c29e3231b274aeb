/*
 * Tests giving balance to another user. The form shows the balance and a tip, and a valid gift
 * moves the money between the two wallets. Empty, zero, lone-dot and over-balance amounts are
 * refused locally; an unknown recipient is refused by the backend. A gift that leaves under 10
 * asks for confirmation first. Both tests start on the loaded form as user 1, with the shared tap
 * time reset.
 */
package com.renvato.project.wallet;

import static com.renvato.project.wallet.WalletTest.balance;
import static com.renvato.project.wallet.WalletTest.dialog;
import static com.renvato.project.wallet.WalletTest.dialogText;
import static com.renvato.project.wallet.WalletTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.GiftGivingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Giving balance to another user (GiftGivingActivity). */
public class GiftGivingTest extends HostTest {

    private GiftGivingActivity page;
    private View form;

    @Before
    public void openGift() throws Exception {
        // Starting the gap from now makes the first tap of each test wait past the app's
        // fast-click window.
        WalletTest.lastTap = System.currentTimeMillis();
        login("13800000001", "123456");
        page = launch(GiftGivingActivity.class, GiftGivingActivity.getIntent(RuntimeEnvironment.getApplication()));
        form = page.getContainerView();
        // The balance text stays empty until the wallet info arrives, so the form is ready only
        // after this.
        waitFor(() -> text(form, R.id.tv_wallet_money).length() > 0);
    }

    private void give(String to, String money) {
        ((EditText) form.findViewById(R.id.et_target_id)).setText(to);
        ((EditText) form.findViewById(R.id.et_money)).setText(money);
        tap(form.findViewById(R.id.btn_next));
    }

    @Test
    public void giftMovesTheMoneyToTheRecipient() throws Exception {
        assertEquals("1288.5", text(form, R.id.tv_wallet_money));
        assertEquals("温馨提示：转赠后余额低于冻结线账号将被冻结，请谨慎操作。", text(form, R.id.tv_tip));
        // The amount 1288.5 − 100 leaves 1188.5 for the giver; the recipient's 50 becomes 150.
        give("A10003", "100");
        waitFor(() -> "转赠成功".equals(dialogText()));
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(page.isFinishing());
        // Reading a balance logs in as that user, so the second check below logs in again as the
        // recipient.
        assertEquals("1188.5", balance("13800000001"));
        assertEquals("150", balance("13800000003"));
    }

    @Test
    public void giftRefusesBadAmountsAndWarnsBeforeFreezing() throws Exception {
        give("A10003", "");
        assertEquals("请输入转赠金额", toast());
        give("A10003", "0");
        assertEquals("转赠金额不可少于0", toast());
        // A lone dot is treated as no amount, not as zero.
        give("A10003", ".");
        assertEquals("请输入转赠金额", toast());
        give("A10003", "1300");
        assertEquals("转赠金额不可高于余额", toast());
        give("A10099", "10");
        // An unknown recipient is found out only from the backend's answer, hence the wait.
        waitFor(() -> "转赠对象不存在".equals(toast()));
        give("A10003", "1280");
        // The amount 1288.5 − 1280 = 8.5, which is below 10, so a confirmation is shown before
        // anything is sent.
        assertEquals("转赠后余额低于10账号将被\n永久冻结，确定要转赠吗?", dialogText());
        dialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "转赠成功".equals(dialogText()));
        assertEquals("8.5", balance("13800000001"));
    }
}
