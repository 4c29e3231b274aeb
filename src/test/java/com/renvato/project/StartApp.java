/*
 * Boots the application and the launcher activity its manifest declares in Robolectric, then
 * prints the application class and ApiConfig.HOST, followed by the screen in front. After idleFor
 * moves 5000 ms past, it takes the intent that first screen started and builds that activity the
 * same way. The second print therefore names whatever screen the splash hands over to.
 */
package com.renvato.project;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): boots WrapperApplication and the launcher activity named in the manifest against
 * the backend replacement, lets the splash delay pass on Robolectric's clock, and prints the screen in front.
 */
public class StartApp extends HostTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that resolves the launcher intent in this package is used, so the
        // manifest must declare one or get(0) throws.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        System.out.println("Application: " + app.getClass().getName() + ", backend: " + ApiConfig.HOST);
        Activity front = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        idleFor(5000);
        Intent next = shadowOf(front).getNextStartedActivity();
        front = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        waitFor(() -> true);
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
    }
}
