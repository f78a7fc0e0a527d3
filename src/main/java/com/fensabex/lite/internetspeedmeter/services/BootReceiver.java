/*
 * Receiver that starts DataService only when the START_BOOT setting reads true, and ignores
 * everything in the incoming intent.
 */
package com.fensabex.lite.internetspeedmeter.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;

/**
 * Starts the meter when the phone boots, if the START_BOOT setting is on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getBooleanPreference defaults to false, so on a fresh install nothing starts here until
        // the Settings switch saves true.
        if (SecurePreferences.getBooleanPreference(context, "START_BOOT")) {
            context.startService(new Intent(context, DataService.class));
        }
    }
}
