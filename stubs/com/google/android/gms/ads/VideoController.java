/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members the
 * app calls, and no ad is ever requested or filled.
 */
package com.google.android.gms.ads;

/** Only a delivered ad has one. */
public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
