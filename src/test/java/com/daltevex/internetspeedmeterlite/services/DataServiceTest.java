/*
 * Drives DataService under Robolectric with faked traffic counters and a faked connection type,
 * then checks what a sample leaves behind: today's per-network byte totals in preferences, the
 * 300-entry histories in StoredData and the speed text of notification id 1. setUp resets the
 * static state and sets both counters to 1000 before RetrieveData.findData() runs, and the tests
 * expect only bytes above that to be counted. startAndSampleOnce starts the service, waits for one
 * sample and then stops the thread, so later direct calls to getData or showNotification are not
 * raced by it.
 */
package com.daltevex.internetspeedmeterlite.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.Hosts;
import com.daltevex.internetspeedmeterlite.R;
import com.daltevex.internetspeedmeterlite.utils.RetrieveData;
import com.daltevex.internetspeedmeterlite.utils.StoredData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    private ServiceController<DataService> controller;
    private DataService service;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static state outlives each test, so it is reset here.
        DataService.service_status = false;
        StoredData.setZero();
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        RetrieveData.findData();
        controller = Robolectric.buildService(DataService.class);
        service = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Renaming the thread to "stopped" is its signal to end, and it gets up to 3000 ms to do
        // so before the service is destroyed.
        if (service.dataThread != null) {
            service.dataThread.setName("stopped");
            service.dataThread.join(3000);
        }
        controller.destroy();
    }

    /** Starts the service as Android does, lets its thread take one sample, then stops the thread. */
    private void startAndSampleOnce() throws Exception {
        controller.create().startCommand(0, 1);
        // The sample posts its notification first; the thread finishes that sample before it looks at its name.
        Hosts.waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1) != null, 5000);
        service.dataThread.setName("stopped");
        service.dataThread.join(3000);
        assertFalse("the thread ends once renamed", service.dataThread.isAlive());
    }

    private SharedPreferences today() {
        return app.getSharedPreferences(DataService.TODAY_DATA, 0);
    }

    /**
     * The layout id is checked first, so a wrong layout choice fails plainly; the RemoteViews are
     * then inflated into a throwaway parent so the TextView's text can be read.
     */
    private String text(int layoutId, int viewId) {
        RemoteViews views = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentView;
        assertEquals(layoutId, views.getLayoutId());
        View shown = views.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(viewId)).getText().toString();
    }

    @Test
    public void threadSamplesTrafficIntoTodaysWifiTotalAndPostsTheSpeed() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        // With 3000 received and 500 sent above the baseline, one sample should add 3500 to
        // WIFI_DATA and put 3000 and 500 at history index 299.
        ShadowTrafficStats.setTotalRxBytes(1000 + 3000);
        ShadowTrafficStats.setTotalTxBytes(1000 + 500);
        startAndSampleOnce();

        assertEquals(3500, today().getLong("WIFI_DATA", -1));
        assertEquals(0, today().getLong("MOBILE_DATA", -1));
        assertEquals(300, StoredData.downloadList.size());
        assertEquals(Long.valueOf(3000), StoredData.downloadList.get(299));
        assertEquals(Long.valueOf(500), StoredData.uploadList.get(299));
        // 3000 B/s shows as "3", with its unit "KB/s " in a separate view.
        assertEquals("3", text(R.layout.custom_player_notification, R.id.text_d));
        assertEquals("KB/s ", text(R.layout.custom_player_notification, R.id.down_kb));
    }

    @Test
    public void mobileSamplesGoToMobileTotalAndHistoryDropsOldest() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_MOBILE);
        // Marks the oldest slot: after a sample, slot 0 no longer holds 7, so the history shifts
        // while staying at 300 entries.
        StoredData.downloadList.set(0, 7L);
        startAndSampleOnce();
        ShadowTrafficStats.setTotalRxBytes(1000 + 200);
        ShadowTrafficStats.setTotalTxBytes(1000 + 100);
        // The thread's sample saw nothing above the baseline and added 0; this direct call sees
        // 200 + 100, so MOBILE_DATA reaches 300 and the download speed is 200.
        service.getData();

        assertEquals(300, today().getLong("MOBILE_DATA", -1));
        assertEquals(0, today().getLong("WIFI_DATA", -1));
        assertEquals(300, StoredData.downloadList.size());
        assertEquals(Long.valueOf(0), StoredData.downloadList.get(0));
        assertEquals(Long.valueOf(200), StoredData.downloadList.get(299));
        assertEquals(Long.valueOf(200), StoredData.downloadSpeed);
    }

    @Test
    public void newDayArchivesYesterdayIntoMonthData() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        // A stored day that is not today, with totals 500 and 700, should be archived as JSON
        // under that date in MONTH_DATA, and today's totals cleared.
        today().edit().putString("today_date", "Jan 01, 2020").putLong("WIFI_DATA", 500).putLong("MOBILE_DATA", 700).commit();
        startAndSampleOnce();

        JSONObject archived = new JSONObject(app.getSharedPreferences(DataService.MONTH_DATA, 0).getString("Jan 01, 2020", "{}"));
        assertEquals(500, archived.getLong("WIFI_DATA"));
        assertEquals(700, archived.getLong("MOBILE_DATA"));
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new Date()), today().getString("today_date", null));
        assertFalse(today().contains("WIFI_DATA"));
    }

    @Test
    public void chosenLayoutAndSpeedUnits() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        startAndSampleOnce();
        // At 600 the speed stays in bytes: "600", with the unit "B/s ".
        service.showNotification(600, 100);
        assertEquals("600", text(R.layout.custom_player_notification, R.id.text_d));
        assertEquals("B/s ", text(R.layout.custom_player_notification, R.id.down_kb));

        // layoutnoti lives in its own preferences file; "2" selects custom_player_notification1,
        // where 1572864 = 1.5 × 1024 × 1024 shows as "1.5MB/s " in a single view.
        app.getSharedPreferences("layoutnoti", 0).edit().putString("layoutnoti", "2").commit();
        service.showNotification(1572864, 524288);
        assertEquals("1.5MB/s ", text(R.layout.custom_player_notification1, R.id.text_d1));

        // "3" selects custom_player_notification2: 2048 shows as "2KB/s ", and the upload of 1024
        // shows as "1" in its own view.
        app.getSharedPreferences("layoutnoti", 0).edit().putString("layoutnoti", "3").commit();
        service.showNotification(2048, 1024);
        assertEquals("2KB/s ", text(R.layout.custom_player_notification2, R.id.text_d12));
        assertEquals("1", text(R.layout.custom_player_notification2, R.id.text_u));
    }

    @Test
    public void runsInTheForegroundAndItsThreadEndsWhenStopped() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        controller.create().startCommand(0, 1);
        // The foreground notification has id 101, apart from the speed notification id 1.
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        // Once WIFI_DATA exists a sample has run; after that, destroy alone must end the thread,
        // with no rename.
        Hosts.waitFor(() -> today().getLong("WIFI_DATA", -1) >= 0, 5000);
        controller.destroy();
        service.dataThread.join(3000);
        assertFalse(service.dataThread.isAlive());
    }

    @Test
    public void notificationIsCancelledWhenTurnedOff() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        startAndSampleOnce();
        // notification_state is read from the default preferences; when it is false,
        // showNotification cancels id 1 instead of posting it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_state", false).commit();
        service.showNotification(2048, 0);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }
}
