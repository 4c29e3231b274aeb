/*
 * An abstract base for Robolectric tests that drive the real activities against a local backend
 * server. Before each test it starts that server and points ApiConfig.HOST at it, then wipes the
 * server's state and the stored login. It also moves RxJava's computation work onto the main
 * looper and turns ButterKnife clicks back on. The static helpers drive the UI and wait: waitFor
 * and click run the main looper, touch sends raw events, and login fetches and stores a token.
 */
package com.renvato.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvato.project.module.vo.TokenVo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Runs the app in Robolectric against the backend replacement, which it starts on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    /** The main thread's scheduler, telling time by Robolectric's clock so that periodic timers keep their period. */
    private static final Scheduler LOOPER_CLOCK = new Scheduler() {
        @Override
        public long now(TimeUnit unit) {
            // SystemClock is Robolectric's controlled clock, so time moves only as the looper is
            // advanced, not with the wall clock.
            return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public Worker createWorker() {
            // Each created worker wraps its own main-thread worker, and disposing the wrapper
            // disposes only that one.
            Worker main = AndroidSchedulers.mainThread().createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return main.schedule(run, delay, unit);
                }

                @Override
                public long now(TimeUnit unit) {
                    return LOOPER_CLOCK.now(unit);
                }

                @Override
                public void dispose() {
                    main.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return main.isDisposed();
                }
            };
        }
    };

    @Before
    public void startHost() {
        // Port 0 asks for a free port; the returned host is used by every request built after
        // this.
        ApiConfig.HOST = BackendServer.start(0);
        BackendServer.reset();
        // Clears any saved login; this also posts an AccountChanged logout event.
        WrapperApplication.setTokenInfo(null);
        // RxJava's timers (the splash delay, the SMS countdown) run on Robolectric's clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> LOOPER_CLOCK);
        // ButterKnife re-enables clicks through a main-looper post, which is lost when a test ends right after a click
        try {
            java.lang.reflect.Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, while background requests finish. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured on the wall clock, since background requests run on real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Everything already posted runs before the check, so a condition that is already true
            // returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reloads a paged list; the backend goes down as soon as page 1 is in, so that the next page fails.
     * Once the footer says so, brings the backend back and taps the footer, which asks for that page again.
     */
    public static void failPageTwoThenRetry(RecyclerView list, Runnable reload) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Unregistering first makes this fire only once, on the first full data change,
                // when page 1 arrives; range notifications do not trigger it.
                adapter.unregisterAdapterDataObserver(this);
                BackendServer.stop();
            }
        });
        reload.run();
        View[] footer = new View[1];
        waitFor(() -> {
            // Scrolling to the end on each pass keeps the footer bound, so its text can be read.
            list.scrollToPosition(adapter.getItemCount() - 1);
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            footer[0] = last == null ? null : last.itemView;
            return footer[0] instanceof TextView && "加载失败，点击重试".contentEquals(((TextView) footer[0]).getText());
        });
        // The restarted server may get another port, so HOST is set again before the retry.
        ApiConfig.HOST = BackendServer.start(0);
        click(footer[0]);
    }

    public static void idleFor(long millis) {
        // Moves Robolectric's clock forward by millis and runs whatever falls due, which is how
        // timer delays are passed.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible; the
        // controller is not kept, so later lifecycle steps are up to the test.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The next activity the given one started, or null. */
    public static Intent started(Activity activity) {
        // Each call consumes the intent it returns, so repeated calls step through the started
        // activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap; the looper then runs what it posted (ButterKnife takes the next tap only after that). */
    public static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    /** A finger tap (DOWN + UP) on the middle of a view inside a list, as BaseQuickAdapter's item clicks need. */
    public static void touch(android.view.ViewGroup list, View view) {
        int[] at = new int[2], base = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(base);
        // Coordinates are relative to the list that receives the events: a 200 by 100 view at
        // window (40, 300) in a list at (0, 100) gives x 140 and y 250.
        float x = at[0] - base[0] + view.getWidth() / 2f, y = at[1] - base[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is not idled here, so whatever the tap posts runs on the caller's next idle.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in at the backend the way LoginActivity does and stores the token. */
    public static TokenVo login(String phone, String password) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(ApiConfig.appendHost("/?s=api/userlogin"))
                .post(new FormBody.Builder().add("phone", phone).add("password", password).build())
                .build()).execute().body().string();
        // The token is the "data" field of the JSON reply; storing it persists it and posts the
        // login event, as a real login does.
        TokenVo vo = JSON.parseObject(JSON.parseObject(body).getString("data"), TokenVo.class);
        WrapperApplication.setTokenInfo(vo);
        return vo;
    }
}
