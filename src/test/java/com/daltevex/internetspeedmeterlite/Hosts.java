package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** What the tests set in the host: the connected network, and waits on the app's own threads. */
public class Hosts {

    /** Makes a network of the given ConnectivityManager type the connected one, or none with -1. */
    public static void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", type);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", type);
        NetworkInfo active = type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null;
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    private static NetworkInfo network(int type, String name, int connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(type == connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, type == connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** The next activity the context starts, waiting while the app's threads get to it. */
    public static Intent nextStartedActivity(ContextWrapper context, long millis) throws Exception {
        final ShadowContextWrapper shadow = Shadow.extract(context);
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** Runs the main looper's work, as the app's threads post it, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
