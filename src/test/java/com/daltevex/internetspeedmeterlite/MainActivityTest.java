/*
 * Covers the dashboard: it starts the meter service, builds today's usage row from stored
 * preferences, and opens the graph, wifi and settings screens from its buttons. A start intent
 * carrying the rating extras makes it show a dialog. That dialog's confirm button must open the
 * same store page as the settings screen's rate button.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.services.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String next(android.app.Activity activity) {
        // Takes the next intent from the activity's started-activity queue, so successive calls
        // see successive launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardStartsMeterShowsTodayAndNavigates() {
        // The date is today's, in the same pattern, so the stored values count as today's usage.
        RuntimeEnvironment.getApplication().getSharedPreferences(DataService.TODAY_DATA, 0).edit()
                .putString("today_date", new SimpleDateFormat("MMM dd, yyyy").format(new Date()))
                .putLong("MOBILE_DATA", 1024 * 1024).putLong("WIFI_DATA", 2 * 1024 * 1024).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();

        assertEquals(DataService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        LinearLayout rows = main.findViewById(R.id.month_rows);
        assertEquals(1, rows.getChildCount());
        // 1024 × 1024 bytes shows as "1MB" and twice that as "2MB", and the total adds them to
        // 3MB.
        assertEquals("1MB", ((TextView) rows.getChildAt(0).findViewById(R.id.row_mobile)).getText().toString());
        assertEquals("2MB", ((TextView) rows.getChildAt(0).findViewById(R.id.row_wifi)).getText().toString());
        assertEquals("Total : 3MB", ((TextView) main.findViewById(R.id.month_total)).getText().toString());

        main.findViewById(R.id.graph).performClick();
        assertEquals(DisplayActivity.class.getName(), next(main));
        main.findViewById(R.id.wifi).performClick();
        assertEquals(DisplayActivity2.class.getName(), next(main));
        main.findViewById(R.id.settings_floating).performClick();
        assertEquals(Settings1.class.getName(), next(main));
    }

    @Test
    public void rateUsDialogOpensTheStorePageOfSettings() {
        // With no network connected, the settings rate button opens its page at once and gives the
        // reference intent.
        Hosts.connect(-1);
        Settings1 settings = Robolectric.buildActivity(Settings1.class).setup().get();
        settings.findViewById(R.id.rateus).performClick();
        // Kept only for its data URI, which the dialog's confirm button must match.
        Intent settingsRate = shadowOf(settings).getNextStartedActivity();

        // Carries the rating extras, which make the dashboard show the rating dialog when it is
        // created.
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("rateus", "rate").putExtra("rateus1", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posts before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedService();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(settingsRate.getData(), store.getData());
    }
}
