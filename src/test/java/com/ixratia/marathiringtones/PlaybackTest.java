/*
 * Checks ringtone preview playback in the home list rows, the downloads and favorites lists and
 * the swipeable play screen, along with native-ad binding in slider and play cards. Media is faked
 * by ShadowMediaPlayer: each source must be registered with a duration before a player prepares
 * it, and loadHome does this for the first ten rows. Each adapter keeps its player in a static
 * field, so the tests check that starting one preview ends the others. The looper is idled by
 * exact milliseconds to step through the prepare delay, progress ticks and completion.
 */
package com.ixratia.marathiringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.*;
import android.view.*;
import android.widget.ImageView;

import androidx.recyclerview.widget.*;

import app.ringtone.adapter.*;
import app.ringtones.ui.RingtonesFragment;
import app.util.AppConstants;
import app.util.FavoritesManager;

import com.facebook.ads.*;
import com.ixratia.marathiringtones.Act.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestSupport {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void register(String source, int durationMs) {
        // The 50 passed to MediaInfo is the preparation delay, so a player sits in PREPARING for
        // 50 ms of looper time before it can start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 50));
    }

    static String url(RingtonesFragment f, int i) {
        return AppConstants.rootUrl + f.adapter.items.get(i).ringtoneUrl;
    }

    static RingtonesFragment loadHome() {
        RingtonesFragment f = HomeTest.fragment(HomeTest.openHome());
        waitUntil(() -> f.adapter.getItemCount() == 11);
        // Activities started during the load are cleared, so later getNextStartedActivity calls
        // return only the intents started by the test's own taps.
        shadowOf(f.getActivity()).clearNextStartedActivities();
        // 3100 ms takes the list past its 3-second reveal, so the row view holders exist.
        idle(3100);
        for (int i = 0; i < 10; i++) {
            // Row 1 lasts only 1000 ms, so one test can watch it complete; every other row lasts
            // 10000 ms.
            register(url(f, i), i == 1 ? 1000 : 10000);
        }
        return f;
    }

    static RingtoneAdapter.ItemViewHolder row(RingtonesFragment f, int i) {
        return (RingtoneAdapter.ItemViewHolder) f.recyclerView.findViewHolderForAdapterPosition(i);
    }

    static RingtonePlayAdapter.RingtoneViewHolder openPlayScreen(ActivityController<RingtonePlayActivity> controller) {
        RingtonePlayActivity play = controller.setup().get();
        idle(0);
        // The play screen's list position need not equal the ringtone's index, so the card on
        // screen is found from the first fully visible position, and getRealPosition maps it back.
        int p = ((LinearLayoutManager) play.scrollView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertSame(RingtonePlayActivity.adapter, play.scrollView.getAdapter());
        return (RingtonePlayAdapter.RingtoneViewHolder) play.scrollView.findViewHolderForAdapterPosition(p);
    }

    static void tapPlay(RecyclerView.ViewHolder holder) {
        holder.itemView.findViewById(R.id.image_play).performClick();
        // 300 ms covers the 50 ms preparation delay plus a few progress ticks.
        idle(300);
    }

    static void assertPlaying(MediaPlayer player, String source) {
        assertEquals(DataSource.toDataSource(source), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    static int icon(ImageView playButton) {
        // Compares the resource the drawable was made from, because drawable objects are not equal
        // across loads.
        return shadowOf(playButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homePlayButtonPlaysPausesSeeksAndSwitchesRows() {
        var f = loadHome();
        var r0 = row(f, 0);
        r0.playButton.performClick();
        assertEquals(View.VISIBLE, r0.progressBar.getVisibility());
        // The player does not exist yet at the click; it is created by work that runs on the
        // looper afterwards.
        assertNull(RingtoneAdapter.mediaPlayer);
        idle(100);
        MediaPlayer first = RingtoneAdapter.mediaPlayer;
        // At 100 ms the player is still inside its 50 ms preparation, and it plays by 150 ms.
        assertEquals(State.PREPARING, shadowOf(first).getState());
        idle(50);
        assertPlaying(first, url(f, 0));
        // The seek bar's max is the registered duration of 10000 ms.
        assertEquals(10000, r0.seekBar.getMax());
        assertEquals(R.drawable.pauseicon, icon(r0.playButton));
        idle(300);
        // After 300 ms of ticks the progress tracks the player's position to within 100 ms.
        assertEquals(first.getCurrentPosition(), r0.seekBar.getProgress(), 100);
        assertEquals(View.VISIBLE, r0.playButton.getVisibility());

        r0.playButton.performClick();
        assertFalse(first.isPlaying());
        assertEquals(R.drawable.playicon, icon(r0.playButton));
        int paused = r0.seekBar.getProgress();
        idle(300);
        // While paused, no progress ticks arrive, so the bar stays where it was.
        assertEquals(paused, r0.seekBar.getProgress());
        r0.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(0);
        // With max 10000, SeekBar's key step is max/20 = 500, and the adapter's seek handling
        // moves the player by that same amount.
        assertEquals(paused + 500, first.getCurrentPosition());
        r0.playButton.performClick();
        assertTrue(first.isPlaying());

        tapPlay(row(f, 1));
        // Tapping row 1 ends the first player and resets row 0's seek bar to 0 and disabled.
        assertEquals(State.END, shadowOf(first).getState());
        assertFalse(r0.seekBar.isEnabled());
        assertEquals(0, r0.seekBar.getProgress());
        assertPlaying(RingtoneAdapter.mediaPlayer, url(f, 1));
        idle(1000);
        // Row 1's 1000 ms run completes here, and completion clears the adapter's static player.
        assertNull(RingtoneAdapter.mediaPlayer);
    }

    @Test
    public void playWorksInDownloadsFavoritesAndThePlayScreen() throws Exception {
        var f = loadHome();
        // A file in the marathiring folder on external storage becomes row 0 of the downloads
        // list, so its path is registered as a media source.
        File saved = new File(Environment.getExternalStorageDirectory(), "marathiring/Zingaat.mp3");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        register(saved.getAbsolutePath(), 10000);
        // The storage permission is granted before the downloads screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        var downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        tapPlay(row(f, 0));
        MediaPlayer home = RingtoneAdapter.mediaPlayer;
        tapPlay(downloads.downloadRecycler.findViewHolderForAdapterPosition(0));
        assertEquals("downloads stop the home preview", State.END, shadowOf(home).getState());
        assertPlaying(DownloadAdapter.player, saved.getAbsolutePath());

        // Saving home rows 1 and 2 as favorites makes favorites position 1 the same tone as home
        // row 2.
        new FavoritesManager().saveFavorites(RuntimeEnvironment.getApplication(), f.adapter.items.subList(1, 3));
        var favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        tapPlay(row(f, 0));
        home = RingtoneAdapter.mediaPlayer;
        tapPlay(((RecyclerView) favorites.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(1));
        assertEquals("favorites stop the home preview", State.END, shadowOf(home).getState());
        assertPlaying(FavoriteAdapter.mediaPlayer, url(f, 2));

        row(f, 3).transImage.performClick();
        // The play screen is built from the very intent the row tap started, so its extras are the
        // ones under test.
        var play = Robolectric.buildActivity(RingtonePlayActivity.class, shadowOf(f.getActivity()).getNextStartedActivity());
        var card = openPlayScreen(play);
        tapPlay(card);
        MediaPlayer player = RingtonePlayAdapter.mediaPlayer;
        assertPlaying(player, url(f, 3));
        card.playButton.performClick();
        assertFalse(player.isPlaying());
        // Running the lifecycle through destroy must release the play screen's player.
        play.pause().stop().destroy();
        assertEquals("leaving the play screen releases its player", State.END, shadowOf(player).getState());
    }

    @Test
    public void aRecycledPlayCardShowsItsOwnRingtoneAndThePlayingOneFollowsItsCard() {
        var f = loadHome();
        row(f, 3).transImage.performClick();
        var play = Robolectric.buildActivity(RingtonePlayActivity.class, shadowOf(f.getActivity()).getNextStartedActivity());
        var card = openPlayScreen(play);
        int at = card.getAdapterPosition();
        tapPlay(card);
        assertEquals(R.drawable.pauseicon, icon(card.playButton));
        RecyclerView scroller = play.get().scrollView;
        // Scrolling one position at a time moves the same holder along, so after four steps it is
        // bound to position at + 4.
        for (int k = 1; k <= 4; k++) {
            scroller.scrollToPosition(at + k);
            idle(0);
        }
        assertEquals("the card now shows ringtone 7", at + 4, card.getAdapterPosition());
        // Rebound to a ringtone that is not playing, the card shows the play icon, and its
        // progress stays at 0 while the other tone keeps playing.
        assertEquals(R.drawable.playicon, icon(card.playButton));
        idle(300);
        assertEquals(0, card.seekBar.getProgress());

        for (int k = 3; k >= 0; k--) {
            scroller.scrollToPosition(at + k);
            idle(0);
        }
        var back = (RingtonePlayAdapter.RingtoneViewHolder) scroller.findViewHolderForAdapterPosition(at);
        // Scrolling back binds the playing position again, so the holder shows pause and its
        // button controls the shared static player.
        assertEquals(R.drawable.pauseicon, icon(back.playButton));
        back.playButton.performClick();
        assertFalse(RingtonePlayAdapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.playicon, icon(back.playButton));
    }

    @Test
    public void rowImageOpensThePlayScreenOnTheSameListAtThatPosition() {
        var f = loadHome();
        row(f, 2).transImage.performClick();
        Intent first = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(RingtonePlayActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(2, first.getIntExtra("position", -1));
        // The intent extra type 1 marks a launch from the home list, and the static ringtoneList
        // is set to the adapter's list before the intent starts.
        assertEquals(1, first.getIntExtra("type", -1));
        assertEquals(f.adapter.items, RingtonePlayActivity.ringtoneList);
        row(f, 0).transImage.performClick();
        // The second tap is held behind the ad gate; the play screen intent is only started after
        // 100 ms of looper time.
        assertNull("the second tap waits for the ad", shadowOf(f.getActivity()).getNextStartedActivity());
        idle(100);
        Intent second = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(0, second.getIntExtra("position", -1));

        var card = openPlayScreen(Robolectric.buildActivity(RingtonePlayActivity.class, first));
        // Once the play screen is open, the trailing loading row is gone from ringtoneList,
        // leaving the ten ringtones.
        assertEquals("no loading row", f.adapter.items.subList(0, 10), RingtonePlayActivity.ringtoneList);
        assertEquals(2, RingtonePlayActivity.adapter.getRealPosition(card.getAdapterPosition()));
        assertEquals(f.adapter.items.get(2).ringtoneName, card.title.getText().toString());
        // The card at list index 2 carries a native ad, and until that ad loads the card view
        // shows while the ad container stays hidden.
        assertNotNull(card.nativeAd);
        assertEquals(View.VISIBLE, card.cardView.getVisibility());
        assertEquals(View.GONE, card.adContainer.getVisibility());

        card = openPlayScreen(Robolectric.buildActivity(RingtonePlayActivity.class, second));
        assertEquals(0, RingtonePlayActivity.adapter.getRealPosition(card.getAdapterPosition()));
        // The card at index 0 gets no native ad.
        assertNull(card.nativeAd);
    }

    @Test
    public void nativeAdsFillTheirContainerOrFallBackToTheCard() {
        var f = loadHome();
        // The slide at position 2 is the one given a native ad in this list.
        f.sliderView.scrollToPosition(2);
        idle(100);
        var slide = (CategoryAdapter.CategoryViewHolder) f.sliderView.findViewHolderForAdapterPosition(2);
        assertNotNull(slide.nativeAd);
        assertEquals(View.VISIBLE, slide.cardView.getVisibility());
        assertEquals(View.GONE, slide.nativeAdContainer.getVisibility());
        assertAdLoads(slide.nativeAd, slide.nativeAdContainer);
        assertEquals(View.VISIBLE, slide.nativeAdContainer.getVisibility());

        row(f, 2).transImage.performClick();
        var card = openPlayScreen(Robolectric.buildActivity(RingtonePlayActivity.class, shadowOf(f.getActivity()).getNextStartedActivity()));
        assertAdLoads(card.nativeAd, card.adContainer);
    }

    static void assertAdLoads(NativeAdBase ad, ViewGroup container) {
        // A load callback with a different ad object must be ignored, leaving the container empty.
        ad.listener.onAdLoaded(new NativeAd(RuntimeEnvironment.getApplication(), "other"));
        assertEquals("another ad is ignored", 0, container.getChildCount());
        // Only the card's own ad fills the container, with one inflated view that includes the
        // call-to-action button.
        ad.listener.onAdLoaded(ad);
        assertEquals(1, container.getChildCount());
        assertNotNull(container.getChildAt(0).findViewById(R.id.native_ad_call_to_action));
    }
}
