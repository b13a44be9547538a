/*
 * Shows a splash screen with an animation and, after 3500 ms, opens MainActivity and shows an
 * interstitial ad if one has loaded. A launch counter kept in SharedPreferences chooses between a
 * plain start on the first launch and a start that passes the "rateus" extras on every later one.
 * Ads are set up only when a connection is found in onCreate. The ad listener records success in
 * adLoaded, which the delayed task reads later on the same handler thread. onDestroy cancels that
 * task if the user leaves early.
 */
package com.daltevex.internetspeedmeterlite;

import android.Manifest;
import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.daltevex.internetspeedmeterlite.model.Package;
import com.daltevex.internetspeedmeterlite.utils.NetworkStatsHelper;
import com.daltevex.internetspeedmeterlite.utils.PackageManagerHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

	private static final int READ_PHONE_STATE_REQUEST = 37;
	Animation animZoomIn;
	List<Package> packageList;

	Handler handler = new Handler();
	/**
	 * Launch counter read from the "cntSP" preferences file. 0 means no launch has been recorded
	 * yet.
	 */
	public int count = 0;
	ConnectionDetector connectionDetector;
	int tempInt = 0;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by the ad listener and read by the delayed task to decide whether an ad can be shown.
	 */
	boolean adLoaded = false;

	public SplashActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		// Resets any package list cached in Constants, so each splash starts with it null.
		if (Constants.packageList != null) {
			Constants.packageList = null;
		}

		connectionDetector = new ConnectionDetector(this);
		// When offline here, mInterstitialAd stays null for the life of the activity, so the
		// delayed task must guard against that.
		if (connectionDetector.isConnectingToInternet()) {

			MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
			mInterstitialAd = new InterstitialAd(SplashActivity.this);
			// set the ad unit ID
			mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL));
			// Load ads into Interstitial Ads
			mInterstitialAd.loadAd(new AdRequest.Builder().build());

			// The listener is attached after loadAd is called. Only onAdLoaded changes state, so a
			// failed load leaves adLoaded false and no ad is shown.
			mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// adLoaded becomes true only inside this listener, which exists only when
					// mInterstitialAd was created. So a true adLoaded means the ad object is non-null.
					adLoaded = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdOpened() {

				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdLeftApplication() {
				}

			});

		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.back));
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.back));
		}
		final Animation a = AnimationUtils.loadAnimation(this, R.anim.animation);
		final ImageView imageView = findViewById(R.id.imageView2);
		imageView.startAnimation(a);

		// The handler was built on the thread that created the activity, so this task runs there.
		// It makes a fresh ConnectionDetector to check connectivity again at the moment it runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ConnectionDetector connectionDetector1 = new ConnectionDetector(SplashActivity.this);
				count = readSharedPreferenceInt("cntSP", "cntKey");


				// Only the first launch reads 0. It writes 1, and nothing here writes again, so
				// every later launch takes the else branch with the "rateus" extras.
				if (count == 0) {
					Intent i = new Intent(SplashActivity.this, MainActivity.class);
					SplashActivity.this.startActivity(i);

					// The null check covers the case where there was no connection in onCreate and
					// no ad object was made.
					if (connectionDetector1.isConnectingToInternet() && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();

					}
					// The pending transition is set right after finish so that it replaces the
					// default animation for this switch.
					finish();
					overridePendingTransition(R.anim.start, R.anim.end);
					count++;
					writeSharedPreference(count, "cntSP", "cntKey");

				} else {

					Intent i = new Intent(SplashActivity.this, MainActivity.class);
					i.putExtra("rateus", "rate");
					i.putExtra("rateus1", "1");
					SplashActivity.this.startActivity(i);

					if (connectionDetector1.isConnectingToInternet() && adLoaded) {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();

						}
					}


					finish();
					overridePendingTransition(R.anim.start, R.anim.end);

				}
			}
		}, 3500);
	}

	/**
	 * Returns 0 when the key is absent, which is how a first launch is detected. The value is also
	 * kept in tempInt.
	 */
	public int readSharedPreferenceInt(String fileName, String key) {
		return tempInt = getSharedPreferences(fileName, MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * commit writes synchronously, so the new count is stored before the splash moves on.
	 */
	public void writeSharedPreference(int text, String fileName, String key) {
		SharedPreferences setpreference = getSharedPreferences(fileName, MODE_PRIVATE);
		SharedPreferences.Editor writeText = setpreference.edit();
		writeText.putInt(key, text);
		writeText.commit();
	}


	/**
	 * For each installed package whose INTERNET permission check does not return denied, builds a
	 * Package. On M and above it also fills in mobile plus Wi-Fi usage. Example: 1,500,000 bytes
	 * received and 600,000 sent give 1500 + 600 = 2100 KB, so s1 is "2100" and the label becomes
	 * "2.1 MB".
	 */
	private List<Package> getPackagesData1() {

		final PackageManager pm = getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);

		List<Package> packageList = new ArrayList<>();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			int perCheck = pm.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName);

			if (perCheck != PackageManager.PERMISSION_DENIED) {

				Package p = new Package();
				p.setVersion(packageInfo.versionName);
				p.setPackageName(packageInfo.packageName);
				int uid = PackageManagerHelper.getPackageUid(SplashActivity.this, p.getPackageName());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
					NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, uid);
					long received = networkStatsHelper.getPackageRxBytesMobile(SplashActivity.this) + networkStatsHelper.getPackageRxBytesWifi();
					long sent = networkStatsHelper.getPackageTxBytesMobile(SplashActivity.this)
							+ networkStatsHelper.getPackageTxBytesWifi();
					networkStatsHelper.getAllTxBytesMobile(SplashActivity.this);
					networkStatsHelper.getAllTxBytesMobile(SplashActivity.this);
					networkStatsHelper.getAllRxBytesWifi();
					networkStatsHelper.getAllTxBytesWifi();

					// Each direction is divided to whole KB before the sum. The pattern has no
					// grouping separator and the value is whole, so Double.parseDouble can read s1
					// back below.
					String s1 = new DecimalFormat("##.##").format(Math.round(received / 1000 + sent / 1000));
					String dataUsage = new DecimalFormat("##.##").format(Math.round(received / 1000 + sent / 1000)) + " KB";


					if (Double.parseDouble(s1) >= 1000 && Double.parseDouble(s1) < 1000000) {
						dataUsage = new DecimalFormat("##.##").format(Double.parseDouble(s1) * 0.001) + " MB";
					}
					if (Double.parseDouble(s1) > 1000000) {

						dataUsage = new DecimalFormat("##.##").format(Double.parseDouble(s1) * 0.001 * 0.001) + " GB";
					}

					p.setDatausage(dataUsage);
					p.setDatafitler(s1);


				}
				// The package is added before its label is looked up. Below M it carries no usage
				// text or filter value.
				packageList.add(p);

				// If the lookup fails, the stack trace is printed and the package stays in the
				// list without a name.
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				if (applicationInfo != null) {

					CharSequence applicationName = pm.getApplicationLabel(applicationInfo);

					if (applicationName != null) {
						p.setName(applicationName.toString());
					}
				}
			}
		}
		return packageList;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// A splash left before its 3.5 seconds opens nothing afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Opens the system Usage Access settings, where the user can grant the access
	 * NetworkStatsManager needs to query per-app traffic.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void requestReadNetworkHistoryAccess() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		startActivity(intent);
		return;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
