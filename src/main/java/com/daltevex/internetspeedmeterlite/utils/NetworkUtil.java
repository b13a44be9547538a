package com.daltevex.internetspeedmeterlite.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The active connection's type and name.
 */
public class NetworkUtil {

    /**
     * "wifi_enabled" or "mobile_enabled" for a connected Wi-Fi or mobile network, otherwise
     * "not_connected".
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi_enabled";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile_enabled";
            }
        }
        return "not_connected";
    }

    /**
     * Index 0 is the status of getConnectivityStatusString. For Wi-Fi, 1 and 2 are the network's
     * type name and its SSID; for mobile, 1 is the operator's name.
     */
    public static List<String> getConnectivityInfo(Context context) {
        List<String> info = new ArrayList<>();
        String status = getConnectivityStatusString(context);
        info.add(status);
        if (status.equals("wifi_enabled")) {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            info.add(network.getTypeName());
            info.add(network.getExtraInfo() == null ? "" : network.getExtraInfo());
        } else if (status.equals("mobile_enabled")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info.add(tm.getNetworkOperatorName());
        }
        return info;
    }
}
