/*
 * End-to-end run that sets up the phone through Robolectric shadows and launches the activity
 * named by the launcher intent. It then builds the service that activity started and waits for two
 * notification titles in turn. It prints the notification and draws the Data usage screen into a
 * PNG. NATIVE graphics mode is what makes drawing the decor view produce real pixels.
 */
package com.fensabex.lite.internetspeedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;
import com.fensabex.lite.internetspeedmeter.shadows.ShadowNetworkStatsManager;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Starts the app under Robolectric as a phone would, with the figures in the README: opens the
 * manifest's launcher activity, grants what a user grants, lets DataService tick, prints the
 * notification and writes the Data usage screen to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * This is an int, so multiples of it above 2047 overflow unless a long operand widens them, as
     * the setBytes calls do with 300L.
     */
    private static final int MB = 1024 * 1024;

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The phone: its network-statistics service with today's bytes, and its traffic counters.
        ShadowNetworkStatsManager.install(application);
        ShadowNetworkStatsManager.setBytes(ConnectivityManager.TYPE_MOBILE, 300L * MB, 20L * MB);
        ShadowNetworkStatsManager.setBytes(ConnectivityManager.TYPE_WIFI, 1200L * MB, 100L * MB);
        // These are the starting totals. The first poll has no earlier totals to compare with, so
        // its title reads 0 B/s.
        ShadowTrafficStats.setTotalRxBytes(50 * MB);
        ShadowTrafficStats.setTotalTxBytes(10 * MB);
        // The user: grants the phone state and usage access, and turns the notification and its
        // Wi-Fi line on in Settings.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), application.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SecurePreferences.savePreferences(application, "NOTIFICATION", true);
        SecurePreferences.savePreferences(application, "SHOW_WIFI_DATA", true);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class is loaded from the name in the intent rather than named in the code, so the
        // run follows whatever activity the manifest declares.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The system starts the service that the activity asked for.
        Intent started = shadowOf(application).getNextStartedService();
        // Robolectric does not run started services on its own. Building the service from the
        // recorded intent and calling create and startCommand does what the system would do.
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);

        // Blocks until the polling thread posts its first notification, whose sample is 0.
        waitForNotification(application, "Speed 0 B/s");
        // One second of traffic: 1.5 MB down, 256 KB up.
        ShadowTrafficStats.setTotalRxBytes(50 * MB + 3 * MB / 2);
        ShadowTrafficStats.setTotalTxBytes(10 * MB + MB / 4);
        Notification notification = waitForNotification(application, "Speed 1.75 MB/s");
        System.out.println("Notification title: " + notification.extras.getString(Notification.EXTRA_TITLE));
        System.out.println("Notification text: " + notification.extras.getString(Notification.EXTRA_TEXT));

        // The click posts a fragment transaction, and idling commits it so DataUsageFragment is on
        // screen before drawing.
        activity.findViewById(R.id.btn_data_usage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The size comes from the last layout pass. createBitmap needs it positive, which depends
        // on setup() having laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    /** Waits, up to ten seconds of the service's polling, for a notification with this title. */
    private static Notification waitForNotification(Application application, String title) throws InterruptedException {
        // 100 checks taken 100 ms apart make the ten seconds. This thread sleeps while the
        // service's own thread polls.
        for (int i = 0; i < 100; i++) {
            List<Notification> notifications = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
            // The first notification is taken as the meter's, and its title changes as each poll
            // replaces it.
            if (!notifications.isEmpty() && title.equals(notifications.get(0).extras.getString(Notification.EXTRA_TITLE))) {
                return notifications.get(0);
            }
            Thread.sleep(100);
        }
        // Reached only after about ten seconds without a match, and the failure names the expected
        // title.
        throw new AssertionError("no notification titled " + title);
    }
}
