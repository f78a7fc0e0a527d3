/*
 * Formats byte counts as readable strings in binary units, and gives whole megabytes for charts.
 * Example: 1536 bytes is 1536/1024F = 1.5, printed as "1.50 KB".
 */
package com.fensabex.lite.internetspeedmeter.utils;

import java.text.DecimalFormat;

public class BytesConversion {

    public static String getDataSize(long size) {
        String suffix;
        // The pattern always prints two decimals but omits a leading zero, so a value under one
        // would print without its 0.
        DecimalFormat dec = new DecimalFormat("####.00");

        if (size < 1024L) {
            suffix = " B";
            return size + suffix;
        } else if (size < 1024L * 1024) {
            suffix = " KB";
            return dec.format(size / 1024F) + suffix;
        } else if (size < 1024L * 1024 * 1024) {
            suffix = " MB";
            return dec.format(size / 1024F / 1024F) + suffix;
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            suffix = " GB";
            return dec.format(size / 1024F / 1024F / 1024F) + suffix;
        }

        // Reached for sizes of 1024^4 bytes or more.
        return "";
    }

    // Size in whole megabytes; anything below one megabyte counts as zero
    public static long getDataSizeForChart(long size) {
        if (size < 1024L * 1024) {
            return 0;
        }
        return size / 1024L / 1024L;
    }
}
