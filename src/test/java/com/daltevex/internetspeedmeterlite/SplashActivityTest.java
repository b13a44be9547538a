/*
 * Checks the launch screen found through the manifest: after its delay it opens the dashboard and
 * counts the launch. A later launch adds the rating extra instead, and leaving during the delay
 * opens nothing and counts nothing. The delay is passed by moving the main looper's clock forward,
 * not by sleeping.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.fragment.MonthFragment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the activity the manifest names for the launcher and lets its 3.5 s pass. */
    static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Exactly one activity must answer the launcher intent.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // The class is loaded by the name the manifest gives, so the test follows the manifest
        // instead of naming the screen.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launcher).setup();
        // Advances the looper clock by 3.5 s, enough for the splash's delayed start to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return controller.get();
    }

    @Test
    public void startsIntoDashboard() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A first launch passes no extras, unlike a later one.
        assertNull(next.getExtras());
        // The launch count goes from 0 to 1.
        assertEquals(1, splash.getSharedPreferences("cntSP", 0).getInt("cntKey", 0));

        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Opening the dashboard with the splash intent shows the month fragment in its content
        // frame.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MonthFragment);
        // Printed for reading only, and nothing is asserted on the total.
        System.out.println("Dashboard shown: " + ((TextView) dashboard.findViewById(R.id.month_total)).getText());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After back and destroy, the delayed start never happens even with the full delay passed.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The count stays 0, so leaving early does not count as a launch.
        assertEquals(0, controller.get().getSharedPreferences("cntSP", 0).getInt("cntKey", 0));
    }

    @Test
    public void laterLaunchesAskForRating() throws Exception {
        // A stored count of 1 marks a previous launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("cntSP", 0).edit().putInt("cntKey", 1).commit();
        Activity again = launch();
        Intent rate = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), rate.getComponent().getClassName());
        // A launch after the first adds rateus "rate", the extra the dashboard turns into the
        // rating dialog.
        assertEquals("rate", rate.getStringExtra("rateus"));
        assertTrue(again.isFinishing());
    }
}
