/*
 * Reads device-wide mobile and Wi-Fi byte totals from NetworkStatsManager over the start and end
 * times fixed at construction. Each getter sums sent and received bytes from one summary bucket
 * and returns -1 if the system call fails. Mobile queries need a subscriber ID, which
 * getSubscriberId looks up from TelephonyManager when that is permitted. getTimesmorning supplies
 * local midnight as a ready start time.
 */
package com.fensabex.lite.internetspeedmeter.utils;

import android.Manifest;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DataCollector {
    private long mStart;
    private long mEnd;
    private NetworkStatsManager mNetworkStatsManager;
    private Context mContext;

    private List<String> PhoneService;

    public DataCollector(NetworkStatsManager networkStatsManager,
                         Context context, long start, long end) {
        this.mNetworkStatsManager = networkStatsManager;
        this.mContext = context;
        this.mStart = start;
        this.mEnd = end;
    }

    public long getAllTodayMobile() {
        long total = 0;
        NetworkStats.Bucket summarybuck;
        try {
            // The summary covers all traffic of the given type between mStart and mEnd, taken as
            // epoch milliseconds.
            summarybuck = mNetworkStatsManager.querySummaryForDevice(
                    ConnectivityManager.TYPE_MOBILE, getSubscriberId(ConnectivityManager.TYPE_MOBILE), mStart, mEnd);
        } catch (RemoteException e) {

            // -1 lets callers tell a failed query apart from a genuine zero.
            return -1;
        }
        // Upload and download are added together. The result is not split by direction.
        total += summarybuck.getTxBytes() + summarybuck.getRxBytes();

        return total;
    }

    public long getAllTodayWifi() {
        long total = 0;
        NetworkStats.Bucket summarybuck;
        try {
            summarybuck = mNetworkStatsManager.querySummaryForDevice(
                    ConnectivityManager.TYPE_WIFI, getSubscriberId(ConnectivityManager.TYPE_WIFI), mStart, mEnd);
        } catch (RemoteException e) {

            return -1;
        }
        total += summarybuck.getTxBytes() + summarybuck.getRxBytes();

        return total;
    }


    /**
     * Gets the subscriber identity that querySummaryForDevice needs for mobile data. Wi-Fi does
     * not use one.
     */
    private String getSubscriberId(int networkType) {
        if (ConnectivityManager.TYPE_MOBILE == networkType) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission shows a toast, posted to the main thread because DataService
            // calls this from its polling thread. The lookup below would then throw, so null is
            // passed as on API 29 and above.
            if (ActivityCompat.checkSelfPermission(mContext
                    , Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext,
                        "You don't have READ_PHONE_STATE permission", Toast.LENGTH_SHORT).show());
                return null;
            }

            // From API 29, ordinary apps cannot read the subscriber ID. Null is passed instead,
            // and the query then covers mobile usage without filtering by subscriber.
            if (Build.VERSION.SDK_INT >= 29)
            {
                return null;
            } else {
                return telephonyManager.getSubscriberId();
            }
        }
        return "";
    }

    /**
     * Returns today's local midnight in epoch milliseconds, using the default time zone. Example:
     * at 15:42:10.500 it gives 00:00:00.000 of the same day. Fields are cleared one by one on the
     * current instant.
     */
    public static long getTimesmorning() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
