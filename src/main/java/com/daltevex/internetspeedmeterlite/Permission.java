package com.daltevex.internetspeedmeterlite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain started service that runs while the user is away on the permission screens; the screens
 * that ask for the permissions start and stop it.
 */
public class Permission extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
