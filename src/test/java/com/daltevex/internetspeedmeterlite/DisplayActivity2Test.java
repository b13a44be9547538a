/*
 * Robolectric tests of DisplayActivity2. They cover the period spinner with the MonthFragment rows
 * and total it shows, and the navigation buttons: these open their screen at once when offline,
 * but online the settings button first shows a progress dialog. storeUsage writes MONTH_DATA and
 * TODAY_DATA in DataService's formats before each test, and every date is computed from the
 * current clock. shownDays reads the listed dates, and pick drives the spinner.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.services.DataService;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivity2Test {
    /**
     * 1,048,576 bytes, the same 1024 * 1024 divisor that MonthFragment's formatData uses.
     */
    private static final long MB = 1024 * 1024;
    /**
     * Same pattern as MonthFragment's dateFormat, so the keys written here parse back into dates
     * there.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
    private String today, sixDaysAgo, sevenDaysAgo, firstOfMonth, lastOfPreviousMonth;

    /**
     * With firstOfMonth true, it moves to the 1st before adding, so (DAY_OF_YEAR, -1, true) gives
     * the last day of the previous month.
     */
    private String day(int field, int amount, boolean firstOfMonth) {
        Calendar c = Calendar.getInstance();
        if (firstOfMonth) c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(field, amount);
        return format.format(c.getTime());
    }

    /** Days archived as DataService archives them, and today's totals. */
    @Before
    public void storeUsage() {
        today = day(Calendar.DAY_OF_YEAR, 0, false);
        sixDaysAgo = day(Calendar.DAY_OF_YEAR, -6, false);
        sevenDaysAgo = day(Calendar.DAY_OF_YEAR, -7, false);
        firstOfMonth = day(Calendar.DAY_OF_YEAR, 0, true);
        lastOfPreviousMonth = day(Calendar.DAY_OF_YEAR, -1, true);
        SharedPreferences.Editor month = RuntimeEnvironment.getApplication().getSharedPreferences(DataService.MONTH_DATA, 0).edit();
        for (String d : new String[]{sixDaysAgo, sevenDaysAgo, firstOfMonth, lastOfPreviousMonth}) {
            // Today is skipped because firstOfMonth equals today on the 1st. addDay adds into an
            // existing day, so an archived copy would be summed with TODAY_DATA in today's row.
            // Each archived day holds 1 MB of Wi-Fi and 1536 MB of mobile data.
            if (!d.equals(today)) month.putString(d, "{\"WIFI_DATA\":" + MB + ",\"MOBILE_DATA\":" + 1536 * MB + "}");
        }
        month.commit();
        // Today's data is 1 MB mobile plus 1023 MB Wi-Fi, which makes 1024 MB. formatData shows
        // that total as "1GB", while Wi-Fi alone stays below the step as "1023MB".
        RuntimeEnvironment.getApplication().getSharedPreferences(DataService.TODAY_DATA, 0).edit()
                .putString("today_date", today).putLong("MOBILE_DATA", MB).putLong("WIFI_DATA", 1023 * MB).commit();
    }

    private List<String> shownDays(DisplayActivity2 activity) {
        LinearLayout rows = activity.findViewById(R.id.month_rows);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            days.add(((TextView) rows.getChildAt(i).findViewById(R.id.row_date)).getText().toString());
        }
        return days;
    }

    /** Picks a spinner entry as a tap in its drop-down does; the selected entry is left out of the list. */
    private static void pick(MaterialSpinner spinner, int item) {
        int selected = spinner.getSelectedIndex();
        // Worked example: with This Month (index 5) selected, picking 0 clicks position 0. Once
        // Today (0) is selected, picking 1 also clicks position 0, because the entries after the
        // selected one shift up by one.
        spinner.getListView().performItemClick(null, item < selected ? item : item - 1, 0);
        // Idles the main looper, so the fragment transaction committed on selection has run before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void periodsShowTheirDaysAndTotals() {
        Hosts.connect(-1);
        DisplayActivity2 activity = Robolectric.buildActivity(DisplayActivity2.class).setup().get();
        MaterialSpinner spinner = activity.findViewById(R.id.spinner);
        // This Month is entry 5 and starts on the 1st. Rows are newest first, so today comes
        // first, and the previous month's last day falls before the start.
        assertEquals("This Month", spinner.getText().toString());
        List<String> days = shownDays(activity);
        assertEquals(today, days.get(0));
        assertTrue(days.contains(firstOfMonth));
        assertFalse(days.contains(lastOfPreviousMonth));

        pick(spinner, 0);
        // Today reaches back 1 day, so only today's row remains; its numbers are the ones worked
        // out in storeUsage.
        assertEquals(1, shownDays(activity).size());
        LinearLayout row = ((LinearLayout) activity.findViewById(R.id.month_rows));
        assertEquals("1023MB", ((TextView) row.getChildAt(0).findViewById(R.id.row_wifi)).getText().toString());
        assertEquals("1GB", ((TextView) row.getChildAt(0).findViewById(R.id.row_total)).getText().toString());

        pick(spinner, 1);
        days = shownDays(activity);
        assertTrue(days.contains(sixDaysAgo));
        // Last 7 Days starts 1 - 7 = -6 days back, so six days ago is included and seven days ago
        // is not.
        assertFalse(days.contains(sevenDaysAgo));
        // Row 1 is the newest archived day after today. Every archived day holds 1536 MB of mobile
        // data, which is shown as 1.5GB.
        assertEquals("1.5GB", ((TextView) ((LinearLayout) activity.findViewById(R.id.month_rows)).getChildAt(1).findViewById(R.id.row_mobile)).getText().toString());

        pick(spinner, 2);
        assertTrue(shownDays(activity).containsAll(java.util.Arrays.asList(today, sixDaysAgo, sevenDaysAgo)));
        String total = ((TextView) activity.findViewById(R.id.month_total)).getText().toString();
        // Today alone is 1 GB and each archived day adds about 1.5 GB, so the 30-day total is
        // always shown in GB.
        assertTrue(total, total.startsWith("Total : ") && total.endsWith("GB"));
    }

    @Test
    public void navButtonsOpenAtOnceOfflineAndAfterTheWaitOnline() throws Exception {
        Hosts.connect(-1);
        DisplayActivity2 offline = Robolectric.buildActivity(DisplayActivity2.class).setup().get();
        offline.findViewById(R.id.dash_board).performClick();
        Intent dash = shadowOf(offline).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dash.getComponent().getClassName());
        // Offline, the dashboard button opens MainActivity at once and carries "none" under the
        // key "none".
        assertEquals("none", dash.getStringExtra("none"));
        offline.findViewById(R.id.graph1).performClick();
        assertEquals(DisplayActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        final DisplayActivity2 online = Robolectric.buildActivity(DisplayActivity2.class).setup().get();
        online.findViewById(R.id.settings_floating).performClick();
        // Online, the click only shows a ProgressDialog; no activity has started yet.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals(null, shadowOf(online).peekNextStartedActivity());
        // Settings1 is expected within the 9000 passed to Hosts.nextStartedActivity, and by then
        // the dialog must be dismissed.
        assertEquals(Settings1.class.getName(), Hosts.nextStartedActivity(online, 9000).getComponent().getClassName());
        assertFalse(wait.isShowing());
    }

    @Test
    public void leavingDuringTheWaitEndsIt() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        ActivityController<DisplayActivity2> controller = Robolectric.buildActivity(DisplayActivity2.class).setup();
        controller.get().findViewById(R.id.dash_board).performClick();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        // Destroying the screen while the wait is running must dismiss its dialog.
        assertFalse(wait.isShowing());
        // The real 6.5 s sleep and the looper idle give a still-pending wait time to finish; no
        // activity may start after the screen is gone.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
