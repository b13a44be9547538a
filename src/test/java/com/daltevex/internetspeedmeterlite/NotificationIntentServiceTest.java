/*
 * Sends the notification service its "play" and "pause" actions and checks the result: play opens
 * the dashboard and pause removes posted notifications. Both checks wait through Hosts, so the
 * result may arrive after startCommand returns.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        // Builds, creates and starts a fresh service for each action, with the action set on the
        // start intent.
        Robolectric.buildService(NotificationIntentService.class, new Intent(app, NotificationIntentService.class).setAction(action))
                .create().startCommand(0, 1);
    }

    @Test
    public void playOpensDashboardInNewTask() throws Exception {
        send("play");
        Intent started = Hosts.nextStartedActivity(RuntimeEnvironment.getApplication(), 3000);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pauseClearsTheNotifications() throws Exception {
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts one notification so that an empty manager afterwards shows pause cleared it.
        manager.notify(1, new Notification());
        send("pause");
        Hosts.waitFor(() -> shadowOf(manager).size() == 0, 3000);
    }
}
