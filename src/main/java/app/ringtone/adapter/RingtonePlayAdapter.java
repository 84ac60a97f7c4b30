/*
 * Binds the ringtone list to cards that each have a play button and a seek bar, and streams the
 * tapped ringtone from the remote root URL through one shared MediaPlayer. A tap in
 * RingtoneViewHolder.onClick records the click, sets playingPosition and, after a short delay,
 * calls startPlayback. The prepared listener starts the audio and calls updateProgress, which runs
 * a tick loop through progressHandler and handleMessage that moves the seek bar every 100 ms.
 * resetHolder and stopPlayback clear a row's player state, and onBindViewHolder reattaches that
 * state when the playing row is recycled into another holder.
 */
package app.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.facebook.ads.NativeAd;
import com.ixratia.marathiringtones.Act.RingtonePlayActivity;
import com.ixratia.marathiringtones.R;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.model.Ringtone;
import app.util.AppConstants;
import app.util.ClickCounter;

/**
 * One MediaPlayer is shared through static fields, so only one row plays at a time across all
 * adapter instances. Even positions after 0 show a native ad.
 */
public class RingtonePlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    public Handler handler = new Handler();
    public Context context;
    /**
     * Read by getRealPosition index in the tap and playback paths and by raw bind position in
     * onBindViewHolder; getItemCount is its size.
     */
    public List<Ringtone> ringtones = null;
    /**
     * -1 means nothing is playing. Otherwise it holds the list index whose audio is loaded.
     */
    public static int playingPosition;
    public String tag = "RingtonePlayActivity";
    /**
     * Null before the first tap and after stopPlayback completes; each tap on a different row
     * releases it and builds a new one.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * Each constructor recreates this handler, so ticks go to the handleMessage of the most
     * recently built adapter.
     */
    public static Handler progressHandler = null;
    /**
     * The holder whose views show the playing row. onClick sets it on a new tap, and
     * onBindViewHolder moves it when the playing position is rebound into another holder.
     */
    public static RingtoneViewHolder currentHolder;
    /**
     * Gradient ids still unused in the current round; onBindViewHolder draws one and removes it on
     * every binding.
     */
    public List<Integer> gradientPool = new ArrayList<>();
    public List<Integer> backup = new ArrayList<>();

    public RingtonePlayAdapter(List<Ringtone> ringtones, Context context, Activity activity) {
        this.ringtones = ringtones;
        this.context = context;
        StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);

        // Construction resets the shared playing index and points message 1845 at this instance's
        // handleMessage.
        playingPosition = -1;
        progressHandler = new Handler(this);
        // Gradient ids run from 1 to 10. backup keeps the full set for refilling the pool.
        Collections.addAll(this.gradientPool, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        this.backup.addAll(this.gradientPool);
    }

    // Method to stop the currently playing ringtone
    public static void stopPlayback() {
        try {
            if (currentHolder != null)
                resetHolder(currentHolder);
            // Any exception in these steps, for example when no player exists, is swallowed and
            // skips the steps that follow it.
            mediaPlayer.release();
            currentHolder.seekBar.setProgress(0);
            mediaPlayer = null;
            playingPosition = -1;
        } catch (Exception e) {

        }
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        public TextView title;
        public ImageView playButton;
        public RelativeLayout background;
        public ProgressBar progressBar;
        public SeekBar seekBar;
        public FrameLayout placeholder;
        public CardView cardView;
        public NativeAd nativeAd;
        public LinearLayout adContainer;
        public LinearLayout nativeAdLayout;

        /**
         * Every holder starts as a ringtone card with the ad placeholder hidden; onBindViewHolder
         * switches some rows to the ad layout.
         */
        public RingtoneViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            placeholder = itemView.findViewById(R.id.fl_adplaceholder);
            adContainer = itemView.findViewById(R.id.native_ad_container);
            placeholder.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            title = itemView.findViewById(R.id.ringtone_name);
            background = itemView.findViewById(R.id.relativelayout);
            progressBar = itemView.findViewById(R.id.progressBar);

            ImageView transimage = itemView.findViewById(R.id.transimage);
            playButton = itemView.findViewById(R.id.image_play);
            playButton.setOnClickListener(this);
            seekBar = itemView.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(this);
            // The seek bar stays disabled with max 0 until updateProgress sets the duration and
            // enables it.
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
            // Tapping the row already loaded toggles pause and resume. Tapping another row
            // releases the old player, resets that row and starts a new stream.
            if (view.getId() == R.id.image_play) {
                // The stored count goes up by one on every tap, before the try, so it counts taps
                // whose playback later fails.
                ClickCounter.setClicks(context, ClickCounter.getClicks(context) + 1);
                handler.removeCallbacks(null);
                try {
                    // Compared through the same getRealPosition mapping that sets playingPosition
                    // below, so both sides are in the same index space.
                    if (RingtonePlayActivity.adapter.getRealPosition(getAdapterPosition()) == playingPosition) {
                        if (mediaPlayer.isPlaying()) {
                            // Progress is zeroed before pausing; updateProgress just below sets it
                            // back to the current position.
                            currentHolder.seekBar.setProgress(0);
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        updateProgress();
                    } else {
                        // Recorded before the old player is released; onBindViewHolder compares
                        // bound positions against this index to decide which holder shows
                        // playback.
                        playingPosition = RingtonePlayActivity.adapter.getRealPosition(getAdapterPosition());
                        if (mediaPlayer != null) {
                            if (currentHolder != null) {
                                // Clears the previous row's seek bar and icon and stops its ticks
                                // before that row's player is released.
                                resetHolder(currentHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The spinner replaces the play button until handleMessage sees playback
                        // move past 0.
                        currentHolder = this;
                        currentHolder.playButton.setVisibility(View.INVISIBLE);
                        currentHolder.progressBar.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        // Starts 100 ms later. playingPosition is read when the runnable runs, not
                        // when it is posted.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The stream address is rootUrl followed by the ringtone's
                                // relative url.
                                startPlayback(AppConstants.rootUrl + ringtones.get(playingPosition).ringtoneUrl);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("ringtonesCardAdapter", "" + getAdapterPosition());
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. setProgress calls from the tick loop arrive with fromUser false, so
            // they never feed back into seekTo.
            if (fromUser) {
                // progress is in milliseconds because updateProgress sets the bar's max to
                // getDuration.
                mediaPlayer.seekTo(progress);
                Log.e("prgreess", "" + progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * While playing, this schedules message 1845 every 100 ms. When paused, it cancels pending
     * ticks and shows the play icon.
     */
    public final void updateProgress() {
        try {
            // Max and progress both use the player's millisecond values. For example, a position
            // of 15000 in a 30000 ms track puts the bar halfway.
            currentHolder.seekBar.setMax(mediaPlayer.getDuration());
            currentHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
            Log.e("prgreess", "" + mediaPlayer.getCurrentPosition());
            Log.e("SetCurrPosition1", "" + mediaPlayer.getCurrentPosition());
            currentHolder.seekBar.setEnabled(true);
            // Each call made while playing queues one more 1845 message, so onBindViewHolder
            // removes pending ticks before calling this to keep to a single loop.
            if (mediaPlayer.isPlaying()) {
                progressHandler.sendEmptyMessageDelayed(1845, 100);
                currentHolder.playButton.setImageResource(R.drawable.pauseicon);
                return;
            }
            progressHandler.removeMessages(1845);
            currentHolder.playButton.setImageResource(R.drawable.playicon);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false hands other messages to the Handler's own handling.
        if (message.what != 1845) {
            return false;
        }
        try {
            // Reads the shared player at tick time, so the bar follows whichever holder is current
            // when the message arrives.
            currentHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
            Log.e("SetCurrPosition2", "" + mediaPlayer.getCurrentPosition());

            // Shows the play button again only once the position moves past 0, meaning audio has
            // actually started.
            try {
                if (mediaPlayer.getCurrentPosition() != 0) {
                    currentHolder.playButton.setVisibility(View.VISIBLE);
                    currentHolder.progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            // The tick reschedules itself. The loop ends when resetHolder removes it, or when
            // reading the player throws and returns false before this line.
            progressHandler.sendEmptyMessageDelayed(1845, 100);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ticks are cancelled only if the holder is current. The button and spinner restore targets
     * currentHolder, not the argument.
     */
    public static void resetHolder(RingtoneViewHolder ringtoneViewHolder) {
        try {
            if (ringtoneViewHolder == currentHolder) {
                progressHandler.removeMessages(1845);
            }
            // Disabled again so the bar takes no drags until updateProgress enables it.
            ringtoneViewHolder.seekBar.setEnabled(false);
            ringtoneViewHolder.seekBar.setProgress(0);
            try {
                currentHolder.playButton.setVisibility(View.VISIBLE);
                currentHolder.progressBar.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            ringtoneViewHolder.playButton.setImageResource(R.drawable.playicon);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // One row per ringtone. An ad row hides that position's ringtone card and does not add to
        // the count.
        return ringtones.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RingtoneViewHolder holder = (RingtoneViewHolder) viewHolder;
        // Positions 2, 4, 6… hide the ringtone card and show the ad container while the ad loads.
        // The ringtone data is still bound to the hidden card.
        if (position % 2 == 0 && position != 0) {
            holder.cardView.setVisibility(View.GONE);
            holder.placeholder.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.VISIBLE);
            // The holder's earlier ad is done with once it asks for a new one.
            if (holder.nativeAd != null) holder.nativeAd.destroy();
            // The placement id is read from the fb_native string resource, and RingtoneAdListener
            // receives this adapter and holder for the load result.
            holder.nativeAd = new NativeAd(context, context.getString(R.string.fb_native));
            holder.nativeAd.setAdListener(new RingtoneAdListener(this, holder));
            holder.nativeAd.loadAd();
        } else {
            // All three views are set because recycled holders carry the previous position's
            // visibility.
            holder.placeholder.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
        }


        holder.title.setText(this.ringtones.get(position).ringtoneName);
        // A recycled card shows the player's state only while it holds the playing position.
        if (holder == currentHolder && position != playingPosition) {
            resetHolder(holder);
        } else if (position == playingPosition) {
            currentHolder = holder;
            progressHandler.removeMessages(1845);
            updateProgress();
        }

        // Gradients are drawn without replacement, so ten bindings use all ten once. For example,
        // the eleventh binding refills the pool from backup.
        if (this.gradientPool.size() == 0) {
            this.gradientPool.addAll(this.backup);
        }
        int size = this.gradientPool.size() - 1;
        Random random = new Random();
        // nextInt(size + 1) covers every pool index. With 4 ids left, size is 3 and the index
        // falls in 0 to 3.
        int index = random.nextInt(size + 1);
        int intValue = this.gradientPool.get(index);

        // Set the background gradient based on the randomly selected value
        switch (intValue) {
            case 1:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));

                break;
            case 2:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                break;
            case 3:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                break;
            case 4:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                break;
            case 5:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                break;
            case 6:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                break;
            case 7:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                break;
            case 8:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                break;
            case 9:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                break;
            case 10:
                holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                break;
        }
        // remove(int) drops the entry by index, exactly the one drawn above, not by value.
        this.gradientPool.remove(index);
    }

    public final void startPlayback(String dataSource) {
        // Shows the loading state on whichever holder is current when the delayed runnable fires.
        currentHolder.playButton.setVisibility(View.GONE);
        currentHolder.progressBar.setVisibility(View.VISIBLE);

        try {
            // A second tap within the delay runs this twice; the later player replaces it.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A source that can't be played resets the card and releases the player.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    stopPlayback();
                    return true;
                }
            });
            // A failure while setting the source throws into the catch, which calls stopPlayback.
            // Errors that happen later during playback reach the error listener instead.
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // On completion, stopPlayback releases the shared player and resets the row.
                    RingtonePlayAdapter.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            stopPlayback();
                        }
                    });
                    RingtonePlayAdapter.mediaPlayer.start();
                    // Starts the 1845 tick loop now that duration and position are available.
                    updateProgress();
                }
            });
        } catch (Exception e) {
            stopPlayback();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows and ringtone rows use the same layout. viewType is ignored, and onBindViewHolder
        // decides which part of the row is shown.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_audioring, parent, false);
        return new RingtoneViewHolder(v);
    }
}
