/*
 * When a broadcast reaches this receiver and DataService.service_status is false, starts
 * DataService, as a foreground service from Android O onward and as a plain service on older
 * versions.
 */
package com.daltevex.internetspeedmeterlite.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltevex.internetspeedmeterlite.services.DataService;

public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       if (!(DataService.service_status)){

           // startForegroundService only exists from API 26, so older versions must use
           // startService.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               context.startForegroundService(new Intent(context, DataService.class));
           }else {
               context.startService(new Intent(context, DataService.class));
           }

       }
    }
}
