package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/*
 * Stand-in for Facebook Audience Network (see README): an ad service is not rebuilt here, so no
 * ad ever loads and every load reports an error to its listener, on the main looper.
 */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Empty here, whereas the library binds the given views to the loaded ad and tracks their
     * clicks and impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
