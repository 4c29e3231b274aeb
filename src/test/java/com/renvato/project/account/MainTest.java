/*
 * Checks MainActivity's three tabs after a login. The pager's pages must be HomeFragment,
 * OfficialAccountsFragment and MeFragment, and tab clicks must switch to and resume them without
 * rebuilding their fragments or views. Back must send the user home rather than finish the
 * activity.
 */
package com.renvato.project.account;

import static com.renvato.project.account.LoginTest.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvato.project.HostTest;
import com.renvato.project.R;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.fragment.HomeFragment;
import com.renvato.project.module.fragment.MeFragment;
import com.renvato.project.module.fragment.OfficialAccountsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import me.winds.widget.cluster.tabbar.TabBar;

public class MainTest extends HostTest {

    @Test
    public void tabsShowTheirPagesKeepThemAndBackGoesHome() throws Exception {
        login("13800000001", "123456");
        MainActivity main = launch(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication()));
        ViewPager pager = main.findViewById(R.id.mViewPager);
        TabBar tabs = main.findViewById(R.id.mTabBar);
        Class<?>[] types = {HomeFragment.class, OfficialAccountsFragment.class, MeFragment.class};
        Fragment[] pages = new Fragment[3];
        for (int i = 0; i < 3; i++) {
            // instantiateItem returns the page the adapter holds for a position, so a later call
            // compared with assertSame shows the fragment was kept.
            pages[i] = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(types[i], pages[i].getClass());
        }
        // The me page loads on its own once created, so waiting for its count to reach zero gives
        // the loop a clean starting point.
        waitFor(() -> requests(pages[2]) == 0);
        assertEquals(3, tabs.getChildCount());

        // The order 1, 2, 0 enters the me tab from another tab so its reload can be seen, and
        // leaves home for last.
        for (int i : new int[]{1, 2, 0}) {
            android.view.View view = pages[i].getView();
            tabs.getItem(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isResumed());
            assertSame(pages[i], pager.getAdapter().instantiateItem(pager, i));
            assertSame(view, pages[i].getView());
            // the me page reloads when its tab is chosen, and only then: once on becoming visible, once on TabChanged(2)
            assertEquals(i == 2 ? 2 : 0, requests(pages[2]));
            waitFor(() -> requests(pages[2]) == 0);
        }

        // Back on Main starts a home-category intent and leaves the activity running.
        main.onBackPressed();
        Intent home = started(main);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
