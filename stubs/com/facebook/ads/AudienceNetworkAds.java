package com.facebook.ads;

import android.content.Context;

/*
 * Stand-in for Facebook Audience Network (see README): an ad service is not rebuilt here, so no
 * ad ever loads and every load reports an error to its listener, on the main looper.
 */
public class AudienceNetworkAds {
    /**
     * Does nothing here, whereas the library sets up its SDK in this call.
     */
    public static void initialize(Context context) {
    }
}
