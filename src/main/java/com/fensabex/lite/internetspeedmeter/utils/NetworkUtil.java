/*
 * Maps the active network to one of three fixed status strings meant for display.
 */
package com.fensabex.lite.internetspeedmeter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * The current connection as text: Wi-Fi, mobile data, or none.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network means there is no default network, and one that is present but not
        // connected counts the same.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "Not connected to Internet";
        }
        // Any connected type other than TYPE_WIFI, such as Ethernet, falls through to the
        // mobile-data text.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        return "Mobile data enabled";
    }
}
