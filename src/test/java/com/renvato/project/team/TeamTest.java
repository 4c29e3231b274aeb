/*
 * Tests the team screens. TeamActivity shows the user's superior, the member count, level icons
 * and frozen marks, filters by class through a wheel dialog, pages its members, and refreshes on a
 * pull gesture. TeamActivity_backup keeps its count and filter inside the list header. The tall
 * screen lays out every row so rows can be found by name. Helpers seed members straight into the
 * backend, pick a filter class, and read an icon's resource id or the footer text.
 */
package com.renvato.project.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.TeamActivity;
import com.renvato.project.module.activity.TeamActivity_backup;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import me.winds.widget.usage.wheel.WheelView;

@Config(qualifiers = "h2000dp")
public class TeamTest extends HostTest {

    /** The row of the member with this name, or null. */
    static View row(RecyclerView rv, String name) {
        // Only laid-out children are scanned, so a row off screen counts as missing; that is why
        // the class asks for a tall screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    static int icon(View row) {
        // The resource id the icon drawable was created from, compared with the member-level
        // drawables.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_member_type)).getDrawable()).getCreatedFromResId();
    }

    /** Picks a class in the selector dialog as the user does: turns the wheel, taps 确定. */
    static void pick(int index) {
        // Uses the most recent dialog, so it must be called right after the tap that opens the
        // selector.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv_simple)).setSeletion(index);
        // The index is the wheel position; the tests pass 3 for 普通 and 1 for 高级.
        d.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void teamShowsSuperiorMembersAndFilters() throws Exception {
        login("13800000001", "123456");
        TeamActivity a = launch(TeamActivity.class, TeamActivity.getIntent(app()));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // The member list and the superior block load separately, so the wait covers both.
        waitFor(() -> row(rv, "周七") != null && a.findViewById(R.id.ll_superior).getVisibility() == View.VISIBLE);
        assertEquals("赵总", text(a.findViewById(R.id.ll_superior), R.id.tv_name));
        assertEquals("会员码:A10005", text(a.findViewById(R.id.ll_superior), R.id.tv_member_code));
        assertEquals("（4人）", text(a.getWindow().getDecorView(), R.id.tv_person));
        assertEquals(R.drawable.ic_senior_member, icon(row(rv, "孙六")));
        assertEquals(R.drawable.ic_formal_member, icon(row(rv, "李四")));
        assertEquals(View.VISIBLE, row(rv, "王五").findViewById(R.id.tv_frozen).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, "周七").findViewById(R.id.tv_frozen).getVisibility());

        a.findViewById(R.id.ll_filter).performClick();
        pick(3); // 普通
        // After the filter, a formal member is gone and a plain one remains, leaving two members.
        waitFor(() -> row(rv, "李四") == null && row(rv, "王五") != null);
        assertEquals("普通", text(a.getWindow().getDecorView(), R.id.tv_filter));
        assertEquals("（2人）", text(a.getWindow().getDecorView(), R.id.tv_person));
        assertEquals(R.drawable.ic_normal_member, icon(row(rv, "周七")));
    }

    /** Adds n members (levels 4, 9, 10 in turn) under the user with this id. */
    static void members(int topid, int from, int n) {
        StringBuilder b = new StringBuilder("[");
        for (int i = from; i < from + n; i++) {
            // Member i gets id 100 + i, code Bi, name 成员i, and a level chosen by i mod 3: 0 gives
            // 4, 1 gives 9, 2 gives 10. For example, from 1 with n 14 yields ids 101 to 114, with
            // levels 9, 10, 4 repeating.
            b.append(i > from ? "," : "").append("{\"id\":").append(100 + i).append(",\"code\":\"B").append(i).append("\",\"wxname\":\"成员")
                    .append(i).append("\",\"headimg\":\"\",\"topid\":").append(topid).append(",\"level\":").append(i % 3 == 0 ? 4 : i % 3 == 1 ? 9 : 10)
                    .append(",\"type\":0,\"status\":0}");
        }
        BackendServer.insert("users", b.append("]").toString());
    }

    static String footer(RecyclerView rv) {
        // The last child is a TextView only when the footer row is laid out; otherwise "" keeps
        // the waits polling.
        View last = rv.getChildAt(rv.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    @Test
    public void noSuperiorPagesAndRefreshes() throws Exception {
        members(3, 1, 14);
        login("13800000003", "123456");
        TeamActivity a = launch(TeamActivity.class, TeamActivity.getIntent(app()));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // page 1 (10) shows the footer, which asks for page 2 (4); then the list ends
        waitFor(() -> "没有更多了".equals(footer(rv)));
        // 14 members plus the footer: this list has no header row.
        assertEquals(14 + 1, rv.getAdapter().getItemCount());
        assertEquals("（14人）", text(a.getWindow().getDecorView(), R.id.tv_person));
        // User 3 has no referrer, so the superior block is gone entirely.
        assertEquals(View.GONE, a.findViewById(R.id.ll_superior).getVisibility());

        // Member id 115 exists only on the backend until the screen refreshes.
        members(3, 15, 1);
        View layout = a.findViewById(R.id.mRefreshLayout);
        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic pull-down: DOWN (action 0) at y 100, MOVE (2) to 140 and then 700, and UP
        // (1) at 700. The 600-pixel drag is what starts the refresh.
        for (float[] e : new float[][]{{0, 100}, {2, 140}, {2, 700}, {1, 700}}) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        waitFor(() -> "（15人）".equals(text(a.getWindow().getDecorView(), R.id.tv_person)) && "没有更多了".equals(footer(rv)));
        assertEquals(15 + 1, rv.getAdapter().getItemCount());

        // The refresh callback is called directly with a null layout, to drive page two's failure
        // and retry.
        failPageTwoThenRetry(rv, () -> a.onBGARefreshLayoutBeginRefreshing(null));
        waitFor(() -> rv.getAdapter().getItemCount() == 15 + 1);
    }

    @Test
    public void backupTeamFiltersInItsHeader() throws Exception {
        login("13800000001", "123456");
        TeamActivity_backup a = launch(TeamActivity_backup.class, TeamActivity_backup.getIntent(app()));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        waitFor(() -> row(rv, "周七") != null);
        // Here the count sits in the list header without brackets: "4人" rather than "（4人）".
        assertEquals("4人", text(rv, R.id.tv_person));
        assertEquals(View.VISIBLE, row(rv, "王五").findViewById(R.id.tv_frozen).getVisibility());
        rv.findViewById(R.id.ll_filter).performClick();
        pick(1); // 高级
        waitFor(() -> row(rv, "周七") == null && row(rv, "孙六") != null);
        assertEquals("1人", text(rv, R.id.tv_person));
        assertEquals("高级", text(rv, R.id.tv_filter));
        assertEquals(R.drawable.ic_senior_member, icon(row(rv, "孙六")));

        // Each of the three levels gets ten of the thirty new members. The senior filter matches
        // ten new members plus the one already there: more than the ten a page holds.
        members(1, 1, 30);   // 11 senior members: two pages
        RecyclerView pages = a.findViewById(R.id.mRecyclerView);
        failPageTwoThenRetry(pages, a::onRefresh);
        // Header, 11 members and footer, after the failed second page has been retried.
        waitFor(() -> pages.getAdapter().getItemCount() == 1 + 11 + 1);
    }

    static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
