/*
 * Settings screen that lets the user choose between a floating overlay and a status notification,
 * pick the overlay's colour and size and the notification layout, and reset, share, rate or
 * contact. Each choice is written to a small SharedPreferences file, and then FloatingViewService
 * or DataService is started or restarted. Three icons lead to other screens behind an interstitial
 * ad: a click stores the target in screenAfterAd, then either shows a loaded ad, whose close
 * callback navigates, or reloads and polls until the ad is ready or the wait times out. A native
 * app-install ad fills a placeholder, and usage-access and phone-state permissions gate the
 * per-app usage screen.
 */
package com.daltevex.internetspeedmeterlite;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.daltevex.internetspeedmeterlite.services.DataService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener itself so that the ten rate, share, contact, reset and more-apps
 * views can all share the single onClick switch further down, keyed by view id.
 */
public class Settings1 extends AppCompatActivity implements View.OnClickListener {
    /**
     * The two mode switches are kept opposite: each one's listener sets the other to the reverse
     * state, so after any user toggle exactly one of floating mode and notification mode is
     * checked.
     */
    private SwitchCompat notificationswitch, floatingbuttonnotifyswitch;
    /**
     * isNotificationOn mirrors the notification switch and is the value its listener stores;
     * granted caches the last overlay permission check; floatingbutton holds the floating switch
     * state written under the fly key.
     */
    private boolean isNotificationOn, granted, floatingbutton, isNotificationOn1;
    /**
     * dialogView, dialogBuilder and alertDialog belong to the colour picker, and the fields ending
     * in 1 to the notification layout or size picker. Each opening replaces them, and the choice
     * listeners close whatever dialog the field holds when they are clicked.
     */
    private View dialogView, dialogView1;
    private AlertDialog.Builder dialogBuilder, dialogBuilder1;
    private AlertDialog alertDialog, alertDialog1;
    private TextView rateus, share, contactus, version, reset, moreapps;
    private ImageView rateusimage, shareimage, contactusimage, moreappsimage, resetimage;
    /**
     * Request code passed with the runtime READ_PHONE_STATE request made by
     * requestPhoneStateStats.
     */
    private static final int READ_PHONE_STATE_REQUEST = 37;
    ImageView graph, wifi, settings;
    ImageView dash_board;
    Intent share1;
    SharedPreferences dataPref;
    String shareBodyText;
    Bitmap bt;
    Uri imageUri;
    String path;
    /**
     * timer, dialog and handler belong to the current ad wait started by startTimer. timer is set
     * to null once the wait ends, which both the tick code and onDestroy check.
     */
    Timer timer;
    ConnectionDetector connectionDetector;
    InterstitialAd mInterstitialAd, mInterstitialAd1;
    ProgressDialog dialog;
    Handler handler;
    /**
     * Ticks counted in the current wait; startTimer resets it to 0 before scheduling.
     */
    private int tickCount = 0;
    ByteArrayOutputStream bytes;
    String versionName = "";
    ImageView moreAppsButton;
    ImageView imageViewapps;
    TextView floatcolortext, floatsizetext;
    /**
     * Screen to open once an interstitial closes or the wait gives up: 1 opens DisplayActivity2, 2
     * opens AppsUsageList, 3 opens MainActivity, and 0 opens nothing.
     */
    int screenAfterAd = 0;
    /**
     * True only after the current interstitial reported a load. Every navigation case resets it to
     * false, so the next gated click requests a fresh ad.
     */
    boolean adLoaded = false;
    private ImageView floatcolorimage, floatsizeimage;
    /**
     * Set while usage access is missing and the user has been sent to grant it.
     */
    AppOpsManager.OnOpChangedListener usageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls that follow, since they all look
        // up views of settings_dialog.
        setContentView(R.layout.settings_dialog);
        notificationswitch = findViewById(R.id.notification_one);
        floatingbuttonnotifyswitch = findViewById(R.id.floating_icon);
        Toolbar toolbar = findViewById(R.id.toolbar_one);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // getSupportActionBar returns the toolbar installed just above by setSupportActionBar, so
        // it is not null here.
        getSupportActionBar().setTitle("Settings");
        graph = findViewById(R.id.graph);
        wifi = findViewById(R.id.wifi);
        settings = findViewById(R.id.settings_floating);
        // One detector is kept for the click handlers, which test connectivity again at click time
        // instead of relying on this first check.
        connectionDetector = new ConnectionDetector(this);
        if (connectionDetector.isConnectingToInternet()) {
            // Preloads the interstitial only when online. Offline, mInterstitialAd1 stays null and
            // adLoaded stays false, so the click handlers take their offline branch and never touch
            // the null ad.
            loadInterstitial();
        }
        dash_board = findViewById(R.id.dash_board);
        moreAppsButton = findViewById(R.id.moreappsss);
        imageViewapps = findViewById(R.id.apps_data_history);
        imageViewapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // hasPermissions checks usage access first and stops there when it is not granted.
                // In that case the check itself has already opened the usage access settings and
                // registered usageWatcher.
                if (hasPermissions()) {
                    // screenAfterAd has to be set before show(), because onAdClosed reads it to
                    // decide where to go.
                    screenAfterAd = 2;
                    if (adLoaded) {
                        mInterstitialAd1.show();
                    } else if (!adLoaded) {
                        if (connectionDetector.isConnectingToInternet()) {
                            // loadInterstitial replaces mInterstitialAd1 with a fresh instance, so
                            // the timer polls the ad just requested, not an older one.
                            loadInterstitial();
                            startTimer();
                        } else {
                            Settings1.this.adLoaded = false;
                            // The shared-element transition pairs these views with views in
                            // AppsUsageList carrying the transition names data and v.
                            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(imageViewapps, "data"), new Pair<View, String>(v, "v"));
                            Intent intent = new Intent(Settings1.this, AppsUsageList.class);
                            startActivity(intent, activityOptions.toBundle());
                        }
                    } else {
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(imageViewapps, "data"), new Pair<View, String>(v, "v"));
                        Intent intent = new Intent(Settings1.this, AppsUsageList.class);
                        startActivity(intent, activityOptions.toBundle());
                        Intent intent1 = new Intent(Settings1.this, AppsUsageList.class);
                        startActivity(intent1);
                    }
                } else {
                    // The Permission service runs while the user is away in system settings.
                    // onResume, or the usage watcher once access is granted, stops it again.
                    startService(new Intent(Settings1.this, Permission.class));
                    // With usage access not granted, requestPermissions returns at once because
                    // usageWatcher is already set. With only READ_PHONE_STATE denied, it asks for
                    // that runtime permission.
                    requestPermissions();
                }
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is only needed for the fallback page in the catch block.
                final String appPackageName = getPackageName();
                try {
                    // Opens the store search through a market: URI. If that start throws, for
                    // example because no app handles the scheme, the web details page of this
                    // package opens instead; both paths play the same start/end animation.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Apps")));
                    overridePendingTransition(R.anim.start, R.anim.end);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    overridePendingTransition(R.anim.start, R.anim.end);
                }
            }
        });
        dash_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same ad-gated navigation as the wifi button, with screenAfterAd 3 leading to
                // MainActivity.
                screenAfterAd = 3;
                if (adLoaded) {
                    mInterstitialAd1.show();
                } else if (!adLoaded) {
                    if (connectionDetector.isConnectingToInternet()) {
                        loadInterstitial();
                        startTimer();
                    } else {
                        Settings1.this.adLoaded = false;
                        // Offline, no ad is requested and MainActivity opens at once, with the
                        // dash_board icon as the shared element.
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(dash_board, "dash"));
                        Intent intent = new Intent(Settings1.this, MainActivity.class);
                        startActivity(intent, activityOptions.toBundle());
                    }
                } else {
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(dash_board, "dash"));
                    Intent intent = new Intent(Settings1.this, MainActivity.class);
                    startActivity(intent, activityOptions.toBundle());
                }
            }
        });
        // The native ad is requested only when online. refreshAd gets true for app-install ads and
        // false for content ads, so only the app-install listener is registered for this request.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            refreshAd(true, false);
        }
        // On Lollipop and later, drawing system bar backgrounds must be enabled and translucent
        // status cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.back));
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //leave full screen so the status bar shows
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.back));
        }
        // isNotificationOn is seeded here from its own preferences file; the notification switch
        // listener later overwrites it with the live switch state.
        SharedPreferences prefs = getSharedPreferences("notification_state", MODE_PRIVATE);
        isNotificationOn = prefs.getBoolean("notification_state", true);
        // isNotificationOn1 is read from the fly1 file, which the notification switch listener
        // keeps equal to isNotificationOn.
        SharedPreferences prefs1 = getSharedPreferences("fly1", MODE_PRIVATE);
        isNotificationOn1 = prefs1.getBoolean("fly1", true);
        // The fly flag picks the starting mode and defaults to true, so on a first run the
        // floating switch is on and the notification switch off.
        SharedPreferences prefs2 = getSharedPreferences("fly", MODE_PRIVATE);
        boolean isFloatingOn = prefs2.getBoolean("fly", true);
        // These setChecked calls run before the switch listeners are attached further down, so
        // restoring the state starts no service and writes no preference.
        if (isFloatingOn) {
            floatingbuttonnotifyswitch.setChecked(true);
        }
        if (!isFloatingOn) {
            notificationswitch.setChecked(true);
        }
        floatcolortext = findViewById(R.id.float_color);
        floatsizetext = findViewById(R.id.float_size);
        floatcolorimage = findViewById(R.id.float_color_image);
        floatsizeimage = findViewById(R.id.hello_mister);
        notitextview = findViewById(R.id.noti_text_view);
        notiimageview = findViewById(R.id.noti_view);
        // The text and the icon both open the same notification layout picker.
        notitextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationLayoutPicker();
            }
        });
        notiimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationLayoutPicker();
            }
        });
        // The graph icon opens DisplayActivity directly; unlike the wifi, apps and dashboard
        // icons, it is not gated by the interstitial.
        graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(graph, "graph"));
                Intent intent = new Intent(Settings1.this, DisplayActivity.class);
                startActivity(intent, activityOptions.toBundle());
            }
        });
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Target 1 makes onAdClosed or the timeout open DisplayActivity2, with the wifi
                // icon as the shared element.
                screenAfterAd = 1;
                if (adLoaded) {
                    mInterstitialAd1.show();
                } else if (!adLoaded) {
                    if (connectionDetector.isConnectingToInternet()) {
                        loadInterstitial();
                        startTimer();
                    } else {
                        Settings1.this.adLoaded = false;
                        // Offline, DisplayActivity2 opens at once without any ad request.
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(wifi, "wifi"));
                        Intent intent = new Intent(Settings1.this, DisplayActivity2.class);
                        startActivity(intent, activityOptions.toBundle());
                    }
                } else {
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(wifi, "wifi"));
                    Intent intent = new Intent(Settings1.this, DisplayActivity2.class);
                    startActivity(intent, activityOptions.toBundle());
                }
            }
        });
        // The icon and the text both open the size picker.
        floatsizeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSizePicker();
            }
        });
        floatsizetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSizePicker();
            }
        });

        floatcolortext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and stored in the shared fields. The card
                // listeners below read alertDialog when clicked, so they close this dialog and not
                // an earlier one.
                dialogBuilder = new AlertDialog.Builder(Settings1.this);
                final LayoutInflater inflater = getLayoutInflater();
                dialogView = inflater.inflate(R.layout.colorpicker, null);
                dialogBuilder.setView(dialogView);
                alertDialog = dialogBuilder.create();
                // The fifteen cards map in order to the stored colour strings 1 to 15, written
                // under the color key in the color file.
                CardView colorCard1 = dialogView.findViewById(R.id.one);
                CardView colorCard2 = dialogView.findViewById(R.id.two);
                CardView colorCard3 = dialogView.findViewById(R.id.three);
                CardView colorCard4 = dialogView.findViewById(R.id.four);
                CardView colorCard5 = dialogView.findViewById(R.id.five);
                CardView colorCard6 = dialogView.findViewById(R.id.six);
                CardView colorCard7 = dialogView.findViewById(R.id.seven);
                CardView colorCard8 = dialogView.findViewById(R.id.eight);
                CardView colorCard9 = dialogView.findViewById(R.id.nine);
                CardView colorCard10 = dialogView.findViewById(R.id.ten);
                CardView colorCard11 = dialogView.findViewById(R.id.leven);
                CardView colorCard12 = dialogView.findViewById(R.id.twelve);
                CardView colorCard13 = dialogView.findViewById(R.id.thrteen);
                CardView colorCard14 = dialogView.findViewById(R.id.fourteen);
                CardView colorCard15 = dialogView.findViewById(R.id.fifteen);
                colorCard1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // apply writes the file in the background but updates the in-memory
                        // preferences at once, so code in this process that reads the color file
                        // right after sees the new value.
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "1");
                        editor1.apply();
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        // Turning the floating switch on moves the app to floating mode. If it was
                        // off, its listener runs now: it starts FloatingViewService when overlay
                        // permission is granted, else opens the overlay page, and it saves fly as
                        // true.
                        floatingbuttonnotifyswitch.setChecked(true);
                        // Stopping and then starting replaces any running FloatingViewService
                        // after the colour is stored. When the switch was already on, this pair is
                        // the only restart.
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                        alertDialog.cancel();
                    }
                });
                colorCard2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cards 2 to 14 differ from card 1 only in the number stored and in
                        // cancelling the dialog before the switch and service calls rather than
                        // after them.
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "2");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "3");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "4");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "5");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "6");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "7");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "8");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "9");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "10");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "11");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "12");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "13");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "14");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "15");
                        editor1.apply();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        // The colour icon opens the same picker as the colour text, built the same way, and stores
        // the same 1 to 15 strings.
        floatcolorimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder = new AlertDialog.Builder(Settings1.this);
                final LayoutInflater inflater = getLayoutInflater();
                dialogView = inflater.inflate(R.layout.colorpicker, null);
                dialogBuilder.setView(dialogView);
                alertDialog = dialogBuilder.create();
                CardView colorCard1 = dialogView.findViewById(R.id.one);
                CardView colorCard2 = dialogView.findViewById(R.id.two);
                CardView colorCard3 = dialogView.findViewById(R.id.three);
                CardView colorCard4 = dialogView.findViewById(R.id.four);
                CardView colorCard5 = dialogView.findViewById(R.id.five);
                CardView colorCard6 = dialogView.findViewById(R.id.six);
                CardView colorCard7 = dialogView.findViewById(R.id.seven);
                CardView colorCard8 = dialogView.findViewById(R.id.eight);
                CardView colorCard9 = dialogView.findViewById(R.id.nine);
                CardView colorCard10 = dialogView.findViewById(R.id.ten);
                CardView colorCard11 = dialogView.findViewById(R.id.leven);
                CardView colorCard12 = dialogView.findViewById(R.id.twelve);
                CardView colorCard13 = dialogView.findViewById(R.id.thrteen);
                CardView colorCard14 = dialogView.findViewById(R.id.fourteen);
                CardView colorCard15 = dialogView.findViewById(R.id.fifteen);
                colorCard1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "1");
                        editor1.apply();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                        alertDialog.cancel();
                    }
                });
                colorCard2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "2");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "3");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "4");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "5");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "6");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "7");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "8");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "9");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "10");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "11");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "12");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "13");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "14");
                        editor1.apply();
                        alertDialog.cancel();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    }
                });
                colorCard15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Settings1.this, "Color Applied", Toast.LENGTH_SHORT).show();
                        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putString("color", "15");
                        editor1.apply();
                        floatingbuttonnotifyswitch.setChecked(true);
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        notificationswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener uses dataPref, which onStart sets, so it must not fire before
                // onStart. The restore calls in onCreate run before it is attached, and later
                // changes come from user taps.
                isNotificationOn = isChecked;
                // Example: the user turns this switch on, so the floating switch is set off. Its
                // listener sets this switch on again, but it is already on, so CompoundButton
                // fires nothing more and the chain ends.
                if (notificationswitch.isChecked()) {
                    floatingbuttonnotifyswitch.setChecked(false);
                } else {
                    floatingbuttonnotifyswitch.setChecked(true);
                }
                // Both branches store the switch state, true or false, under notification_state in
                // the default preferences; commit writes it synchronously before the listener
                // continues.
                if (isChecked) {
                    SharedPreferences.Editor editor = dataPref.edit();
                    editor.putBoolean("notification_state", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = dataPref.edit();
                    editor.putBoolean("notification_state", isNotificationOn);
                    editor.commit();
                }
                // fly1 in its own file is kept in step with the same value.
                SharedPreferences prefs1 = getSharedPreferences("fly1", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = prefs1.edit();
                editor1.putBoolean("fly1", isNotificationOn);
                editor1.commit();
            }
        });
        // Checked means floating view mode: FloatingViewService is started once overlay permission
        // is granted; until then the overlay settings page is opened with request code 123.
        // Unchecked means notification mode: DataService is started. FloatingViewService is then
        // stopped only if overlay permission is granted. Otherwise the overlay settings page is
        // opened with request code 123 and the floating view is left running.
        floatingbuttonnotifyswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Same mutual exclusion from the other side. Turning this on sets the notification
                // switch off, whose listener then sets this one on again only as a no-op.
                if (floatingbuttonnotifyswitch.isChecked()) {
                    notificationswitch.setChecked(false);
                } else {
                    notificationswitch.setChecked(true);
                }
                if (isChecked) {
                    // The overlay permission is looked up again at each toggle rather than cached.
                    // Below Android M the check is always true, so the service starts directly.
                    granted = isSystemAlertPermissionGranted(Settings1.this);
                    if (granted) {
                        startService(new Intent(Settings1.this, FloatingViewService.class));
                    } else {
                        // The overlay settings page opens for a result. onActivityResult then
                        // starts FloatingViewService if the permission was granted and this switch
                        // is still on.
                        requestSystemAlertPermission(Settings1.this, 123);
                    }
                } else {
                    // DataService starts before the overlay check, so notification mode begins
                    // even when FloatingViewService cannot be stopped on this toggle.
                    startService(new Intent(Settings1.this, DataService.class));
                    granted = isSystemAlertPermissionGranted(Settings1.this);
                    if (granted) {
                        stopService(new Intent(Settings1.this, FloatingViewService.class));
                        floatingbutton = isChecked;
                    } else {
                        requestSystemAlertPermission(Settings1.this, 123);
                    }
                }
                // fly is saved as the new switch state in both branches, whether or not the
                // overlay permission step succeeded.
                floatingbutton = isChecked;
                SharedPreferences prefs = getSharedPreferences("fly", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("fly", floatingbutton);
                editor1.commit();
            }
        });
        reset = findViewById(R.id.clear);
        share = findViewById(R.id.share);
        rateus = findViewById(R.id.rateus);
        contactus = findViewById(R.id.contact_us);
        moreapps = findViewById(R.id.more_apps);
        resetimage = findViewById(R.id.clear_image);
        shareimage = findViewById(R.id.share_image);
        rateusimage = findViewById(R.id.rate_us_image);
        contactusimage = findViewById(R.id.contact_us_image);
        moreappsimage = findViewById(R.id.more_apps_image);
        // All ten views send their clicks to this activity's onClick, which switches on the view
        // id.
        reset.setOnClickListener(this);
        share.setOnClickListener(this);
        rateus.setOnClickListener(this);
        contactus.setOnClickListener(this);
        moreapps.setOnClickListener(this);
        resetimage.setOnClickListener(this);
        shareimage.setOnClickListener(this);
        rateusimage.setOnClickListener(this);
        contactusimage.setOnClickListener(this);
        moreappsimage.setOnClickListener(this);
    }

    TextView notitextview;
    ImageView notiimageview;

    /**
     * Builds the notification layout picker in the fields ending in 1 and shows it. Each of the
     * three rows stores its number, 1 to 3, under layoutnoti, starts DataService, closes the
     * dialog and switches to notification mode.
     */
    private void showNotificationLayoutPicker() {
        dialogBuilder1 = new AlertDialog.Builder(Settings1.this);
        dialogView1 = getLayoutInflater().inflate(R.layout.noti_view, null);
        dialogBuilder1.setView(dialogView1);
        alertDialog1 = dialogBuilder1.create();
        LinearLayout layout = dialogView1.findViewById(R.id.lay_1);
        LinearLayout layout1 = dialogView1.findViewById(R.id.lay_2);
        LinearLayout layout2 = dialogView1.findViewById(R.id.lay_3);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("layoutnoti", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putString("layoutnoti", "1");
                editor1.apply();
                startService(new Intent(Settings1.this, DataService.class));
                Toast.makeText(Settings1.this, "Notification View Changed", Toast.LENGTH_SHORT).show();
                alertDialog1.cancel();
                // Setting the floating switch off fires its listener only if it was on. That
                // listener turns the notification switch on, starts DataService again and stops
                // FloatingViewService when overlay permission is granted.
                floatingbuttonnotifyswitch.setChecked(false);
            }
        });
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("layoutnoti", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putString("layoutnoti", "2");
                editor1.apply();
                startService(new Intent(Settings1.this, DataService.class));
                Toast.makeText(Settings1.this, "Notification View Changed", Toast.LENGTH_SHORT).show();
                alertDialog1.cancel();
                floatingbuttonnotifyswitch.setChecked(false);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("layoutnoti", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putString("layoutnoti", "3");
                editor1.apply();
                startService(new Intent(Settings1.this, DataService.class));
                Toast.makeText(Settings1.this, "Notification View Changed", Toast.LENGTH_SHORT).show();
                alertDialog1.cancel();
                floatingbuttonnotifyswitch.setChecked(false);
            }
        });
        alertDialog1.show();
    }

    /**
     * Shows three size choices and saves the chosen one as the h, w and t strings in the params
     * file when the apply text is tapped. It then switches to floating mode and restarts
     * FloatingViewService.
     */
    private void showSizePicker() {
        SharedPreferences pref = getSharedPreferences("params", MODE_PRIVATE);
        // The stored height picks which radio starts checked. A null value checks 160, and a value
        // other than 160, 250 or 300 leaves all three unchecked.
        String s = pref.getString("h", null);
        dialogBuilder1 = new AlertDialog.Builder(Settings1.this);
        dialogView1 = getLayoutInflater().inflate(R.layout.colorpicker1, null);
        dialogBuilder1.setView(dialogView1);
        alertDialog1 = dialogBuilder1.create();
        final RadioButton radio160 = dialogView1.findViewById(R.id.rad1);
        final RadioButton radio250 = dialogView1.findViewById(R.id.rad2);
        final RadioButton radio300 = dialogView1.findViewById(R.id.rad3);
        if (s == null) {
            radio160.setChecked(true);
        } else if (s.equals("160")) {
            radio160.setChecked(true);
        } else if (s.equals("250")) {
            radio250.setChecked(true);
        } else if (s.equals("300")) {
            radio300.setChecked(true);
        }
        TextView color = dialogView1.findViewById(R.id.text_line);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with the 250 radio checked, h, w and t become 250, 150 and 20; 160
                // gives 160, 30 and 14; 300 gives 300, 200 and 30. If no radio is checked the tap
                // does nothing and the dialog stays open.
                if (radio160.isChecked()) {
                    SharedPreferences pref = getSharedPreferences("params", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putString("h", "160");
                    editor1.putString("w", "30");
                    editor1.putString("t", "14");
                    editor1.apply();
                    alertDialog1.cancel();
                    // As in the colour picker, this can switch the app into floating mode before
                    // the explicit restart of FloatingViewService.
                    floatingbuttonnotifyswitch.setChecked(true);
                    stopService(new Intent(Settings1.this, FloatingViewService.class));
                    startService(new Intent(Settings1.this, FloatingViewService.class));
                } else if (radio250.isChecked()) {
                    SharedPreferences pref = getSharedPreferences("params", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putString("h", "250");
                    editor1.putString("w", "150");
                    editor1.putString("t", "20");
                    editor1.apply();
                    alertDialog1.cancel();
                    floatingbuttonnotifyswitch.setChecked(true);
                    stopService(new Intent(Settings1.this, FloatingViewService.class));
                    startService(new Intent(Settings1.this, FloatingViewService.class));
                } else if (radio300.isChecked()) {
                    SharedPreferences pref = getSharedPreferences("params", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putString("h", "300");
                    editor1.putString("w", "200");
                    editor1.putString("t", "30");
                    editor1.apply();
                    alertDialog1.cancel();
                    floatingbuttonnotifyswitch.setChecked(true);
                    stopService(new Intent(Settings1.this, FloatingViewService.class));
                    startService(new Intent(Settings1.this, FloatingViewService.class));
                }
            }
        });
        alertDialog1.show();
        radio160.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        radio250.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        radio300.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    /**
     * Handle toolbar click listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled: it opens MainActivity with the add and none
        // extras, finishes this screen and plays the start1/end1 animation. Every item still falls
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(Settings1.this, MainActivity.class);
                intent.putExtra("add", "a");
                intent.putExtra("none", "none");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.start1, R.anim.end1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Polls once a second for the interstitial; after five ticks gives up and opens the requested screen.
    private void startTimer() {
        // The progress dialog is indeterminate-off and not cancelable, so the user waits until the
        // ad shows or the wait times out.
        dialog = ProgressDialog.show(Settings1.this, null, "please wait...", false, false);
        timer = new Timer();
        tickCount = 0;
        // The Handler is created on the main thread. Each tick fires on the Timer's own thread and
        // posts its work back through this handler, so views and the ad are only touched on the
        // main thread.
        handler = new Handler();
        // The first tick runs at once and later ones follow every 1000 ms. tickCount > 5 is first
        // true on the sixth tick, about 5 s after the start. That is when the wait gives up and
        // opens the screen chosen by screenAfterAd without an ad.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        tickCount++;
                        // mInterstitialAd1 is the instance loadInterstitial created just before
                        // startTimer was called, so each tick polls that request.
                        if (mInterstitialAd1.isLoaded()) {
                            // Once the ad is shown, navigation is left to onAdClosed, which reads
                            // screenAfterAd.
                            mInterstitialAd1.show();
                            // timer is nulled after the cancel, so onDestroy and later ticks see
                            // the wait as over.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                }
                            }
                        }
                        else if (tickCount > 5) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            // Same targets as onAdClosed, but for 1 and 2 the scene transition is
                            // built only on Lollipop and later, and a null bundle is passed
                            // otherwise. 0 and any other value only clear adLoaded and stay on
                            // this screen.
                            switch (screenAfterAd) {
                                case 0:
                                    adLoaded = false;
                                    break;
                                case 1: {
                                    adLoaded = false;
                                    ActivityOptions activityOptions = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(wifi, "wifi"));
                                    }
                                    Intent intent = new Intent(Settings1.this, DisplayActivity2.class);
                                    // A null options bundle starts DisplayActivity2 with the
                                    // default animation instead of a shared-element transition.
                                    startActivity(intent, activityOptions != null ? activityOptions.toBundle() : null);
                                    break;
                                }
                                case 2: {
                                    adLoaded = false;
                                    ActivityOptions activityOptions = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(imageViewapps, "data"));
                                    }
                                    Intent intent = new Intent(Settings1.this, AppsUsageList.class);
                                    startActivity(intent, activityOptions != null ? activityOptions.toBundle() : null);
                                    break;
                                }
                                case 3: {
                                    adLoaded = false;
                                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(dash_board, "dash"));
                                    Intent intent = new Intent(Settings1.this, MainActivity.class);
                                    // Unlike cases 1 and 2, this transition is built without a
                                    // version check.
                                    startActivity(intent, activityOptions.toBundle());
                                    break;
                                }
                                default:
                                    adLoaded = false;
                                    break;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void loadInterstitial() {
        // Each call creates a new InterstitialAd and replaces the field. Earlier instances keep
        // their own listeners, but only the newest one is polled and shown from here on.
        mInterstitialAd1 = new InterstitialAd(this);
        // The ad unit id comes from the INTERSTITIAL string resource; the request is built with
        // default settings.
        mInterstitialAd1.setAdUnitId(getResources().getString(R.string.INTERSTITIAL));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd1.loadAd(adRequest);
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The only place adLoaded becomes true, and only for the current ad: a replaced
                // one that loads late leaves it false. A failed load leaves it false, and the
                // click handlers fall back to reloading and waiting.
                adLoaded = mInterstitialAd1.isLoaded();
            }

            @Override
            public void onAdClosed() {
                // Navigation after the user closes the interstitial, keyed by screenAfterAd. Unlike
                // the timer path, the default case still opens DisplayActivity2, without a
                // transition.
                switch (screenAfterAd) {
                    case 0:
                        adLoaded = false;
                        break;
                    // Each case clears adLoaded first, so a closed ad is never shown again and the
                    // next gated click loads a new one.
                    case 1: {
                        adLoaded = false;
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(wifi, "wifi"));
                        Intent intent = new Intent(Settings1.this, DisplayActivity2.class);
                        startActivity(intent, activityOptions.toBundle());
                        break;
                    }
                    case 2: {
                        adLoaded = false;
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(imageViewapps, "data"));
                        Intent intent = new Intent(Settings1.this, AppsUsageList.class);
                        startActivity(intent, activityOptions.toBundle());
                        break;
                    }
                    case 3: {
                        adLoaded = false;
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(Settings1.this, new Pair<View, String>(dash_board, "dash"));
                        Intent intent = new Intent(Settings1.this, MainActivity.class);
                        startActivity(intent, activityOptions.toBundle());
                        break;
                    }
                    default: {
                        adLoaded = false;
                        Intent intent = new Intent(Settings1.this, DisplayActivity2.class);
                        startActivity(intent);
                        break;
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Text and icon ids for one action mostly build the same intent. The rate pair is
        // identical, while the share pair differs in the text and store link it attaches.
        switch (v.getId()) {
            case R.id.rate_us_image:
                try {
                    // The web store page is tried first; the market: URI is used only when no
                    // activity can handle the web intent.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeter")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "Example+Apps")));
                }
                break;
            case R.id.rateus:
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeter")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "Example+Apps")));
                }
                break;
            case R.id.share_image:
                // The launcher icon is decoded and inserted into the MediaStore, and the returned
                // content URI string, if any, is attached as the image stream next to the share
                // text.
                Bitmap bt1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                Intent share2 = new Intent(Intent.ACTION_SEND);
                share2.setType("image/jpeg");
                String shareBodyText1 = getResources().getString(R.string.shareustext) + "https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeter";
                ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                // The JPEG is compressed at full quality into an in-memory buffer; the share
                // attaches the MediaStore copy made on the next line.
                bt1.compress(Bitmap.CompressFormat.JPEG, 100, bytes1);
                // insertImage returns null when the insert fails, and then only the text is
                // shared.
                String imagePath1 = MediaStore.Images.Media.insertImage(getContentResolver(), bt1, "Title", null);
                share2.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText1);
                if (imagePath1 != null)
                    share2.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath1));
                startActivity(Intent.createChooser(share2, "Select"));
                break;
            case R.id.share:
                // This variant keeps the bitmap, buffer, path and URI in fields rather than
                // locals, and shares a fixed text with this package's store link.
                bt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                share1 = new Intent(Intent.ACTION_SEND);
                share1.setType("image/jpeg");
                shareBodyText = "Hi Buddy, Try this amazing app for free. https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeterlite";
                bytes = new ByteArrayOutputStream();
                bt.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                path = MediaStore.Images.Media.insertImage(getContentResolver(), bt, "Title", null);
                if (path != null) {
                    imageUri = Uri.parse(path);
                }
                share1.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                if (imageUri != null)
                    share1.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share1, "Select"));
                break;
            case R.id.clear:
                // Reset asks for confirmation first; only the positive button calls clearappdata,
                // and the negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setMessage("Are you sure to reset app and delete all data?");
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearappdata();
                    }
                });
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
            case R.id.clear_image:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder1.setMessage("Are you sure to reset app and delete all data?");
                builder1.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearappdata();
                    }
                });
                builder1.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder1.create().show();
                break;
            case R.id.contact_us:
                // ACTION_SEND with an address in EXTRA_EMAIL and a fixed subject is started
                // directly, without a chooser around it as the share actions use.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@speedmeter.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Regarding app");
                email.putExtra(Intent.EXTRA_TEXT, " ");
                startActivity(email);
                break;
            case R.id.contact_us_image:
                Intent email1 = new Intent(Intent.ACTION_SEND);
                email1.setType("plain/text");
                email1.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@speedmeter.example"});
                email1.putExtra(Intent.EXTRA_SUBJECT, "Regarding app");
                email1.putExtra(Intent.EXTRA_TEXT, " ");
                startActivity(email1);
                break;
            case R.id.more_apps:
                // Opens the same store search as the more-apps button set up in onCreate.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Apps")));
                break;
            case R.id.more_apps_image:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Apps")));
                break;
            default:
                break;
        }
    }

    private boolean checkPermission() {
        String[] permissions = new String[0];
        // Below Jelly Bean the array stays empty, so nothing is counted and an empty list is
        // passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE
            };
        }
        // Permissions not yet granted are collected here and handed to requestPermission, whose
        // result is returned.
        List<String> listPermissionsNeeded = new ArrayList<>();
        int permissionChecked = 0;
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result == PackageManager.PERMISSION_GRANTED) {
                permissionChecked++;
            } else {
                listPermissionsNeeded.add(p);
            }
        }
        if (permissionChecked == 5) {
            return true;
        } else {
            // Calling method to fetch permission
            return requestPermission(listPermissionsNeeded);
        }

    }

    /**
     * Asks for the given permissions with request code 1 and returns false; the user's answer only
     * arrives later through the permission callback.
     */
    private boolean requestPermission(List<String> permissionList) {
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                Toast.makeText(getApplicationContext(), "Phone Permissions needed for " + p, Toast.LENGTH_LONG);
            }
        }
        ActivityCompat.requestPermissions(this, permissions, 1);
        return false;
    }

    /**
     * Clears only the "todaydata" and "monthdata" files. Colour, size, layout and mode
     * preferences are kept.
     */
    private void clearappdata() {
        SharedPreferences mySPR1 = getSharedPreferences("todaydata", MODE_PRIVATE);
        SharedPreferences mySPR2 = getSharedPreferences("monthdata", MODE_PRIVATE);
        SharedPreferences.Editor seditor1 = mySPR1.edit();
        SharedPreferences.Editor seditor2 = mySPR2.edit();
        // clear marks every key in each file for removal, and apply empties the in-memory copy at
        // once while saving in the background.
        seditor1.clear();
        seditor2.clear();
        seditor1.apply();
        seditor2.apply();
        Toast.makeText(this, "Data Removed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {

        super.onStart();
        // dataPref is the app's default preferences, fetched at each start; the notification
        // switch listener writes notification_state to it.
        dataPref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onBackPressed() {
        // Back uses the default behaviour and finishes this screen, without the extras or
        // animation that the toolbar's up arrow uses.
        super.onBackPressed();
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // The video controller is queried below for video content; its end callback only defers to
        // the superclass.
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Each asset view is registered with the ad view before the assets are filled in and
        // setNativeAd is called, so the SDK can attach click and impression tracking to these
        // views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            // Only the first image is shown; an empty image list leaves the image view blank.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // Price, store and rating are optional. An absent one is made INVISIBLE, which keeps its
        // space in the layout, rather than GONE.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        // The rating comes as a Double and is converted to float for the RatingBar before the view
        // is shown.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Content ads follow the same order: register the views, fill the text assets, then the
        // optional image and logo, and finally setNativeAd.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used, as in the app-install view; with no images the image view
        // stays empty.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // The logo may be missing, so it is checked before display.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Builds an AdLoader for the native ad unit with one listener per requested format. Whichever
     * ad arrives is inflated into fl_adplaceholder, replacing its current child.
     */
    private void refreshAd(boolean showInstallAppAds, boolean showContentAds) {
        // With both formats off nothing is requested and the user is told so.
        if (!showInstallAppAds && !showContentAds) {
            Toast.makeText(this, "At least one ad format must be checked to request an ad.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ADMOB_NATIVE_AD_UNIT_ID));
        if (showInstallAppAds) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // removeAllViews before addView keeps only the newest ad in the placeholder if
                    // more than one arrives.
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateAppInstallAdView(appInstallAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }
        if (showContentAds) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAdView(contentAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }
        // Video assets in native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // The listener methods only defer to AdListener; a failed load leaves the placeholder as
        // it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        }).build();
        // One ad is requested per call, with a default request.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Drawing overlays needs no runtime grant before Android M, so true is returned there.
        // From M on, Settings.canDrawOverlays gives the answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * When usage access is missing, hasPermissionToReadNetworkHistory has already opened the usage
     * access settings and set usageWatcher, and the method returns here. READ_PHONE_STATE is asked
     * for only once usage access is in place.
     */
    private void requestPermissions() {
        if (usageWatcher != null) {
            return;
        }
        // Example: usage access is granted but READ_PHONE_STATE is denied. usageWatcher is null,
        // so the runtime request goes out with code 37.
        if (!hasPermissionToReadPhoneStats()) {
            requestPhoneStateStats();
        }
    }

    private boolean hasPermissions() {
        // The && short-circuits, so when usage access is not granted the phone state check is
        // skipped. The usage check's side effects, watching the op and opening settings, still
        // happen on that call.
        return hasPermissionToReadNetworkHistory() && hasPermissionToReadPhoneStats();
    }

    /**
     * Checks if this app has permission to read phone state.
     */
    private boolean hasPermissionToReadPhoneStats() {
        // checkSelfPermission answers only granted or denied, so not denied means granted.
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Requests the READ_PHONE_STATE permission.
     */
    private void requestPhoneStateStats() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
    }

    /**
     * Checks if this app has permission to read the application's network history.
     */
    private boolean hasPermissionToReadNetworkHistory() {
        // Usage access is not checked before Android M, and the method reports it as granted
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        final AppOpsManager appOps = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
        final int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), this.getPackageName());
        // Only MODE_ALLOWED counts. Any other mode, such as MODE_DEFAULT or MODE_IGNORED, leads on
        // to the watcher and the settings page.
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        // Each call that returns false replaces the watcher and opens the settings page again.
        // When the op turns allowed, the watcher unregisters itself and stops the Permission
        // service. It then opens AppsUsageList in a fresh task with this activity's extras.
        if (usageWatcher != null) {
            appOps.stopWatchingMode(usageWatcher);
        }
        // The watcher is registered for this package's usage stats op and assigned to usageWatcher
        // in the same expression; requestPermissions and onDestroy read that field.
        appOps.startWatchingMode("android:get_usage_stats", getApplicationContext().getPackageName(), usageWatcher = new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String packageName) {
                // The op is checked again inside the callback because it fires on any change to
                // the op for this package, including changes that do not allow it.
                int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return;
                }
                // Unregistering and clearing usageWatcher first means the navigation happens once
                // and requestPermissions stops returning early.
                appOps.stopWatchingMode(this);
                usageWatcher = null;
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    stopService(new Intent(Settings1.this, Permission.class));
                    Intent intent = new Intent(Settings1.this, AppsUsageList.class);
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    // The application context is not an activity, so NEW_TASK is needed to start
                    // from it. CLEAR_TASK removes that task's existing activities, this screen
                    // included, so AppsUsageList starts alone.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                    final Context context = getApplicationContext();
                    connectionDetector = new ConnectionDetector(context);
                } else {
                    Intent intent = new Intent(Settings1.this, MainActivity.class);
                    intent.putExtra("none", "none");
                    startActivity(intent);
                    overridePendingTransition(R.anim.start1, R.anim.end1);
                    finish();
                }
            }
        });
        requestReadNetworkHistoryAccess();
        return false;
    }

    /**
     * Opens a settings page where the user can grant GET_USAGE_STATS permission
     */
    private void requestReadNetworkHistoryAccess() {
        // Opens the system list of apps with usage access; the user has to enable it there, and
        // the watcher set just before notices the change.
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        Toast.makeText(this, "Please turn on Usage Access Permission to go further", Toast.LENGTH_SHORT).show();
    }

    public static void requestSystemAlertPermission(Activity context, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package: URI opens the overlay page for this app itself; the request code comes back
        // in onActivityResult, where 123 is handled.
        final String packageName = context.getPackageName();
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName));
        if (context != null) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay page gives no result code, so the permission is checked again.
        if (requestCode == 123 && floatingbuttonnotifyswitch.isChecked() && isSystemAlertPermissionGranted(this)) {
            // The service starts only when all three conditions hold; otherwise the switch stays
            // on and nothing is started here.
            startService(new Intent(this, FloatingViewService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The wait for an ad and the usage access watch end with the screen.
        if (timer != null) {
            timer.cancel();
            // Pending posted ticks are removed as well, so none of them runs after the screen is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            // The progress dialog is dismissed before the activity goes away, so its window is not
            // leaked.
            dialog.dismiss();
        }
        if (usageWatcher != null) {
            ((AppOpsManager) getSystemService(APP_OPS_SERVICE)).stopWatchingMode(usageWatcher);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from the usage access settings, ends the
        // Permission service that the usage icon started.
        stopService(new Intent(this, Permission.class));
    }
}
