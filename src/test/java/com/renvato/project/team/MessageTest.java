/*
 * Tests the message list and its details. The list shows each message's read state and an unread
 * count in its header. Opening an unread message marks it read on screen, through the result the
 * details screen returns, and also on the backend. A list longer than one page loads more from its
 * footer until it reports no more. The tall h2000dp screen lays out every row at once, so the row
 * lookups by title can find them.
 */
package com.renvato.project.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.MessageActivity;
import com.renvato.project.module.activity.MessageDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

@Config(qualifiers = "h2000dp")
public class MessageTest extends HostTest {

    /**
     * Only children holding a status view are message rows, so the header and footer are skipped.
     * Returns null while no laid-out row has this title.
     */
    static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tv = rv.getChildAt(i).findViewById(R.id.tv_status);
            if (tv != null && title.equals(text(rv.getChildAt(i), R.id.tv_title))) return rv.getChildAt(i);
        }
        return null;
    }

    static String unread(RecyclerView rv) {
        // The count lives in the header row; "" means the header is not bound yet.
        View num = rv.findViewById(R.id.tv_num);
        return num == null ? "" : ((android.widget.TextView) num).getText().toString();
    }

    /** Taps the row of this title, opens the details screen it starts and returns there when they show. */
    static MessageDetailsActivity open(MessageActivity a, RecyclerView rv, String title) {
        touch(rv, row(rv, title));
        Intent intent = started(a);
        // The tap only records the intent, so the details screen is launched from it by hand.
        MessageDetailsActivity d = launch(MessageDetailsActivity.class, intent);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_content).length() > 0);
        d.onBackPressed();
        // Back press sets the details screen's result, which is handed to the list as its activity
        // result. That result is what updates the row and the count.
        shadowOf(a).receiveResult(intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // The always-true wait gives the list a turn to apply the result before the caller
        // asserts.
        waitFor(() -> true);
        return d;
    }

    @Test
    public void openingAMessageShowsItAndMarksItRead() throws Exception {
        login("13800000001", "123456");
        MessageActivity a = launch(MessageActivity.class, MessageActivity.getIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        waitFor(() -> row(rv, "系统通知") != null);
        // The seeded data gives this user two unread messages.
        assertEquals("未读消息（2）", unread(rv));
        assertEquals("未读", text(row(rv, "订单发货"), R.id.tv_status));
        assertEquals("已读", text(row(rv, "系统通知"), R.id.tv_status));

        MessageDetailsActivity d = open(a, rv, "订单发货");
        assertEquals("您的订单O202501020001已发货，请注意查收。", text(d.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The result was enough to flip the row and drop the count from 2 to 1.
        assertEquals("已读", text(row(rv, "订单发货"), R.id.tv_status));
        assertEquals("未读消息（1）", unread(rv));

        open(a, rv, "系统通知"); // already read: the count stays
        assertEquals("未读消息（1）", unread(rv));

        // A fresh list reloads from the backend, proving the read flag was stored there and not
        // only in the old rows.
        MessageActivity again = launch(MessageActivity.class, MessageActivity.getIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rv2 = again.findViewById(R.id.mRecyclerView);
        waitFor(() -> row(rv2, "订单发货") != null);
        assertEquals("已读", text(row(rv2, "订单发货"), R.id.tv_status));
        assertEquals("未读消息（1）", unread(rv2));
    }

    @Test
    public void messagesPageToTheEnd() throws Exception {
        // Builds 12 records for user 3 with ids 101 to 112 and titles 通知1 to 通知12; even i are
        // read, e.g. i = 2 gives id 102, is_read true.
        StringBuilder b = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            b.append(i > 1 ? "," : "").append("{\"id\":").append(100 + i).append(",\"userid\":3,\"title\":\"通知").append(i)
                    .append("\",\"message\":\"内容\",\"is_read\":").append(i % 2 == 0).append(",\"add_time\":\"").append(1735000000 + i).append("\"}");
        }
        BackendServer.insert("messages", b.append("]").toString());
        login("13800000003", "123456");
        MessageActivity a = launch(MessageActivity.class, MessageActivity.getIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // page 1 (10) shows the footer, which asks for page 2 (3); scrolled down, the list ends
        waitFor(() -> rv.getAdapter().getItemCount() == 1 + 13 + 1);
        // Header, 13 messages and footer: the 12 inserted plus one the user already had. The seven
        // unread are the six odd inserts and that one.
        assertEquals("未读消息（7）", unread(rv));
        // Position 14 is the footer; scrolling it into view binds it, and it then shows the
        // end-of-list text.
        rv.scrollToPosition(14);
        waitFor(() -> "没有更多了".equals(TeamTest.footer(rv)));
        assertEquals(1 + 13 + 1, rv.getAdapter().getItemCount());
        assertEquals("已读", text(row(rv, "通知2"), R.id.tv_status));

        // Page two failing and then retried through a refresh must still end with the same full
        // list.
        failPageTwoThenRetry(rv, a::onRefresh);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 + 13 + 1);
    }
}
