/*
 * Shows the user's favorite ringtones by hosting one FavoriteFragment in a view pager, under a
 * banner ad that falls back to a StartApp banner. onCreate reads the start page from the launching
 * intent. It then sets up the action bar and a non-cancelable progress dialog, and wires the pager
 * last.
 */
package com.ixratia.marathiringtones.Act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ringtones.ui.FavoriteFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixratia.marathiringtones.R;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/* 
 * Shows the favorite ringtones in a view pager.
 */
public class FavoriteActivity extends AppCompatActivity {
    public int position;
    public ViewPager viewPager;
    public ProgressDialog progressDialog;

    public FavoriteActivity() {
        Boolean.valueOf(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234 && data != null && data.getData() != null) {
            data.getData();
            Boolean.valueOf(true);
        }
    }

    /**
     * Backs the pager with the fragments list. The page count is the list size and getItem(position)
     * indexes it directly, so valid positions are 0..size-1.
     */
    public class FavoritePagerAdapter extends FragmentPagerAdapter {
        /**
         * onCreate fills the list before setAdapter. A page added later would not appear until
         * notifyDataSetChanged is called.
         */
        public final List<Fragment> fragments;

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
        }


        @Override
        public Fragment getItem(int position) {
            return this.fragments
                    .get(position);
        }

        @Override
        public int getCount() {
            return this.fragments
                    .size();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favring);
        // The page defaults to 0 without the extra. Only one page exists, so any larger value is
        // clamped to 0 by the pager.
        position = getIntent().getIntExtra("position", 0);
        // enable the up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Favorites");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        // Both banners start visible. A Facebook load hides the StartApp banner. A Facebook error
        // hides the Facebook container and leaves the StartApp banner shown, so one of the two
        // stays on screen.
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
                // This runs only once the Facebook banner has loaded, so until then the StartApp
                // banner stays up.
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
        this.viewPager = this.findViewById(R.id.viewpager);
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getSupportFragmentManager());
        // Neighbouring pages are kept alive one on each side. With the single favorites page this
        // has no visible effect.
        viewPager.setOffscreenPageLimit(1);
        FavoriteFragment fragment = new FavoriteFragment();

        adapter.fragments.add(fragment);
        this.viewPager.setAdapter(adapter);

        // This must follow setAdapter, because before it the pager has no pages to select.
        viewPager.setCurrentItem(position);

    }
}
