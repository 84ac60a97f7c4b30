/*
 * Binds a list of MediaItem categories into slider rows, each with a title and an image loaded by
 * Glide from AppConstants.imagesUrl plus the item's relative path. Rows at even positions other
 * than 0 hide their card and request a Facebook native ad, with a NativeAdBinder built from this
 * adapter and the holder set as the ad listener. Every other row shows the card. Each image gets a
 * CategoryClickListener carrying the row position, which later reads this adapter's items and
 * context fields.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.facebook.ads.NativeAd;
import com.ixratia.marathiringtones.R;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

import java.util.ArrayList;

import app.model.MediaItem;
import app.util.AppConstants;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the row view from the latest onCreateViewHolder call, and each call overwrites it.
     */
    public View itemView;
    public Context context;
    /**
     * Like itemView, this is only the most recently created holder, not the one being bound.
     */
    public CategoryViewHolder viewHolder;
    /**
     * Read by position in onBindViewHolder and by CategoryClickListener, and getItemCount returns
     * its size.
     */
    public ArrayList<MediaItem> items;

    public CategoryAdapter(Context context, ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public LinearLayout nativeAdContainer;
        public NativeAd nativeAd;
        public ImageView slideImage;
        public CardView cardView;

        public LinearLayout placeholderLayout;


        /**
         * The ad container starts hidden and the card visible, so a new row shows a category until
         * onBindViewHolder picks a branch.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.slideTitle);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.relativelayout);
            slideImage = itemView.findViewById(R.id.imageSlide);
            cardView = itemView.findViewById(R.id.cardView);
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);

            // Initially hide the ad container
            nativeAdContainer.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);
        // Positions 2, 4 and 6 take this branch; 0 is excluded outright, and odd positions such as
        // 1 or 3 go to the else branch.
        if (position % 2 == 0 && position != 0) {
            // Both the card and the ad container are hidden here, and nothing in this method makes
            // either visible again for this row.
            holder.cardView.setVisibility(View.GONE);
            holder.nativeAdContainer.setVisibility(View.GONE);
            // The holder's earlier ad is done with once it asks for a new one.
            if (holder.nativeAd != null) holder.nativeAd.destroy();
            holder.nativeAd = new NativeAd(context, context.getString(R.string.fb_native));
            holder.nativeAd.setAdListener(new NativeAdBinder(this, holder));
            holder.nativeAd.loadAd();
        } else {
          // Holders are recycled, so this reset is needed: one last bound at an ad position would
          // otherwise keep its card hidden.
          holder.nativeAdContainer.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);

        }
        // The title and image are set on ad rows too, even though their card is hidden.
        holder.title.setText(items.get(position).getName());

        Log.e("noti", items.get(position).getImageUrl());
        // Load the category image into the slide
        // The image URL is relative and is appended to AppConstants.imagesUrl.
        String imageUrl = AppConstants.imagesUrl + items.get(position).getImageUrl();
        Glide.with(this.context).load(imageUrl).placeholder(R.drawable.loading).thumbnail(0.4f).centerCrop().into(holder.slideImage);

        // A new listener on each bind captures this row's position and replaces the one the
        // recycled view had.
        holder.slideImage.setOnClickListener(new CategoryClickListener(this, position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        itemView = LayoutInflater.from(context).inflate(R.layout.main_slider_item, parent, false);
        viewHolder = new CategoryViewHolder(itemView);
        return viewHolder;
    }
}
