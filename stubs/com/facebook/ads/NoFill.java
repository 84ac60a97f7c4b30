package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for Facebook Audience Network (see README): an ad service is not rebuilt here, so no
 * ad ever loads and every load reports an error to its listener, on the main looper.
 */
class NoFill {
    /** Reports to the listener, later on the main looper, that no ad could be had. */
    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, new AdError("No ad service"));
                }
            }
        });
    }
}
