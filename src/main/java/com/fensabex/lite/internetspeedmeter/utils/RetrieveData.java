/*
 * Turns the device's TrafficStats totals into per-call differences. The previous totals are kept
 * in static fields that every caller in the process shares.
 */
package com.fensabex.lite.internetspeedmeter.utils;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class RetrieveData {

    /**
     * Device totals at the previous call; -1 until the first call.
     */
    private static long lastRxBytes = -1;
    private static long lastTxBytes = -1;

    /**
     * Download (index 0) and upload (index 1) speed in bytes per second: the change in the
     * device's traffic totals since the previous call, which is about a second earlier. The first
     * call has nothing to compare with and gives 0.
     */
    public static List<Long> findData() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long txBytes = TrafficStats.getTotalTxBytes();
        List<Long> speeds = new ArrayList<>();
        // Example: totals of 1000 and then 1700 give 700. The -1 sentinel gives 0 on the first
        // call. The method measures no time, so the result is per second only if calls are a
        // second apart.
        speeds.add(lastRxBytes < 0 ? 0 : rxBytes - lastRxBytes);
        speeds.add(lastTxBytes < 0 ? 0 : txBytes - lastTxBytes);
        // These are stored only after both differences are taken, so the next call compares
        // against this call's totals. Because the fields are static, any other caller moves the
        // baseline too.
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
        return speeds;
    }
}
