/*
 * Reads and writes boolean settings in the private "settings" SharedPreferences file, which is
 * looked up afresh on each call, and reports whether a connected network is active. Keys such as
 * NOTIFICATION and START_BOOT, used by the receiver and the tests, all go through these two static
 * methods.
 */
package com.fensabex.lite.internetspeedmeter.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's settings, as boolean keys in one plain SharedPreferences file. A key never saved reads
 * false.
 */
public class SecurePreferences {

    private static final String PREFERENCES = "settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void savePreferences(Context context, String key, boolean value) {
        // apply() writes to disk asynchronously, but the in-memory copy updates at once, so a
        // getBooleanPreference later in the same process already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True when the phone has an active network that is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that case into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
