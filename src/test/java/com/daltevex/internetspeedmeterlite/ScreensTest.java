/*
 * Opens screens that need nothing beyond host state. One is the device details screen, fed a
 * battery broadcast. The other two only show a layout; each must be declared in the manifest and
 * show the app title as its first content view.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.utils.DetailActiviy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void deviceDetailsShowsBatteryLevelAndTemperatureOnTap() {
        // Android keeps a sticky broadcast and returns it to later registrations for its action,
        // so the screen can read it after it is sent. Level 45 of scale 100 is shown as "45.0",
        // and the temperature 312 is in tenths of a degree.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        DeviceDetails details = Robolectric.buildActivity(DeviceDetails.class).setup().get();
        assertEquals("45.0", details.textView.getText().toString());
        assertEquals("45", ShadowToast.getTextOfLatestToast());

        details.textView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 312 tenths is 31.2 °C, shown only after the tap and a looper idle.
        assertEquals("Current Battery temp : 31.2 °C", details.cputemp.getText().toString());
    }

    @Test
    public void plainScreensOpenFromTheManifestWithTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[]{LastActivity.class, DetailActiviy.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // Null here would mean the screen is not declared in the manifest.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals("Network Speed Meter", ((TextView) content.getChildAt(0)).getText().toString());
        }
    }
}
