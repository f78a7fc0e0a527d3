/*
 * All state is static, so it lasts as long as the process and is seen by every component.
 * isSetData records whether setZero has already filled the histories.
 */
package com.fensabex.lite.internetspeedmeter.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The latest speeds and a fixed-length history of them, shared with DataService.
 */
public class StoredData {

    public static final int HISTORY_LENGTH = 60;

    public static long downloadSpeed;
    public static long uploadSpeed;
    public static List<Long> downloadList = new ArrayList<>();
    public static List<Long> uploadList = new ArrayList<>();
    public static boolean isSetData = false;

    /**
     * Fills both histories with HISTORY_LENGTH zeros, so DataService can drop the oldest sample
     * before it adds each new one.
     */
    public static void setZero() {
        // nCopies returns an immutable list, so it is copied into an ArrayList to allow the
        // remove-then-add. The lists are replaced rather than cleared, so a reference held to an
        // old list keeps the old samples.
        downloadList = new ArrayList<>(Collections.nCopies(HISTORY_LENGTH, 0L));
        uploadList = new ArrayList<>(Collections.nCopies(HISTORY_LENGTH, 0L));
        isSetData = true;
    }
}
