/*
 * Sends the same boot broadcast before and after saving START_BOOT as true, and checks the
 * started-service record each time. A service must start only on the second send.
 */
package com.fensabex.lite.internetspeedmeter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsTheMeterOnlyWithStartBootOn() {
        Application application = RuntimeEnvironment.getApplication();
        // sendBroadcast queues delivery to the manifest receiver, and idling the main looper runs
        // onReceive.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // START_BOOT was never saved and reads false, so no start is recorded.
        assertNull(shadowOf(application).getNextStartedService());

        SecurePreferences.savePreferences(application, "START_BOOT", true);
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }
}
