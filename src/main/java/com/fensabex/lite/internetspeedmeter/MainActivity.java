/*
 * Home screen: onCreate starts DataService, then asks for READ_PHONE_STATE if it is missing and
 * opens the usage-access settings screen if that app op is not allowed. The two buttons swap
 * DataUsageFragment or SettingFragment into main_frame. Each swap goes on the back stack, so Back
 * leaves main_frame empty again.
 */
package com.fensabex.lite.internetspeedmeter;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fensabex.lite.internetspeedmeter.fragment.DataUsageFragment;
import com.fensabex.lite.internetspeedmeter.fragment.SettingFragment;
import com.fensabex.lite.internetspeedmeter.services.DataService;

/**
 * Home: starts the meter, asks for what it needs, and opens the Data usage and Settings screens
 * in main_frame on the back stack.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The service is started before either check and whatever they find, so it is always the
        // first start the tests record.
        startService(new Intent(this, DataService.class));
        // DataCollector needs the phone state for mobile totals, and usage access for
        // NetworkStatsManager.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Any mode other than MODE_ALLOWED,
        // MODE_DEFAULT included, opens the settings screen, and this repeats on every onCreate
        // until access is granted.
        if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        findViewById(R.id.btn_data_usage).setOnClickListener(v -> loadFragment(new DataUsageFragment()));
        findViewById(R.id.btn_setting).setOnClickListener(v -> loadFragment(new SettingFragment()));
    }

    private void loadFragment(Fragment fragment) {
        // replace drops whatever main_frame holds. addToBackStack(null) lets Back undo the
        // replace, which leaves main_frame with no fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).addToBackStack(null).commit();
    }
}
