package com.fensabex.lite.internetspeedmeter.shadows;

import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/*
 * Stand-in for the phone's network-statistics service, which Robolectric (the host here) lacks:
 * a shadow of NetworkStatsManager whose device summary for a network type holds the received and
 * sent bytes that the run has set for it, as the phone's counters would.
 */
@Implements(NetworkStatsManager.class)
public class ShadowNetworkStatsManager {

    private static final Map<Integer, long[]> bytesByNetworkType = new HashMap<>();

    /** Registers the service with the application, for the Context.NETWORK_STATS_SERVICE lookups. */
    public static void install(Application application) {
        shadowOf(application).setSystemService(Context.NETWORK_STATS_SERVICE, Shadow.newInstanceOf(NetworkStatsManager.class));
    }

    /** Sets the bytes received and sent on a network type (ConnectivityManager.TYPE_WIFI, ...). */
    public static void setBytes(int networkType, long rxBytes, long txBytes) {
        bytesByNetworkType.put(networkType, new long[]{rxBytes, txBytes});
    }

    @Implementation
    protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
        long[] bytes = bytesByNetworkType.getOrDefault(networkType, new long[2]);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        ReflectionHelpers.setField(bucket, "mRxBytes", bytes[0]);
        ReflectionHelpers.setField(bucket, "mTxBytes", bytes[1]);
        return bucket;
    }
}
