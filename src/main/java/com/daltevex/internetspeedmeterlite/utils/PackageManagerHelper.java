/*
 * Static PackageManager lookups: whether a package name is installed, and its UID, which is -1
 * when the name is not found.
 */
package com.daltevex.internetspeedmeterlite.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    public static boolean isPackage(Context context, CharSequence packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // Only whether this throws matters; the returned info is discarded.
            pm.getPackageInfo(packageName.toString(),
                    PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static int getPackageUid(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int packageUid = -1;
        try {
            // This UID is the kind of value NetworkStatsHelper's per-package queries take.
            packageUid = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.uid;

        } catch (PackageManager.NameNotFoundException e) { }

        return packageUid;
    }
}
