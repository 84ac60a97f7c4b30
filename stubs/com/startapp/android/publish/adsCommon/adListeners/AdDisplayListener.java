// Stand-in for the StartApp SDK's AdDisplayListener, which no registry serves: callbacks about an
// ad being shown (the stand-in StartAppAd only ever reports adNotDisplayed).
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
