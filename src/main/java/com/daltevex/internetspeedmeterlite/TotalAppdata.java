/*
 * Shows how much data one app has used, the app being named by the "package" string extra. On M
 * and above it adds mobile and Wi-Fi bytes in both directions through NetworkStatsHelper and
 * scales the total through KB, MB and GB in turn. It then shows the result next to the app's icon.
 * The toolbar's up button and the back key both close the screen with the same custom transition.
 */
package com.daltevex.internetspeedmeterlite;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.utils.NetworkStatsHelper;
import com.daltevex.internetspeedmeterlite.utils.PackageManagerHelper;

import java.text.DecimalFormat;

public class TotalAppdata extends AppCompatActivity {
	private Toolbar toolbar;
	private TextView textView,mobiledata,wifidata;
	private String data, mb;
	private AppCompatImageView imageView;
	/**
	 * item holds the text shown. Each scaling step overwrites it, so the last step that applies
	 * wins.
	 */
	String item = null, item1;
	/**
	 * totalKb feeds the MB step and totalMb feeds the GB step. Both start at 0, so a small total
	 * skips the later steps.
	 */
	private long totalKb, totalMb;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_appdata);
		textView = findViewById((R.id.text_view_name));
		mobiledata = findViewById((R.id.mobile_data));
		wifidata = findViewById((R.id.wifi_data));
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		getSupportActionBar().setTitle("Apps Data Usage");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(TotalAppdata.this, R.color.colorPrimary));
		}
		Intent intent = getIntent();
		// When the extra is missing, no usage or icon is loaded and the views keep their layout
		// defaults.
		data = intent.getStringExtra("package");

		imageView = findViewById(R.id.avatar);
		if (data != null) {
			// The package's uid is passed to the helper so that every query counts only this app's
			// traffic.
			int uid = PackageManagerHelper.getPackageUid(TotalAppdata.this, data);
			// Below M nothing is queried, so the name text and avatar keep their layout defaults.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
				NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, uid);
				// Example: 2,400,500 bytes received and 700,900 sent give 2400 + 700 = 3100 KB.
				// The MB step then turns this into "3.1 MB" with totalMb 3.
				long received = networkStatsHelper.getPackageRxBytesMobile(TotalAppdata.this) + networkStatsHelper.getPackageRxBytesWifi();
				long sent = networkStatsHelper.getPackageTxBytesMobile(TotalAppdata.this) + networkStatsHelper.getPackageTxBytesWifi();
				// Under 1000 bytes in total, item stays null, so the text view ends up empty and
				// totalKb stays 0.
				if (received + sent >= 1000) {
					// whole kilobytes of each direction, summed
					float wholeKb = (received / 1000 + sent / 1000);
					item = String.valueOf(Math.round(wholeKb)) + " " + "KB";
					totalKb =  Math.round(wholeKb) ;
				}
				networkStatsHelper.getAllTxBytesMobile(TotalAppdata.this);
				networkStatsHelper.getAllTxBytesMobile(TotalAppdata.this);
				networkStatsHelper.getAllRxBytesWifi();
				networkStatsHelper.getAllTxBytesWifi();

				// totalKb counts KB. 2000 KB shows as "2 MB" and 1100 KB as "1.1 MB", and totalMb
				// keeps the whole MB, truncated.
				if (totalKb >= 1000) {
					item = new DecimalFormat("##.##").format(totalKb * 0.001) + " " + "MB";
					totalMb = (long) (totalKb * 0.001);
				}
				// totalMb counts whole MB. 2500 MB shows as "2.5  GB", with the two spaces as
				// written.
				if (totalMb >= 1000) {
					item = new DecimalFormat("##.##").format(totalMb * 0.001) + "  " + "GB";
				}

				// This runs after all three scaling steps, since each may replace item.
				textView.setText(item);

				try {
					// If the package is not found, the trace is printed and the avatar keeps its
					// default image.
					Drawable icon = this.getPackageManager().getApplicationIcon(data);
					imageView.setImageDrawable(icon);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

		}
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The transition is set before finish so that it applies to closing this screen. The item
		// still goes on to super.
		if (item.getItemId() == android.R.id.home)
		{overridePendingTransition((R.anim.start1), (R.anim.end1));
			finish();}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition((R.anim.start1), (R.anim.end1));
		finish();
	}
}
