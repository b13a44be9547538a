/*
 * Robolectric tests of the per-app usage path. They cover the usage-access gate on
 * DisplayActivity2's apps button, Myservicebackground building Constants.packageList,
 * AppsUsageList showing it, and TotalAppdata showing one app's total. setUp installs fake packages
 * and records their per-uid traffic in the traffic map, and stats and bucket turn those numbers
 * into the NetworkStats objects the mocked NetworkStatsManager returns. Constants.packageList is
 * static, so setUp clears it; a list left by an earlier test would stop AppsUsageList from
 * starting the service that the list test expects.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsUsageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The host's per-uid traffic: uid*10 + network type -> {received, sent}. */
    private final Map<Integer, long[]> traffic = new HashMap<>();
    /**
     * A distinct drawable, so assertSame can prove that both the row and TotalAppdata show the
     * icon the package manager returns for the browser, and not some default.
     */
    private final ColorDrawable browserIcon = new ColorDrawable(0xff00ff00);

    /**
     * NetworkStats.Bucket has no public setters, so the byte counts are written into its private
     * fields by reflection. setUp uses it for the device summary, which is zero in both
     * directions.
     */
    private static NetworkStats.Bucket bucket(long rx, long tx) {
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        ReflectionHelpers.setField(bucket, "mRxBytes", rx);
        ReflectionHelpers.setField(bucket, "mTxBytes", tx);
        return bucket;
    }

    /** NetworkStats that hands out one bucket with the uid's traffic on that network, if it has any. */
    private NetworkStats stats(int type, int uid) {
        // A missing key means the uid had no traffic on that network type, and the returned stats
        // then hold no bucket at all. For example, uid 10101 on TYPE_WIFI (1) looks up 101011.
        final long[] bytes = traffic.get(uid * 10 + type);
        // A one-element array, so the lambdas can change it. It starts true only when there are
        // bytes and is cleared after the first bucket, so iterating these stats yields at most one
        // bucket.
        final boolean[] left = {bytes != null};
        NetworkStats stats = mock(NetworkStats.class);
        when(stats.hasNextBucket()).thenAnswer(i -> left[0]);
        // Fills the caller's bucket in place, the way the real getNextBucket does, and returns
        // false once its single bucket has been handed out.
        when(stats.getNextBucket(any())).thenAnswer(i -> {
            if (!left[0]) return false;
            left[0] = false;
            NetworkStats.Bucket out = i.getArgument(0);
            ReflectionHelpers.setField(out, "mRxBytes", bytes[0]);
            ReflectionHelpers.setField(out, "mTxBytes", bytes[1]);
            return true;
        });
        return stats;
    }

    /**
     * Installs through the shadow PackageManager. Only internet=true requests INTERNET and marks
     * it granted; Calculator is the one app installed without it, and the list test expects it to
     * be missing.
     */
    private void install(String packageName, int uid, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        if (internet) {
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        Constants.packageList = null;
        NetworkStatsManager manager = mock(NetworkStatsManager.class);
        // Each queryDetailsForUid call builds fresh stats from the traffic map, taking the network
        // type from argument 0 and the uid from argument 4, so every query gets its own one-bucket
        // state.
        when(manager.querySummaryForDevice(anyInt(), any(), anyLong(), anyLong())).thenReturn(bucket(0, 0));
        when(manager.queryDetailsForUid(anyInt(), any(), anyLong(), anyLong(), anyInt()))
                .thenAnswer(i -> stats(i.getArgument(0), i.getArgument(4)));
        // Registers the mock as the application's NETWORK_STATS_SERVICE, so getSystemService on
        // this application returns it instead of Robolectric's default.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService(Context.NETWORK_STATS_SERVICE, manager);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        install("com.example.browser", 10101, "Browser", true);
        // Browser's totals are mobile 300,000 + 200,000 and Wi-Fi 700,000 + 300,000, which gives
        // 1,500,000 bytes. The expected "1.5 MB" shows that received and sent bytes on both
        // networks are summed and that the units step by 1000.
        traffic.put(101010 + ConnectivityManager.TYPE_MOBILE, new long[]{300_000, 200_000});
        traffic.put(101010 + ConnectivityManager.TYPE_WIFI, new long[]{700_000, 300_000});
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.browser", browserIcon);
        install("com.example.video", 10102, "Video", true);
        // 2,500,000,000 is past the int range and needs the L suffix; on Wi-Fi alone it is
        // expected to read 2.5 GB.
        traffic.put(101020 + ConnectivityManager.TYPE_WIFI, new long[]{2_500_000_000L, 0});
        install("com.example.chat", 10103, "Chat", true);
        // 999,000 bytes stays below the MB step and is expected to read 999 KB.
        traffic.put(101030 + ConnectivityManager.TYPE_MOBILE, new long[]{999_000, 0});
        install("com.example.calculator", 10104, "Calculator", false);
    }

    /**
     * Sets the usage-stats app op for this app's own uid and package. MODE_IGNORED stands for
     * access not granted and MODE_ALLOWED for access granted.
     */
    private void allowUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void appsButtonWithoutUsageAccessOpensItsSettings() {
        Hosts.connect(-1);
        allowUsageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<DisplayActivity2> controller = Robolectric.buildActivity(DisplayActivity2.class).setup();
        DisplayActivity2 screen = controller.get();
        screen.findViewById(R.id.apps_data_history).performClick();
        // Without access, the click opens the system usage-access settings and nothing else, and
        // it starts the Permission service to run while the user is away.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals(Permission.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Returning from settings, simulated by pause then resume, must stop Permission again.
        controller.pause().resume();
        assertEquals(Permission.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Once the mode changes to allowed, AppsUsageList is expected to start at application
        // level with no second click, and it is the only activity started.
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals(AppsUsageList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void appsButtonWithUsageAccessOpensTheList() {
        Hosts.connect(-1);
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        DisplayActivity2 screen = Robolectric.buildActivity(DisplayActivity2.class).setup().get();
        screen.findViewById(R.id.apps_data_history).performClick();
        assertEquals(AppsUsageList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listShowsAppsWithInternetAndTheirUsage_rowOpensTheAppsTotal() {
        // packageList is null after setUp, so onCreate starts Myservicebackground. Robolectric
        // only records that intent, so the test runs the service itself with the same intent.
        AppsUsageList list = Robolectric.buildActivity(AppsUsageList.class).setup().get();
        Intent build = shadowOf(list).getNextStartedService();
        assertEquals(Myservicebackground.class.getName(), build.getComponent().getClassName());
        Robolectric.buildService(Myservicebackground.class, build).create().startCommand(0, 1);
        // Idling 600 ms lets AppsUsageList's 500 ms retry run at least once after the service has
        // filled the list, so the adapter has been set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child rows until it is measured and laid out; the 5000 px
        // height gives room for the rows to be laid out as children.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 5000);
        // Rows are keyed by their name text, so the assertions do not depend on the order of the
        // list.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.put(text(recycler.getChildAt(i), R.id.name), recycler.getChildAt(i));
        }
        assertFalse(rows.containsKey("Calculator"));
        assertEquals("Usage Data  1.5 MB", text(rows.get("Browser"), R.id.api_24));
        assertEquals("Usage Data  2.5 GB", text(rows.get("Video"), R.id.api_24));
        assertEquals("Usage Data  999 KB", text(rows.get("Chat"), R.id.api_24));
        assertSame(browserIcon, ((AppCompatImageView) rows.get("Browser").findViewById(R.id.icon)).getDrawable());

        // A row click is expected to open TotalAppdata with the app's package name in the
        // "package" extra.
        rows.get("Browser").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TotalAppdata.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.browser", open.getStringExtra("package"));

        TotalAppdata total = Robolectric.buildActivity(TotalAppdata.class, open).setup().get();
        assertEquals("1.5 MB", ((TextView) total.findViewById(R.id.text_view_name)).getText().toString());
        assertSame(browserIcon, ((AppCompatImageView) total.findViewById(R.id.avatar)).getDrawable());
        // The home (up) menu item must finish TotalAppdata.
        shadowOf(total).clickMenuItem(android.R.id.home);
        assertTrue(total.isFinishing());

        // Built from an intent that carries only the extra, which shows TotalAppdata needs nothing
        // else from the list screen.
        TotalAppdata chat = Robolectric.buildActivity(TotalAppdata.class, new Intent().putExtra("package", "com.example.chat")).setup().get();
        assertEquals("999 KB", ((TextView) chat.findViewById(R.id.text_view_name)).getText().toString());
    }
}
