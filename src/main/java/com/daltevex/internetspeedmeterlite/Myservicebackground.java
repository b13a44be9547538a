/*
 * Builds a list of installed apps that hold the INTERNET permission, recording each one's version,
 * package name, label and, on API 23 and up, its total data use as text. onStartCommand builds the
 * list only while Constants.packageList is null and stores a copy there; otherwise it reuses that
 * cached list. getPackagesData1 does the per-app work by querying PackageManager for metadata and
 * NetworkStatsHelper for the app's received and sent bytes. The service holds no other state and
 * always asks to be restarted.
 */
package com.daltevex.internetspeedmeterlite;

import android.app.Service;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.daltevex.internetspeedmeterlite.model.Package;
import com.daltevex.internetspeedmeterlite.utils.NetworkStatsHelper;
import com.daltevex.internetspeedmeterlite.utils.PackageManagerHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Myservicebackground extends Service {
    private MediaPlayer player;
    List<Package> packageList;
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The first start stores a new ArrayList copy in Constants; later starts share the cached
        // list object itself.
        if (Constants.packageList == null) {
            packageList = getPackagesData1();
            Constants.packageList = new ArrayList<Package>(packageList);
        } else {
            packageList = Constants.packageList;
        }
        return START_STICKY;
    }
    private List<Package> getPackagesData1()
    {
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        List<Package> packageList = new ArrayList<Package>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            // Apps without INTERNET are skipped.
            if (pm.checkPermission("android.permission.INTERNET", p.packageName) == PackageManager.PERMISSION_DENIED) {
                continue;
            }
            Package package1 = new Package();
            package1.setVersion(p.versionName);
            package1.setPackageName(p.packageName);
            // The uid is needed because network statistics are kept per uid, not per package.
            int uid = PackageManagerHelper.getPackageUid(this, package1.getPackageName());
            // Below API 23 no usage figures are set, so datausage and datafitler stay unset for
            // every app.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
                NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper( networkStatsManager,uid);
                // Received and sent bytes each sum the app's mobile and Wi-Fi counts.
                long received = networkStatsHelper.getPackageRxBytesMobile(this)+networkStatsHelper.getPackageRxBytesWifi();
                long sent =  networkStatsHelper.getPackageTxBytesMobile(this)+networkStatsHelper.getPackageTxBytesWifi() ;
                long mobiledownloaded = networkStatsHelper.getAllTxBytesMobile(this);
                long mobileuploaded = networkStatsHelper.getAllTxBytesMobile(this);
                long wifidownloaded = networkStatsHelper.getAllRxBytesWifi();
                long wifiuploaded = networkStatsHelper.getAllTxBytesWifi();
                DecimalFormat twoDForm = new DecimalFormat("##.##");
                // Each operand is divided separately with integer division, so remainders are
                // dropped: 1999 sent and 2500 received give 1 + 2 = 3 KB.
                float totalkb = sent/1000 + received/1000;
                // Rounding leaves whole kilobytes, and "##.##" prints no grouping separator, so
                // parseDouble can read the text back.
                String totalkbsize = twoDForm.format(Math.round(totalkb));
                String dataUsage = twoDForm.format(Math.round(totalkb)) + " KB";
                // From 1000 up to below 1000000 KB the figure becomes MB with up to two decimals:
                // 1500 KB becomes "1.5 MB".
                if(Double.parseDouble(totalkbsize) >= 1000 && Double.parseDouble(totalkbsize) < 1000000 ){
                    double twodecimals = Double.parseDouble(totalkbsize) * 0.001;
                    dataUsage =twoDForm.format(twodecimals) + " MB";
                }
                // Above 1000000 KB it becomes GB: 2500000 KB becomes "2.5 GB".
                if(Double.parseDouble(totalkbsize) > 1000000 ){
                    double twodecimals = Double.parseDouble(totalkbsize) * 0.001;
                    double twodecimals1 = twodecimals * 0.001;
                    dataUsage =twoDForm.format(twodecimals1) + " GB";
                }

                package1.setDatausage(dataUsage);
                // Stores the whole-KB figure as text next to the formatted label.
                package1.setDatafitler(totalkbsize);

            }
            // The entry is added before its label is looked up; the label is then set on the same
            // object already in the list.
            packageList.add(package1);
            ApplicationInfo a = null;
            try {
                a = pm.getApplicationInfo(p.packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // When the lookup fails, the entry keeps no name.
            if (a != null) {
                CharSequence applicationName = pm.getApplicationLabel(a);
                if (applicationName != null) {
                    package1.setName(applicationName.toString());
                }
            }
        }
        return packageList;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }
}
