/*
 * Starts DataService, fills R.id.content_frame with a MonthFragment set to the Today period, and
 * sends three buttons to the graph, DisplayActivity2 and Settings1 screens. It may also ask for a
 * rating. Constants.pos is static state shared with the fragment, so it has to be set before the
 * fragment is created; a value left over from another screen would otherwise pick the period shown
 * here.
 */
package com.daltevex.internetspeedmeterlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daltevex.internetspeedmeterlite.fragment.MonthFragment;
import com.daltevex.internetspeedmeterlite.services.DataService;

/**
 * The dashboard: starts the speed meter service and shows today's usage, with buttons to the
 * graph, the usage history and the settings.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // startService on a service that is already running only delivers another start command,
        // so coming back to the dashboard does not create a second DataService.
        startService(new Intent(this, DataService.class));

        // MonthFragment reads the period from Constants.pos; 0 is "Today".
        Constants.pos = 0;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MonthFragment()).commit();

        findViewById(R.id.graph).setOnClickListener(this);
        findViewById(R.id.wifi).setOnClickListener(this);
        findViewById(R.id.settings_floating).setOnClickListener(this);

        // SplashActivity passes "rateus" on every launch after the first.
        if ("rate".equals(getIntent().getStringExtra("rateus"))) {
            new AlertDialog.Builder(this)
                    .setTitle("Rate Us")
                    .setMessage("Enjoying the app? Please rate it on the store.")
                    .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_VIEW lets the system choose what opens the store page; if no
                            // app can handle the intent, startActivity throws
                            // ActivityNotFoundException.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.daltevex.internetspeedmeter")));
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; a view with any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.graph:
                startActivity(new Intent(this, DisplayActivity.class));
                break;
            case R.id.wifi:
                startActivity(new Intent(this, DisplayActivity2.class));
                break;
            case R.id.settings_floating:
                startActivity(new Intent(this, Settings1.class));
                break;
        }
    }
}
