/*
 * The app's main screen, with a month view and buttons that lead to other screens. A spinner picks
 * a position and installs a new MonthFragment. The buttons for settings, the dashboard and the
 * per-app usage list may first show an interstitial ad. Each of these stores its target in
 * screenAfterAd. It then shows a loaded ad, whose onAdClosed navigates, or loads one and polls for
 * it with startTimer, or navigates at once when offline. The app usage button first needs usage
 * access and READ_PHONE_STATE, and checking usage access can open the system settings screen and
 * register a watcher that opens the usage list once access is granted.
 */
package com.daltevex.internetspeedmeterlite;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.daltevex.internetspeedmeterlite.fragment.MonthFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the ad and permission state in plain fields that click handlers, the poll timer, the ad
 * listener and the app-op watcher all read and write on the main thread.
 */
public class DisplayActivity2 extends AppCompatActivity {
    ImageView graph,graph1;
    ImageView imageViewapps;
    FragmentTransaction ft;
    ImageView dash_board;
    Fragment fragment=new MonthFragment();
    ImageView settings,wifi,wifi1;
    ConnectionDetector connectionDetector;
    ProgressDialog dialog;
    Timer timer;
    /**
     * Target screen after the ad: 0 settings, 1 this activity again, 2 app usage list, 3
     * MainActivity. It is set by a click handler before an ad is shown or awaited, and read in
     * onAdClosed and in the timer's give-up branch.
     */
    int screenAfterAd=0;
    /**
     * Set by the ad listener when the current request finishes loading, and cleared on every
     * navigation, so each tap after a shown ad starts a new request.
     */
    boolean adLoaded=false;
    private MaterialSpinner spinner;
    String data;
    ImageView moreAppsButton;
    InterstitialAd mInterstitialAd;
    /**
     * Null until loadInterstitial first runs. That happens only when a connection is found, and
     * every show() call is reached only after adLoaded is true or loadInterstitial has just run.
     */
    InterstitialAd mInterstitialAd1;
    /**
     * Set while usage access is missing and the user has been sent to grant it.
     */
    AppOpsManager.OnOpChangedListener usageWatcher;

    /**
     * Request code attached to the READ_PHONE_STATE prompt, returned with the result of that
     * prompt.
     */
    private static final int READ_PHONE_STATE_REQUEST = 37;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display2);

        graph1= findViewById(R.id.graph1);
        wifi1= findViewById(R.id.wifi1);
        settings = findViewById(R.id.settings_floating);
        connectionDetector=new ConnectionDetector(this);
        // Preloading when online lets the first tap on a button show the ad at once instead of
        // waiting in startTimer.
        if(connectionDetector.isConnectingToInternet())
            loadInterstitial();
        dash_board= findViewById(R.id.dash_board);
        moreAppsButton = findViewById(R.id.moreappsss);

        imageViewapps = findViewById(R.id.apps_data_history);

        imageViewapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checking can itself open the usage access settings screen and set usageWatcher,
                // in which case requestPermissions below returns without asking for anything else.
                if (hasPermissions()) {
                    // Must be set before show() or startTimer, because both the ad's close
                    // callback and the timer branch on it.
                    screenAfterAd=2;
                    if(adLoaded)
                    {
                        // Navigation does not happen here; onAdClosed opens the app usage list
                        // after the user dismisses the ad.
                        mInterstitialAd1.show();
                    }
                    else if(!adLoaded) {

                        // Online: a fresh request is made and polled for up to about five seconds
                        // before the list opens anyway.
                        if (connectionDetector.isConnectingToInternet()) {
                            loadInterstitial();
                            startTimer();
                        }
                        else {
                            // Offline: no ad is possible, so the list opens straight away with a
                            // shared element transition named "data".
                            adLoaded=false;
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                    new Pair<View, String>(imageViewapps, "data"));
                            startActivity(new Intent(DisplayActivity2.this, AppsUsageList.class), options.toBundle());
                        }
                    }
                    else {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(imageViewapps, "data"));
                        startActivity(new Intent(DisplayActivity2.this, AppsUsageList.class), options.toBundle());

                    }

                } else {
                    // The Permission service runs while the user is away granting access; onResume
                    // stops it when this screen comes back.
                    startService(new Intent(DisplayActivity2.this, Permission.class));
                    requestPermissions();
                }

            }
        });
        // Opens a store search by publisher. If no app handles the market scheme, startActivity
        // throws and the catch opens the web page for this app's own package instead.
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher")));
                    overridePendingTransition(R.anim.start,R.anim.end);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    overridePendingTransition(R.anim.start,R.anim.end);

                }

            }
        });

        dash_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad-then-navigate pattern as the usage button, but with no permission check;
                // 3 leads to MainActivity.
                screenAfterAd=3;
                if(adLoaded)
                {
                    mInterstitialAd1.show();
                }
                else if(!adLoaded) {

                    if (connectionDetector.isConnectingToInternet()) {
                        loadInterstitial();
                        startTimer();
                    }
                    else {
                        adLoaded=false;
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(dash_board, "dash"));
                        Intent intent=new Intent(DisplayActivity2.this, MainActivity.class);
                        intent.putExtra("none","none");
                        startActivity(intent, options.toBundle());
                    }
                }
                else {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                            new Pair<View, String>(dash_board, "dash"));
                    Intent intent=new Intent(DisplayActivity2.this, MainActivity.class);
                    intent.putExtra("none","none");
                    startActivity(intent, options.toBundle());
                }

            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects the settings screen in both onAdClosed and the timer fallback.
                screenAfterAd=0;
                if(adLoaded)
                {
                    mInterstitialAd1.show();
                }
                else if(!adLoaded) {

                    if (connectionDetector.isConnectingToInternet()) {
                        loadInterstitial();
                        startTimer();
                    }
                    else {
                        adLoaded=false;
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(settings, "set"));
                        startActivity(new Intent(DisplayActivity2.this,Settings1.class), options.toBundle());
                    }
                }
                else {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                            new Pair<View, String>(settings, "set"));
                    startActivity(new Intent(DisplayActivity2.this,Settings1.class), options.toBundle());
                }
            }
        });

        // The graph button opens DisplayActivity directly, without any ad.
        graph1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                        new Pair<View, String>(graph1, "graph"));
                Intent intent= new Intent(DisplayActivity2.this,DisplayActivity.class);
                startActivity(intent, options.toBundle());
            }
        });

        spinner = findViewById(R.id.spinner);
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color

            window.setStatusBarColor(this.getResources().getColor(R.color.back));
        }

        // Dropping the fullscreen flag keeps the tinted status bar visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(DisplayActivity2.this, R.color.back));
        }

        graph=findViewById(R.id.graph);
        wifi=findViewById(R.id.wifi);

// Set the data to display
        spinner.setItems(getResources().getStringArray(R.array.spinner_array));
        spinner.setSelected(true);
        // Index 5 matches Constants.pos = 5 below, so the preselected item and the first fragment
        // agree.
        spinner.setSelectedIndex(5);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position goes into the shared static field before a new MonthFragment is
                // created for it.
                Constants.pos=position;
                Fragment frag=new MonthFragment();
                FragmentManager mFragmentManager=getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction=mFragmentManager.beginTransaction();
                // Each selection builds a new fragment and replaces whatever sits in
                // content_frame; commit schedules the change rather than running it immediately.
                mFragmentTransaction.replace(R.id.content_frame, frag);
                mFragmentTransaction.detach(frag);
                mFragmentTransaction.attach(frag);
                mFragmentTransaction.commit();
            }
        });
        // Initial state when the screen opens: position 5 and one MonthFragment in content_frame.
        Constants.pos=5;
        Fragment frag=new MonthFragment();
        FragmentManager mFragmentManager=getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction=mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_frame, frag);
        mFragmentTransaction.commit();

    }
    /**
     * Created in startTimer on the main thread, so the runnables the timer posts run there and may
     * touch views, the ad and activities.
     */
    Handler handler;
    /**
     * Counts one-second ticks of the current wait and is reset to 0 by each startTimer call.
     */
    int tickCount = 0;

    // Waits up to about five seconds for the interstitial to load, then opens the requested screen.
    private void startTimer() {
        // The last argument makes the dialog non-cancelable, so further taps are blocked until the
        // wait ends.
        dialog=ProgressDialog.show(DisplayActivity2.this,null,"please wait...",false,false);
        // Each wait gets its own Timer; the field is nulled when the wait ends, and onDestroy
        // cancels the one still running.
        timer = new Timer();
        tickCount = 0;
        handler = new Handler();
        // The first tick runs at once and then one runs every 1000 ms. The ticks at 0 s through 4
        // s raise tickCount to 5, and the tick at 5 s makes it 6. If no ad has loaded by then, the
        // wait gives up.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread; posting to handler moves
                // the work onto the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        tickCount++;
                        // If the ad loads within the wait, showing it stops the timer and closes
                        // the dialog. Navigation then happens in onAdClosed, using screenAfterAd.
                        if (mInterstitialAd1.isLoaded()) {
                            mInterstitialAd1.show();
                            if (timer != null) {
                                // Cancelling right after show() stops later ticks from showing the
                                // ad again or starting the fallback navigation.
                                timer.cancel();
                                timer = null;
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }

                        }
                        else if (tickCount > 5) {
                            // No ad arrived within the wait: the timer stops, the dialog goes, and
                            // the target screen opens without an ad.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent;
                            // Uses the same mapping from screenAfterAd to screens as onAdClosed,
                            // with each branch also clearing adLoaded.
                            switch (screenAfterAd)
                            {
                                case 0:

                                    adLoaded=false;
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                            new Pair<View, String>(settings, "set"));
                                    intent=new Intent(DisplayActivity2.this,Settings1.class);
                                    startActivity(intent, options.toBundle());

                                    break;
                                case 1:

                                    adLoaded=false;
                                    options = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                                new Pair<View, String>(wifi, "wifi"));
                                    }
                                    // Case 1 starts another instance of this same activity.
                                    intent=new Intent(DisplayActivity2.this,DisplayActivity2.class);
                                    startActivity(intent, options.toBundle());

                                    break;
                                case 2:

                                    adLoaded=false;
                                    options = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                                new Pair<View, String>(imageViewapps, "data"));
                                    }
                                    intent=new Intent(DisplayActivity2.this,AppsUsageList.class);
                                    startActivity(intent, options.toBundle());

                                    break;
                                case 3:

                                    adLoaded=false;
                                    options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                            new Pair<View, String>(dash_board, "dash"));
                                    intent=new Intent(DisplayActivity2.this, MainActivity.class);
                                    startActivity(intent, options.toBundle());

                                    break;
                                // Any value other than 0 to 3 reopens this activity with no
                                // transition.
                                default:

                                    adLoaded=false;
                                    intent=new Intent(DisplayActivity2.this,DisplayActivity2.class);
                                    startActivity(intent);

                                    break;
                            }

                        }
                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * Builds a new interstitial with the unit id from the string resources and starts its load.
     * The result arrives later through the listener, which sets adLoaded for the startTimer poll
     * or the next tap.
     */
    private void loadInterstitial() {


        // A new InterstitialAd replaces the previous one on every call, so adLoaded and the
        // listener always refer to the latest request.
        mInterstitialAd1 = new InterstitialAd(this);
        // The ad unit comes from the string resource named INTERSTITIAL.
        mInterstitialAd1.setAdUnitId(getResources().getString(R.string.INTERSTITIAL));
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());

        mInterstitialAd1.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Only the current ad counts: a replaced one that loads late leaves adLoaded false.
                adLoaded=mInterstitialAd1.isLoaded();


            }

            // A failed load leaves adLoaded false, so a waiting startTimer falls through to its
            // fallback after about five seconds.
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {


            }

            @Override
            public void onAdLeftApplication() {
            }

            // Runs after the user dismisses the ad and opens the screen chosen by screenAfterAd.
            // The default branch only clears adLoaded.
            @Override
            public void onAdClosed() {

                Intent intent;
                ActivityOptions options;
                switch (screenAfterAd)
                {
                    case 0:

                        // An interstitial can be shown only once, so adLoaded is cleared and the
                        // next tap requests a new ad.
                        adLoaded=false;
                        options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(settings, "set"));
                        intent=new Intent(DisplayActivity2.this,Settings1.class);
                        startActivity(intent, options.toBundle());

                        break;
                    case 1:

                        adLoaded=false;
                        options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(wifi, "wifi"));
                        intent=new Intent(DisplayActivity2.this,DisplayActivity2.class);
                        startActivity(intent, options.toBundle());

                        break;
                    case 2:

                        adLoaded=false;
                        options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(imageViewapps, "data"));
                        intent=new Intent(DisplayActivity2.this,AppsUsageList.class);
                        startActivity(intent, options.toBundle());

                        break;
                    case 3:

                        adLoaded=false;
                        options = ActivityOptions.makeSceneTransitionAnimation(DisplayActivity2.this,
                                new Pair<View, String>(dash_board, "dash"));
                        intent=new Intent(DisplayActivity2.this, MainActivity.class);
                        startActivity(intent, options.toBundle());

                        break;
                    default:

                        adLoaded=false;

                        break;
                }



            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The wait for an ad and the usage access watch end with the screen.
        if (timer != null) {
            timer.cancel();
            // Drops ticks that were already posted but have not run yet, so none of them starts an
            // activity after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Unregisters a watcher left from an unfinished usage access request, so it cannot fire
        // after the activity is destroyed.
        if (usageWatcher != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(usageWatcher);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the Permission service started when permissions were missing, once the user
        // returns to this screen.
        stopService(new Intent(DisplayActivity2.this, Permission.class));
    }

    private void requestPermissions() {
        // A missing usage access has already opened the settings screen inside the check that
        // set usageWatcher, so nothing more is asked for here. READ_PHONE_STATE is requested only
        // after usage access is granted.
        if (usageWatcher != null) {
            return;
        }
        // Usage access is held at this point, so READ_PHONE_STATE is the only thing left to ask
        // for.
        if (!hasPermissionToReadPhoneStats()) {
            requestPhoneStateStats();
            return;
        }
    }
    private boolean hasPermissions() {
        // && short-circuits: phone state is checked only when usage access is already held. The
        // usage check can open settings and register a watcher as a side effect.
        return hasPermissionToReadNetworkHistory() && hasPermissionToReadPhoneStats();
    }
    private boolean hasPermissionToReadPhoneStats() {
        // Any result other than PERMISSION_DENIED counts as granted.
        int perm = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (perm == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            return true;
        }
    }

    private void requestPhoneStateStats() {
        // Shows the system prompt; the user's answer comes back with request code
        // READ_PHONE_STATE_REQUEST.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                READ_PHONE_STATE_REQUEST);
    }
    private boolean hasPermissionToReadNetworkHistory() {
        // Below Android M the method reports access without querying the app-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        final AppOpsManager appOps = (AppOpsManager) this
                .getSystemService(Context.APP_OPS_SERVICE);
        // Reads the current mode for this uid and package without throwing; MODE_DEFAULT,
        // MODE_IGNORED and MODE_ERRORED are all treated as missing.
        final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), this.getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        // Usage access is an app-op granted on a system settings screen, not a runtime permission,
        // so a listener is registered to react when the user flips it there. Every call that finds
        // access missing replaces that listener and opens that screen again, so calling
        // hasPermissions() has these side effects too.
        if (usageWatcher != null) {
            // Removing the earlier listener leaves at most one registered watcher, however many
            // times access is checked.
            appOps.stopWatchingMode(usageWatcher);
        }
        // The watcher is registered before the settings screen opens, so a grant made there is
        // seen.
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                getApplicationContext().getPackageName(),
                usageWatcher = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onOpChanged(String op, String packageName) {
                        // The callback fires on any change to the op, including a change to
                        // denied, so the mode is read again and anything other than allowed is
                        // ignored.
                        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                android.os.Process.myUid(), getPackageName());
                        if (mode != AppOpsManager.MODE_ALLOWED) {
                            return;
                        }
                        // Once access is granted the watcher unregisters itself and clears the
                        // field, so it acts only once and requestPermissions no longer returns
                        // early.
                        appOps.stopWatchingMode(this);
                        usageWatcher = null;
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            stopService(new Intent(DisplayActivity2.this, Permission.class));
                            Intent intent = new Intent(DisplayActivity2.this, AppsUsageList.class);
                            // Forwards this activity's launch extras to the usage list.
                            if (getIntent().getExtras() != null) {
                                intent.putExtras(getIntent().getExtras());
                            }
                            // Started from the application context, which requires
                            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK empties the task first, so the
                            // usage list becomes the only activity in it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(DisplayActivity2.this, MainActivity.class);
                            intent.putExtra("none","none");
                            startActivity(intent);
                            overridePendingTransition(R.anim.start1,R.anim.end1);
                            finish();
                        }
                    }
                });
        // Opens the settings screen, then returns false even though the user may grant access
        // shortly.
        requestReadNetworkHistoryAccess();
        return false;
    }

    private void requestReadNetworkHistoryAccess() {
        // Sends the user to the system usage access list, with a short toast explaining the step.
        startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
        Toast.makeText(this, "Please turn on Usage Access Permission to go further", Toast.LENGTH_SHORT).show();
    }
}
