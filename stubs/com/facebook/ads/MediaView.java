package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/*
 * Stand-in for Facebook Audience Network (see README): an ad service is not rebuilt here, so no
 * ad ever loads and every load reports an error to its listener, on the main looper.
 */
public class MediaView extends View {
    /**
     * An empty view, whereas the library's MediaView shows the ad's image or video.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
