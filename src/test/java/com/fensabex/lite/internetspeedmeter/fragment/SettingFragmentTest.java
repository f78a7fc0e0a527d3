/*
 * Robolectric tests of the Settings screen opened from home. They check that each switch shows and
 * flips its SecurePreferences key, and that the notification switch makes the three switches that
 * depend on it clickable or not and recolours their labels. They also check that the About and
 * Info rows open their fragments both with a network and without one.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import static com.fensabex.lite.internetspeedmeter.MainActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fensabex.lite.internetspeedmeter.MainActivityTest;
import com.fensabex.lite.internetspeedmeter.R;
import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    /**
     * Uses the shared launch and click helpers, so the screen is reached the way a user reaches
     * it.
     */
    private void openFromHome() {
        activity = MainActivityTest.launch();
        click(activity, R.id.btn_setting);
    }

    private Switch switchView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Text colour is how the screen marks a dependent setting as off. It is compared with the
     * app's black and gray colour resources.
     */
    private int labelColor(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    @Test
    public void switchesShowAndSaveTheirSettings() {
        // Saved before the screen opens, so the switches must read their state while the view is
        // built.
        SecurePreferences.savePreferences(application, "NOTIFICATION", true);
        SecurePreferences.savePreferences(application, "SHOW_WIFI_DATA", true);
        openFromHome();
        assertTrue(switchView(R.id.switch_notification).isChecked());
        assertTrue(switchView(R.id.switch_wifi_usage).isChecked());
        // LOCKSCREEN was never saved, so it reads false.
        assertFalse(switchView(R.id.switch_lock_screen).isChecked());

        // Ids and keys are paired by index. Each click must invert the stored value, whatever it
        // was, and the key becomes the assertion message on failure.
        int[] ids = {R.id.switch_lock_screen, R.id.switch_wifi_usage, R.id.switch_up_down_speed, R.id.switch_start_boot};
        String[] keys = {"LOCKSCREEN", "SHOW_WIFI_DATA", "SHOW_UP_DOWN_SPEED", "START_BOOT"};
        for (int i = 0; i < ids.length; i++) {
            boolean before = SecurePreferences.getBooleanPreference(application, keys[i]);
            switchView(ids[i]).performClick();
            assertEquals(keys[i], !before, SecurePreferences.getBooleanPreference(application, keys[i]));
        }
        // The screen's back image empties main_frame.
        click(activity, R.id.img_back);
        assertNull(shown());
    }

    @Test
    public void notificationOffLocksAndGreysItsDependentsAndOnFreesThem() {
        openFromHome();
        // NOTIFICATION starts false, so its dependent switches start unclickable.
        assertFalse(switchView(R.id.switch_up_down_speed).isClickable());

        // Turning it on saves true, makes lock screen, Wi-Fi usage and up/down speed clickable,
        // and turns their labels black.
        switchView(R.id.switch_notification).performClick();
        assertTrue(SecurePreferences.getBooleanPreference(application, "NOTIFICATION"));
        for (int id : new int[]{R.id.switch_lock_screen, R.id.switch_wifi_usage, R.id.switch_up_down_speed}) {
            assertTrue(switchView(id).isClickable());
        }
        assertEquals(application.getColor(R.color.black), labelColor(R.id.txt_up_down));

        // Turning it off again saves false, makes them unclickable and greys their labels.
        switchView(R.id.switch_notification).performClick();
        assertFalse(SecurePreferences.getBooleanPreference(application, "NOTIFICATION"));
        for (int id : new int[]{R.id.switch_lock_screen, R.id.switch_wifi_usage, R.id.switch_up_down_speed}) {
            assertFalse(switchView(id).isClickable());
        }
        assertEquals(application.getColor(R.color.gray), labelColor(R.id.txt_show_wifi));
        assertEquals(application.getColor(R.color.gray), labelColor(R.id.txt_lock_screen));
    }

    @Test
    public void aboutOpensAfterTheAdFailsOnlineAndAtOnceOfflineAndInfoOpens() {
        openFromHome();
        // Robolectric's default connectivity reports a connected network, and the About row must
        // still end on AboutFragment.
        click(activity, R.id.liner_about);
        assertTrue(shown() instanceof AboutFragment);
        // Back returns to Settings so the About row is there for the next click.
        activity.onBackPressed();

        // A null active network is what isOnline and NetworkUtil both treat as offline, and About
        // must open in this case too.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(activity, R.id.liner_about);
        assertTrue(shown() instanceof AboutFragment);
        activity.onBackPressed();

        // The Info row opens IntroFragment.
        click(activity, R.id.liner_info);
        assertTrue(shown() instanceof IntroFragment);
    }
}
