/*
 * Lists the audio files saved in the marathiring folder on external storage. onCreate sets up a
 * one-column grid and a banner ad. It then reads the folder at once or, if storage access is not
 * yet granted, requests it and sets pendingRefresh so onRequestPermissionsResult can run
 * refreshDownloads after the grant. refreshDownloads clears the shared ringtones list and passes
 * it to loadRingtones. loadRingtones keeps only files with an audio extension, toggles the
 * empty-state view and installs a new adapter over the list.
 */
package com.ixratia.marathiringtones.Act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.ringtones.app.common.FileComparator;
import app.model.CategoryInfo;
import app.ringtone.adapter.DownloadAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixratia.marathiringtones.R;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* 
 *  * This class is used for showing downloaded ringtone
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * onCreate sets this to each new instance, so it keeps pointing at the last one created.
     */
    public static Activity activity;
    public RecyclerView downloadRecycler;
    public LinearLayoutManager layoutManager;
    /**
     * The same list is reused on every refresh: refreshDownloads clears it, loadRingtones refills
     * it, and each new adapter gets this same list object.
     */
    public ArrayList<CategoryInfo> ringtones = new ArrayList<>();
    public File ringDir;
    /**
     * This is true while a permission request made in onCreate waits for its result. It is cleared
     * just before the refresh that the result starts.
     */
    public boolean pendingRefresh = false;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }




    /**
     * Adds to ringList the audio files directly inside f, not those in subfolders, then swaps in a
     * new adapter. If f is not a directory or cannot be listed, list stays null and only the
     * empty-state and adapter steps run.
     */
    public void loadRingtones(File f, ArrayList<CategoryInfo> ringList, RecyclerView recyclerView) {
        File[] list = null;
        if (f.isDirectory()) {
            list = f.listFiles();

            // The listing is sorted only when it has two or more entries, and FileComparator
            // decides the order.
            if (list != null && list.length > 1) {
                Arrays.sort(list, new FileComparator());
            }
        }
        for (int i = 0; list != null && i < list.length; i++) {
            if (!list[i].isDirectory()) {                                        //if the file is not a directory
                String path = list[i].getAbsolutePath();
                String result = "";

                // The extension must end the absolute path, and matching is case-sensitive. So
                // song.mp3 yields .mp3, while song.MP3 and song.mp3.bak yield no match and are
                // skipped.
                Matcher m = Pattern.compile("((" + "\\.mp3|\\.mpga|\\.ogg|\\.oma|" +
                        "\\.opus|\\.qcp|\\.ra|\\.ram|\\.wav|\\.wma|\\.aac" + ")$)").matcher(path);//getting the file extension
                if (m.find()) {
                    result = m.group(1);                                        //getting the extension
                }

                if (!result.isEmpty()) {                                        //if the file is an audio file
                    String ringPath = list[i].getAbsolutePath();

                    String ringTitle = list[i].getName();

                    // The id is the file's index in the sorted listing, with non-audio entries
                    // counted. So for a.mp3, notes.txt and b.ogg the two entries get ids 0 and 2.
                    ringList.add(new CategoryInfo(i, ringTitle, ringPath));


                }
            }
        }
        // Any exception from looking up or changing the empty-state view is caught, so it cannot
        // stop the adapter from being set below.
        try {
            if (ringList.size() >= 1) {
                findViewById(R.id.nosavedll).setVisibility(View.GONE);
            }else {
                findViewById(R.id.nosavedll).setVisibility(View.VISIBLE);
            }
        }catch (Exception e){

        }
        // Each call builds a fresh adapter over the same list object, replacing whatever the
        // recycler showed before.
        DownloadAdapter ringAdapter = new DownloadAdapter(DownloadActivity.this, DownloadActivity.this, 1, ringList);

        recyclerView.setAdapter(ringAdapter);
        // notify the adapter that its data changed
        ringAdapter.notifyDataSetChanged();
    }
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_downloadring);
    activity = this;

    downloadRecycler= this.findViewById(R.id.downloadsrv);
    // A GridLayoutManager with a span count of 1 lays the items out as a single column.
    this.layoutManager = new GridLayoutManager(this, 1);
    this.downloadRecycler.setLayoutManager(this.layoutManager);
    getIntent().getIntExtra("type", 1);
    // enable the up button in the action bar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    setTitle("Download");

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

    // Without storage access the listing waits for the grant in onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        pendingRefresh = true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    } else {
        this.refreshDownloads();
    }
}


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The download folder is created if absent before any pending refresh runs. A cancelled
        // request brings no results.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This is the same folder refreshDownloads lists. If mkdirs returns false, the
                // refresh finds no directory and loads nothing.
                File dir = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "marathiring");

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (pendingRefresh) {
                    pendingRefresh = false;
                    this.refreshDownloads();
                }
            } else {
                boolean showRationale;
                // shouldShowRequestPermissionRationale exists only from API 23. It returns false
                // after a denial marked don't-ask-again, so that case, and every denial below API
                // 23, opens the settings dialog. A denial that can still be asked again shows
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showRationale = this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    showRationale = false;
                }

                if (!showRationale) {
                    new AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("You have forcefully denied some of the required permissions " +
                                    "for this action. Please " +
                                    "open settings, go to permissions and allow them.")
                            .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, where the
                                    // user can grant the permission by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                            .fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        } else {
            // Requests with other codes, and a cancelled one, fall through to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void refreshDownloads() {
        // The path ends in a separator, but File normalises that away, so the later isDirectory
        // check tests the marathiring folder itself.
        ringDir = new File(Environment.getExternalStorageDirectory() + File.separator + "marathiring" + File.separator);

        // The list is cleared first so entries from an earlier refresh are not listed twice.
        ringtones.clear();

        // When the folder is absent, loadRingtones is not called, so the empty-state view and the
        // current adapter are left as they were.
        if (ringDir.isDirectory()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                loadRingtones(ringDir, ringtones, downloadRecycler);
            } else {
                loadRingtones(ringDir, ringtones, downloadRecycler);
            }
        }
    }
}
