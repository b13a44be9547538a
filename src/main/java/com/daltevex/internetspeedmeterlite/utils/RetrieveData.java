package com.daltevex.internetspeedmeterlite.utils;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Device traffic since the previous call, from TrafficStats' totals.
 */
public class RetrieveData {
    private static long lastRx = TrafficStats.getTotalRxBytes();
    private static long lastTx = TrafficStats.getTotalTxBytes();

    /**
     * Bytes received (index 0) and sent (index 1) since the previous call, or since the class was
     * loaded on the first call.
     */
    public static List<Long> findData() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        List<Long> data = new ArrayList<>();
        data.add(rx - lastRx);
        data.add(tx - lastTx);
        lastRx = rx;
        lastTx = tx;
        return data;
    }
}
