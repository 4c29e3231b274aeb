/*
 * Walks the order confirm and pay flow for balance, points and WeChat payment, and checks the
 * refusals for a missing address or too little money. open launches OrderConfirmActivity for a
 * goods id and waits for the total to show. confirm presses the confirm button, waits for the page
 * to finish and returns the activity it started, which is the pay confirmation or a recharge page.
 * Balances are read again after reopening the page, so each payment is seen as deducted by the
 * backend.
 */
package com.renvato.project.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.renvato.project.R;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.activity.OrderConfirmActivity;
import com.renvato.project.module.activity.OrderListActivity;
import com.renvato.project.module.activity.PayConfirmActivity;
import com.renvato.project.module.activity.PayOrderSuccessActivity;
import com.renvato.project.module.activity.RechargeOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class OrderPayTest extends ShopTest {

    OrderConfirmActivity order;
    View page;

    /**
     * Each call replaces order and page, so later clicks and reads go to the newest confirm page.
     */
    void open(String goodsId) {
        order = launch(OrderConfirmActivity.class, OrderConfirmActivity.getIntent(RuntimeEnvironment.getApplication(), goodsId));
        page = order.getContainerView();
        waitFor(() -> !text(page, R.id.tv_amount).isEmpty());
    }

    void click(int id) {
        click(page.findViewById(id));
    }

    /**
     * Meant only for confirms that leave the page; refused confirms keep it open, so those checks
     * click tv_confirm directly.
     */
    Intent confirm() {
        click(R.id.tv_confirm);
        waitFor(() -> order.isFinishing());
        return started(order);
    }

    @Test
    public void balanceOrderIsCommittedAndPaid() throws Exception {
        login("13800000001", "123456");
        open("G0002");
        assertEquals("冷榨花生油", text(page, R.id.tv_title));
        assertEquals("¥ 34.5", text(page, R.id.tv_price));
        assertEquals("张三", text(page, R.id.tv_user_name));
        assertEquals("科技园路1号", text(page, R.id.tv_user_address));
        // The address picker stays hidden because this user has a default address.
        assertFalse(page.findViewById(R.id.tv_picker).isShown());
        assertEquals("余额支付（¥ 1288.5）", text(page, R.id.tv_balance));
        // At 34.5 each, two increases make 3 pieces, and 3 × 34.5 = 103.5. Three reductions stop
        // at 1, so the count does not drop below one. One more increase leaves 2 for the order.
        click(R.id.iv_increase);
        click(R.id.iv_increase);
        assertEquals("3", text(page, R.id.ed_num));
        assertEquals("¥ 103.5", text(page, R.id.tv_amount));
        for (int i = 0; i < 3; i++) click(R.id.iv_reduce);
        assertEquals("1", text(page, R.id.ed_num));
        assertEquals("¥ 34.5", text(page, R.id.tv_subtotal));
        click(R.id.iv_increase);

        Intent next = confirm();
        assertEquals(PayConfirmActivity.class.getName(), next.getComponent().getClassName());
        PayConfirmActivity pay = launch(PayConfirmActivity.class, next);
        View payPage = pay.getWindow().getDecorView();
        assertEquals("平台自营", text(payPage, R.id.tv_shop_name));
        // Two pieces at 34.5 give 69, shown without decimals on the pay page and in the balance
        // dialog.
        assertEquals("￥ 69", text(payPage, R.id.tv_amount));
        click(payPage.findViewById(R.id.tv_confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您将使用余额支付：69", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        // Confirming the dialog pays from the balance, closes the pay page and opens the success
        // page.
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> pay.isFinishing());
        next = started(pay);
        assertEquals(PayOrderSuccessActivity.class.getName(), next.getComponent().getClassName());

        PayOrderSuccessActivity done = launch(PayOrderSuccessActivity.class, next);
        // The success page links both to the order list and back to the main screen.
        click(done.findViewById(R.id.tv_orderlist));
        assertEquals(OrderListActivity.class.getName(), started(done).getComponent().getClassName());
        click(done.findViewById(R.id.tv_home));
        assertEquals(MainActivity.class.getName(), started(done).getComponent().getClassName());

        open("G0002");   // the balance was charged
        // 1288.5 minus 69 leaves 1219.5.
        assertEquals("余额支付（¥ 1219.5）", text(page, R.id.tv_balance));
    }

    @Test
    public void trialOrderPaysWithPoints() throws Exception {
        login("13800000001", "123456");
        open("G0005");
        // Trial goods cost 150 points each, so two pieces cost 300 and the 800 points drop to 500
        // after paying.
        assertEquals("150积分", text(page, R.id.tv_price));
        assertEquals("积分支付（800积分）", text(page, R.id.tv_balance_points));
        click(R.id.iv_increase);
        assertEquals("300积分", text(page, R.id.tv_amount));
        PayConfirmActivity pay = launch(PayConfirmActivity.class, confirm());
        assertEquals("300积分", text(pay.getWindow().getDecorView(), R.id.tv_amount));
        click(pay.findViewById(R.id.tv_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> pay.isFinishing());
        assertEquals(PayOrderSuccessActivity.class.getName(), started(pay).getComponent().getClassName());
        open("G0005");
        assertEquals("积分支付（500积分）", text(page, R.id.tv_balance_points));
    }

    @Test
    public void wechatPayOpensThePayPageTheBackendNames() throws Exception {
        login("13800000001", "123456");
        open("G0010");
        // Choosing WeChat hands the new order to RechargeOrderActivity with a pay URL from the
        // backend carrying the order number.
        click(R.id.rb_wx);
        Intent next = confirm();
        assertEquals(RechargeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").matches("http://localhost:\\d+/mall/mallpay/gopay/wxpay\\.php\\?oid=O\\d+"));
    }

    @Test
    public void confirmRefusesWithoutAddressOrFunds() throws Exception {
        login("13800000003", "123456");           // no address
        open("G0001");
        assertTrue(page.findViewById(R.id.tv_picker).isShown());
        // Without an address the confirm is refused with a toast asking to pick one.
        click(R.id.tv_confirm);
        assertEquals("请选择地址", toast());

        BackendServer.credit("13800000001", -1278.5, -700);   // balance 10, points 100
        login("13800000001", "123456");
        open("G0005");
        // 150 points are needed and 100 are held, so the page refuses with a points toast and
        // stays open.
        click(R.id.tv_confirm);
        assertEquals("积分不足", toast());
        assertFalse(order.isFinishing());

        open("G0002");
        // 34.5 exceeds the balance of 10, yet the confirm still leaves the page: it shows a
        // balance toast and opens the recharge page.
        Intent next = confirm();
        assertEquals("余额不足", toast());
        assertEquals(RechargeOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/mall/mallpay/gopay/rechargeMoney.php?id=1"));

        BackendServer.credit("13800000001", 30, 100);   // balance 40, points 200: enough for one, not for two
        // Two trial pieces need 300 points against 200, and two oils need 69 against 40.
        open("G0005");
        click(R.id.iv_increase);
        int shown = ShadowDialog.getShownDialogs().size();
        click(R.id.tv_confirm);
        assertEquals("积分不足", toast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());   // refused here: no loading dialog, nothing sent
        open("G0002");
        click(R.id.iv_increase);
        // Too little balance again leads to the recharge page, as in the single-piece case.
        assertEquals(RechargeOrderActivity.class.getName(), confirm().getComponent().getClassName());
    }
}
