/*
 * Fills a CategoryAdapter row with a native ad once the ad loads, or falls back to the row's card
 * when loading fails. Each binder serves one holder, and both callbacks first check that the ad
 * they receive is still that holder's nativeAd, so a late callback for a replaced ad changes
 * nothing. On load it inflates the ad layout into the holder's container, copies the ad's texts in
 * and registers the container with the ad.
 */
package app.ringtone.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.ixratia.marathiringtones.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdBinder implements NativeAdListener {
  /**
   * Supplies the context used to inflate the ad views.
   */
  public final CategoryAdapter adapter;
  public final CategoryAdapter.CategoryViewHolder adHolder;

  public NativeAdBinder(CategoryAdapter adapter, CategoryAdapter.CategoryViewHolder adHolder) {
    this.adapter = adapter;
    this.adHolder = adHolder;
  }

  // Native ad finished downloading all assets
  @Override
  public void onMediaDownloaded(Ad ad) {
    Log.e("TAG", "Native ad finished downloading all assets.");
  }

  // Native ad failed to load
  @Override
  public void onError(Ad ad, AdError error) {
    Log.e("TAGdev", "Native ad error.");
    // An older ad of a recycled holder leaves the holder's current ad alone.
    if (adHolder.nativeAd != ad) {
      return;
    }
    // On failure the ad container is hidden and the regular card is shown in its place.
    adHolder.nativeAdContainer.setVisibility(View.GONE);
    adHolder.cardView.setVisibility(View.VISIBLE);
  }

  // Native ad is loaded and ready to be displayed
  @Override
  public void onAdLoaded(Ad ad) {
    // only the ad this holder currently waits for is shown
    NativeAdBase nativeAd = adHolder.nativeAd;
    if (nativeAd == null || nativeAd != ad) {
      return;
    }
    adHolder.nativeAdContainer.setVisibility(View.VISIBLE);
    // Unregister last ad
    nativeAd.unregisterView();

    // The layout takes the container's layout params but is attached by addView; the ad views
    // below are then looked up anywhere in the row.
    adHolder.placeholderLayout = (LinearLayout) LayoutInflater.from(adapter.context).inflate(R.layout.native_ad_layout_1, adHolder.nativeAdContainer, false);
    adHolder.nativeAdContainer.addView(adHolder.placeholderLayout);

    LinearLayout adChoicesContainer = adHolder.itemView.findViewById(R.id.ad_choices_container);
    // Index 0 puts the AdChoices view first in its container.
    adChoicesContainer.addView(new AdChoicesView(adapter.context, adHolder.nativeAd, true), 0);

    AdIconView nativeAdIcon = adHolder.itemView.findViewById(R.id.native_ad_icon);
    TextView nativeAdTitle = adHolder.itemView.findViewById(R.id.native_ad_title);
    MediaView nativeAdMedia = adHolder.itemView.findViewById(R.id.native_ad_media);
    TextView nativeAdSocialContext = adHolder.itemView.findViewById(R.id.native_ad_social_context);
    TextView nativeAdBody = adHolder.itemView.findViewById(R.id.native_ad_body);
    TextView sponsoredLabel = adHolder.itemView.findViewById(R.id.native_ad_sponsored_label);
    Button nativeAdCallToAction = adHolder.itemView.findViewById(R.id.native_ad_call_to_action);

    // Setting the Text
    nativeAdTitle.setText(adHolder.nativeAd.getAdvertiserName());
    nativeAdBody.setText(adHolder.nativeAd.getAdBodyText());
    nativeAdSocialContext.setText(adHolder.nativeAd.getAdSocialContext());
    // INVISIBLE keeps the button's space when the ad has no call to action.
    nativeAdCallToAction.setVisibility(adHolder.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdCallToAction.setText(adHolder.nativeAd.getAdCallToAction());
    sponsoredLabel.setText(adHolder.nativeAd.getSponsoredTranslation());

    // The title and the call-to-action button are the clickable areas.
    List<View> clickableViews = new ArrayList<>();
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);
    // The whole container is registered with the ad, and the media and icon views are handed over
    // for the ad library to fill.
    adHolder.nativeAd.registerViewForInteraction(adHolder.nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
  }

  @Override
  public void onAdClicked(Ad ad) {

  }

  @Override
  public void onLoggingImpression(Ad ad) {

  }
}
