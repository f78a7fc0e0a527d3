/*
 * Robolectric test of the home screen, plus two helpers that the fragment tests reuse. launch()
 * starts MainActivity from the manifest's launcher intent, and click() performs a click and then
 * drains the main looper. The test sets usage access to MODE_DEFAULT and launches. It then checks,
 * in order, the started service, the permission request and the usage-access settings intent.
 * Finally it opens each screen and checks that Back empties main_frame.
 */
package com.fensabex.lite.internetspeedmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.fensabex.lite.internetspeedmeter.fragment.DataUsageFragment;
import com.fensabex.lite.internetspeedmeter.fragment.SettingFragment;
import com.fensabex.lite.internetspeedmeter.services.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the app from its launcher entry, as the phone's launcher does. */
    public static FragmentActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The test fails here if the launcher entry names any other activity, so the manifest is
        // covered as well.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the service start and
        // the requests from onCreate are recorded before get() returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Clicks a view and lets the main thread run what the click posted. */
    public static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Fragment transactions are committed asynchronously. Without idling the looper, the new
        // fragment would not yet be in main_frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensHomeThatStartsTheMeterAndOpensBothScreens() {
        // As on a phone, usage access starts off.
        Application application = RuntimeEnvironment.getApplication();
        // MODE_DEFAULT is not MODE_ALLOWED, so onCreate must open the usage-access settings.
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), application.getPackageName(), AppOpsManager.MODE_DEFAULT);
        FragmentActivity activity = launch();
        // getNextStartedService removes the recorded start, so a second call would return the next
        // one.
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(DataService.class.getName(), service.getComponent().getClassName());
        // No permission was granted, so onCreate must have requested exactly READ_PHONE_STATE.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        click(activity, R.id.btn_data_usage);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof DataUsageFragment);
        activity.onBackPressed();
        // Back pops the transaction, and once the looper is idled main_frame holds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame));

        click(activity, R.id.btn_setting);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof SettingFragment);
    }
}
