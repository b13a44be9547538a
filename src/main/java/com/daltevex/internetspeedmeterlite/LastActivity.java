/*
 * Activity that only displays the activity_last layout and has no other behavior.
 */
package com.daltevex.internetspeedmeterlite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
    }
}
