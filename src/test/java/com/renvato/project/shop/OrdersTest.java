/*
 * Covers the order list and order detail screens: status-dependent buttons on order rows,
 * confirming receipt from either screen, refusing it for unpaid orders, and paging. openList
 * launches OrderListActivity and waits until the given number of rows plus the footer are bound.
 * openDetail waits until the detail has loaded its title. One test creates unpaid orders by
 * posting straight to the backend's commit API, so the list grows past one page.
 */
package com.renvato.project.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.activity.OrderDetailActivity;
import com.renvato.project.module.activity.OrderListActivity;
import com.renvato.project.module.vo.TokenVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OrdersTest extends ShopTest {

    OrderListActivity list;
    RecyclerView rows;

    void openList(int count) {
        list = launch(OrderListActivity.class, OrderListActivity.getIntent(RuntimeEnvironment.getApplication()));
        rows = list.findViewById(R.id.mRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == count + 1);   // rows and the load-more footer
    }

    OrderDetailActivity openDetail(Intent intent) {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
        waitFor(() -> !text(detail.getContainerView(), R.id.tv_title).isEmpty());
        return detail;
    }

    @Test
    public void listShowsOrdersAndConfirmsReceipt() throws Exception {
        login("13800000001", "123456");
        openList(2);
        // Row 0 is a paid balance order whose status button offers receipt confirmation; row 1 is
        // a completed points order.
        View paid = row(rows, 0), done = row(rows, 1);
        assertEquals("订单:O202501020001", text(paid, R.id.tv_orderno));
        assertEquals("确认收货", text(paid, R.id.tv_status));
        assertEquals("需付金额：¥ 34.5", text(paid, R.id.tv_amount));
        assertEquals("已完成", text(done, R.id.tv_status));
        assertEquals("需付金额：300积分", text(done, R.id.tv_amount));

        // Tapping the status confirms receipt and the row turns completed in place; reopening the
        // list shows the backend kept the change.
        click(paid.findViewById(R.id.tv_status));
        waitFor(() -> "已完成".equals(text(row(rows, 0), R.id.tv_status)));
        openList(2);
        assertEquals("已完成", text(row(rows, 0), R.id.tv_status));
    }

    @Test
    public void rowOpensDetailWhichConfirmsReceipt() throws Exception {
        login("13800000001", "123456");
        openList(2);
        // A row tap opens the detail of that order.
        click(row(rows, 0));
        Intent next = started(list);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity detail = openDetail(next);
        View page = detail.getContainerView();
        assertEquals("冷榨花生油", text(page, R.id.tv_title));
        assertEquals("¥ 34.5", text(page, R.id.tv_amount));
        assertEquals("x1", text(page, R.id.tv_num));
        assertEquals("余额支付", text(page, R.id.tv_payway));
        TextView confirm = page.findViewById(R.id.tv_confirm);
        assertEquals("确认收货", confirm.getText().toString());
        // Confirming receipt from the detail relabels the button as completed and disables it.
        click(confirm);
        waitFor(() -> "已完成".equals(confirm.getText().toString()));
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void unpaidOrdersAreRefusedAndTheListPages() throws Exception {
        TokenVo user = login("13800000001", "123456");
        // Sends eleven commitOrder requests for G0001 with the user's token, adding eleven orders
        // that are never paid. Closing each response releases its connection.
        for (int i = 0; i < 11; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(ApiConfig.appendHost("?s=Api_Order/commitOrder"))
                    .post(new FormBody.Builder().add("token", user.token).add("userid", "1").add("aid", "1")
                            .add("payWay", "2").add("buyNum", "1").add("goodsId", "G0001").build()).build()).execute().close();
        }
        // Thirteen orders exist now and the first page shows ten; the new ones come first, so row
        // 0 is unpaid.
        openList(10);
        View unpaid = row(rows, 0);
        assertEquals("待付款", text(unpaid, R.id.tv_status));
        // Confirming receipt of an unpaid order is refused with a toast, and its status stays
        // unchanged.
        click(unpaid.findViewById(R.id.tv_status));
        waitFor(() -> "订单未支付".equals(toast()));
        assertEquals("待付款", text(row(rows, 0), R.id.tv_status));

        waitFor(() -> {
            View footer = row(rows, rows.getAdapter().getItemCount() - 1);
            return footer instanceof TextView && "没有更多了".equals(((TextView) footer).getText().toString());
        });
        // Fourteen items are the thirteen orders plus the footer; the last order row, at position
        // 12, is a seeded order.
        assertEquals(14, rows.getAdapter().getItemCount());
        assertEquals("订单:O202501010001", text(row(rows, 12), R.id.tv_orderno));
        // After the failed and retried page load, the list is expected back at all thirteen
        // orders.
        failPageTwoThenRetry(rows, list::onRefresh);
        waitFor(() -> rows.getAdapter().getItemCount() == 14);

        click(row(rows, 0));
        // The detail of an unpaid order labels its confirm button as not paid.
        TextView confirm = openDetail(started(list)).getContainerView().findViewById(R.id.tv_confirm);
        assertEquals("未支付", confirm.getText().toString());
    }
}
