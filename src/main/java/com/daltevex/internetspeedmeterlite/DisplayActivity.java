/*
 * Shows a GraphFragment in R.id.content_frame of activity_display; the activity adds no behaviour
 * of its own beyond that single fragment transaction.
 */
package com.daltevex.internetspeedmeterlite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltevex.internetspeedmeterlite.fragment.GraphFragment;

/**
 * The live speed graph screen.
 */
public class DisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new GraphFragment()).commit();
    }
}
