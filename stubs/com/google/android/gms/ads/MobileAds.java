/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members the
 * app calls, and no ad is ever requested or filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: no ad server is contacted. */
    public static void initialize(Context context, String applicationCode) {
    }
}
