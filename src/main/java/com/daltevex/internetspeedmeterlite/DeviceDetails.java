/*
 * Shows the device's battery charge when the screen opens, and shows the battery temperature after
 * the user taps the charge text. The charge comes from a one-off read of the sticky battery
 * broadcast. The temperature comes from a receiver that the tap registers and onDestroy removes.
 * getCpuTemp separately reads a thermal file through a shell process.
 */
package com.daltevex.internetspeedmeterlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DeviceDetails extends AppCompatActivity {
    public TextView textView,cputemp;
    String currentBatterytemp="Current Battery temp :";
    IntentFilter intentfilter;
    int batteryLevel;
    float batteryTemp;
    /**
     * This stays false until the first tap, so onDestroy only unregisters a receiver that was
     * actually registered. Unregistering one that was never registered throws
     * IllegalArgumentException.
     */
    boolean receiverRegistered;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        textView = findViewById(R.id.textView);
        cputemp = findViewById(R.id.cputemp);

        this.intentfilter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        getBattery_percentage();
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_BATTERY_CHANGED is sticky, so the current temperature arrives right after
                // registering, and new values arrive as the battery reports changes.
                registerReceiver(broadcastreceiver,intentfilter);
                receiverRegistered = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The battery receiver registered by a tap goes with the screen.
        if (receiverRegistered) {
            unregisterReceiver(broadcastreceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The extra is in tenths of a degree Celsius, so 312 becomes 31.2. A missing extra
            // gives 0.0.
            batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10.0f;
            cputemp.setText(currentBatterytemp + " " + batteryTemp +" °C"
            );
        }

    };
    /**
     * Reads the CPU temperature from a virtual file
     * @return The CPU temperature in Celsius
     */
    public float getCpuTemp() {
        try {
            // The file holds millidegrees, so "45000" becomes 45.0. Any failure returns 0.0,
            // including a null line, which makes parseFloat throw.
            Process process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            return Float.parseFloat(line) / 1000.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

//-----------------------------------battery percentage--------------------------------------------------------------------------------------------

    public void getBattery_percentage(){
        IntentFilter intentfilter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Passing a null receiver returns the last sticky battery intent without registering
        // anything.
        Intent batterystatus=getApplicationContext().registerReceiver(null,intentfilter);
        int level=batterystatus.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        int scale=batterystatus.getIntExtra(BatteryManager.EXTRA_SCALE,-1);

        // The float cast avoids integer division. With level 45 and scale 100 this gives 0.45,
        // which becomes 45.0. If both extras are missing, -1/-1 gives 100.
        float batteryPct=level/(float)scale;
        float batteryPctPercentage=batteryPct * 100;
        // The text view shows the unrounded float, such as "45.0", while the toast and log show
        // the rounded integer.
        textView.setText(batteryPctPercentage+"");
        Toast.makeText(this,Math.round(batteryPctPercentage)+"",Toast.LENGTH_SHORT).show();

        Log.d("Battery percentage",Math.round(batteryPctPercentage)+"");

    }


}
