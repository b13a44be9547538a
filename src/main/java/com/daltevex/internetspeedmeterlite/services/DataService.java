/*
 * Runs a started background service whose worker thread samples download and upload figures about
 * once a second. It turns those samples into an ongoing speed notification and into per-day usage
 * totals. onStartCommand seeds the stored date, starts the polling thread (guarded by the static
 * service_status flag) and, on Android O and later, moves the service to the foreground. Each pass
 * of the thread calls getData, which updates the shared StoredData history, builds the
 * notification through showNotification and adds the sample to the wifi or mobile total in the
 * "todaydata" preferences. When the stored date no longer matches the current one, getData
 * archives the old totals as JSON in "monthdata" and restarts the daily file.
 */
package com.daltevex.internetspeedmeterlite.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import com.daltevex.internetspeedmeterlite.MainActivity;
import com.daltevex.internetspeedmeterlite.NotificationIntentService;
import com.daltevex.internetspeedmeterlite.R;
import com.daltevex.internetspeedmeterlite.utils.NetworkUtil;
import com.daltevex.internetspeedmeterlite.utils.RetrieveData;
import com.daltevex.internetspeedmeterlite.utils.StoredData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class DataService extends Service {

    /**
     * Preference file name that holds one JSON string per archived day, keyed by that day's
     * formatted date.
     */
    public static final String MONTH_DATA = "monthdata";
    /**
     * Preference file name for the running day: "today_date" plus the "WIFI_DATA" and
     * "MOBILE_DATA" byte totals.
     */
    public static final String TODAY_DATA = "todaydata";
    /**
     * Static, so it outlives a single service instance; it is set when the polling thread starts
     * and cleared in onDestroy, which keeps a repeated start command from creating a second
     * thread.
     */
    public static boolean service_status = false;
    /**
     * getData checks this on every pass; when it is false, samples are still stored and totalled
     * but no notification is built.
     */
    public static boolean notification_status = true;
    SharedPreferences.Editor day_editor;
    Thread dataThread;
    String mUnits;
    NotificationCompat.Builder notificationBuilder;
    Notification.Builder mNotification;
    Bitmap icon;
    private String goodfinal="false";
    private String goodfinal1="false";
    private String goodfinal2="false";
    private String goodfinal3 = "false";
    /**
     * Small icon resource chosen by showNotification on each pass; it is reset to 0 at the start
     * of every call.
     */
    int icons;
    /**
     * Layout resource for the custom notification view, picked from the "layoutnoti" preference; a
     * value other than the recognised ones keeps whatever an earlier pass chose.
     */
    private int single=0;
    private Context context;
    int nid = 5000;
    RemoteViews contentView;
    Notification notification;
    int notification_id;
    /**
     * Static and reassigned on each showNotification call, so every instance shares the last
     * manager fetched.
     */
    static  NotificationManager notificationManager ;
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent i, int f, int s) {

        // The date is written only when it is absent, so an existing date from an earlier run is
        // kept and the day rollover in getData still archives it.
        SharedPreferences sharedPref = getSharedPreferences(TODAY_DATA, MODE_PRIVATE);
        if (!sharedPref.contains("today_date")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
            String date = df.format(Calendar.getInstance().getTime());
            editor.putString("today_date", date);
            editor.apply();
        }
        // Only the first start command after creation, or after onDestroy, starts a thread and
        // moves the service to the foreground; later ones only re-check the date seed.
        if (!service_status) {
            service_status = true;
            dataThread = new Thread(new MyThreadClass(s));
            dataThread.setName("showNotification");
            dataThread.start();
            // On Android O and later a started service must run in the foreground to keep running.
            startServiceOreoCondition();
            // setZero runs only while StoredData.isSetData is false; storedData shifts the history
            // lists only once that flag is true.
            if (!StoredData.isSetData) {
                StoredData.setZero();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, so monitoring
        // resumes without the app being reopened.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next onStartCommand start a new polling thread.
        service_status = false;
        // Renaming ends the polling loop, and the interrupt cuts its wait short.
        dataThread.setName("stopped");
        dataThread.interrupt();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; any attempt to bind to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Called once per loop pass on the worker thread, not the main thread. It reads one sample,
     * pushes it into StoredData, optionally refreshes the notification, then folds the sample into
     * today's totals.
     */
    public void getData() {
        String connectionType = NetworkUtil.getConnectivityStatusString(getApplicationContext());

        List<Long> data = RetrieveData.findData();
        // Index 0 is used as the download figure and index 1 as the upload figure; their sum is
        // what the daily counters receive.
        Long down = data.get(0);
        Long upload = data.get(1);
        long both = down+upload;

        storedData(down, upload);

        if (notification_status) {
            showNotification(both,upload );
        }


        long todayWifiData = 0, todayMobileData = 0;

        // Only one counter receives the sample; if the connectivity string is neither
        // "wifi_enabled" nor "mobile_enabled", both stay 0 and the stored totals are unchanged.
        if (connectionType.equals("wifi_enabled")) {
            todayWifiData = both;
        } else if (connectionType.equals("mobile_enabled")) {
            todayMobileData = both;
        }

        SharedPreferences pref = getSharedPreferences(TODAY_DATA, MODE_PRIVATE);
        // The "empty" fallback never equals a formatted date, so a missing stored date sends the
        // code into the rollover branch.
        String todayDate = pref.getString("today_date", "empty");

        // The date is formatted with the default locale and compared as a plain string, so a
        // change of day, or of locale, makes the two strings differ.
        DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String today = df.format(Calendar.getInstance().getTime());

        // Same day: a read-modify-write of both counters. For example, 3,000,000 stored mobile
        // bytes plus a 20,000-byte mobile sample stores 3,020,000.
        if (todayDate.equals(today)) {
        long mbTotal = pref.getLong("MOBILE_DATA", 0);
        long wbTotal = pref.getLong("WIFI_DATA", 0);
        day_editor = pref.edit();

        day_editor.putLong("MOBILE_DATA", todayMobileData + mbTotal);
        day_editor.putLong("WIFI_DATA", todayWifiData + wbTotal);
        day_editor.apply();

    } else {
        // A new day has started: archive yesterday's totals and reset today's data
        try {
            // The archived entry is a JSON object with the stored day's two byte totals, saved
            // under that day's date string in the month file.
            JSONObject objToday = new JSONObject();
            objToday.put("WIFI_DATA", pref.getLong("WIFI_DATA", 0));
            objToday.put("MOBILE_DATA", pref.getLong("MOBILE_DATA", 0));

            SharedPreferences prefMonth = getSharedPreferences(MONTH_DATA, MODE_PRIVATE);
            SharedPreferences.Editor editorMonth = prefMonth.edit();
            editorMonth.putString(todayDate, objToday.toString());
            editorMonth.apply();

            // clear() in the same editor removes the old counters and date before the new date is
            // put, so the new day starts with missing keys, which read back as 0.
            day_editor = getSharedPreferences(TODAY_DATA, MODE_PRIVATE).edit();
            day_editor.clear();
            day_editor.putString("today_date", today);
            day_editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    }
    /**
     * The first argument is the combined down+up byte value passed by getData. Every unit choice
     * below is made on it alone, and the upload value is shown in that same unit.
     */
    public void showNotification(long downloads, long uploads) {

        icons=0;
        // The list is read by position: entry 0 is the connection kind; for wifi, entries 1 and 2
        // are joined into the network label, and for mobile only entry 1 is used.
        List<String> networkNameList = NetworkUtil.getConnectivityInfo(getApplicationContext());
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // User setting from the default preferences; when it is off, the built notification is not
        // posted and this app's notifications are cancelled instead.
        Boolean notificationOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notification_state", true);

        getWifiMobileData();
        String datamd=getmobiledataonly();
        String datamw=getwifidataonly();
        String networkNameNoti = "";
        if (networkNameList.get(0).equals("wifi_enabled")) {
            networkNameNoti = networkNameList.get(1) + " " + networkNameList.get(2);
        } else if (networkNameList.get(0).equals("mobile_enabled")) {
            networkNameNoti = networkNameList.get(1);
        }

        DecimalFormat df = new DecimalFormat("#.##");

        String values="";
        String values1="";
        String values2="";
        String values3="";

        // Below 1024 bytes the text shows B/s, below 1024*1024 whole KB/s, and above that MB/s
        // with up to two decimals. For example, 2048 down and 512 up give "Down : 2 KB/s  Up : 0
        // KB/s ", because the upload is divided with integer division in the download's unit.
        if (downloads < 1024) {
            values = "Down : " + (int) downloads + " B/s" + "  Up : " + (int) uploads + " B/s" + " ";
            values1 = (int) downloads + " B/s" + " ";//down detail
            values2 = (int) downloads + " B/s"  + " ";//down number
            values3 = (int) uploads + " B/s"   + " ";//up number

        }  else if (downloads < 1024 * 1024) {
            // The cast applies before the division, so the KB value is truncated, not rounded:
            // 1535 bytes shows as 1 KB/s.
            values = "Down : " + (int) downloads / 1024 + " KB/s" + "  Up : " + (int) uploads / 1024 + " KB/s" + " ";
            values1 = (int) downloads / 1024 + " KB/s" + " ";//down detail
            values2 = (int) downloads / 1024 + " KB/s"  + " ";
            values3 = (int) uploads / 1024 + " KB/s"   + " ";
        }
        else  {
            // DecimalFormat "#.##" drops trailing zeros, so 1572864 bytes shows as "1.5 MB/s" and
            // 1048576 as "1 MB/s".
            values = "Down : " + df.format((double) downloads / (1024 * 1024)) + " MB/s" + "  Up : " + df.format((double) uploads / (1024 * 1024)) + " MB/s" + " ";
            values1 = df.format((double) downloads / (1024 * 1024)) + " MB/s" + " ";//down detail
            values2 = df.format((double) downloads / (1024 * 1024)) + " MB/s"  + " ";
            values3 = df.format((double) uploads / (1024 * 1024)) + " MB/s"   + " ";
        }


        String down_icon = "false";
        String down_icon1 = "false";
        String down_icon2 = "false";
        String down_icon3 = "false";
        String down_icon4 = "false";
        String down_icon5 = "false";

        // These flags pick one icon family: bytes, kilobytes, 1 to 10 MB, over 10 up to 99 MB, or
        // above 99 MB. A value of exactly 10*1024*1024 falls into the 1 to 10 MB family.
        if (downloads < 1024) {
            down_icon = "true";
        } else if (downloads < 1024 * 1024) {
            if (downloads > 999 * 1024) {
                down_icon1 = "true";
                down_icon2 = "true";
            } else {
                down_icon1 = "true";
            }
        } else if (downloads > 10*1024 * 1024) {
            if (downloads<=99*1024*1024) {
                down_icon4 = "true";
            } else {
                down_icon5 = "true";
            }
        } else {
            down_icon3 = "true";
        }


        // Small icon resources are laid out consecutively, so the speed is used as an offset
        if (down_icon.equals("true")) {
            icons =R.mipmap.wkb000;
        } else if (down_icon1.equals("true")) {
            // In the kilobyte family the offset is the truncated KB value; for example, 500,000
            // bytes gives g = 488.
            int g=(int) (downloads/1024);
            icons=2131558406+ g;
        } else if (down_icon2.equals("true")) {
            int g=(int) (downloads/1024);
            icons=2131559406+ g;
        } else if (down_icon3.equals("true")) {
            // For 1 to 10 MB the offset is tenths of a megabyte rounded half up. For example,
            // 2,400,000 bytes is about 2.29 MB, so f = (int)(22.89 + 0.5) = 23.
            float mb=(float)downloads/(1024*1024);
            int f=(int)(10*mb+0.5);
            icons=2131559396+f;
        }
        else if (down_icon4.equals("true")) {
            // Above 10 MB the offset is the whole megabyte count rounded half up. For example,
            // 16,000,000 bytes is about 15.26 MB, so f1 = (int)(15.76) = 15.
            float mb1=((float)downloads/(1024*1024));
            int f1=(int)(mb1+0.5);
            icons=2131559486+f1;
        }
        else if (down_icon5.equals("true")) {
            icons =R.mipmap.wmb190;
        }

        // Stripping leading digits, dots and spaces leaves only the unit, e.g. "2 KB/s " becomes
        // "KB/s ". This unit text feeds the small unit labels and the icon bitmap.
        String down_string = values2.replaceAll("^[\\s\\.\\d]+", "");
        down_string = down_string.replaceAll("\\+",  "_");
        String up_string = values3.replaceAll("^[\\s\\.\\d]+", "");
        up_string = up_string.replaceAll("\\+",  "_");
        // Removing everything except digits and dots leaves the bare number, e.g. "1.5 MB/s "
        // becomes "1.5", which becomes the large top line of the generated icon.
        String speedNumber = values2.replaceAll("[^\\d.]", "");
        Bitmap bitmap = createBitmapFromString(speedNumber, down_string);
        SharedPreferences prefont = getSharedPreferences("layoutnoti", MODE_PRIVATE);
        String noti = prefont.getString("layoutnoti", null);
        // A missing preference or "1" selects the first layout; "2" and "3" select the
        // alternatives.
        if (noti == null) {
            single = R.layout.custom_player_notification;

        } else if (noti.equals("1")) {

            single = R.layout.custom_player_notification;
        } else if (noti.equals("2")) {
            single = R.layout.custom_player_notification1;


        } else if (noti.equals("3")) {
            single = R.layout.custom_player_notification2;


        }
        // Up to and including Android M, the support builder uses the resource icon chosen above.
        // On later versions the else branch draws the speed into a bitmap and uses that as the
        // icon instead.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            contentView = new RemoteViews(getPackageName(), single);
            // The same RemoteViews serves as both the collapsed and expanded view, so every text
            // set below appears in both forms.
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(icons)
                    .setStyle(new NotificationCompat.BigPictureStyle())
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentView)
                    .build();
            notification.contentView = contentView;
            // Milliseconds truncated to int. This value travels only as the "id" extra to
            // NotificationIntentService; the notification itself is posted with the fixed id 1.
            notification_id = (int) (System.currentTimeMillis() );
                Intent contentIntent = new Intent(getApplicationContext(), NotificationIntentService.class);
                contentIntent.putExtra("id", notification_id);
                contentIntent.setAction("play");

            // The texts are written into the RemoteViews after build(); this still reaches the
            // posted notification because contentView was assigned to the notification directly
            // just above.
            final Calendar c1 = Calendar.getInstance();
            SimpleDateFormat df1 = new SimpleDateFormat("h:mm a");
            String formattedDate1 = df1.format(c1.getTime());
            contentView.setTextViewText(R.id.current_time, "" +formattedDate1);
            contentView.setTextViewText(R.id.song_title_one, "Example Labs | Network Speed Meter");
            contentView.setTextViewText(R.id.artsit_title_one, "Network Name  : " + networkNameNoti);
            contentView.setTextViewText(R.id.wifi_data, datamw);
            contentView.setTextViewText(R.id.mobile_data, datamd);
            contentView.setTextViewText(R.id.text_kb, values1);
            contentView.setTextViewText(R.id.text_d, values2.replaceAll( "[^\\d.]", ""));
            contentView.setTextViewText(R.id.text_u, values3.replaceAll( "[^\\d.]", ""));
            contentView.setTextViewText(R.id.down_kb, down_string);
            contentView.setTextViewText(R.id.up_kb, up_string);
            String tuo=" Up: " + values3;
            contentView.setTextViewText(R.id.text_up_latest,  tuo);
            contentView.setTextViewText(R.id.batterty, "71c");
            contentView.setTextViewText(R.id.signal, "Good");
            contentView.setTextViewText(R.id.text_d12, values2.replaceAll("[^\\d.]", "")+down_string);
            contentView.setTextViewText(R.id.cputemp,  "CPU Temp: 31.7"+(char) 0x00B0+"C");
            contentView.setTextViewText(R.id.text_d1, values2.replaceAll("[^\\d.]", "")+down_string);
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), 123, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            // All three clickable views use request code 0 and FLAG_UPDATE_CURRENT, so they share
            // one PendingIntent whose "id" extra is overwritten on every pass.
            contentView.setOnClickPendingIntent(R.id.song_title_one, PendingIntent.getService(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            contentView.setOnClickPendingIntent(R.id.wifi_data, PendingIntent.getService(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            contentView.setOnClickPendingIntent(R.id.linear_find, PendingIntent.getService(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));


            // FLAG_NO_CLEAR stops the user's clear-all action from removing the notification.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            try {
                if (notificationOn) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startServiceOreoCondition();

                    }
                    else{
                        // The fixed id 1 makes each pass replace the same notification instead of
                        // adding a new one.
                        notificationManager.notify(1, notification);

                    }

                } else {
                    notificationManager.cancelAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // The bitmap from createBitmapFromString becomes the small icon, so the status bar
            // shows the speed number above its unit.
            final Icon icon = Icon.createWithBitmap(bitmap);
            Time mTime = new Time(Time.getCurrentTimezone());
            mTime.setToNow();

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            long when = System.currentTimeMillis();

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            contentView = new RemoteViews(getPackageName(), single);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_LOW;
                // Low importance, with sound, lights and vibration off, keeps the once-a-second
                // updates silent. The channel is registered with the system only while the
                // notification setting is on.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel Name", importance);
                notificationChannel.setDescription("no sound");
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(false);

                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(icon)
                        .setStyle(new Notification.BigPictureStyle())
                        .setCustomContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setChannelId("my_channel_01")
                        .build();

                try {
                    if (notificationOn) {
                        mNotificationManager.createNotificationChannel(notificationChannel);

                    } else {
                        notificationManager.cancelAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }  else {
                // Between Android M and O there are no channels, so priority is set on the builder
                // instead.
                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(icon)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setStyle(new Notification.BigPictureStyle())
                        .setCustomContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .build();

            }

            notification.contentView = contentView;

            notification_id = (int) (System.currentTimeMillis() );

                Intent contentIntent = new Intent(getApplicationContext(), NotificationIntentService.class);
                contentIntent.putExtra("id", notification_id);
                contentIntent.setAction("play");


            final Calendar c1 = Calendar.getInstance();
            SimpleDateFormat df1 = new SimpleDateFormat("h:mm a");
            String formattedDate1 = df1.format(c1.getTime());
            contentView.setTextViewText(R.id.current_time, "" +formattedDate1);
            contentView.setTextViewText(R.id.song_title_one, "Example Labs | Network Speed Meter");
            contentView.setTextViewText(R.id.artsit_title_one, "Network Name  : " + networkNameNoti);
            contentView.setTextViewText(R.id.wifi_data, datamw);
            contentView.setTextViewText(R.id.mobile_data, datamd);
            contentView.setTextViewText(R.id.text_kb, values1);
            contentView.setTextViewText(R.id.text_d, values2.replaceAll( "[^\\d.]", ""));
            contentView.setTextViewText(R.id.text_u, values3.replaceAll( "[^\\d.]", ""));
            contentView.setTextViewText(R.id.down_kb, down_string);
            contentView.setTextViewText(R.id.up_kb, up_string);
            contentView.setTextViewText(R.id.text_up_latest, " Up: " + values3);
            contentView.setTextViewText(R.id.batterty, "71c");
            contentView.setTextViewText(R.id.signal, "Good");
            contentView.setTextViewText(R.id.cputemp,  "CPU Temp: 31.7"+(char) 0x00B0+"C");
            contentView.setTextViewText(R.id.text_d1, values2.replaceAll("[^\\d.]", "")+down_string);
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), 123, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setTextViewText(R.id.text_d12, values2.replaceAll("[^\\d.]", "")+down_string);
            contentView.setOnClickPendingIntent(R.id.song_title_one, PendingIntent.getService(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            contentView.setOnClickPendingIntent(R.id.wifi_data, PendingIntent.getService(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            contentView.setOnClickPendingIntent(R.id.linear_find, PendingIntent.getService(getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            notification.flags |= Notification.FLAG_NO_CLEAR;

            try {
                if (notificationOn) {

                    // Uses the same fixed id 1 as the older-platform path, so the posted
                    // notification is replaced in place on each pass.
                    notificationManager.notify(1, notification);

                } else {
                    notificationManager.cancelAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Below O this does nothing. On O and later it registers a "my_service" channel with
     * IMPORTANCE_NONE and calls startForeground with id 101. That id differs from the id 1 used
     * for the speed notification, so the two notifications do not replace each other.
     */
    private void startServiceOreoCondition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final String CHANNEL_ID = "my_service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "My Background Service", NotificationManager.IMPORTANCE_NONE);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();
            startForeground(101, notification);
        }

    }

    /**
     * Copies the top-left 50x50 pixels of source into a new ARGB_8888 bitmap; source must be at
     * least 50 pixels wide and high, or getPixels throws.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap source) {
        // Fixed 50x50 size for the copy
        int width = 50, height = 50;

        // create result bitmap output
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 2500 is 50 * 50: one int per pixel, read and written with a stride of 50.
        int pixels[] = new int[2500];

        // get pixels from source bitmap
        source.getPixels(pixels, 0, 50, 0, 0, 50, 50);


        // update pixels in result bitmap
        result.setPixels(pixels, 0, 50, 0, 0, 50, 50);

        return result;

    }

    /**
     * Decodes a Base64 string with default flags into a Bitmap. A decoding exception returns null,
     * and BitmapFactory also returns null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Draws s in 60 px bold as a first line and newText in 50 px bold as a second, both centred.
     * The result is a transparent bitmap 120 px high and 10 px wider than the wider of the two
     * texts.
     */
    private Bitmap createBitmapFromString(String s,String newText) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(60);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(getResources().getColor(R.color.white));
        paint1.setTextSize(50);
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setTypeface(Typeface.DEFAULT_BOLD);

        Rect bounds = new Rect();
        paint.getTextBounds(s, 0, s.length(), bounds);
        Rect bounds1 = new Rect();
        paint1.getTextBounds(newText, 0, newText.length(), bounds1);
        int w=0;

        // Width example: if the number measures 70 px and the unit 90 px, then w = 90, the bitmap
        // is 100 px wide, and both lines are centred at x = 45 + 5 = 50.
        if ((bounds.width()) > bounds1.width()) {
            w = bounds.width();
        } else {
            w = bounds1.width();
        }
        Bitmap image = Bitmap.createBitmap(w + 10, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        // Baselines at y = 50 and y = 100 place the number above the unit within the 120 px
        // height.
        canvas.drawText(s, (w / 2)+5, 50, paint);
        canvas.drawText(newText, (w / 2)+5, 100, paint1);

        return image;

    }
    /**
     * Reads today's mobile byte total and formats it in MB, switching to GB at 1024 MB. For
     * example, 1,610,612,736 bytes is 1536 MB and shows as " Mobile  :  1.5GB".
     */
    public String getmobiledataonly()
    {
        SharedPreferences pref = getSharedPreferences(DataService.TODAY_DATA, MODE_PRIVATE);

        long mbTotal = pref.getLong("MOBILE_DATA",0);
        long wbTotal = pref.getLong("WIFI_DATA", 0);
        DecimalFormat df = new DecimalFormat("#.##");



        double mbMB = (double) mbTotal/(1024*1024);
        String mbStr = "";
        if (mbMB < 1024) {
            mbStr = " Mobile  :  " + df.format(mbMB) + "MB";
        } else {
            mbStr = " Mobile  :  " + df.format(mbMB / 1024) + "GB";
        }

        return mbStr;

    }
    /**
     * Same MB/GB rule for the wifi total, keeping trailing spaces; for example, 5,242,880 bytes
     * shows as "Wifi  :  5MB  ".
     */
    public String getwifidataonly()
    {
        SharedPreferences pref = getSharedPreferences(DataService.TODAY_DATA, MODE_PRIVATE);

        long mbTotal = pref.getLong("MOBILE_DATA",0);
        long wbTotal = pref.getLong("WIFI_DATA", 0);
        DecimalFormat df = new DecimalFormat("#.##");



        double wfMB = (double) wbTotal/(1024*1024);
        String wfStr ="";
        if (wfMB < 1024) {
            wfStr = "Wifi  :  " + df.format(wfMB) + "MB  ";
        } else {
            wfStr = "Wifi  :  " + df.format(wfMB / 1024) + "GB  ";
        }

        return wfStr;

    }

    /**
     * Builds the wifi and mobile strings with the same MB/GB rule and joins them with two extra
     * spaces between.
     */
    public String getWifiMobileData(){
        SharedPreferences pref = getSharedPreferences(DataService.TODAY_DATA, MODE_PRIVATE);

        long mbTotal = pref.getLong("MOBILE_DATA",0);
        long wbTotal = pref.getLong("WIFI_DATA", 0);
        DecimalFormat df = new DecimalFormat("#.##");

        double wfMB  =  (double) wbTotal/(1024*1024);
        String wfStr =  "";
        if (wfMB  < 1024){
            wfStr =  "Wifi  :  " + df.format(wfMB)+"MB" + "  ";
        } else {
            wfStr =  "Wifi  :  " + df.format(wfMB / 1024) + "GB" + "  ";
        }

        double mbMB  =  (double) mbTotal/(1024*1024);
        String mbStr =  "";
        if (mbMB < 1024) {
            mbStr =  " Mobile  :  " + df.format(mbMB) + "MB";
        } else {
            mbStr =  " Mobile  :  " + df.format(mbMB / 1024) + "GB";
        }
        return wfStr+"  "+mbStr;
    }

    /**
     * Publishes the latest figures through StoredData's static fields. Once isSetData is true,
     * each history list acts as a fixed-length window: the oldest entry is dropped and the newest
     * appended, so the size stays constant. The lists must not be empty at that point, or
     * remove(0) throws.
     */
    public void storedData(Long d, Long u){

        StoredData.downloadSpeed = d;
        StoredData.uploadSpeed = u;

        if (StoredData.isSetData) {
            StoredData.downloadList.remove(0);
            StoredData.uploadList.remove(0);
            StoredData.downloadList.add(d);
            StoredData.uploadList.add(u);
        }
        // Logs the history length on each pass at error level under the "storeddata" tag.
        Log.e("storeddata", "test "+String.valueOf( StoredData.downloadList.size()));

    }

    /**
     * Runnable for the polling thread; getData runs on this thread, so preference writes and
     * notification updates happen off the main thread.
     */
    private final class MyThreadClass implements Runnable {
        int service_id;

        MyThreadClass(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            // wait requires holding the runnable's own monitor; wait(1000) releases it and pauses
            // up to one second between samples.
            synchronized (this) {
                // An InterruptedException is caught and printed rather than ending the loop, so
                // only the thread's name stops it; while the name still matches, sampling
                // continues.
                while (dataThread.getName().equals("showNotification")) {
                    getData();
                    try {
                        wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
