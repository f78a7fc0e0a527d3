/*
 * Checks BytesConversion under Robolectric: getDataSize moves up a unit at each power of 1024 and
 * shows two decimals, and getDataSizeForChart gives whole megabytes.
 */
package com.fensabex.lite.internetspeedmeter.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BytesConversionTest {

    private static final long KB = 1024;

    @Test
    public void dataSizeStepsBy1024AndChartSizeIsWholeMegabytes() {
        assertEquals("1023 B", BytesConversion.getDataSize(1023));
        assertEquals("1.50 KB", BytesConversion.getDataSize(1536));
        assertEquals("1.50 MB", BytesConversion.getDataSize(1536 * KB));
        assertEquals("1.50 GB", BytesConversion.getDataSize(1536 * KB * KB));
        // 1024^4 bytes, past the GB range, gives an empty string.
        assertEquals("", BytesConversion.getDataSize(KB * KB * KB * KB));

        // 1048575 bytes, one byte short of a megabyte, rounds down to 0.
        assertEquals(0, BytesConversion.getDataSizeForChart(KB * KB - 1));
        assertEquals(1, BytesConversion.getDataSizeForChart(1536 * KB));
    }
}
