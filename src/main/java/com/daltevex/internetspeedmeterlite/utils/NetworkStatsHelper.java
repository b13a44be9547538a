/*
 * Reads data usage totals from NetworkStatsManager, split by mobile or Wi-Fi and by received or
 * transmitted bytes, for either the whole device or one app UID. Every method first sets the
 * shared timeInMilliseconds field from Constants.date, or 0 when it is null, and then queries from
 * that moment to now, so the window start follows whatever Constants.date holds at call time.
 * Device totals come from a single summary bucket, while per-app totals add up the buckets that
 * queryDetailsForUid returns. Mobile queries need a Context to fetch the subscriber id; Wi-Fi
 * queries pass an empty one.
 */
package com.daltevex.internetspeedmeterlite.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltevex.internetspeedmeterlite.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetworkStatsHelper {
    NetworkStatsManager networkStatsManager;
    /**
     * Stays 0 unless the two-argument constructor sets it, so the package methods need that
     * constructor to query a real app.
     */
    int packageUid;
    /**
     * Start of the query window, rewritten by every query method before use, so no call depends on
     * an earlier one.
     */
    long timeInMilliseconds;

    public NetworkStatsHelper(NetworkStatsManager networkStatsManager) {
        this.networkStatsManager = networkStatsManager;
    }

    //constructor to do package wise
    public NetworkStatsHelper(NetworkStatsManager networkStatsManager, int packageUid) {
        this.networkStatsManager = networkStatsManager;
        this.packageUid = packageUid;
    }

    /**
     * Device-wide received mobile bytes since Constants.date, or -1 when the service call throws
     * RemoteException.
     */
    public long getAllRxBytesMobile(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            // A null Constants.date makes the window start at 0, the epoch, so the total covers
            // all history the system kept.
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NetworkStats.Bucket bucket;
        try {
            // The subscriber id from TelephonyManager picks which SIM's traffic is summed.
            bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), timeInMilliseconds, System.currentTimeMillis());
        } catch (RemoteException e) {
            return -1;
        }
        return bucket.getRxBytes();
    }


    /**
     * Same window and subscriber as getAllRxBytesMobile, but reads transmitted bytes from the
     * summary bucket.
     */
    public long getAllTxBytesMobile(Context context) {
        NetworkStats.Bucket bucket;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), timeInMilliseconds, System.currentTimeMillis());
        } catch (RemoteException e) {
            return -1;
        }
        return bucket.getTxBytes();
    }

    /**
     * Device-wide received Wi-Fi bytes over the same window, or -1 on RemoteException.
     */
    public long getAllRxBytesWifi() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NetworkStats.Bucket bucket;
        try {
            // Wi-Fi queries pass an empty subscriber id, the same value getSubscriberId gives for
            // non-mobile types.
            bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", timeInMilliseconds, System.currentTimeMillis());
        } catch (RemoteException e) {
            return -1;
        }
        return bucket.getRxBytes();
    }

    public long getAllTxBytesWifi() {

        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NetworkStats.Bucket bucket;
        try {
            bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", timeInMilliseconds, System.currentTimeMillis());
        } catch (RemoteException e) {
            return -1;
        }
        return bucket.getTxBytes();
    }


    /**
     * Received bytes for packageUid on mobile, summed across all buckets. The context is needed to
     * look up the subscriber id.
     */
    public long getPackageRxBytesMobile(Context context) {
        long sum = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NetworkStats networkStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), timeInMilliseconds, System.currentTimeMillis(), packageUid);
     // Unlike the other package methods, this do-while reads a bucket before checking
     // hasNextBucket and allocates a fresh Bucket on each pass; the log lines record each bucket's
     // time span under the tag abc.
     do {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            networkStats.getNextBucket(bucket);
         Log.i("abc", "Start Time Stamp: " + bucket.getStartTimeStamp());
         Log.i("abc", "End Time Stamp: " + bucket.getEndTimeStamp());
         sum += bucket.getRxBytes();
        } while (networkStats.hasNextBucket());
        // Releases the stats result; this runs only when the loop finishes without throwing.
        networkStats.close();
        return sum;
    }

    public long getPackageTxBytesMobile(Context context) {
        long sum = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NetworkStats networkStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), timeInMilliseconds, System.currentTimeMillis(), packageUid);
        // One Bucket is reused because getNextBucket overwrites its fields on each call; for
        // example, buckets of 300 and 700 transmitted bytes give a sum of 1000.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            sum += bucket.getTxBytes();
        }
        networkStats.close();
        return sum;
    }


    public long getPackageRxBytesWifi() {
        long sum = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Per-app Wi-Fi query, summed with the same loop as getPackageTxBytesMobile but without a
        // subscriber id.
        NetworkStats networkStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI, "", timeInMilliseconds, System.currentTimeMillis(), packageUid);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            sum += bucket.getRxBytes();
        }
        networkStats.close();
        return sum;
    }


    public long getPackageTxBytesWifi() {
        long sum = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            sdf.parse("Sun Jul 15 16:08:28 GMT+05:30 2018");
            timeInMilliseconds = Constants.date == null ? 0 : Constants.date.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NetworkStats networkStats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI, "", timeInMilliseconds, System.currentTimeMillis(), packageUid);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            sum += bucket.getTxBytes();
        }
        networkStats.close();
        return sum;
    }

    /**
     * Returns the TelephonyManager subscriber id for TYPE_MOBILE and an empty string for any other
     * type; the Wi-Fi methods pass the empty string directly instead of calling this.
     */
    private String getSubscriberId(Context context, int networkType) {
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        }
        return "";
    }
}
