// Stand-in for the StartApp SDK's StartAppNativeAd, which no registry serves: there is no ad
// service, so it holds nothing and never loads an ad.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public class StartAppNativeAd {

    public StartAppNativeAd(Context context) {
    }
}
