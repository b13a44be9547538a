/*
 * Shows the detail layout as a bare screen, with no data bound and nothing restored beyond what
 * AppCompatActivity does itself.
 */
package com.daltevex.internetspeedmeterlite.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltevex.internetspeedmeterlite.R;

public class DetailActiviy extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_activiy);
    }
}
