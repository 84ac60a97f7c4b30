/*
 * Each listener is tied to one RingtonePlayAdapter holder and compares the callback's ad with that
 * holder's current nativeAd, so results for an ad the holder has since replaced are dropped. On
 * load it inflates native_ad_layout_1 into the holder's adContainer and fills the AdChoices icon,
 * text fields and call-to-action from the ad. It then registers the container for interaction,
 * with the title and button as click targets. The click, impression and media callbacks only log.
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
import com.facebook.ads.NativeAdListener;
import com.ixratia.marathiringtones.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a RingtonePlayAdapter row's ad container when its native ad loads. On error it falls back to
 * the ringtone card.
 */
public class RingtoneAdListener implements NativeAdListener {
    public final RingtonePlayAdapter adapter;
    public final RingtonePlayAdapter.RingtoneViewHolder viewHolder;

    public RingtoneAdListener(RingtonePlayAdapter adapter, RingtonePlayAdapter.RingtoneViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(adapter.tag, "Native ad clicked!");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(adapter.tag, "Native ad is loaded and ready to be displayed!");
        // A recycled holder may have requested a newer ad since this one, and only the ad it
        // currently owns is drawn, so a slow earlier load cannot overwrite the row.
        if (viewHolder.nativeAd == null || viewHolder.nativeAd != ad) {
            return;
        }
        // Inflate Native Ad into Container
        viewHolder.nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(adapter.context);

        // attachToRoot is false so the result is the inflated LinearLayout itself, which addView
        // then attaches. The lookups below go through itemView and find these ids once the layout
        // sits in the container.
        viewHolder.nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, viewHolder.adContainer, false);
        viewHolder.adContainer.addView(viewHolder.nativeAdLayout);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = viewHolder.itemView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(adapter.context, viewHolder.nativeAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = viewHolder.itemView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = viewHolder.itemView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = viewHolder.itemView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = viewHolder.itemView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = viewHolder.itemView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = viewHolder.itemView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = viewHolder.itemView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(viewHolder.nativeAd.getAdvertiserName());
        nativeAdBody.setText(viewHolder.nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(viewHolder.nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(viewHolder.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(viewHolder.nativeAd.getAdCallToAction());
        sponsoredLabel.setText(viewHolder.nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        // Registering view for interaction.
        viewHolder.nativeAd.registerViewForInteraction(
                viewHolder.adContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
        );
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(adapter.tag, "Native ad erroer");
        // An older ad of a recycled holder leaves the holder's current ad alone.
        if (viewHolder.nativeAd != ad) {
            return;
        }
        // On failure the row shows the ringtone card again and hides both the placeholder and the
        // empty ad container.
        viewHolder.placeholder.setVisibility(View.GONE);
        viewHolder.adContainer.setVisibility(View.GONE);
        viewHolder.cardView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(adapter.tag, "Native ad impression logged!");
        // Ad impression logged callback

    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.e("TAG", "Native ad finished downloading all assets.");
    }
}
