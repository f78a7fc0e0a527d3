/*
 * Robolectric tests of DataService. setUp installs the network-stats shadow, grants the phone
 * state, turns the notification on and seeds traffic and per-network totals. One test runs the
 * real polling thread from a home launch. The others build the service without polling and call
 * getData once per tick after moving TrafficStats by chosen amounts. They check the title's speed
 * units, the text's mobile and Wi-Fi figures, lock-screen visibility and the daily archive.
 */
package com.fensabex.lite.internetspeedmeter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fensabex.lite.internetspeedmeter.MainActivityTest;
import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;
import com.fensabex.lite.internetspeedmeter.shadows.ShadowNetworkStatsManager;
import com.fensabex.lite.internetspeedmeter.utils.RetrieveData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private static final long MB = 1024 * 1024;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Running TrafficStats totals. tick() adds to them, so each getData sees a known difference.
     */
    private int rxBytes = 1000;
    private int txBytes = 1000;

    @Before
    public void setUp() {
        ShadowNetworkStatsManager.install(application);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SecurePreferences.savePreferences(application, "NOTIFICATION", true);
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        ShadowTrafficStats.setTotalTxBytes(txBytes);
        // Mobile is 3 + 1 = 4 MB, which the text shows as 4MB. Wi-Fi is 1024 + 512 = 1536 MB,
        // which shows as 1.5GB.
        ShadowNetworkStatsManager.setBytes(ConnectivityManager.TYPE_MOBILE, 3 * MB, MB);
        ShadowNetworkStatsManager.setBytes(ConnectivityManager.TYPE_WIFI, 1024 * MB, 512 * MB);
    }

    private List<Notification> notifications() {
        return shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private SharedPreferences store(String name) {
        return application.getSharedPreferences(name, 0);
    }

    @Test
    public void startedFromHomeItPollsAndShowsTheSpeedNotification() throws Exception {
        // The permission is asked for after the service starts.
        shadowOf(application).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivityTest.launch();
        // Left false here, unlike startWithoutPolling, which sets it true to keep the polling
        // thread from starting.
        DataService.service_status = false;
        ServiceController<DataService> controller = Robolectric.buildService(DataService.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        DataService service = controller.get();
        // Waits up to ten seconds for the thread to post exactly one notification carrying the
        // mobile total.
        for (int i = 0; i < 100 && !(notifications().size() == 1
                && "Mobile: 4MB".equals(notifications().get(0).extras.getString(Notification.EXTRA_TEXT))); i++) {
            Thread.sleep(100);
        }
        // Runs anything the service posted to the main thread, including the toast, before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You don't have READ_PHONE_STATE permission", ShadowToast.getTextOfLatestToast());

        Notification notification = notifications().get(0);
        assertEquals("Mobile: 4MB", notification.extras.getString(Notification.EXTRA_TEXT));
        // Only the format is fixed here, because the speed depends on when the thread took its
        // sample.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).matches("Speed \\d+ B/s"));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Today's store holds the sums: mobile 3 + 1 = 4 MB and Wi-Fi 1024 + 512 = 1536 MB.
        assertEquals(4 * MB, store(DataService.TODAY_DATA).getLong("MOBILE_DATA", 0));
        assertEquals(1536 * MB, store(DataService.TODAY_DATA).getLong("WIFI_DATA", 0));
        // The first day has no earlier day to archive.
        assertTrue(store(DataService.MONTH_DATA).getAll().isEmpty());

        // destroy must stop the polling thread. join waits at most three seconds before the check
        // that it has ended.
        controller.destroy();
        service.dataThread.join(3000);
        assertFalse(service.dataThread.isAlive());
    }

    /** Starts the service without its polling thread; each tick() is one pass of it. */
    private DataService startWithoutPolling() {
        DataService.service_status = true;
        DataService service = Robolectric.buildService(DataService.class).create().startCommand(0, 1).get();
        // Resets RetrieveData's static baseline, which an earlier test may have moved, so the
        // first tick measures only its own difference.
        RetrieveData.findData();
        return service;
    }

    private Notification tick(DataService service, int download, int upload) {
        ShadowTrafficStats.setTotalRxBytes(rxBytes += download);
        ShadowTrafficStats.setTotalTxBytes(txBytes += upload);
        // One polling pass. It reads the speeds, updates the stores, and leaves a notification
        // only while NOTIFICATION is on.
        service.getData();
        return notifications().isEmpty() ? null : notifications().get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void titleShowsTheSpeedInBytesKilobytesOrMegabytes() {
        DataService service = startWithoutPolling();
        // 500 + 200 = 700 stays in B/s. 1536 + 1536 = 3072 reads 3 KB/s. 1 MB + 0.5 MB reads 1.5
        // MB/s.
        assertEquals("Speed 700 B/s", title(tick(service, 500, 200)));
        assertEquals("Speed 3 KB/s", title(tick(service, 1536, 1536)));
        Notification notification = tick(service, (int) MB, (int) MB / 2);
        assertEquals("Speed 1.5 MB/s", title(notification));
        // With LOCKSCREEN unset, the notification is secret on the lock screen.
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);

        SecurePreferences.savePreferences(application, "SHOW_UP_DOWN_SPEED", true);
        // With SHOW_UP_DOWN_SPEED on, each direction is scaled on its own: 1023 stays in B/s, 1024
        // reads 1 KB/s and 2048 reads 2 KB/s.
        assertEquals("Down \u25BC 100 B/s  Up \u25B2 2 KB/s", title(tick(service, 100, 2048)));
        assertEquals("Down \u25BC 1.5 MB/s  Up \u25B2 1023 B/s", title(tick(service, (int) (MB * 3 / 2), 1023)));
        assertEquals("Down \u25BC 1 KB/s  Up \u25B2 1 MB/s", title(tick(service, 1024, (int) MB)));
    }

    @Test
    public void textShowsWifiOnlyWhenSetAndTheNotificationGoesWhenOff() {
        DataService service = startWithoutPolling();
        // The first tick's notification is discarded, and the text is read from the second.
        tick(service, 0, 0);
        assertEquals("Mobile: 4MB", tick(service, 0, 0).extras.getString(Notification.EXTRA_TEXT));

        SecurePreferences.savePreferences(application, "SHOW_WIFI_DATA", true);
        SecurePreferences.savePreferences(application, "LOCKSCREEN", true);
        Notification notification = tick(service, 0, 0);
        // With SHOW_WIFI_DATA on, the text adds Wi-Fi 1536 MB as 1.5GB, followed by two trailing
        // spaces.
        assertEquals("Mobile: 4MB  Wifi: 1.5GB  ", notification.extras.getString(Notification.EXTRA_TEXT));
        // LOCKSCREEN true makes the notification public.
        assertEquals(Notification.VISIBILITY_PUBLIC, notification.visibility);

        SecurePreferences.savePreferences(application, "NOTIFICATION", false);
        ShadowNetworkStatsManager.setBytes(ConnectivityManager.TYPE_MOBILE, 5 * MB, MB);
        // With NOTIFICATION off no notification remains, yet today's mobile total still updates to
        // 5 + 1 = 6 MB.
        assertEquals(null, tick(service, 0, 0));
        assertEquals(6 * MB, store(DataService.TODAY_DATA).getLong("MOBILE_DATA", 0));
    }

    @Test
    public void aNewDateArchivesThePreviousDay() throws Exception {
        DataService service = startWithoutPolling();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
        // The stored day is set to yesterday, with 7 MB of Wi-Fi and 2 MB of mobile.
        store(DataService.TODAY_DATA).edit().putString("today_date", yesterday)
                .putLong("WIFI_DATA", 7 * MB).putLong("MOBILE_DATA", 2 * MB).commit();

        tick(service, 0, 0);

        // One pass on a new date must store yesterday's figures as JSON under yesterday's key and
        // move today_date to today.
        assertEquals("{\"WIFI_DATA\":" + 7 * MB + ",\"MOBILE_DATA\":" + 2 * MB + "}",
                store(DataService.MONTH_DATA).getString(yesterday, null));
        assertEquals(service.sdf.format(Calendar.getInstance().getTime()),
                store(DataService.TODAY_DATA).getString("today_date", null));
        // On the new day, today's mobile is the stats' 3 + 1 = 4 MB, so the archived 2 MB is not
        // carried over.
        tick(service, 0, 0);
        assertEquals(4 * MB, store(DataService.TODAY_DATA).getLong("MOBILE_DATA", 0));
    }
}
