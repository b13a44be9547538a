/*
 * Checks that a boot-completed broadcast starts DataService only while its static service_status
 * flag is false, by sending the broadcast under Robolectric and reading the next service start
 * that the shadow application recorded.
 */
package com.daltevex.internetspeedmeterlite.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltevex.internetspeedmeterlite.services.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataReceiverTest {

    private Intent bootAndNextStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it is idled before the recorded start is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsDataServiceOnlyWhenNotRunning() {
        DataService.service_status = false;
        assertEquals(DataService.class.getName(), bootAndNextStartedService().getComponent().getClassName());

        DataService.service_status = true;
        assertNull(bootAndNextStartedService());
        // The flag is static and outlives this test, so it is put back to false.
        DataService.service_status = false;
    }
}
