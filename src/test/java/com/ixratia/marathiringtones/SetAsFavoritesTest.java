/*
 * Checks the set-as ringtone, alarm and notification buttons end to end: the served file is
 * downloaded into the marathiring folder on external storage and becomes the system default of
 * that type, read back through RingtoneManager and the media store title. Also covers the ad gate
 * on every second click, names that would leave the folder, the write-settings screen, failed
 * downloads, quick taps in a row, favorites added and removed on the play screen, and the offline
 * favorites list. openHomeList grants storage and idles past the list's reveal delay, so row
 * holders exist when tapped.
 */
package com.ixratia.marathiringtones;

import static android.media.RingtoneManager.TYPE_ALARM;
import static android.media.RingtoneManager.TYPE_NOTIFICATION;
import static android.media.RingtoneManager.TYPE_RINGTONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Ringtone;
import app.ringtone.adapter.DownloadAdapter;
import app.ringtones.ui.FavoriteFragment;
import app.ringtones.ui.RingtonesFragment;
import app.util.AppConstants;
import app.util.ClickCounter;
import app.util.FavoritesManager;

import com.ixratia.marathiringtones.Act.DownloadActivity;
import com.ixratia.marathiringtones.Act.FavoriteActivity;
import com.ixratia.marathiringtones.Act.RingtonePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetAsFavoritesTest extends AppTestSupport {
    final Application app = RuntimeEnvironment.getApplication();

    RingtonesFragment openHomeList() {
        // The storage permission has to be granted before the home list opens, so downloads can
        // write to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtonesFragment f = HomeTest.fragment(HomeTest.openHome());
        waitUntil(() -> f.adapter.getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return f;
    }

    static void tap(RingtonesFragment f, int row, int button) {
        // The row must be laid out; a position with no view holder throws NullPointerException
        // here.
        f.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
    }

    static File download(String name) {
        // The ringtone name goes into the path as it is, which is why a name such as ../x must be
        // rejected.
        return new File(Environment.getExternalStorageDirectory(), "marathiring/" + name + ".mp3");
    }

    String defaultTitle(int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        // A null here means no default of that type has been set.
        if (uri == null) return null;
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.TITLE}, null, null, null)) {
            // The default's title column is read from the media store, so a cursor with no row
            // gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachSetButtonDownloadsTheServedFileAndMakesItTheDefault() throws Exception {
        RingtonesFragment f = openHomeList();
        // The three arrays are parallel: row i is tapped with buttons[i], must show toasts[i] and
        // become the default of types[i].
        int[] buttons = {R.id.set_as_btn, R.id.set_alarm_btn, R.id.set_sms_btn};
        int[] types = {TYPE_RINGTONE, TYPE_ALARM, TYPE_NOTIFICATION};
        String[] toasts = {"Ringtone Set Successfully.", "Alarm Tone Set Successfully.", "Notification Sound Set Successfully."};
        for (int i = 0; i < 3; i++) {
            Ringtone r = f.adapter.items.get(i);
            tap(f, i, buttons[i]);
            waitForToast(toasts[i]);
            byte[] served;
            // The served bytes are fetched again so the saved file can be compared byte for byte;
            // the length check rules out a match between two empty files.
            try (InputStream in = new URL(AppConstants.rootUrl + r.ringtoneUrl).openStream()) {
                served = in.readAllBytes();
            }
            assertTrue(served.length > 0);
            assertArrayEquals(served, Files.readAllBytes(download(r.ringtoneName).toPath()));
            assertEquals(r.ringtoneName, defaultTitle(types[i]));
        }
    }

    @Test
    public void setAsWaitsForTheAdOnEverySecondClickAndNamesLeavingTheFolderAreRejected() {
        RingtonesFragment f = openHomeList();
        // A name that climbs out of the folder must write no file and set no notification default,
        // and the next tap still works.
        f.adapter.items.get(0).ringtoneName = "../x";
        tap(f, 0, R.id.set_sms_btn);
        String first = f.adapter.items.get(1).ringtoneName;
        tap(f, 1, R.id.set_as_btn);
        waitForToast("Ringtone Set Successfully.");
        assertEquals(first, defaultTitle(TYPE_RINGTONE));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.mp3").exists());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_NOTIFICATION));

        String second = f.adapter.items.get(2).ringtoneName;
        tap(f, 2, R.id.set_as_btn);
        // This is the second counted click, so it is the one held behind the ad gate.
        assertEquals(2, ClickCounter.getClicks(app));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the adapter still names the first tone, and only 100 ms more of looper
        // time lets the second set go on.
        assertEquals("the second click waits for the ad", first, f.adapter.ringtoneName);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> second.equals(defaultTitle(TYPE_RINGTONE)));
        assertTrue(download(second).length() > 0);
    }

    @Test
    public void withoutWriteSettingsPermissionItOpensThatScreenAndSetsNothing() {
        // MODE_ERRORED for the WRITE_SETTINGS op makes Settings.System.canWrite false, as the next
        // line asserts.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(Settings.System.canWrite(app));
        RingtonesFragment f = openHomeList();
        tap(f, 0, R.id.set_alarm_btn);
        waitForToast("Allow modify system settings ==> ON ");
        Intent started = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        // The settings screen is opened for this app's package, and no alarm default is set
        // meanwhile.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_ALARM));
    }

    @Test
    public void aFailedDownloadSetsNothingAndQuickTapsKeepTheirOwnTones() {
        RingtonesFragment f = openHomeList();
        List<Ringtone> tones = f.adapter.items;
        // Tone 9 points at tones/9.wav, which the download fails on; rows 3 and 4 are real tones
        // the server serves.
        new FavoritesManager().saveFavorites(app, Arrays.asList(tone(9, "Gone"), tones.get(3), tones.get(4)));
        RecyclerView favorites = openFavorites().recyclerView;
        favorites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_alarm_btn).performClick();
        waitForToast("Download failed, please try again.");
        assertFalse(download("Gone").exists());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, TYPE_ALARM));
        favorites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.set_alarm_btn).performClick();
        // Two taps with no wait between them must each set their own tone: row 3 as alarm and row
        // 4 as notification, not swapped.
        favorites.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.set_sms_btn).performClick();
        waitUntil(() -> tones.get(4).ringtoneName.equals(defaultTitle(TYPE_NOTIFICATION)));
        assertEquals(tones.get(3).ringtoneName, defaultTitle(TYPE_ALARM));

        // The toasts are cleared so the next wait cannot be met by the earlier failure toast.
        ShadowToast.reset();
        tones.get(0).ringtoneUrl = "ringtones/none.mp3";
        tap(f, 0, R.id.set_sms_btn);
        waitForToast("Download failed, please try again.");
        // A failed download leaves the notification default set before it in place.
        assertEquals(tones.get(4).ringtoneName, defaultTitle(TYPE_NOTIFICATION));
        tap(f, 1, R.id.set_as_btn);
        tap(f, 2, R.id.set_alarm_btn);
        waitUntil(() -> tones.get(2).ringtoneName.equals(defaultTitle(TYPE_ALARM)));
        assertEquals(tones.get(1).ringtoneName, defaultTitle(TYPE_RINGTONE));
    }

    @Test
    public void belowApi23WriteSettingsComeWithTheInstall() {
        RingtonesFragment f = openHomeList();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadAdapter downloadList = (DownloadAdapter) downloads.downloadRecycler.getAdapter();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static shared by all tests, so it is set to 22 only inside try and always
        // restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertTrue(f.adapter.requestWriteSettings());
            assertTrue(downloadList.checkWriteSettings());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 23 both checks return true without starting the settings screen.
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }

    static Ringtone tone(int id, String name) {
        Ringtone r = new Ringtone();
        r.ringtoneId = id;
        r.ringtoneName = name;
        r.ringtoneUrl = "tones/" + id + ".wav";
        return r;
    }

    static FavoriteFragment openFavorites() {
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        return (FavoriteFragment) ((FavoriteActivity.FavoritePagerAdapter) a.viewPager.getAdapter()).getItem(0);
    }

    RingtonePlayActivity openPlay(Intent intent) {
        return Robolectric.buildActivity(RingtonePlayActivity.class, intent).setup().get();
    }

    @Test
    public void favoritesAddedOnThePlayScreenAreListedAndRemovedThere() {
        assertEquals(View.VISIBLE, openFavorites().emptyLayout.getVisibility());
        // ringtoneList is static and shared, so it is cleared and refilled to make play positions
        // 0 and 1 these two tones.
        RingtonePlayActivity.ringtoneList.clear();
        RingtonePlayActivity.ringtoneList.addAll(Arrays.asList(tone(1, "Ganpati Bappa Morya"), tone(2, "Zingaat")));
        for (int i = 0; i < 2; i++) {
            // This intent has no type extra, and the favorite menu item adds the tone at that
            // position.
            RingtonePlayActivity play = openPlay(new Intent(app, RingtonePlayActivity.class).putExtra("position", i));
            assertTrue(shadowOf(play).clickMenuItem(R.id.action_favorite));
            assertEquals("Added to Collection", ShadowToast.getTextOfLatestToast());
        }

        FavoriteFragment list = openFavorites();
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        View row = list.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Zingaat", ((TextView) row.findViewById(R.id.ringtone_name)).getText().toString());

        // the list's row opens the play screen in remove mode (type 2) on that row
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transimage).performClick();
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        // Type 2 opens the play screen in remove mode, so the same menu item now removes the tone.
        assertEquals(2, intent.getIntExtra("type", 0));
        RingtonePlayActivity play = openPlay(intent);
        assertTrue(shadowOf(play).clickMenuItem(R.id.action_favorite));
        assertEquals("Removed from Collection", ShadowToast.getTextOfLatestToast());
        List<Ringtone> left = new FavoritesManager().getFavorites(app);
        assertEquals(1, left.size());
        assertEquals("Zingaat", left.get(0).ringtoneName);
        // A newly opened favorites screen reads the saved list again and shows one row.
        assertEquals(1, openFavorites().recyclerView.getAdapter().getItemCount());

        // The play screen is still open at position 0, so the next click removes the one favorite
        // left.
        assertTrue(shadowOf(play).clickMenuItem(R.id.action_favorite));
        assertEquals(0, new FavoritesManager().getFavorites(app).size());
        // Once the list is empty, the click is still handled but removes nothing.
        assertTrue("a tap on the emptied list removes nothing", shadowOf(play).clickMenuItem(R.id.action_favorite));
    }

    @Test
    public void offlineFavoritesListIsAttachedButEmptyWithAToast() {
        // A favorite is saved first, so an empty list below comes from being offline, not from
        // having no favorites.
        new FavoritesManager().addFavorite(app, tone(2, "Zingaat"));
        HomeTest.setOnline(false);
        FavoriteFragment list = openFavorites();
        assertSame(list.adapter, list.recyclerView.getAdapter());
        assertEquals(0, list.adapter.getItemCount());
        // Offline, the adapter is attached but empty, the empty layout stays hidden, and a toast
        // explains why.
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
    }
}
