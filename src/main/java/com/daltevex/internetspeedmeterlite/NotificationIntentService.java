/*
 * Handles the "play" and "pause" actions on the IntentService worker thread by posting each task
 * to the main looper. "play" starts MainActivity in a new task, and "pause" cancels every
 * notification this app has posted. Any other action does nothing.
 */
package com.daltevex.internetspeedmeterlite;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class NotificationIntentService extends IntentService {
    private int[] context;
    private int currentlate=5;
    private  int currentSongIndex = 0;
    public NotificationIntentService() {
        super("notificationIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String action = intent.getAction();
        // A switch on a String throws NullPointerException when the intent has no action.
        switch (action){
            case "play":
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getBaseContext(), MainActivity.class);
                        // NEW_TASK is required because the activity is started from a service
                        // context rather than an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });


                break;

            case "pause":
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Cancels all of this app's notifications at once, not just one id.
                        notificationManager1.cancelAll();
                    }
                });


                break;

        }

    }



    int current;
    int currentsongone;
    static final int JOB_ID = 1000;



}
