/*
 * Runs the floating overlay service under Robolectric and checks its collapsed view. It covers the
 * starting text size and width, the speed written on each tick from the shadowed traffic counters,
 * how the view follows a drag and how a locale changes the number format. It also checks that the
 * service stops without throwing when the window manager refuses the view, and that stored colour
 * and size preferences are applied. Each test starts the service through its own controller, and
 * the @After step destroys it.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.AdditionalAnswers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh service controller.
     */
    private final ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class);

    private FloatingViewService start() {
        // startCommand(0, 1) passes no flags and start id 1, delivering onStartCommand after
        // onCreate.
        return controller.create().startCommand(0, 1).get();
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    private static float sp(float value) {
        // Turns an sp value into pixels with the app's display metrics, since getTextSize reports
        // pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void overlayShowsSpeedEachTickAndMovesWithTheFinger() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_WIFI);
        // The counters are zeroed before the start so the first tick measures from 0.
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        FloatingViewService service = start();
        final TextView text = service.collapsedView.findViewById(R.id.text_view);
        assertEquals(sp(14), text.getTextSize(), 0.01);
        // With no stored params the width is 160 and the text 14 sp, the same values the settings
        // size picker stores as 160/30/14.
        assertEquals(160, service.collapsedView.getLayoutParams().width);

        ShadowTrafficStats.setTotalRxBytes(51200);
        // Each wait checks only the latest rise. 51200 / 1024 = 50 shows as "50 Kb/s", then a rise
        // of 3145728 = 3 × 1048576 shows as "3.00 Mb/s" and 12582912 as "12.00 Mb/s". So the text
        // follows the change per tick, not the running total.
        Hosts.waitFor(() -> text.getText().toString().equals("50 Kb/s"), 3000);
        ShadowTrafficStats.setTotalRxBytes(51200 + 3145728);
        Hosts.waitFor(() -> text.getText().toString().equals("3.00 Mb/s"), 3000);
        ShadowTrafficStats.setTotalRxBytes(51200 + 3145728 + 12582912);
        Hosts.waitFor(() -> text.getText().toString().equals("12.00 Mb/s"), 3000);

        View root = service.collapsedView.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves by (30, 40) from its down point. The window lands at x 30 and y 140, so
        // it moves by the same offset from (0, 100).
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 50, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(140, params.y);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void speedShowsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Hosts.connect(ConnectivityManager.TYPE_MOBILE);
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        final TextView text = start().collapsedView.findViewById(R.id.text_view);
        ShadowTrafficStats.setTotalRxBytes(1536);
        // A rise of 1536 bytes is 1.5 KB and shows as "1 Kb/s", so kilobyte values drop the
        // fraction. Megabyte values keep two decimals, here with the German comma.
        Hosts.waitFor(() -> text.getText().toString().equals("1 Kb/s"), 3000);
        ShadowTrafficStats.setTotalRxBytes(1536 + 3145728);
        Hosts.waitFor(() -> text.getText().toString().equals("3,00 Mb/s"), 3000);
    }

    @Test
    public void stopsCleanlyWhenTheOverlayCouldNotBeAdded() {
        WindowManager real = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The mock passes every call to the real window manager except addView, which throws
        // BadTokenException as Android does when an overlay window is refused.
        WindowManager refusing = mock(WindowManager.class, AdditionalAnswers.delegatesTo(real));
        doThrow(new WindowManager.BadTokenException("no overlay permission")).when(refusing).addView(any(), any());
        ShadowContextImpl context = Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
        // Installing the mock as the base context's window service makes the service receive the
        // refusing manager.
        context.setSystemService(Context.WINDOW_SERVICE, refusing);
        start();
        // The test passes as long as neither start nor destroy throws.
        controller.destroy();
    }

    @Test
    public void storedColourAndSizeAreApplied() {
        RuntimeEnvironment.getApplication().getSharedPreferences("color", 0).edit().putString("color", "3").commit();
        // Colour "3" should select the circle_shapethree background. "h" 250 becomes the layout
        // width and "t" 20 the text size in sp, while "w" 150 is not checked here.
        RuntimeEnvironment.getApplication().getSharedPreferences("params", 0).edit()
                .putString("h", "250").putString("w", "150").putString("t", "20").commit();
        FloatingViewService service = start();
        TextView text = service.collapsedView.findViewById(R.id.text_view);
        assertEquals(sp(20), text.getTextSize(), 0.01);
        assertEquals(250, service.collapsedView.getLayoutParams().width);
        GradientDrawable expected = (GradientDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.circle_shapethree);
        assertEquals(expected.getColor(), ((GradientDrawable) text.getBackground()).getColor());
    }
}
