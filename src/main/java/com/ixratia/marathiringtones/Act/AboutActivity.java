/*
 * Builds the About screen. It shows a shimmer placeholder in place of the info block, loads a
 * banner ad with a fallback, and sends a GET request for the app details. The response and error
 * listeners are given this activity, so they handle the outcome. The ad and the request run side
 * by side, and neither waits for the other.
 */
package com.ixratia.marathiringtones.Act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixratia.marathiringtones.R;
import com.ixratia.marathiringtones.Utilities.MediaApplication;
import com.startapp.android.publish.ads.banner.Banner;

import app.util.AppConstants;
import com.ringtones.app.common.AboutErrorListener;
import com.ringtones.app.common.AboutResponseListener;

/* 
 * Shows information about this app, loaded from the server.
 */
public class AboutActivity extends AppCompatActivity  {
    /**
     * These are public so the listeners, which hold this activity, can reach them. They are looked
     * up in onCreate before the request is queued, so they are set before Volley delivers any
     * response on the main thread.
     */
    public TextView appNameTv, versionCodeTv;
     @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // enable the up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("About Us");

        // The screen starts with the placeholder visible and the details hidden while the request
        // is pending.
        findViewById(R.id.shimmer).setVisibility(View.VISIBLE);
        findViewById(R.id.infos)
                .setVisibility(View.GONE);

       // The StartApp banner is shown at once as a fallback. The listener below hides it when the
       // Facebook banner loads, and hides the Facebook container when that banner fails.
       findViewById(R.id.adgrp).setVisibility(View.VISIBLE);
            final AdView mAdView = new AdView(getApplicationContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            final LinearLayout adContainer = findViewById(R.id.fbad1);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(mAdView);
            final Banner startAppBanner = findViewById(R.id.startAppBanner1);
            startAppBanner.showBanner();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adContainer.setVisibility(View.GONE);
                    startAppBanner.showBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            mAdView.loadAd();

        appNameTv = findViewById(R.id.appnametv);
        versionCodeTv = findViewById(R.id.versioncodetv);

        findViewById(R.id.shimmer).setVisibility(View.VISIBLE);
        findViewById(R.id.infos)
                .setVisibility(View.GONE);
        // With the policy set next, the first attempt times out after 5000 ms. There is one retry,
        // with a 10000 ms timeout, because each retry adds the current timeout times the 1.0
        // multiplier.
        Request detailsRequest = new StringRequest(Request.Method.GET, AppConstants.apiUrl + "get_app_details", new AboutResponseListener(this), new AboutErrorListener(this));
        // retry policy for the request
        detailsRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        MediaApplication.getInstance().addToRequestQueue(detailsRequest);
    }

    }
