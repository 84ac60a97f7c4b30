package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/*
 * Stand-in for Facebook Audience Network (see README): an ad service is not rebuilt here, so no
 * ad ever loads and every load reports an error to its listener, on the main looper.
 */
public class AdView extends FrameLayout implements Ad {
    public AdListener listener;

    /**
     * The placement id and size are ignored, whereas the library uses them to request and size the
     * banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        NoFill.report(this, listener);
    }
}
