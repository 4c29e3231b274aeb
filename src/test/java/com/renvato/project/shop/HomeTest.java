/*
 * Checks the home feed inside MainActivity: a header with a banner pager and a hot-goods grid,
 * followed by goods rows that load in pages as the list scrolls. openHome finds the HomeFragment's
 * RecyclerView and waits for the first load of ten goods. The tests then read rows, tap one to
 * open its detail and drive load-more to the end. A pull gesture on the feed's parent view reloads
 * the banner, hot grid and goods together. That reload is checked by pumping the main looper until
 * the spinner closes.
 */
package com.renvato.project.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvato.project.R;
import com.renvato.project.module.activity.MainActivity;
import com.renvato.project.module.activity.ProductDetailActivity;
import com.renvato.project.module.fragment.HomeFragment;
import com.renvato.project.module.vo.RecomGoodsVo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class HomeTest extends ShopTest {
    MainActivity main;
    RecyclerView feed;
    BaseQuickAdapter<?, ?> goods;

    @Before
    public void grant() {
        // Runs before each test and grants all these runtime permissions to the application, so
        // any check for them comes back granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    void openHome() {
        main = launch(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The feed comes from whichever attached fragment is a HomeFragment; if none is found,
        // feed stays null and the adapter read below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) feed = f.getView().findViewById(R.id.mRecyclerView);
        }
        goods = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        // The scrolling test later ends at 25 goods, so this first load is only part of the feed.
        waitFor(() -> goods.getData().size() == 10);
    }

    @Test
    public void firstShowLoadsBannerHotGridAndGoods() {
        openHome();
        View header = row(feed, 0);
        // The banner widget holds its ViewPager as its first child; three pages are expected once
        // the banner and hot data arrive.
        ViewPager banner = (ViewPager) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0);
        RecyclerView hot = header.findViewById(R.id.mRecyclerView);
        waitFor(() -> banner.getAdapter() != null && hot.getAdapter().getItemCount() == 5);
        assertEquals(3, banner.getAdapter().getCount());

        // Position 0 is the header, so goods start at position 1. Row 5 is the fifth item, a trial
        // product priced in points and marked with the experience badge.
        View plain = row(feed, 1), trial = row(feed, 5);
        assertEquals("有机大米5kg", text(plain, R.id.tv_title));
        assertEquals("¥ 27.2", text(plain, R.id.tv_price));
        assertFalse(plain.findViewById(R.id.iv_experience_product).isShown());
        assertEquals("150 积分", text(trial, R.id.tv_price));
        assertTrue(trial.findViewById(R.id.iv_experience_product).isShown());

        // Tapping that row starts ProductDetailActivity with the item's numeric id 5 and goods id
        // G0005.
        touch(feed, trial);
        Intent next = started(main);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("id", -1));
        assertEquals("G0005", next.getStringExtra("mGoodsId"));
    }

    @Test
    public void scrollingPagesToTheEndAndPullingReloadsPageOne() throws Exception {
        login("13800000001", "123456");
        openHome();
        // Polls until the load-more footer reads its no-more text, which means every page has been
        // fetched.
        waitFor(() -> {
            View footer = row(feed, goods.getItemCount() - 1);
            return footer instanceof TextView && "没有更多了".equals(((TextView) footer).getText().toString());
        });
        assertEquals(25, goods.getData().size());
        // String.format pads to four digits, so i = 0 expects G0001 and i = 24 expects G0025. All
        // pages arrived in order, with no gap or repeat.
        for (int i = 0; i < 25; i++) {
            assertEquals(String.format("G%04d", i + 1), ((RecomGoodsVo) goods.getData().get(i)).goodsId);
        }
        // The fragment's onRefresh is the restart used for the retry; afterwards the feed is
        // expected back at all 25 goods.
        failPageTwoThenRetry(feed, ((HomeFragment) FragmentManager.findFragment(feed))::onRefresh);
        waitFor(() -> row(feed, goods.getItemCount() - 1) != null && goods.getData().size() == 25);

        View header = row(feed, 0);
        // The current banner adapter and hot-grid data are kept so the refresh can be shown to
        // replace them with new objects.
        Object banner = ((ViewPager) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0)).getAdapter();
        BaseQuickAdapter<?, ?> hot = (BaseQuickAdapter<?, ?>) ((RecyclerView) header.findViewById(R.id.mRecyclerView)).getAdapter();
        Object hotData = hot.getData();
        ViewGroup refresh = (ViewGroup) feed.getParent();
        long t = SystemClock.uptimeMillis();
        // Five touch events on the refresh layout: down at y 50, moves at 150, 250 and 350, and up
        // at 450. Together they make a 400 px pull in 80 ms.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, 50 + i * 100, 0));
        }
        assertTrue("spinner shown", feed.getTranslationY() > 0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (feed.getTranslationY() > 0) {    // one answer at a time until the spinner stops: all are in by then
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When the main looper has nothing queued, the test sleeps 5 ms so background work can
            // post its answers. The ten-second deadline stops a refresh that never ends.
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        // assertNotSame checks identity, so the banner must have a new adapter and the hot grid a
        // new data list. The goods are back to ten, starting at G0001.
        assertNotSame(banner, ((ViewPager) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0)).getAdapter());
        assertNotSame(hotData, hot.getData());
        assertEquals(10, goods.getData().size());
        assertEquals("G0001", ((RecomGoodsVo) goods.getData().get(0)).goodsId);
    }
}
