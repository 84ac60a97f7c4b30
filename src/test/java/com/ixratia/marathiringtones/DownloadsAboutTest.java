/*
 * Checks the downloads screen over files in the marathiring folder of external storage, its
 * storage-permission flow, the about screen's success and failure paths, and the banner switching
 * shared by four screens. Files get fixed modified times so their order is predictable. Set-as
 * results are read back through the default ringtone settings and the media provider's title
 * column.
 */
package com.ixratia.marathiringtones;

import static android.media.RingtoneManager.getActualDefaultRingtoneUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import app.ringtone.adapter.DownloadAdapter.RingtoneViewHolder;
import app.util.AppConstants;

import com.facebook.ads.AdView;
import com.ixratia.marathiringtones.Act.AboutActivity;
import com.ixratia.marathiringtones.Act.CategoryRingActivity;
import com.ixratia.marathiringtones.Act.DownloadActivity;
import com.ixratia.marathiringtones.Act.FavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsAboutTest extends AppTestSupport {
    /**
     * The permission the downloads screen requests, with request code 101.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Creates an empty file in the marathiring folder and stamps its modified time, failing the
     * test if either step fails; the folder must already exist.
     */
    static File file(String name, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "marathiring/" + name);
        assertTrue(f.createNewFile() && f.setLastModified(modified));
        return f;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static RingtoneViewHolder firstRow(DownloadActivity activity) {
        // Adapter position 0 is the oldest listed file.
        return (RingtoneViewHolder) activity.downloadRecycler.findViewHolderForAdapterPosition(0);
    }

    static String title(Uri uri) {
        // Reads the TITLE column of the media entry the Uri points to, or null when the cursor is
        // empty; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.TITLE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void downloadsListAudioOldestFirstAndTheRowMenuSetsSharesAndDeletes() throws Exception {
        // no ShadowSettings.setCanWrite in Robolectric 4.18.1; canWrite honours a granted WRITE_SETTINGS
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, Manifest.permission.WRITE_SETTINGS);
        // mkdirs returns false when the folder already exists, so this also proves the test starts
        // with no downloads.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "marathiring").mkdirs());
        // Of these four, only b.wav and song.mp3 are expected in the list; notes.txt and SONG.MP3
        // are not listed.
        file("song.mp3", 4_000_000L);
        file("SONG.MP3", 1_000_000L);
        file("notes.txt", 2_000_000L);
        File wav = file("b.wav", 3_000_000L);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        idle(0);
        // b.wav (3,000,000) comes before song.mp3 (4,000,000), oldest first.
        assertEquals(2, activity.ringtones.size());
        assertEquals(View.GONE, activity.findViewById(R.id.nosavedll).getVisibility());
        RingtoneViewHolder row = firstRow(activity);
        assertEquals("b.wav", row.nameText.getText().toString());
        // categoryName holds the file name for downloaded rows.
        assertEquals("song.mp3", activity.ringtones.get(1).categoryName);
        row.menuButton.performClick();
        // The menu button reveals the row's action card.
        assertEquals(View.VISIBLE, row.buttonsCard.getVisibility());

        // Each button is paired with the RingtoneManager type it sets; after each click the
        // default for that type must point at a media entry titled b.wav.
        int[][] actions = {{R.id.set_as_btn, RingtoneManager.TYPE_RINGTONE},
                {R.id.set_alarm_btn, RingtoneManager.TYPE_ALARM}, {R.id.set_sms_btn, RingtoneManager.TYPE_NOTIFICATION}};
        for (int[] action : actions) {
            row.itemView.findViewById(action[0]).performClick();
            assertEquals("b.wav", title(getActualDefaultRingtoneUri(activity, action[1])));
        }
        // Only the latest toast is checked, the one from the notification button.
        assertEquals("Notification Sound Set Successfully.", ShadowToast.getTextOfLatestToast());

        // the second "set as" click waits for the ad gate (StartApp reports adNotDisplayed), then sets
        Uri before = getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        row.setAsButton.performClick();
        // Nothing changes synchronously on this click.
        assertEquals(before, getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // The set runs from a delayed post, so 100 ms of looper time must pass before the default
        // changes.
        idle(100);
        assertNotEquals(before, getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        row.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a SEND intent whose stream is the same media entry.
        assertEquals(Intent.ACTION_SEND + " audio/mpeg", send.getAction() + " " + send.getType());
        assertEquals("b.wav", title(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // Delete removes the file from disk and its row, so song.mp3 moves to position 0.
        row.deleteButton.performClick();
        idle(0);
        assertFalse(wav.exists());
        assertEquals(1, activity.downloadRecycler.getAdapter().getItemCount());
        assertEquals("song.mp3", firstRow(activity).nameText.getText().toString());
    }

    @Test
    public void storagePermissionIsRequestedAndAGrantRefreshesWhileADenialExplains() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Without a grant the screen asks for storage at creation and defers the refresh, leaving
        // the recycler with no adapter.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(activity.pendingRefresh);
        assertNull(activity.downloadRecycler.getAdapter());

        // -1 is PackageManager.PERMISSION_DENIED; a denial opens the explanatory dialog.
        activity.onRequestPermissionsResult(101, new String[]{STORAGE}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());

        File dir = new File(Environment.getExternalStorageDirectory(), "marathiring");
        // The folder is created only after a grant.
        assertFalse(dir.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED; the grant creates the folder, clears pendingRefresh and shows
        // the empty state.
        activity.onRequestPermissionsResult(101, new String[]{STORAGE}, new int[]{0});
        assertTrue(dir.isDirectory());
        assertFalse(activity.pendingRefresh);
        assertEquals(0, activity.downloadRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nosavedll).getVisibility());
    }

    @Test
    public void aboutShowsTheAppDetailsOrSaysSoOnFailure() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The server's app-details reply fills the name and version views.
        waitUntil(() -> about.findViewById(R.id.infos).getVisibility() == View.VISIBLE);
        assertEquals("Marathi Ringtones", about.appNameTv.getText().toString());
        assertEquals("1.0", about.versionCodeTv.getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.shimmer).getVisibility());

        String apiUrl = AppConstants.apiUrl;
        try {
            // Nothing is expected to listen on loopback port 1, so the request fails and the error
            // listener runs; finally restores the URL for later tests.
            AppConstants.apiUrl = "http://127.0.0.1:1/api/";
            AboutActivity failed = Robolectric.buildActivity(AboutActivity.class).setup().get();
            waitUntil(() -> failed.findViewById(R.id.shimmer).getVisibility() == View.GONE);
            assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, failed.findViewById(R.id.infos).getVisibility());
        } finally {
            AppConstants.apiUrl = apiUrl;
        }
    }

    @Test
    public void bannerScreensKeepStartAppOnAFacebookErrorAndHideItOnAFacebookAd() {
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CategoryRingActivity.class)
                .putExtra("catid", "1").putExtra("catname", "Devotional");
        // Each screen shows the StartApp banner until the Audience Network view loads.
        List<Activity> screens = List.of(
                Robolectric.buildActivity(CategoryRingActivity.class, category).setup().get(),
                Robolectric.buildActivity(FavoriteActivity.class).setup().get(),
                Robolectric.buildActivity(DownloadActivity.class).setup().get(),
                Robolectric.buildActivity(AboutActivity.class).setup().get());
        // Runs the posts queued during setup before the banners are read.
        idle(0);
        for (Activity screen : screens) {
            View banner = screen.findViewById(R.id.startAppBanner1);
            ViewGroup fb = screen.findViewById(R.id.fbad1);
            String name = screen.getClass().getSimpleName();
            assertEquals(name, View.VISIBLE, banner.getVisibility());
            assertEquals(name, View.GONE, fb.getVisibility());
            // The Audience Network AdView is the first child of fbad1; calling its listener's
            // onAdLoaded directly stands for a filled ad, which must hide the StartApp banner.
            AdView adView = (AdView) fb.getChildAt(0);
            adView.listener.onAdLoaded(adView);
            assertEquals(name, View.GONE, banner.getVisibility());
        }
    }
}
