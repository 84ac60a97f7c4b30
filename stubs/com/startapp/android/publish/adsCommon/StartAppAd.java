// Stand-in for the StartApp SDK's StartAppAd (interstitial), which no registry serves: there is no
// ad service, so showAd never shows anything and reports adNotDisplayed on the main looper.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    /** No ad is available: posts {@code listener.adNotDisplayed(this)} and returns false. */
    public boolean showAd(final AdDisplayListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            });
        }
        return false;
    }
}
