package com.daltevex.internetspeedmeterlite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daltevex.internetspeedmeterlite.utils.PackageAdapter;

/**
 * Lists the apps that use the network with their data usage. Myservicebackground builds the list
 * into Constants.packageList when there is none yet; the screen shows it once it is there.
 */
public class AppsUsageList extends AppCompatActivity {
    private RecyclerView recyclerView;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_usage_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (Constants.packageList == null) {
            startService(new Intent(this, Myservicebackground.class));
        }
        showList();
    }

    /**
     * Shows the list, or looks again in half a second while the service is still building it.
     */
    private void showList() {
        if (Constants.packageList == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showList();
                }
            }, 500);
            return;
        }
        recyclerView.setAdapter(new PackageAdapter(Constants.packageList, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
