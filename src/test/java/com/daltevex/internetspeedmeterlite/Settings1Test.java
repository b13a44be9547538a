/*
 * Drives the settings screen through its buttons and dialogs and checks what each leaves behind:
 * preference files written, services started and stopped, activities opened. Before each test no
 * network is connected and overlays are allowed. In that state the buttons that otherwise show a
 * waiting dialog or ask for overlay permission act at once. Tests that need the online path or a
 * refused permission change that state first. The helpers read the application's started-service
 * queue and the activity's started-activity queue, each call taking the next entry.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.daltevex.internetspeedmeterlite.services.DataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class Settings1Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private Settings1 settings;

    @Before
    public void open() {
        // -1 connects no network. Online, the dashboard and apps buttons wait before opening their
        // screen.
        Hosts.connect(-1);
        // With overlays allowed, turning the floating meter on starts its service directly instead
        // of asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
        settings = Robolectric.buildActivity(Settings1.class).setup().get();
    }

    private SwitchCompat view(int id) {
        return settings.findViewById(id);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        // Returns null when no service start is queued, so a test can assert that nothing started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private Dialog click(int id) {
        settings.findViewById(id).performClick();
        // Idles the main looper so that a dialog the click posts is showing before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The floating meter's stored width, "w" and text size, as h/w/t. */
    private String storedSize() {
        SharedPreferences params = prefs("params");
        return params.getString("h", "") + "/" + params.getString("w", "") + "/" + params.getString("t", "");
    }

    private Intent nextActivity() {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void switchesStayOppositeAndChooseTheMeter() {
        // With nothing stored, the floating meter is on and the notification meter off.
        assertTrue(view(R.id.floating_icon).isChecked());
        assertFalse(view(R.id.notification_one).isChecked());

        view(R.id.notification_one).performClick();
        assertFalse(view(R.id.floating_icon).isChecked());
        // Choosing the notification meter turns the floating switch off, starts the data service
        // and records the choice in three preference stores.
        assertEquals(DataService.class.getName(), nextService());
        assertFalse(prefs("fly").getBoolean("fly", true));
        assertTrue(prefs("fly1").getBoolean("fly1", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notification_state", false));
        // Both services are stopped, Permission first and then the overlay service.
        assertEquals(Permission.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A second screen built on the same preferences shows the stored choice.
        Settings1 reopened = Robolectric.buildActivity(Settings1.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.notification_one)).isChecked());

        view(R.id.floating_icon).performClick();
        assertFalse(view(R.id.notification_one).isChecked());
        // Turning the floating meter back on reverses each change.
        assertEquals(FloatingViewService.class.getName(), nextService());
        assertTrue(prefs("fly").getBoolean("fly", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notification_state", true));
    }

    @Test
    public void colourCardStoresItsNumberAndRestartsTheOverlay() {
        view(R.id.notification_one).performClick();
        // The notification meter is chosen first so the colour pick can be seen turning the
        // floating meter back on. Clearing the queue leaves only the start the pick makes.
        shadowOf(app).clearStartedServices();
        Dialog picker = click(R.id.float_color);
        picker.findViewById(R.id.thrteen).performClick();
        // The colour is stored as the number of the tapped card, as a string.
        assertEquals("13", prefs("color").getString("color", null));
        assertTrue(view(R.id.floating_icon).isChecked());
        assertFalse(picker.isShowing());
        assertEquals(FloatingViewService.class.getName(), nextService());

        // The image beside the colour row opens the same picker.
        click(R.id.float_color_image).findViewById(R.id.leven).performClick();
        assertEquals("11", prefs("color").getString("color", null));
    }

    @Test
    public void sizePickerShowsStoredSizeAndStoresTheChosenOne() {
        Dialog picker = click(R.id.float_size);
        // With no stored size, the first option is checked.
        assertTrue(((RadioButton) picker.findViewById(R.id.rad1)).isChecked());
        ((RadioButton) picker.findViewById(R.id.rad2)).setChecked(true);
        // text_line confirms the choice. Each option stores height, width and text size together:
        // option 2 is 250/150/20, option 3 is 300/200/30 and option 1 is 160/30/14.
        picker.findViewById(R.id.text_line).performClick();
        assertEquals("250/150/20", storedSize());

        picker = click(R.id.hello_mister);
        // Reopening the picker, here through hello_mister, checks the option that matches the
        // stored size.
        assertTrue(((RadioButton) picker.findViewById(R.id.rad2)).isChecked());
        ((RadioButton) picker.findViewById(R.id.rad3)).setChecked(true);
        picker.findViewById(R.id.text_line).performClick();
        assertEquals("300/200/30", storedSize());

        picker = click(R.id.float_size);
        ((RadioButton) picker.findViewById(R.id.rad1)).setChecked(true);
        picker.findViewById(R.id.text_line).performClick();
        assertEquals("160/30/14", storedSize());
    }

    @Test
    public void notificationLayoutPickerStoresLayoutAndStartsMeter() {
        // Each pair is the button that opens the layout picker and the layout tapped in it, and
        // the expected stored values follow in the same order.
        int[][] choices = {{R.id.noti_text_view, R.id.lay_2}, {R.id.noti_view, R.id.lay_3}, {R.id.noti_text_view, R.id.lay_1}};
        for (int i = 0; i < choices.length; i++) {
            // Cleared each round so nextService sees only the start this pick makes.
            shadowOf(app).clearStartedServices();
            click(choices[i][0]).findViewById(choices[i][1]).performClick();
            assertEquals(new String[]{"2", "3", "1"}[i], prefs("layoutnoti").getString("layoutnoti", null));
            assertEquals(DataService.class.getName(), nextService());
        }
    }

    @Test
    public void resetAsksFirstThenEmptiesOnlyTheUsageData() {
        // Two usage stores and one unrelated store, to tell what reset clears from what it keeps.
        prefs("todaydata").edit().putLong("WIFI_DATA", 5).commit();
        prefs("monthdata").edit().putString("Jan 01, 2020", "{}").commit();
        prefs("color").edit().putString("color", "4").commit();

        ((AlertDialog) click(R.id.clear)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leaves usage data as it was.
        assertEquals(5, prefs("todaydata").getLong("WIFI_DATA", 0));

        ((AlertDialog) click(R.id.clear_image)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset's work is posted, so the looper runs before the files are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs("todaydata").getAll().isEmpty());
        assertTrue(prefs("monthdata").getAll().isEmpty());
        // Only the usage stores are emptied, and the colour choice survives.
        assertEquals("4", prefs("color").getString("color", null));
    }

    @Test
    public void shareRateContactAndMoreApps() {
        settings.findViewById(R.id.share).performClick();
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hi Buddy, Try this amazing app for free. https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeterlite", send.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.share_image).performClick();
        send = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The two share buttons send different texts.
        assertEquals("Hi Buddy, Try this amazing app for free. https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeter", send.getStringExtra(Intent.EXTRA_TEXT));

        for (int id : new int[]{R.id.rateus, R.id.rate_us_image}) {
            // Both rate buttons open the same store page.
            settings.findViewById(id).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeter", nextActivity().getDataString());
        }
        for (int id : new int[]{R.id.contact_us, R.id.contact_us_image}) {
            settings.findViewById(id).performClick();
            Intent email = nextActivity();
            assertEquals(Intent.ACTION_SEND, email.getAction());
            // Both contact buttons send mail with the same first recipient.
            assertEquals("support@speedmeter.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }
        for (int id : new int[]{R.id.more_apps, R.id.more_apps_image}) {
            settings.findViewById(id).performClick();
            assertEquals("market://search?q=pub:Example+Apps", nextActivity().getDataString());
        }
    }

    @Test
    public void navButtonsAndBackArrow() throws Exception {
        settings.findViewById(R.id.graph).performClick();
        assertEquals(DisplayActivity.class.getName(), nextActivity().getComponent().getClassName());
        settings.findViewById(R.id.wifi).performClick();
        assertEquals(DisplayActivity2.class.getName(), nextActivity().getComponent().getClassName());
        // Offline, the dashboard button opens the dashboard at once, while online it shows a
        // waiting dialog first.
        settings.findViewById(R.id.dash_board).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());

        // The home arrow starts the dashboard with two extras and finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Intent back = nextActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("a", back.getStringExtra("add"));
        assertEquals("none", back.getStringExtra("none"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void floatingMeterWaitsForOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        // Switching to the notification meter turns the floating meter off, so the next tap asks
        // to turn it on.
        view(R.id.notification_one).performClick();
        shadowOf(app).clearStartedServices();
        shadowOf(settings).clearNextStartedActivities();

        view(R.id.floating_icon).performClick();
        // Without overlay permission no service starts, and the screen opens the overlay
        // permission page for a result instead.
        assertNull(nextService());
        Intent overlay = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Even a cancelled result starts the overlay service once permission holds, so the screen
        // checks the permission on return rather than the result code.
        shadowOf(settings).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertEquals(FloatingViewService.class.getName(), nextService());
    }

    @Test
    public void appsButtonWithoutUsageAccessOpensItsSettingsOnce() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Mode IGNORED for usage stats means usage access is not granted to this app.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        settings.findViewById(R.id.apps_data_history).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity().getAction());
        // The usage access page opens only once per tap.
        assertNull(nextActivity());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once access is allowed the usage list opens without another tap, and only once.
        assertEquals(AppsUsageList.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(nextActivity());
    }

    @Test
    public void leavingDuringTheWaitEndsIt() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        ActivityController<Settings1> controller = Robolectric.buildActivity(Settings1.class).setup();
        // Online, the dashboard button shows a waiting dialog instead of starting the dashboard.
        controller.get().findViewById(R.id.dash_board).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        controller.pause().stop().destroy();
        // Destroying the screen dismisses the dialog.
        assertFalse(wait.isShowing());
        // Sleeps in real time and then idles the looper, so a start delayed by the wait would be
        // queued by now, yet none is.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void onlineAppsButtonOpensListAfterTheWaitAndNoAdFills() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final Settings1 online = Robolectric.buildActivity(Settings1.class).setup().get();
        // The ad placeholder starts empty, and no ad fills it in the test host.
        assertEquals(0, ((FrameLayout) online.findViewById(R.id.fl_adplaceholder)).getChildCount());

        online.findViewById(R.id.apps_data_history).performClick();
        // Nothing opens at the tap; the list opens only after the wait, so the helper waits up to
        // 9 s for it.
        assertNull(shadowOf(online).peekNextStartedActivity());
        assertEquals(AppsUsageList.class.getName(), Hosts.nextStartedActivity(online, 9000).getComponent().getClassName());
        assertEquals(0, ((FrameLayout) online.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }
}
