/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members the
 * app calls, and no ad is ever requested or filled.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Only a delivered ad is one. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
