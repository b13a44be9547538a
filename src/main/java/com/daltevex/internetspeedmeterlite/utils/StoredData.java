package com.daltevex.internetspeedmeterlite.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The latest speed sample and the history of the last 300 samples, one a second, that
 * DataService keeps and GraphFragment draws.
 */
public class StoredData {
    public static boolean isSetData = false;
    public static Long downloadSpeed = 0L;
    public static Long uploadSpeed = 0L;
    public static List<Long> downloadList = new ArrayList<>();
    public static List<Long> uploadList = new ArrayList<>();

    /**
     * Fills both histories with 300 zero samples, so the graph has a full five minutes to draw.
     */
    public static void setZero() {
        downloadList = new ArrayList<>(Collections.nCopies(300, 0L));
        uploadList = new ArrayList<>(Collections.nCopies(300, 0L));
        isSetData = true;
    }
}
