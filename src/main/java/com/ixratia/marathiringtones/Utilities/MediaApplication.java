/*
 * Keeps a process-wide singleton that publishes the application context to AppContextHolder at
 * startup, lazily creates one Volley queue, and wraps the Audience Network interstitial and the
 * StartApp SDK setup. instance and AppContextHolder.appContext are set in onCreate, so they are
 * null until the application object is created. interstitialAd starts null, so loadInterstitialAd
 * must run before showInterstitial, and isInterstitialLoaded is the check to make first.
 */
package com.ixratia.marathiringtones.Utilities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.ixratia.marathiringtones.R;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import app.util.AppContextHolder;

/*
 * Holds the app-wide Volley queue and the ads that the screens share.
 */
public class MediaApplication extends Application {
    public static MediaApplication instance;
    public RequestQueue requestQueue;
    public InterstitialAd interstitialAd;

    public static synchronized MediaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.appContext = getApplicationContext();
    }

    /**
     * Creates the queue on first use with the application context, so requests from every screen
     * share one queue and none holds an activity.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public void initAds() {
        AudienceNetworkAds.initialize(this);
    }

    public void loadInterstitialAd() {
        // Each call replaces the previous ad object, so an ad that has been shown needs another
        // call here before it can show again.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.loadAd();
    }

    public boolean isInterstitialLoaded() {
        // False before any load has started as well as while the ad is still loading.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void showInterstitial() {
        interstitialAd.show();
    }

    public void loadStartAppAd() {
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
    }
}
