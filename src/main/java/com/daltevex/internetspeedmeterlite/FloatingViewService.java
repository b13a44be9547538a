/*
 * Shows a draggable overlay window on top of other apps that displays the device's combined
 * network throughput, refreshed roughly every second. onCreate reads the saved color, size and
 * text-size preferences, inflates the overlay, adds it through the WindowManager and starts a
 * background thread. On each tick that thread posts a task to the main-thread handler. The task
 * diffs the TrafficStats totals against rxtxTotal, formats the rate with showSpeed and writes it
 * into textView when a Wi-Fi or mobile network reports connected. A touch listener moves the
 * window by rewriting params, and onDestroy interrupts the thread and removes the overlay.
 */
package com.daltevex.internetspeedmeterlite;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FloatingViewService extends Service  {
    private WindowManager mWindowManager;
    private View mFloatingView;
    View collapsedView;
    View expandedView;
    private Context context;
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    private final int mNotificationId = 1;
    private NotificationManager mNotifyMgr;
    private Notification.Builder mBuilder;
    /**
     * Only textsize gets an initial value here; color, height and width start null, and onCreate
     * overwrites all four with stored preferences, which may themselves be null.
     */
    String color,height, width,textsize = "14";
    public static boolean service_status = false;
    private Activity activity;
    private SeekBar mSeekBarX;
    private SeekBar mSeekBarY;
    CardView cardView;
    private FloatingActionButton floatingActionButtonsettings;

    private TextView tvX;
    private TextView tvY;
    private Handler mHandler;
    /**
     * The pattern always prints two decimals, for example 1.5 becomes "1.50"; showSpeed relies on
     * that separator being present.
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0.00");
    private TextView textView;
    private String mDownloadSpeedOutput;
    float mupload,mDownloadSpeedWithDecimals;
    private  String  muploadspeedoutput;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shared between onCreate and the touch listener: x and y are the overlay's current position,
     * and every drag writes them back before updating the layout.
     */
    WindowManager.LayoutParams params;
    @Override
    public void onCreate() {
        super.onCreate();
        // The preference values are stored as strings and later fed to Integer.parseInt, so a
        // saved value that is not a whole number would throw during onCreate.
        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
        color = pref.getString("color", null);
        SharedPreferences pref1 = getSharedPreferences("params", MODE_PRIVATE);
        height = pref1.getString("h", null);
        width = pref1.getString("w", null);
        textsize=pref1.getString("t", null);

        // Inflated with no parent because the window manager becomes the view's parent in addView.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
        int LAYOUT_FLAG;

        // Below O (26) the overlay uses TYPE_PHONE. The next check (> N_MR1) covers 26 and up. The
        // two ranges together cover every version, so params is always assigned before use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        // With top-left gravity, x and y are offsets from the top-left corner, so the overlay
        // starts at the left edge, 100 px down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y= 100;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A failed addView is only logged, leaving the view detached; the getParent check in
        // onDestroy then skips removal for it.
        try{
            mWindowManager.addView(mFloatingView, params);
        }catch (Exception e){
            e.printStackTrace();
        }

        collapsedView = mFloatingView.findViewById(R.id.collapse_view);

        relativeLayout =mFloatingView.findViewById(R.id.root_container);
        // Default width is 160 px; the height wraps the content.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(160, RelativeLayout.LayoutParams.WRAP_CONTENT);
        collapsedView.setLayoutParams(p);

        // The saved "h" value is passed as the first argument, which is the width, and it applies
        // only when "w" was saved too; for example "240" makes the collapsed view 240 px wide
        // while its height still wraps.
        if(height!=null && width!=null) {
            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(Integer.parseInt(height), RelativeLayout.LayoutParams.WRAP_CONTENT);
            collapsedView.setLayoutParams(p1);
        }
        expandedView = mFloatingView.findViewById(R.id.expanded_container);
        circleImageView  = mFloatingView.findViewById(R.id.collapsed_iv);
        textView  = mFloatingView.findViewById(R.id.text_view);

        // Codes "1" through "15" pick one background drawable each; a null or unrecognised code
        // keeps the layout's own background.
        if(color!=null){
            if(color.equals("1")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapeone));
            }
            else if(color.equals("2")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapetwo));
            }
            else if(color.equals("3")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapethree));
            }
            else if(color.equals("4")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapefour));
            }
            else if(color.equals("5")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapefive));
            }
            else if(color.equals("6")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapesix));
            }
            else if(color.equals("7")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapeseven));
            }
            else if(color.equals("8")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapeeight));
            }
            else if(color.equals("9")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapenine));
            }
            else if(color.equals("10")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapeten));
            }
            else if(color.equals("11")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapeleven));
            }
            else if(color.equals("12")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapetwelve));
            }
            else if(color.equals("13")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapethriteen));
            }
            else if(color.equals("14")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapefourteen));
            }
            else if(color.equals("15")){
                textView.setBackground(getResources().getDrawable(R.drawable.circle_shapefifteen));
            }
        }
        // 14 sp is the default, replaced below when a "t" value was saved.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        if(textsize!=null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(textsize));
        }
        // The first tick measures from the totals at start, not from zero.
        rxtxTotal = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        // The loop ends only when this thread is interrupted, which onDestroy does.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Runs until interrupted; an interrupt during sleep raises
                    // InterruptedException, which is caught outside the loop and ends the thread.
                    while (!isInterrupted()) {
                        // Waits 960 ms, a little under TIME_SPAN, before each measurement.
                        Thread.sleep(960);
                        // The reading and the TextView update run on the main thread through the
                        // handler, because views may only be touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long rxtxTotalt = TrafficStats.getTotalRxBytes()
                                        + TrafficStats.getTotalTxBytes();
                                // Bytes moved since the previous tick, or since the service started.
                                double rxtxLast = rxtxTotalt
                                        - rxtxTotal;
                                // TIME_SPAN is 1000, so speed equals the byte count of this tick
                                // and is treated as bytes per second; for example, 1536 bytes
                                // gives 1536.0.
                                double speed = (rxtxLast * 1000 / TIME_SPAN);
                                SharedPreferences flying = getSharedPreferences("fly", MODE_PRIVATE);
                                boolean fly = flying.getBoolean("fly", false);
                                // Saving the new total makes the next tick measure only the bytes
                                // that arrive after this one.
                                rxtxTotal = rxtxTotalt;
                                long mobileRecv = TrafficStats.getMobileRxBytes();
                                long mobileSend = TrafficStats.getMobileTxBytes();
                                // Wi-Fi counts are derived as the device total minus the mobile
                                // count.
                                long wlanRecv = TrafficStats.getTotalRxBytes() - mobileRecv;
                                long wlanSend = TrafficStats.getTotalTxBytes() - mobileSend;
                                long oldMobileRecvSum = mobileRecvSum;
                                long oldMobileSendSum = mobileSendSum;
                                long oldWlanRecvSum = wlanRecvSum;
                                long oldWlanSendSum = wlanSendSum;
                                double mobileRecvSpeed = mobileRecv * 1000 / TIME_SPAN;
                                double mobileSendSpeed = oldMobileSendSum * 1000 / TIME_SPAN;
                                double wlanRecvSpeed = oldWlanRecvSum * 1000 / TIME_SPAN;
                                double wlanSendSpeed = oldWlanSendSum * 1000 / TIME_SPAN;
                                // These fields keep the cumulative counters for comparison on the
                                // next tick.
                                mobileRecvSum = mobileRecv;
                                mobileSendSum = mobileSend;
                                wlanRecvSum = wlanRecv;
                                wlanSendSum = wlanSend;
                                ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                // Each entry is checked by type name; the text is set once for
                                // each connected Wi-Fi or mobile entry, so with none connected the
                                // overlay keeps its last value.
                                NetworkInfo[] networks = connectivity.getAllNetworkInfo();
                                for (NetworkInfo localNetworkInfo : networks){
                                    if (localNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")){
                                        if (localNetworkInfo.isConnected()) {
                                            try {
                                                // showSpeed also stores its result in speedText, so
                                                // that field holds the latest displayed string.
                                                speedText = showSpeed(speed);
                                                textView.setText(speedText);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (localNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE")){
                                        if (localNetworkInfo.isConnected()) {
                                            try {
                                                speedText = showSpeed(speed);
                                                textView.setText(speedText);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {

                }
            }
        };
        t.start();
        ticker = t;
        //Drag and move floating view using user's touch action.
        mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            // Captured on ACTION_DOWN so each move can be computed from where the drag began.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap when each signed offset from the press point
                        // is below 10 px.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);
                        if (Xdiff < 10 && Ydiff < 10) {
                            isViewCollapsed();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // New position is start plus finger offset: starting at x 0 with the
                        // finger pressed at raw x 200 and now at 260, x becomes 60.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y= initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                // Other actions are not consumed.
                return false;
            }
        });
    }
    RelativeLayout relativeLayout;
    /**
     * Keeps the measuring thread so onDestroy can interrupt it.
     */
    private Thread ticker;
    private long mobileLastRecv;
    private long mobileLastSend;
    private long wlanLastRecv;
    private long wlanLastSend;
    private double mobileRecvSpeed;
    private double mobileSendSpeed;
    private double wlanRecvSpeed;
    private double wlanSendSpeed;
    private int count=0;
    private long tempWlanRx;
    private long tempWlanTx;
    private long tempMobileRx;
    private long tempMobileTx;
    private String mUnits;
    private String mUnits1;
    private int countone;
    private TextView textViewone,textViewtwo,uploadspeed,downloadspeed;

    /**
     * Milliseconds per tick, used as the divisor when turning a byte count into a per-second rate.
     */
    double TIME_SPAN=1000;

    /**
     * Posts to handler, which was bound to the main looper when the service object was
     * constructed.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Cumulative received plus sent bytes as of the previous tick, or as of onCreate before the
     * first one.
     */
    private long rxtxTotal=0;
    private long mobileRecvSum=0;
    private long mobileSendSum=0;
    private long wlanRecvSum=0;
    private long wlanSendSum=0;
    private boolean mDestroyed=false;
    int layout = R.layout.layout_floating_widget;

    /**
     * Builds an ongoing notification whose small icon is a bitmap of "0" over " KB" and whose tap
     * opens MainActivity in a cleared new task, then posts it and promotes the service to
     * foreground under the same id.
     */
    private void createnotification() {
        mBuilder = new Notification.Builder(this);
        Bitmap  noti= createBitmapFromString("0"," KB");
        mBuilder.setSmallIcon(Icon.createWithBitmap(noti));
        mBuilder.setContentTitle("");
        mBuilder.setVisibility(Notification.VISIBILITY_SECRET);
        mBuilder.setOngoing(true);
        Intent notificationIntent  = new Intent(this,MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT lets a later call with request code 0 replace the extras of the
        // existing PendingIntent instead of creating another one.
        PendingIntent intent = PendingIntent.getActivity(this,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent);
        mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
        // Reusing mNotificationId makes the foreground notification replace the one just posted
        // rather than adding a second.
        startForeground(mNotificationId, mBuilder.build());
    }

    String speedString, speedText, wholeBytes;

    /**
     * The input is bytes per second, and the fraction is dropped by taking the whole bytes as a long.
     * For example, 1536.0 becomes "1536", then 1536 / 1024 = "1.50", which is cut to "1 Kb/s".
     * 3145728.0 is at least 1024 * 1024, so it gives "3.00 Mb/s".
     */
    private String showSpeed(double downloadSpeed) {

        String KBstr;
        wholeBytes = String.valueOf((long) downloadSpeed);
        speedString1 = showFloatFormat.format(Double.parseDouble(wholeBytes) / 1024);
        // Cutting at the formatter's own separator keeps whole kilobytes even in locales that
        // print a comma, for example "1,50" becomes "1".
        speedString1 = speedString1.substring(0, speedString1.indexOf(showFloatFormat.getDecimalFormatSymbols().getDecimalSeparator()));

        if (downloadSpeed >= 1024 * 1024)
        { speedString = showFloatFormat.format(Double.parseDouble(wholeBytes) / (1024 * 1024));
            KBstr = " Mb/s";
            speedString += KBstr;
        } else {
            KBstr = " Kb/s";
            speedString = speedString1 + KBstr;
        }
        return speedString;
    }

    String speedString1;

    /**
     * Draws the number d in 55 px text above the unit u in 40 px text, each centered, on a bitmap
     * 90 px tall and 10 px wider than the wider of the two strings.
     */
    private Bitmap createBitmapFromString(String d, String u) {

        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(55);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        android.graphics.Paint unitPaint = new android.graphics.Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(40);
        unitPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(d, 0, d.length(), bounds);
        Rect bounds1 = new Rect();
        unitPaint.getTextBounds(u, 0, u.length(), bounds1);

        int width;
        if (bounds.width() > bounds1.width()) {
            width = bounds.width();
        } else {
            width = bounds1.width();
        }

        // The extra 10 px leave 5 px on each side; the number is centered at width / 2 + 5 to
        // match, with baselines at 50 and 90.
        Bitmap bitmap = Bitmap.createBitmap(width + 10, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(d, (width / 2) + 5, 50, paint);
        canvas.drawText(u, (width / 2), 90, unitPaint);
        return bitmap;
    }

    /**
     * Reports true when no overlay exists, otherwise whether collapse_view is visible.
     */
    private boolean isViewCollapsed() {
        if(mFloatingView == null){ return true; }
        return mFloatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the measuring loop; a task already posted to the handler may still run
        // once afterwards.
        ticker.interrupt();
        // The overlay is removed only when it was added, because the window manager holds it
        // beyond the service's life.
        if(mFloatingView != null && mFloatingView.getParent() != null){
            mWindowManager.removeView(mFloatingView);
        }
    }
    /**
     * Created without a looper argument while the service is constructed, so it posts to the main
     * thread.
     */
    final Handler handler = new Handler();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate.
        return START_STICKY;
    }
    ImageView circleImageView;


    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

}
