// Stand-in for the StartApp SDK's StartAppSDK entry point, which no registry serves: init only
// remembers the app id; there is no network access and no ad service.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private static String appId;

    private StartAppSDK() {
    }

    /**
     * The context and returnAdsEnabled are ignored, whereas in the SDK the flag turns return ads
     * on or off.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }
}
