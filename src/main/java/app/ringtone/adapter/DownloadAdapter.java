/*
 * Lists ringtone items in a RecyclerView and plays one at a time through a single static
 * MediaPlayer. It can also apply a chosen item as the default ringtone, alarm or notification
 * sound. Each RingtoneViewHolder wires its own buttons. The play button starts or toggles the
 * player, startPlayer prepares it asynchronously, updateProgress and handleMessage keep the seek
 * bar in step every 100 ms, and stopPlayback or resetViewState tear it down. The set buttons fill
 * ringtoneName, ringtoneFile and pendingAction, then call saveAndSetRingtone, which registers the
 * file in MediaStore and writes the system default. Because the player, holders, list, context and
 * handler are static, every instance shares one playback state.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryInfo;
import app.util.ClickCounter;
import app.util.MediaStoreFiles;
import app.util.NetworkUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ixratia.marathiringtones.Act.SplashActivity;
import com.ixratia.marathiringtones.R;
import com.ixratia.marathiringtones.Utilities.MediaApplication;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements Handler.Callback so that progressHandler routes its delayed ticks back into
 * handleMessage on this adapter.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * getItemViewType always returns this type. onCreateViewHolder also handles type 1, which this
     * adapter never requests.
     */
    private static final int VIEW_ITEM = 0;
    // message that refreshes the seek bar of the playing item
    private static final int MSG_UPDATE_PROGRESS = 1845;
    /**
     * Marks that no list item is playing.
     */
    private static final int PLAYING_NONE = -1;
    /**
     * Shared backing list. The constructor replaces it with a copy of the caller's data, and the
     * delete button removes entries from it in place.
     */
    public static List<CategoryInfo> ringtones;
    /**
     * The set-as, alarm and SMS buttons write this just before saveAndSetRingtone reads it. The
     * value stays unchanged between taps.
     */
    public int pendingAction;
    /**
     * Used as both the MediaStore title and the artist of the registered file.
     */
    public String ringtoneName;
    /**
     * Only onBindViewHolder reads it, as a typed alias for the holder it is binding.
     */
    public static RingtoneViewHolder currentHolder;
    /**
     * The holder whose views show the player's state. The tick loop, updateProgress and
     * resetViewState draw into it. It is null until the first play tap.
     */
    public static RingtoneViewHolder playingHolder;
    /**
     * The single player. It is null before the first play and after stopPlayback, and it is
     * released and replaced whenever a different item is played.
     */
    public static MediaPlayer player;
    /**
     * Compared with getAdapterPosition on each play tap and with the bound position on each bind,
     * to decide which row shows playback.
     */
    public static int playingPosition;
    /**
     * Used for toasts, settings checks, drawables and starting activities. The value from the most
     * recently built adapter applies everywhere.
     */
    public static Context context;
    /**
     * Carries MSG_UPDATE_PROGRESS ticks. removeMessages by that code clears every pending tick at
     * once, whichever holder posted it.
     */
    public static Handler progressHandler;
    /**
     * Gives access to the interstitial ad, whose setup and loading the constructor starts.
     */
    public MediaApplication application;
    /**
     * Set actions replace ringtoneFile with a file of this folder named after the chosen item.
     */
    public File ringtoneFolder = new File(Environment.getExternalStorageDirectory(), "marathiring");

    /**
     * Path used before any set action. Each set or share tap replaces it with the file named after
     * the tapped item.
     */
    public File ringtoneFile = new File(ringtoneFolder, "ringtone.mp3");

    public boolean adShowing = false;
    /**
     * A full-screen ad shown on a counted set tap when the interstitial is not loaded.
     */
    public StartAppAd startAppAd;
    /**
     * Gradient numbers 1..10 match the switch cases in onBindViewHolder. gradientBackup keeps the
     * full set for refilling.
     */
    public List<Integer> gradientPool = new ArrayList<>();
    /**
     * Nothing changes this list after the constructor fills it, so each refill copies all ten
     * numbers back into the pool.
     */
    public List<Integer> gradientBackup = new ArrayList<>();


    /**
     * source is not read here. data is copied into a new list, so later changes to the caller's
     * list do not reach this adapter.
     */
    public DownloadAdapter(Activity activity, Context context, int source, ArrayList<CategoryInfo> data) {
        try {
            this.context = context;

            // The cast needs the activity's application to be a MediaApplication. A failure
            // anywhere in this block is caught, and the steps after it are skipped.
            application = ((MediaApplication) activity.getApplication());
            application.initAds();
            application.loadInterstitialAd();

            // Created once per adapter, unlike the static player fields.
            startAppAd = new StartAppAd(context);
            application.loadStartAppAd();


            // ringtones, context, progressHandler and the player fields are static. A new adapter
            // replaces the values that every earlier instance and holder reads.
            ringtones = new ArrayList<>();
            ringtones.addAll(data);

            // No position matches -1, so the first play tap always takes the new-item path.
            this.playingPosition = PLAYING_NONE;
            // Ticks are delivered to handleMessage on the looper of the thread that builds the
            // adapter.
            progressHandler = new Handler(this);
            // Fills the pool with the ten gradient numbers the switch in onBindViewHolder knows.
            Collections.addAll(gradientPool, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);

            gradientBackup.addAll(gradientPool);
        } catch (Exception e) {

        }
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return ringtones == null ? 0 : ringtones.size();
    }

    /**
     * Builds a holder for the requested type. RecyclerView calls this only when no recycled holder
     * of that type is free.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflating with the parent and attachToRoot false gives the row layout params from the
        // parent without adding the view, because RecyclerView adds it itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only VIEW_ITEM and 1 have layouts; any other type returns null.
        switch (viewType) {
            case VIEW_ITEM:
                View itemView = inflater.inflate(R.layout.adapter_audio_download_item, parent, false);
                viewHolder = new RingtoneViewHolder(itemView);
                break;

            // Type 1 gets the item_progress_none layout and a ProgressViewHolder, which binds no
            // data.
            case 1:
                View progressLayoutView = inflater.inflate(R.layout.item_progress_none, parent, false);
                viewHolder = new ProgressViewHolder(progressLayoutView);
                break;
        }
        return viewHolder;
    }

    /**
     * Returns true when the app may write system settings. Otherwise it opens the system
     * permission screen and returns false, so the caller shows a toast and the user must tap again
     * after granting. Below API 23 the permission comes with the install, so it returns true.
     */
    public final boolean checkWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package URI opens the write-settings toggle for this app directly, not
                    // the full app list.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            }
        }
        // Reached on API 23 and above only when the permission is missing, giving false there. On
        // older versions it gives true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Registers ringtoneFile in MediaStore, then applies it as the default for pendingAction: 1
     * ringtone, 2 alarm, 3 notification. Callers must set ringtoneName, ringtoneFile and
     * pendingAction first. Any other action value only registers the file. The row is flagged as
     * ringtone, notification and alarm whatever the action.
     */
    public final void saveAndSetRingtone() {
        // SIZE is read from disk, so a file that does not exist is reported with length 0, which
        // is what File.length gives.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.MediaColumns.ARTIST, ringtoneName);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Taken from the static context, so it follows whichever adapter was built last.
        ContentResolver mContentResolver = context.getContentResolver();

        // The external audio collection, where the new row is added.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // newUri always points at the row just inserted; below Android 10 repeating a set action
        // leaves no duplicate rows.
        Uri newUri = MediaStoreFiles.insert(mContentResolver, uri, ringtoneFile, values);

        //Write_Settings Allow ========= start
        if (pendingAction == 1) {
            // Each action block catches its own failure, so a failed write ends in a failure toast
            // instead of propagating to the click handler.
            try {
                // When this returns false it has already opened the settings screen, so the toast
                // below appears over that screen.
                if (checkWriteSettings()) {
                    Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                    // Writing the default ringtone needs the system-settings permission just
                    // confirmed by checkWriteSettings.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

                    // The success toast shows only if setActualDefaultRingtoneUri returned without
                    // throwing.
                    Toast.makeText(context, "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // The exception text is logged under the ringtoon tag, and the user sees only the
                // generic failure toast.
                Log.i("ringtoon", e.toString());
                Toast.makeText(context, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
            }

        }
        //Write_Settings Allow ========= end

        if (pendingAction == 2) {
            //Write_Settings Allow ========= start
            try {
                // The same permission gate as the ringtone block, because the default alarm sound
                // is also a system setting.
                if (checkWriteSettings()) {

                    Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                    // TYPE_ALARM changes the default alarm sound, not the tone of any single
                    // alarm.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);

                    Toast.makeText(context, "Alarm Tone Set Successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                Log.i("ringtoon", e.toString());
                Toast.makeText(context, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
            }
        }
        //Write_Settings Allow ========= end


        if (pendingAction == 3) {
            //Write_Settings Allow ========= start
            try {
                // The SMS button reaches this block through pendingAction 3.
                if (checkWriteSettings()) {

                    Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
                    // TYPE_NOTIFICATION sets the default sound used for notifications.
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
        //Write_Settings Allow ========= end
    }



    /**
     * This is the seek bar refresh loop. Each tick reschedules itself 100 ms later, about 10
     * updates a second. It stops only when updateProgress or resetViewState removes the message,
     * or when an exception, such as a null player after release, makes it return false without
     * rescheduling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run, and for a plain Handler that
        // does nothing.
        if (msg.what != MSG_UPDATE_PROGRESS) {
            return false;
        }

        try {
            // The bar's max is the duration set by updateProgress, so the position in milliseconds
            // goes straight into progress.
            playingHolder.seekBar.setProgress(player.getCurrentPosition());
            // Logged at error level, ten times a second while playing.
            Log.e("SetCurrPosition2", "" + player.getCurrentPosition());

            try {
                // A position of 0 means playback has not advanced yet, so the spinner stays up
                // until the first real position arrives.
                if (!(player.getCurrentPosition() == 0)) {
                    // Brings back the play button and hides the spinner that were swapped during
                    // loading.
                    playingHolder.playButton.setVisibility(View.VISIBLE);
                    playingHolder.progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
            // Returning true tells the Handler the message was consumed.
            return true;
        } catch (Exception ex) {

            return false;
        }
    }




    /**
     * Always VIEW_ITEM, so the switch in onBindViewHolder only ever takes the row case.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position, List<Object> payloads) {
        // Payloads are ignored and every update is a full rebind. Each rebind also picks a new
        // random gradient for the row.
        onBindViewHolder(holder, position);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item's only use here is its name. A position outside the list throws before any view
        // is touched.
        CategoryInfo item = ringtones.get(position);
        int viewType = getItemViewType(position);


        switch (viewType) {

            case VIEW_ITEM:
                // currentHolder always ends up as the holder bound most recently.
                currentHolder = (RingtoneViewHolder) holder;
                // categoryName also names the file that the set and share buttons use, so the
                // shown text and the applied file stay linked.
                currentHolder.nameText.setText(item.categoryName);
                // A recycled row shows the player's state only while it holds the playing position.
                if (currentHolder == playingHolder && position != playingPosition) {
                    // This clears the seek bar and icon of a recycled row that last showed
                    // playback for a different position.
                    currentHolder.resetViewState(currentHolder);
                } else if (position == playingPosition) {
                    // The newly bound holder takes over drawing, so ticks reach the row that is
                    // visible after recycling.
                    playingHolder = currentHolder;
                    // Pending ticks are removed before updateProgress posts a fresh one while
                    // playing, so only one tick chain runs.
                    progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    currentHolder.updateProgress();
                }

                // pick a gradient not used since the pool was last refilled
                if (gradientPool.size() == 0) {
                    // Once every gradient has been used, all 10 are restored.
                    gradientPool.addAll(gradientBackup);
                }
                int minX = 0;
                // With minX at 0, the expression below reduces to nextInt(size).
                int maxX = gradientPool.size() - 1;
                // This gives an index from 0 to size - 1. With 10 entries it is nextInt(10), so
                // 0..9. The refill above keeps the pool non-empty, which nextInt needs because its
                // bound must be positive.
                int randomNum = new Random().nextInt((maxX - minX) + 1) + minX;
                // The switch is on the stored gradient number, not on the random index. After a
                // few removals, index 0 can hold any of 1..10.
                switch (gradientPool.get(randomNum)) {
                    case 1:
                        // The row layout and the buttons strip get the same gradient, so an opened
                        // action card matches its row.
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                        break;
                    case 2:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                        break;
                    case 3:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                        break;
                    case 4:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                        break;
                    case 5:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                        break;
                    case 6:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                        break;
                    case 7:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                        break;
                    case 8:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                        break;
                    case 9:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                        break;
                    case 10:
                        currentHolder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                        currentHolder.buttonsLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                        break;
                }

                // Removing the chosen entry means each of the 10 gradients is used once before the
                // pool refills. For example, after 10 binds the pool is empty and the next bind
                // restores all 10 from gradientBackup.
                gradientPool.remove(randomNum);

                break;

        }


    }

    /**
     * Holder for the type-1 layout. It looks up no views, and its click handler only reads the
     * view id.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ProgressViewHolder(View itemView) {

            super(itemView);
        }

        @Override
        public void onClick(View view) {
            final int id = view.getId();

        }
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class RingtoneViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        /**
         * Shows the item's categoryName.
         */
        public TextView nameText;
        public LinearLayout buttonsLayout;
        public RelativeLayout layout;
        /**
         * Card of action buttons that the menu button shows and the close button hides.
         */
        public CardView buttonsCard;
        public ImageView menuButton;
        public ImageView closeButton;
        public ImageView alarmButton;
        public ImageView setAsButton;
        public ImageView smsButton;
        public ImageView shareButton;
        public ImageView deleteButton;
        /**
         * Starts, pauses and resumes playback. Its icon switches between playicon and pauseicon,
         * and it is hidden while the spinner shows.
         */
        public ImageView playButton;
        /**
         * Spinner shown from the play tap until playback has a real position.
         */
        public ProgressBar progressBar;
        /**
         * Its max and progress are both in milliseconds of the playing clip.
         */
        public SeekBar seekBar;


        /**
         * Looks up every view once and installs every listener here, so a bind only sets text,
         * playback state and background.
         */
        public RingtoneViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.ringtone_name);
            layout = itemView.findViewById(R.id.relativelayout);
            menuButton = itemView.findViewById(R.id.menu_);
            progressBar = itemView.findViewById(R.id.progress_bar);
            ImageView bgImage = itemView.findViewById(R.id.transimage);
            buttonsCard = itemView.findViewById(R.id.cardViewButtons);
            buttonsLayout = itemView.findViewById(R.id.linearlayoutButtons);
            alarmButton = itemView.findViewById(R.id.set_alarm_btn);
            setAsButton = itemView.findViewById(R.id.set_as_btn);
            smsButton = itemView.findViewById(R.id.set_sms_btn);
            shareButton = itemView.findViewById(R.id.share_btn);
            deleteButton = itemView.findViewById(R.id.delete_btn);
            closeButton = itemView.findViewById(R.id.btn_close);

            playButton = itemView.findViewById(R.id.image_play);
            // The holder itself handles play taps, through onClick below.
            playButton.setOnClickListener(this);
            seekBar = itemView.findViewById(R.id.seek_bar);
            // The holder also receives seek events, so user drags reach onProgressChanged.
            seekBar.setOnSeekBarChangeListener(this);


            // The seek bar starts disabled with max 0. updateProgress enables it once a duration
            // is known.
            seekBar.setClickable(false);
            seekBar.setProgress(0);
            seekBar.setMax(0);
            // Zero padding lets the bar run to the edges of its bounds.
            seekBar.setPadding(0, 0, 0, 0);

            seekBar.setClickable(false);
            seekBar.setProgress(0);
            seekBar.setMax(0);
            seekBar.setPadding(0, 0, 0, 0);

            seekBar.setClickable(false);
            seekBar.setEnabled(false);


            //menu button(three dots) click listener

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the action buttons card that the menu button shows.
                    buttonsCard.setVisibility(View.GONE);
                }
            });
            // Opens the card. onBindViewHolder never touches the card's visibility, so an open
            // card stays open when its holder is rebound to another item.
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonsCard.setVisibility(View.VISIBLE);
                }
            });


            // click listener for set as button. (ringtone)
            setAsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // stored click counter; an ad is shown on every second click while online
                    int clickCount = ClickCounter.getClicks(context);
                    clickCount = clickCount + 1;
                    // The counter is saved before the check below, and the check reads it back
                    // from storage.
                    ClickCounter.setClicks(context, clickCount);

                    // The counter is stored and incremented on every click, online or not. With a
                    // stored value of 1 the next click makes 2 and shows an ad, and a click that
                    // makes 3 does not.
                    if (NetworkUtils.isNetworkAvailable(context) && ClickCounter.getClicks(context) % 2 == 0) {

                        // A Handler on the thread's looper delays the ad by 100 ms. Clicks arrive
                        // on the UI thread, so the ad is shown there.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // interstitial when it is ready
                                if (application.isInterstitialLoaded()) {
                                    // If the show fails, the onError branch of the listener below
                                    // still runs the set action.
                                    application.showInterstitial();
                                    // The listener is attached right after showing. The set action
                                    // runs when the ad is dismissed or errors, so the ringtone is
                                    // set whether or not the ad is seen.
                                    application.interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {

                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                pendingAction = 1; // ringtone
                                                // getAdapterPosition is read when the ad closes, not
                                                // at tap time. If the row is no longer bound it
                                                // returns NO_POSITION, so get throws and the catch
                                                // skips the action.
                                                ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                                                ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                                                saveAndSetRingtone();
                                            } catch (Exception e) {

                                            }
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                pendingAction = 1; // ringtone
                                                ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                                                // The same set action as on dismissal, so an ad
                                                // error never blocks setting the ringtone.
                                                ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                                                saveAndSetRingtone();
                                            } catch (Exception e) {

                                            }
                                        }

                                        // Loading events are ignored, because the ad was already
                                        // loaded before it was shown.
                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });

                                } else {

                                    // otherwise the StartApp ad
                                    startAppAd.showAd(new AdDisplayListener() {
                                        @Override
                                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                pendingAction = 1; // ringtone
                                                ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                                                ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                                                saveAndSetRingtone();
                                            } catch (Exception e) {

                                            }
                                        }

                                        @Override
                                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                        }

                                        @Override
                                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                        }

                                        @Override
                                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                            SplashActivity.disablefor1sec(view);
                                            try {
                                                pendingAction = 1; // ringtone
                                                ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                                                ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                                                saveAndSetRingtone();
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                }
                            }
                        }, 100);


                    } else {
                        // Offline, or on an odd click, the ringtone is set right away with no ad.
                        SplashActivity.disablefor1sec(view);
                        try {
                            pendingAction = 1; // ringtone
                            ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                            ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                            saveAndSetRingtone();
                        } catch (Exception e) {

                        }
                    }


                }
            });


            // click listener for alarm button
            alarmButton.setOnClickListener(new View.OnClickListener() {
                // Unlike set-as, the alarm button never counts clicks or shows an ad; it acts at
                // once.
                @Override
                public void onClick(View view) {
                    SplashActivity.disablefor1sec(view);
                    try {
                        pendingAction = 2; // alarm
                        ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                        // The file is looked up by item name inside ringtoneFolder, the same path
                        // rule the set-as button uses.
                        ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                        saveAndSetRingtone();
                    } catch (Exception e) {

                    }
                }
            });


            // click listener for sms button
            smsButton.setOnClickListener(new View.OnClickListener() {
                // The SMS button applies the item as the default notification sound.
                @Override
                public void onClick(View view) {
                    SplashActivity.disablefor1sec(view);
                    try {
                        pendingAction = 3; // notification
                        ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                        ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                        saveAndSetRingtone();
                    } catch (Exception e) {

                    }
                }
            });


            // share button click listener
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file and title are taken from the item name, as in the set actions.
                    ringtoneName = ringtones.get(getAdapterPosition()).categoryName;
                    ringtoneFile = new File(ringtoneFolder, ringtones.get(getAdapterPosition()).categoryName);
                    // These values match saveAndSetRingtone's. A shared file is therefore also
                    // flagged as ringtone, notification and alarm.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                    values.put(MediaStore.MediaColumns.ARTIST, ringtoneName);
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    ContentResolver mContentResolver = context.getContentResolver();

                    //Insert it into the database
                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // The same registration as saveAndSetRingtone, so the shared stream URI
                    // refers to a fresh MediaStore row for this file.
                    Uri newUri = MediaStoreFiles.insert(mContentResolver, uri, ringtoneFile, values);

                    // ACTION_SEND with EXTRA_STREAM passes the content URI of the new row to the
                    // app the user picks.
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // A chooser is always shown so the user picks the target app for the audio.
                    share.setType("audio/mpeg");
                    share.putExtra(Intent.EXTRA_STREAM, newUri);
                    context.startActivity(Intent.createChooser(share, "Share songs..."));

                }
            });

            //delete button click listener
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is located by the item's url, not by ringtoneFolder. The list only
                    // changes if that file exists, so a missing file leaves the row in place.
                    File ringtoneFile = new File(ringtones.get(getAdapterPosition()).categoryImageUrl);
                    if (ringtoneFile.exists()) {
                        ringtoneFile.delete();

                        // The item is removed from the backing list before the adapter is
                        // notified, so the notified position and count match the new list.
                        ringtones.remove(getAdapterPosition());
                        // update the list after the removal
                        DownloadAdapter.this.notifyItemRemoved(getAdapterPosition());
                        // Marks the rows from that position onward as changed, so they rebind and
                        // take their new positions.
                        DownloadAdapter.this.notifyItemRangeChanged(getAdapterPosition(), ringtones.size());
                    }
                }
            }
            );
        }

        /**
         * Handles only the play button. Every other view in the row has its own listener.
         */
        @Override
        public void onClick(View view) {

            // play audio
            if (view.getId() == R.id.image_play) {
                // Runs outside the try, on every play tap, including pause and resume of this
                // list's own player.
                RingtoneAdapter.boundHolder.stopPlayback();
                try {
                    // A second tap on the playing item toggles pause and resume. updateProgress
                    // then starts or stops the tick loop to match the new state.
                    if (getAdapterPosition() == playingPosition) {
                        // A tap inside the 100 ms start delay finds player still null, so this
                        // throws and the catch drops the tap.
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.start();
                        }


                        updateProgress();

                    } else {


                        // A tap on a different item must reset the old holder and release and null
                        // the old player before a new one is created. This keeps only one
                        // MediaPlayer alive in the static field.
                        playingPosition = getAdapterPosition();

                        if (player != null) {
                            if (playingHolder != null) {
                                // Resets the old row's seek bar and icon before playingHolder
                                // moves to this row.
                                resetViewState(playingHolder);
                            }
                            player.release();
                            player = null;
                        }

                        playingHolder = this;
                        // The play button stays hidden and the spinner shows until the tick loop
                        // sees a non-zero position.
                        playingHolder.playButton.setVisibility(View.INVISIBLE);
                        playingHolder.progressBar.setVisibility(View.VISIBLE);
                        // The player starts 100 ms later. The spinner is visible during the delay,
                        // and the URL is read from playingPosition when the Runnable runs.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // categoryImageUrl holds the audio location. The delete button
                                // also treats it as a file path.
                                startPlayer(ringtones.get(playingPosition).categoryImageUrl);
                            }
                        }, 100);

                    }

                } catch (Exception ex) {


                }

            }

        }

        /**
         * Only user drags seek. Programmatic setProgress calls from the refresh loop pass fromUser
         * false and do not feed back into seekTo. The bar stays disabled until updateProgress, so
         * drags only happen once a player exists.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {

                // progress is already in milliseconds because max is the duration, so it passes
                // straight to seekTo.
                player.seekTo(progress);
            }
        }

        /**
         * No action at touch start or end. Seeking happens continuously while the user drags.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        /**
         * The spinner shows until onPrepared fires. Only then does playback start and the progress
         * loop begin, because isPlaying is true right after start().
         */
        public final void startPlayer(String mediaUrl) {

            // Repeats the loading state the tap already set, so a direct call also shows the
            // spinner.
            playingHolder.playButton.setVisibility(View.INVISIBLE);
            playingHolder.progressBar.setVisibility(View.VISIBLE);
            try {
                // A second tap within the delay runs this twice; the later player replaces it.
                if (player != null) player.release();
                player = new MediaPlayer();
                // STREAM_MUSIC routes playback through the media volume, not the ringer volume.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A file that can't be played resets the row and releases the player.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopPlayback();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                // Takes a path or URL string. A source that cannot be opened throws here, and the
                // catch stops playback.
                player.setDataSource(mediaUrl);

                // prepareAsync returns at once. The prepared callback later runs on the looper of
                // the thread that created the player.
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The completion listener is installed only after preparation, just before
                        // playback starts.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // At the end of the clip, views are reset and the player is
                                // released, leaving nothing selected.
                                stopPlayback();
                            }
                        });

                        player.start();
                        // Now that the duration is known, this sets the bar's max and starts the
                        // tick chain.
                        updateProgress();
                    }
                });

            } catch (Exception ex) {
                stopPlayback();
            }
        }

        /**
         * The seek bar max is the duration in milliseconds, so progress and seekTo share that
         * unit. For example, a 30 s clip gives max 30000. The bar is enabled only here, after a
         * player exists.
         */
        public final void updateProgress() {
            // Any failure, such as a null player, is caught. Steps that had already run stay
            // applied and the rest are skipped.
            try {
                playingHolder.seekBar.setMax(player.getDuration());
                playingHolder.seekBar.setProgress(player.getCurrentPosition());
                Log.e("SetCurrPosition1", "" + player.getCurrentPosition());
                playingHolder.seekBar.setEnabled(true);

                // Ticks run only while playing. Pausing removes pending ticks, so the bar freezes
                // at the pause position and the icon switches back to play.
                if (player.isPlaying()) {
                    progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);

                    // The pause icon while playing signals that the next tap will pause.
                    playingHolder.playButton.setImageResource(R.drawable.pauseicon);

                } else {

                    progressHandler.removeMessages(MSG_UPDATE_PROGRESS);

                    playingHolder.playButton.setImageResource(R.drawable.playicon);

                }
            } catch (Exception ex) {


            }
        }

        /**
         * The parameter shadows the static playingHolder. Ticks are cancelled only when the passed
         * holder is the current one. The play button and spinner restore applies to the static
         * holder, while the seek bar and icon reset apply to the passed one.
         */
        public void resetViewState(RingtoneViewHolder playingHolder) {
            try {
                if (playingHolder == DownloadAdapter.playingHolder) {
                    progressHandler.removeMessages(MSG_UPDATE_PROGRESS);

                }
                // Disabled again, so drags cannot seek a player that was released or moved to
                // another row.
                playingHolder.seekBar.setEnabled(false);
                playingHolder.seekBar.setProgress(0);

                try {

                    DownloadAdapter.playingHolder.playButton.setVisibility(View.VISIBLE);
                    DownloadAdapter.playingHolder.progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                }

                playingHolder.playButton.setImageResource(R.drawable.playicon);


            } catch (Exception ex) {

            }
        }

        /**
         * Views are reset first, then the player is released, nulled, and the position cleared to
         * PLAYING_NONE. If player is already null, release throws and the remaining steps are
         * skipped by the catch.
         */
        public void stopPlayback() {


            try {
                if (playingHolder != null) {
                    resetViewState(playingHolder);
                }
                // Runs after resetViewState. A tick that still fires afterwards finds player null
                // and ends the loop through its catch.
                player.release();
                // Clears progress again on the static holder, after the player is released.
                playingHolder.seekBar.setProgress(0);
                player = null;
                // With PLAYING_NONE no row matches on bind, and the next play tap creates a new
                // player.
                playingPosition = PLAYING_NONE;
            } catch (Exception ex) {


            }
        }
    }
}
