/*
 * Lists ringtones in a RecyclerView, previews them through one shared MediaPlayer, and downloads a
 * chosen ringtone to external storage so it can be registered in MediaStore and set as the default
 * ringtone, alarm or notification sound. Taps are handled by listeners set in onBindViewHolder.
 * The set and detail actions go through a persisted click counter that shows an ad on even counts,
 * then either start a DownloadTask or open RingtonePlayActivity with a copy of the list. Playback
 * state lives in static fields shared by every adapter and ItemViewHolder, and a Handler message
 * loop refreshes the playing row's seek bar every 100 ms. A download needs action, ringtoneName
 * and file set before downloadFile; the task captures them and hands them back to
 * registerAndSetRingtone when it completes.
 */
package app.ringtone.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ringtone;
import app.util.AppConstants;
import app.util.ClickCounter;
import app.util.MediaStoreFiles;
import app.util.NetworkUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ixratia.marathiringtones.Act.HomeMainActivity;
import com.ixratia.marathiringtones.Act.RingtonePlayActivity;
import com.ixratia.marathiringtones.Act.SplashActivity;
import com.ixratia.marathiringtones.R;
import com.ixratia.marathiringtones.Utilities.MediaApplication;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    /**
     * Static, so the most recently built adapter's context serves all of them. It is used for
     * toasts, the content resolver and starting activities, and the source 2 path casts it to
     * Activity.
     */
    public static Context context;
    /**
     * Row data. While loading is true, the last entry is the empty placeholder added by
     * showProgress.
     */
    public List<Ringtone> items;
    /**
     * When true, getItemViewType draws the last position as a progress row. showProgress sets it
     * and removeLastItem clears it.
     */
    public boolean loading = false;
    /**
     * One player shared by all rows and adapters. It is null while nothing is loaded, created in
     * startPlayer, and released when another row starts or in stopPlayback.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Adapter position of the row whose audio is loaded, or -1 for none. onBindViewHolder compares
     * it with each bound position to decide which recycled holder shows the player state.
     */
    public static int playingPosition;

    /**
     * playingHolder is the row that receives seek bar updates and spinner changes. boundHolder
     * only records the last row bound.
     */
    public static ItemViewHolder playingHolder, boundHolder;
    /**
     * Static so the static ItemViewHolder methods can post and remove MSG_UPDATE_SEEKBAR. It
     * dispatches to the handleMessage of the adapter that created it.
     */
    public static Handler handler;

    /**
     * Chosen by the tapped button: 1 ringtone, 2 alarm, 3 notification. registerAndSetRingtone
     * reads it after a download; any other value registers the file without setting a default.
     */
    public int action;

    public MediaApplication app;
    public StartAppAd startAppAd;

    /**
     * Sent as the "type" extra to RingtonePlayActivity. The value 2 also finishes the current
     * activity after navigating.
     */
    public int source;

    /**
     * Directory on the external storage root that holds every download; ringtoneFile refuses names
     * that resolve outside it.
     */
    public File folder = new File(Environment.getExternalStorageDirectory(), "marathiring");
    /**
     * Download target. Each button tap replaces it with ringtoneFile(name), so this initial value
     * is only a default.
     */
    public File file = new File(folder, "ringtone.mp3");

    /**
     * Written to both the TITLE and ARTIST columns when the file is registered.
     */
    public String ringtoneName;
    public boolean busy = false;

    /**
     * Gradient numbers 1 to 10 not yet used since the last refill. Each row bind removes one, so
     * ten consecutive binds get ten different backgrounds.
     */
    public List<Integer> gradientPool = new ArrayList<>();
    /**
     * Full set of gradient numbers, used to refill gradientPool once it is empty.
     */
    public List<Integer> gradientAll = new ArrayList<>();

    /**
     * context, handler and playingPosition are static, so each new adapter replaces them for
     * every instance. items is this adapter's own list and starts empty; playingPosition starts
     * at -1.
     */
    public RingtoneAdapter(Activity activity, Context context,int source) {
        // Any exception skips the remaining steps without a message. In that case items stays
        // null, which getItemCount allows for by reporting 0.
        try {
            this.context = context;
            this.source = source;

            // Ads are initialised and requested here so that one may already be loaded by the
            // first even-numbered click.
            this.app = (MediaApplication) activity.getApplication();
            app.initAds();
            app.loadInterstitialAd();
            this.startAppAd = new StartAppAd(context);
            app.loadStartAppAd();

            this.items = new ArrayList<>();
            // Resets the shared position to none for every adapter; mediaPlayer itself is left as
            // it is.
            this.playingPosition = -1;
            // Created on the constructing thread's looper, normally the main thread, so seek bar
            // updates touch views on that thread.
            this.handler = new Handler(this);

            // The pool starts as 1 to 10, and gradientAll keeps a second copy for refills.
            Collections.addAll(gradientPool, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            gradientAll.addAll(0,gradientPool);
        }catch (Exception e){

        }
    }

    /**
     * Called from DownloadTask.onPostExecute after the task has copied its captured action, name
     * and file back into the adapter fields.
     */
    public static void onDownloadComplete(RingtoneAdapter adapter){
        adapter.registerAndSetRingtone();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a ringtone row and 1 a progress row; any other type leaves the
        // result null.
        RecyclerView.ViewHolder view = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View ringtonelist_view = inflater.inflate(R.layout.media_list_single_item, parent, false);
                view = new ItemViewHolder(ringtonelist_view);
                break;
            case 1:
                View progressBarView = inflater.inflate(R.layout.item_progress_none, parent, false);
                view = new ProgressViewHolder(progressBarView);
                break;
        }

        return view;
    }

    /**
     * loading is set before the placeholder is added, so the notifyItemInserted pass already sees
     * the new last position as type 1. Example: 20 items, the placeholder lands at index 20, size
     * becomes 21, and getItemViewType(20) returns 1.
     */
    public void showProgress() {
        loading = true;
        addItem(new Ringtone());
    }

    // Returns true if the app may write system settings (below API 23 it comes with the install),
    // otherwise opens the permission screen.
    public final boolean requestWriteSettings() {
        // From API 23 this checks Settings.System.canWrite. If the answer is no, it opens the
        // system screen for this package and returns false, so the user has to tap again after
        // granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            }
        }
        // true only below API 23; on newer versions this line is reached only when permission is
        // missing.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Each handled message reschedules itself 100 ms later, forming a loop. The loop ends when
        // updateSeekBar or resetPlayerView removes pending messages, or when an exception occurs,
        // for example mediaPlayer being null after stopPlayback, which returns false without
        // rescheduling.
        if (msg.what == ItemViewHolder.MSG_UPDATE_SEEKBAR) {
            try {
                playingHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", "" + mediaPlayer.getCurrentPosition());
                try {
                    // A nonzero position means audio has actually started, so the loading spinner
                    // started in onClick is swapped back for the play button.
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        playingHolder.playButton.setVisibility(View.VISIBLE);
                        playingHolder.progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                handler.sendEmptyMessageDelayed(ItemViewHolder.MSG_UPDATE_SEEKBAR, 100);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears loading first so positions stop mapping to the progress type. On an empty list
     * items.get(-1) throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        loading = false;
        int index = items.size() - 1;
        Ringtone item = items.get(index);

        // The showProgress placeholder is a real Ringtone object, not null, so it passes this
        // check and is removed.
        if (item != null) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public final void registerAndSetRingtone() {

        // Describes the downloaded file as one MediaStore audio row. DATA gives the path, and
        // file.length() is read now, after the download has finished.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.Media.ARTIST, ringtoneName);
        // Flagged as ringtone, notification and alarm but not music, so the file is offered in all
        // three system pickers.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        ContentResolver cr = context.getContentResolver();

        // Rows go into the external audio collection; the content Uri returned by the insert is
        // what the system default is set to.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Every download of a given name reuses one path, so below Android 10 this keeps a single
        // row per file.
        Uri newUri = MediaStoreFiles.insert(cr, uri, file, values);

        // The three branches differ only in the RingtoneManager type and messages. In each, the
        // default is set only when requestWriteSettings returns true, and the file stays
        // registered either way.
        if (action == 1) {
            try {
                // When this returns false, the settings screen has already been opened; the toast
                // tells the user what to switch on before tapping again.
                if (requestWriteSettings()) {
                    Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(context, "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any failure while setting the default is logged and shown as a short toast
                // instead of propagating.
                Log.i("ringtoon", e.toString());
                Toast.makeText(context, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
            }
        } else if (action == 2) {
            try {
                if (requestWriteSettings()) {
                    Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                    Toast.makeText(context, "Alarm Tone Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.i("ringtoon", e.toString());
                Toast.makeText(context, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
            }
        } else if (action == 3) {
            try {
                if (requestWriteSettings()) {
                    Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Toast.makeText(context, "Notification Sound Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.i("ringtoon", e.toString());
                Toast.makeText(context, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Guards against the constructor having failed before items was assigned.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position while loading is a progress row. Example: size 21 and loading
        // true gives type 1 for position 20 and type 0 for positions 0 to 19.
        return position == items.size() - 1 && loading ? 1 : 0;
    }

    /**
     * Appends and notifies only the new index, so existing rows are not rebound.
     */
    public void addItem(Ringtone item) {
        items.add(item);
        int index = items.size() - 1;
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Read for every row, including the placeholder, which only progress rows ever hold.
        final Ringtone ringtone = items.get(position);

        // Progress rows get no binding beyond this check.
        if (getItemViewType(position) == 0)
        {

            // Overwritten on every bind, so boundHolder refers to the most recently bound row. The
            // disablefor1sec calls below act on the tapped button.
            boundHolder = (ItemViewHolder) holder;
            final ItemViewHolder item = (ItemViewHolder) holder;
            // Stored so the delayed play runnable in onClick reads the ringtone of the row bound
            // at that moment.
            item.ringtone = ringtone;
            // A recycled row shows the player's state only while it holds the playing position.
            if (item == playingHolder && position != playingPosition) {
                // This holder was recycled away from the playing row, so its seek bar and buttons
                // are cleared.
                ItemViewHolder.resetPlayerView(item);
            } else if (position == playingPosition) {
                // Rebinding the playing row: pending updates are removed first so only one loop
                // runs, then updateSeekBar restarts the loop if the player is playing.
                playingHolder = item;
                handler.removeMessages(ItemViewHolder.MSG_UPDATE_SEEKBAR);
                item.updateSeekBar();
            }

            item.title.setText(ringtone.ringtoneName);

            // Each bind replaces the listener, so its closure always uses this bind's ringtone and
            // position.
            item.setButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The count is persisted and raised before it is tested. Example: a stored 3
                    // becomes 4, which is even, so an ad is shown while online; the next tap makes
                    // it 5 and downloads at once.
                    int clickCount = ClickCounter.getClicks(context);
                    clickCount++;
                    ClickCounter.setClicks(context, clickCount);

                    // An interstitial is shown on every second click while online.
                    if (NetworkUtils.isNetworkAvailable(context) && ClickCounter.getClicks(context) % 2 == 0)
                    {

                        // Delays the ad by 100 ms on the current looper. The download is postponed
                        // until the ad is gone, or until it fails to show.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // With the interstitial loaded, it is shown and its listener
                                // starts the download on dismiss or error. Otherwise the fallback
                                // ad is shown, and its adHidden or adNotDisplayed starts the
                                // download.
                                if (app.isInterstitialLoaded())
                                {
                                    app.showInterstitial();
                                    app.interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override public void onInterstitialDisplayed(Ad ad) {

                                        }
                                        @Override public void onInterstitialDismissed(Ad ad) {

                                            // Acts on the tapped button captured by the click
                                            // listener.
                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                // action, ringtoneName and file must be set in this
                                                // order before downloadFile, because the task copies
                                                // them when it is created. If ringtoneFile throws
                                                // for a name that leaves the folder, the catch drops
                                                // the tap with no download.
                                                action = 1;
                                                ringtoneName = ringtone.ringtoneName;
                                                file = ringtoneFile(ringtone.ringtoneName);
                                                downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                            }
                                            catch (Exception e)
                                            {

                                            }

                                    }
                                        @Override public void onError(Ad ad, AdError adError) {
                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                action = 1;
                                                ringtoneName = ringtone.ringtoneName;
                                                file = ringtoneFile(ringtone.ringtoneName);
                                                downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                            }
                                            catch (Exception e)
                                            {

                                            }
                                        }
                                        @Override public void onAdLoaded(Ad ad) {

                                    }
                                        @Override public void onAdClicked(Ad ad) {

                                    }
                                        @Override public void onLoggingImpression(Ad ad) {

                                    }
                                    });
                                }
                                else
                                {
                                    startAppAd.showAd(new AdDisplayListener() {
                                        @Override public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                action = 1;
                                                ringtoneName = ringtone.ringtoneName;
                                                file = ringtoneFile(ringtone.ringtoneName);
                                                downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                            }
                                            catch (Exception e)
                                            {

                                            }

                                        }
                                        @Override public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad)
                                        {

                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                action = 1;
                                                ringtoneName = ringtone.ringtoneName;
                                                file = ringtoneFile(ringtone.ringtoneName);
                                                downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                            }
                                            catch (Exception e)
                                            {

                                            }

                                        }
                                        @Override public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                        }
                                        @Override public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                        }
                                    });
                                }
                            }
                        }, 100);

                    }
                    else
                    {
                        // Offline, or an odd count: no ad, and the ringtone download starts
                        // immediately.
                        SplashActivity.disablefor1sec(view);
                        try {
                            action = 1;
                            ringtoneName = ringtone.ringtoneName;
                            file = ringtoneFile(ringtone.ringtoneName);
                            downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                        }
                        catch (Exception e)
                        {

                        }
                    }

                }
            });

            // Pick a gradient not used since the pool was last refilled.
            int min = 0;
            // Refills from gradientAll once all ten numbers have been used.
            if (gradientPool.size() == 0) {
                gradientPool.addAll(0, gradientAll);
            }
            // Picks a uniform index in [0, size - 1]. Example: 4 numbers left gives max 3, and
            // nextInt(4) returns 0 to 3.
            int max = gradientPool.size() - 1;
            Random rand = new Random();
            int random = rand.nextInt((max - min) + 1) + min;

            // Maps the chosen number to gradient1 through gradient10.
            switch (gradientPool.get(random)) {

                case 1:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                    break;
                case 2:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                    break;
                case 3:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                    break;
                case 4:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                    break;
                case 5:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                    break;
                case 6:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                    break;
                case 7:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                    break;
                case 8:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                    break;
                case 9:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                    break;
                case 10:
                    item.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                    break;
            }

            // random is an int, so this calls List.remove(int index) and removes the entry that
            // was used, not the value equal to random. A background is picked on every bind, so
            // rebinding a row can change its colour.
            gradientPool.remove(random);

            // Opens the full player screen for this row, behind the same click counter and ad flow
            // as the set button.
            item.transImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {

                    int clickCount = ClickCounter.getClicks(context);
                    clickCount++;
                    ClickCounter.setClicks(context, clickCount);

                    if (NetworkUtils.isNetworkAvailable(context) && ClickCounter.getClicks(context) % 2 == 0)
                    {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (app.isInterstitialLoaded())
                                {
                                    app.showInterstitial();
                                    app.interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override public void onInterstitialDisplayed(Ad ad) {

                                        }
                                        @Override public void onInterstitialDismissed(Ad ad) {

                                        try {

                                            // Copies the current items, including any placeholder,
                                            // into the static list before the activity starts, so
                                            // the new screen reads this list at launch.
                                            RingtonePlayActivity.ringtoneList.clear();
                                            RingtonePlayActivity.ringtoneList.addAll(items);

                                            // With source 2 the current activity is finished after
                                            // starting the player; context must be an Activity
                                            // here, and a ClassCastException is caught silently.
                                            if(source == 2)
                                            {

                                                // clickedPosition and the "position" extra both
                                                // carry this bind's position. "type" carries this
                                                // adapter's source, while "source" is always 2.
                                                HomeMainActivity.clickedPosition = position;
                                                Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                intent.putExtra("position", position);
                                                intent.putExtra("type", source);
                                                intent.putExtra("source", 2);
                                                context.startActivity(intent);
                                                ((Activity) context).finish();

                                                // Preview playback is stopped 100 ms after
                                                // navigating.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ItemViewHolder.stopPlayback();
                                                    }
                                                }, 100);

                                            }
                                            else
                                                {


                                                // Same navigation, but the current screen stays in
                                                // the back stack.
                                                HomeMainActivity.clickedPosition = position;
                                                Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                intent.putExtra("position", position);
                                                intent.putExtra("type", source);
                                                intent.putExtra("source", 2);
                                                context.startActivity(intent);

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ItemViewHolder.stopPlayback();
                                                    }
                                                }, 100);




                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                        // On an ad error the row opens exactly as it does after
                                        // dismissal.
                                        @Override public void onError(Ad ad, AdError adError) {

                                        try {

                                            RingtonePlayActivity.ringtoneList.clear();
                                            RingtonePlayActivity.ringtoneList.addAll(items);

                                            if(source == 2)
                                            {

                                                HomeMainActivity.clickedPosition = position;
                                                Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                intent.putExtra("position", position);
                                                intent.putExtra("type", source);
                                                intent.putExtra("source", 2);
                                                context.startActivity(intent);
                                                ((Activity) context).finish();

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ItemViewHolder.stopPlayback();
                                                    }
                                                }, 100);

                                            }
                                            else
                                                {


                                                HomeMainActivity.clickedPosition = position;
                                                Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                intent.putExtra("position", position);
                                                intent.putExtra("type", source);
                                                intent.putExtra("source", 2);
                                                context.startActivity(intent);

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ItemViewHolder.stopPlayback();
                                                    }
                                                }, 100);




                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                        @Override public void onAdLoaded(Ad ad) {

                                    }
                                        @Override public void onAdClicked(Ad ad) {

                                    }
                                        @Override public void onLoggingImpression(Ad ad) {

                                    }
                                    });
                                }
                                else
                                {
                                    startAppAd.showAd(new AdDisplayListener() {
                                        // Fallback ad: the screen opens once the ad is hidden.
                                        @Override public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                                            try {

                                                RingtonePlayActivity.ringtoneList.clear();
                                                RingtonePlayActivity.ringtoneList.addAll(items);

                                                if(source == 2)
                                                {

                                                    HomeMainActivity.clickedPosition = position;
                                                    Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("type", source);
                                                    intent.putExtra("source", 2);
                                                    context.startActivity(intent);
                                                    ((Activity) context).finish();

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ItemViewHolder.stopPlayback();
                                                        }
                                                    }, 100);

                                                }
                                                else
                                                    {


                                                    HomeMainActivity.clickedPosition = position;
                                                    Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("type", source);
                                                    intent.putExtra("source", 2);
                                                    context.startActivity(intent);

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ItemViewHolder.stopPlayback();
                                                        }
                                                    }, 100);




                                                }
                                            } catch (Exception e) {

                                            }

                                        }
                                        // Opens the screen even when the fallback ad could not be
                                        // shown.
                                        @Override public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad)
                                        {

                                            try {

                                                RingtonePlayActivity.ringtoneList.clear();
                                                RingtonePlayActivity.ringtoneList.addAll(items);

                                                if(source == 2)
                                                {

                                                    HomeMainActivity.clickedPosition = position;
                                                    Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("type", source);
                                                    intent.putExtra("source", 2);
                                                    context.startActivity(intent);
                                                    ((Activity) context).finish();

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ItemViewHolder.stopPlayback();
                                                        }
                                                    }, 100);

                                                }
                                                else
                                                    {


                                                    HomeMainActivity.clickedPosition = position;
                                                    Intent intent = new Intent(context, RingtonePlayActivity.class);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("type", source);
                                                    intent.putExtra("source", 2);
                                                    context.startActivity(intent);

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ItemViewHolder.stopPlayback();
                                                        }
                                                    }, 100);




                                                }
                                            } catch (Exception e) {

                                            }

                                        }
                                        @Override public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                        }
                                        @Override public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                        }
                                    });
                                }
                            }
                        }, 100);

                    }
                    else
                    {

                        // Offline, or an odd click count: the player screen opens with no ad.
                        try {

                            RingtonePlayActivity.ringtoneList.clear();
                            RingtonePlayActivity.ringtoneList.addAll(items);

                            if(source == 2)
                            {

                                HomeMainActivity.clickedPosition = position;
                                Intent intent = new Intent(context, RingtonePlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", source);
                                intent.putExtra("source", 2);
                                context.startActivity(intent);
                                ((Activity) context).finish();

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemViewHolder.stopPlayback();
                                    }
                                }, 100);

                            }
                            else {



                                HomeMainActivity.clickedPosition = position;
                                Intent intent = new Intent(context, RingtonePlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", source);
                                intent.putExtra("source", 2);
                                context.startActivity(intent);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemViewHolder.stopPlayback();
                                    }
                                }, 100);




                            }
                        } catch (Exception e) {

                        }
                    }

                }
            });

            // The alarm button skips the click counter and ads; action 2 makes
            // registerAndSetRingtone set the default alarm.
            item.alarmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                      SplashActivity.disablefor1sec(view);

                        try {
                            action = 2;
                            ringtoneName = ringtone.ringtoneName;
                            file = ringtoneFile(ringtone.ringtoneName);
                            downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                        }
                        catch (Exception e)
                        {

                        }
                }
            });

            // Action 3 sets the downloaded file as the default notification sound, with no ad
            // gating.
            item.smsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    SplashActivity.disablefor1sec(view);

                    try {
                        action = 3;
                        ringtoneName = ringtone.ringtoneName;
                        file = ringtoneFile(ringtone.ringtoneName);
                        downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                    }
                    catch (Exception e)
                    {

                    }

                }
            });
        }
    }

    /**
     * Adds one at a time, so each item gets its own notifyItemInserted.
     */
    public void addItems(List<Ringtone> items) {
        for (Ringtone item : items) {
            addItem(item);
        }
    }

    /**
     * Static, so playback state is reached only through the adapter's static fields. The holder
     * listens to its play button and seek bar, and its static methods manage the single shared
     * player.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        public RelativeLayout background;
        public TextView title;
        public ProgressBar progressBar;
        public ImageView playButton, setButton, alarmButton, smsButton;
        public ImageView transImage;
        public SeekBar seekBar;
        public Ringtone ringtone;

        /**
         * Message code shared by handleMessage, updateSeekBar and resetPlayerView to schedule and
         * cancel the seek bar loop.
         */
        static final int MSG_UPDATE_SEEKBAR = 1845;


        public ItemViewHolder(View view) {
            super(view);


            title = view.findViewById(R.id.ringtone_name);
            background = view.findViewById(R.id.relativelayout);
            alarmButton = view.findViewById(R.id.set_alarm_btn);
            setButton = view.findViewById(R.id.set_as_btn);
            smsButton = view.findViewById(R.id.set_sms_btn);
            progressBar = view.findViewById(R.id.progress_bar);
            transImage = view.findViewById(R.id.transimage);


            playButton = view.findViewById(R.id.image_play);
            // Play taps come to this holder's onClick; the other buttons get listeners on each
            // bind.
            playButton.setOnClickListener(this);

            // The seek bar starts disabled with a maximum of 0; updateSeekBar sets the maximum to
            // the track duration and enables it once audio plays.
            seekBar = view.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setClickable(false);
            seekBar.setProgress(0);
            seekBar.setMax(0);
            seekBar.setPadding(0, 0, 0, 0);

            seekBar.setClickable(false);
            seekBar.setProgress(0);
            seekBar.setMax(0);
            seekBar.setPadding(0, 0, 0, 0);

            seekBar.setClickable(false);
            seekBar.setEnabled(false);
        }

        @Override
        public void onClick(View view) {
            // Only the play button is handled; any other view returns immediately.
            final int id = view.getId();
            if (id != R.id.image_play) {
                return;
            }

            try {
                // Tapping the row that is already loaded toggles pause and play, then
                // updateSeekBar starts or stops the loop and switches the icon.
                if (getAdapterPosition() == playingPosition) {
                    // In the 100 ms before startPlayer creates the player, mediaPlayer is null
                    // here; the exception is caught and the tap does nothing.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    updateSeekBar();

                } else {
                    // Set before the delayed start. The runnable reads playingHolder's ringtone
                    // when it fires, so a later tap within 100 ms decides which URL plays.
                    playingPosition = getAdapterPosition();

                    // The previous row is reset and its player released before this row takes
                    // over.
                    if (mediaPlayer != null) {
                        if (playingHolder != null) {
                            resetPlayerView(playingHolder);
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    playingHolder = this;

                    // The spinner stays until handleMessage sees a nonzero playback position.
                    playingHolder.playButton.setVisibility(View.INVISIBLE);
                    playingHolder.progressBar.setVisibility(View.VISIBLE);

                    // Playback starts after 100 ms on the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The holder passed is this one, but startPlayer works on
                            // playingHolder's views.
                            final String url = AppConstants.rootUrl + playingHolder.ringtone.ringtoneUrl;
                            playUrl(ItemViewHolder.this, url);
                        }
                    }, 100);

                }
            } catch (Exception e) {

            }
        }


        /**
         * Reads playingHolder rather than this holder. The maximum is the duration and the
         * progress the position, both in milliseconds. Example: 30000 and 12000 fill the bar to 40
         * percent.
         */
        public final void updateSeekBar() {
            try {
                playingHolder.seekBar.setMax(mediaPlayer.getDuration());
                playingHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", "" + mediaPlayer.getCurrentPosition());
                playingHolder.seekBar.setEnabled(true);

                // Playing schedules the next refresh and shows the pause icon; paused cancels
                // refreshes and shows the play icon.
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR, 100);
                    playingHolder.playButton.setImageResource(R.drawable.pauseicon);
                } else {
                    handler.removeMessages(MSG_UPDATE_SEEKBAR);
                    playingHolder.playButton.setImageResource(R.drawable.playicon);
                }
            } catch (Exception e) {
            }

        }


        @Override
        public void onProgressChanged(SeekBar sb, int p, boolean user) {
            // Only drags by the user seek the player; the programmatic setProgress calls arrive
            // with user false, so they do not cause seeks.
            if (user) {
                mediaPlayer.seekTo(p);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar sb) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar sb) {
        }

        /**
         * Static entry used by the delayed runnable in onClick.
         */
        public static void playUrl(ItemViewHolder holder, String url) {
            holder.startPlayer(url);
        }

        public final void startPlayer(String url) {
            // Shows the spinner on the playing row while the source is prepared.
            playingHolder.playButton.setVisibility(View.INVISIBLE);
            playingHolder.progressBar.setVisibility(View.VISIBLE);
            try {
                // A second tap within the delay runs this twice; the later player replaces it.
                if (mediaPlayer != null) mediaPlayer.release();
                // A new player on the music stream for every start, so no settings carry over from
                // the previous row.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A source that can't be played resets the row and releases the player.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopPlayback();
                        return true;
                    }
                });
                // prepareAsync returns at once. Preparation callbacks come through the looper of
                // the thread that created the player, so the listener attached on the next line is
                // in place before it fires.
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        // When the track ends, the row is reset and the player released.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopPlayback();
                            }
                        });
                        // Starting playback and then refreshing the seek bar begins the 100 ms
                        // update loop.
                        mediaPlayer.start();
                        refreshSeekBar(ItemViewHolder.this);
                    }
                });
            } catch (Exception e) {
                // Any setup failure, such as a bad URL in setDataSource, stops playback and resets
                // the row.
                stopPlayback();
            }
        }

       /**
        * Static wrapper used from the prepared callback.
        */
       public static void refreshSeekBar(ItemViewHolder holder) {

            holder.updateSeekBar();
       }

        /**
         * Pending updates are cancelled only when the holder is the playing one, so resetting
         * another recycled row does not stop the loop. Button visibility is restored on
         * playingHolder, whichever holder is passed.
         */
        public static void resetPlayerView(ItemViewHolder holder) {
            try {

                if (holder == playingHolder) {
                    handler.removeMessages(MSG_UPDATE_SEEKBAR);
                }

                holder.seekBar.setEnabled(false);
                holder.seekBar.setProgress(0);
                try {
                    playingHolder.playButton.setVisibility(View.VISIBLE);
                    playingHolder.progressBar.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                // Puts the play icon back, in case the row last showed pause.
                holder.playButton.setImageResource(R.drawable.playicon);
            } catch (Exception e) {
            }
        }

        /**
         * Resets the view before releasing the player. If no player exists, release throws and the
         * remaining resets, including playingPosition, are skipped.
         */
        public static void stopPlayback() {
            try {
                if (playingHolder != null) {
                    resetPlayerView(playingHolder);
                }
                mediaPlayer.release();
                playingHolder.seekBar.setProgress(0);
                mediaPlayer = null;
                playingPosition = -1;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Payloads are ignored; every partial update rebinds the whole row, which also picks a new
     * background.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    /**
     * Holds the progress row; onBindViewHolder binds nothing to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ProgressViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void onClick(View v) {
            // Reads the clicked id and takes no further action.
            final int id = v.getId();
        }
    }

    /**
     * action, ringtoneName and file must be assigned before this call. The task keeps their values
     * from this moment, so a second tap before completion doesn't change the first download.
     */
    public final void downloadFile(String fileUrl){

        // AsyncTask.execute runs on the default serial executor, so downloads run one at a time in
        // the order they were requested.
        new DownloadTask().execute(fileUrl);
    }

    private File ringtoneFile(String name) throws IOException {
        // Example: "Song" becomes Song.mp3 inside folder. A name such as "../x" resolves outside
        // the folder and is rejected below.
        File target = new File(folder, name + ".mp3");
        // The trailing separator stops a sibling directory whose name starts with the folder's
        // name from passing the prefix test.
        String base = folder.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid ringtone name");
        }
        return target;
    }


    /**
     * Writes to the file that was set when the task was created. After a complete download,
     * onPostExecute calls registerAndSetRingtone with that task's action, ringtoneName and file;
     * a failed one leaves no file and registers nothing.
     */
    public class DownloadTask extends AsyncTask<String, String, String>
    {
        /**
         * Captured on the creating thread when downloadFile runs, so a later tap that reassigns
         * the adapter fields does not change this download.
         */
        public final int action = RingtoneAdapter.this.action;
        public final String ringtoneName = RingtoneAdapter.this.ringtoneName;
        public final File file = RingtoneAdapter.this.file;

        @Override
        public String doInBackground(String... fileUrl) {

            int count;
            try {
                // One connection is used to read the content length, and url.openStream opens a
                // second connection for the body.
                URL url = new URL(fileUrl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // This can be -1 when the server does not send a length, which only makes the
                // logged percentage negative. A length of 0 makes the division below throw, which
                // counts as a failed download.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                // Overwrites any earlier file of the same name.
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percentage of bytes read so far. Example: 10240 of 50000 bytes gives 1024000
                    // / 50000 = 20.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // The partial file is deleted, and the error text tells onPostExecute that the
                // download failed.
                file.delete();
                return e.toString();
            }
            // null signals success to onPostExecute.
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {

            // Progress is only logged; no view shows it.
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        public void onPostExecute(String error) {
            // A failure shows a toast and skips registration entirely.
            if (error != null) {
                Toast.makeText(context, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs on the main thread. It copies the captured values back into the adapter fields,
            // because registerAndSetRingtone reads those fields and not the task's own.
            RingtoneAdapter.this.action = action;
            RingtoneAdapter.this.ringtoneName = ringtoneName;
            RingtoneAdapter.this.file = file;
            onDownloadComplete(RingtoneAdapter.this);
        }

        @Override
        public void onPreExecute() {
            // Nothing else happens before the background work starts.
            super.onPreExecute();


        }
    }

}
