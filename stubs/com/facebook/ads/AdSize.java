package com.facebook.ads;

/*
 * Stand-in for Facebook Audience Network (see README): an ad service is not rebuilt here, so no
 * ad ever loads and every load reports an error to its listener, on the main looper.
 */
public enum AdSize {
    /**
     * The only size offered here, whereas Audience Network's AdSize also has others such as
     * BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
     */
    BANNER_HEIGHT_50
}
