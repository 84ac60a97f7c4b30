/*
 * Shows Ringtone items as rows with a random gradient background, a preview player and three
 * buttons that download a tone and make it the default ringtone, alarm or notification sound. A
 * button stores actionType, ringtoneTitle and ringtoneFile and calls downloadFile;
 * RingtoneDownloadTask copies them, fetches the file in the background, writes them back on
 * success and calls finishDownload, whose installRingtone adds a MediaStore entry and sets it
 * through RingtoneManager. Preview state is static and shared by all instances: one MediaPlayer,
 * its row and position, and a Handler whose message 1845 re-posts itself every 100 ms to move the
 * seek bar.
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

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
  /**
   * Static, so each new adapter replaces the context that every instance uses for toasts,
   * MediaStore access and starting activities; in mode 2 it is also cast to Activity so the
   * current screen can be finished.
   */
  public static Context appContext;
  /**
   * Passed to the play screen as the "type" extra; the value 2 also finishes the current activity
   * after opening that screen.
   */
  public int mode;
  /**
   * Folder for downloaded tones on external storage; each download click replaces ringtoneFile
   * with a file named after the tone inside this folder, so "ringtone.mp3" is only the initial
   * value.
   */
  public File ringtoneDir = new File(Environment.getExternalStorageDirectory(), "marathiring");
  public File ringtoneFile = new File(ringtoneDir, "ringtone.mp3");
  public MediaApplication app;
  public boolean doubleBackToExitPressedOnce = false;
  public StartAppAd startAppAd;
  /**
   * Scratch reference to the holder being bound; it is overwritten on every bind, so the click
   * listeners work from the captured ringtone and position instead of it.
   */
  public static RingtoneViewHolder boundHolder;
  /**
   * Static list shared with the view holders; each constructor call replaces it with an empty
   * list, which addRingtones then fills.
   */
  public static List<Ringtone> ringtones;
  /**
   * 1 sets the default ringtone, 2 the alarm and 3 the notification sound; installRingtone still
   * inserts the MediaStore entry for any other value but sets nothing.
   */
  public int actionType;
  public String ringtoneTitle;
  /**
   * Runs handleMessage of the adapter that created it; only messages with what 1845, the seek-bar
   * refresh, are acted on.
   */
  public static Handler progressHandler;
  /**
   * Row currently tied to mediaPlayer; rebinding compares against it to decide whether a recycled
   * row must be reset.
   */
  public static RingtoneViewHolder playingHolder;
  /**
   * The single preview player shared by all rows; stopPlayback releases it and sets it to null.
   */
  public static MediaPlayer mediaPlayer;
  /**
   * Adapter position of the row being previewed, or -1 when none is.
   */
  public static int playingPosition;

  /**
   * Gradient numbers not yet used since the last refill; each bind removes one.
   */
  public List<Integer> gradientDeck = new ArrayList<>();

  /**
   * Full set of gradient numbers, copied back into gradientDeck whenever it runs empty.
   */
  public List<Integer> gradientAll = new ArrayList<>();

  /**
   * Any exception in the body is swallowed and stops the remaining steps; the ad setup runs first,
   * so a failure there leaves ringtones, playingPosition and progressHandler with their earlier
   * static values.
   */
  public FavoriteAdapter(Activity acty, Context appContext, int mode) {
    try {

      this.appContext = appContext;
      this.mode = mode;
      app = (MediaApplication) acty.getApplication();
      app.initAds();
      app.loadInterstitialAd();
      startAppAd = new StartAppAd(appContext);
      app.loadStartAppAd();
      ringtones = new ArrayList<>();
      playingPosition = -1;
      // Handler(Callback) binds to the calling thread's looper, so the seek-bar loop runs on the
      // thread that built the adapter.
      progressHandler = new Handler(this);

      // Ten numbers, one for each gradient drawable chosen when a row is bound.
      Collections.addAll(gradientDeck, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
      gradientAll.addAll(gradientDeck);
    } catch (Exception e) {

    }
  }

  /**
   * Static hop used by the download task once it has written its copies back into the adapter
   * fields.
   */
  public static void finishDownload(FavoriteAdapter adapter) {
    adapter.installRingtone();
  }

  /**
   * View type 0 builds a ringtone row and 1 a progress row; any other type returns null.
   * getItemViewType returns 0 for every position, so only ringtone rows are created.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case 0:
        View v1 = inflater.inflate(R.layout.media_list_single_item, parent, false);
        viewHolder = new RingtoneViewHolder(v1);
        break;
      case 1:
        View v2 = inflater.inflate(R.layout.item_progress_none, parent, false);
        viewHolder = new ProgressViewHolder(v2);
        break;
    }
    return viewHolder;
  }

  /**
   * Returns true when system settings may be changed. If not, it opens the settings screen for
   * this package and returns false, so the caller only shows a hint and the user has to tap the
   * button again after granting.
   */
  public final boolean hasWriteSettingsPermission() {
    // the write-settings permission only has to be granted at runtime from API 23 on
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    if (Settings.System.canWrite(appContext)) {
      return true;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
      // The package URI opens the settings screen for this app instead of the list of all apps.
      intent.setData(Uri.parse("package:" + appContext.getPackageName()));
      appContext.startActivity(intent);
    }
    return false;
  }

  /**
   * Reads ringtoneFile, ringtoneTitle and actionType, which the download task restores just before
   * calling here. The entry is flagged as ringtone, notification and alarm but not music, so one
   * file serves all three uses; the returned Uri then becomes the default for the sound picked by
   * actionType, e.g. 3 gives TYPE_NOTIFICATION.
   */
  public final void installRingtone() {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
    values.put(MediaStore.MediaColumns.TITLE, ringtoneTitle);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
    // Taken after the download has finished, so it is the byte count actually written.
    values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
    values.put(MediaStore.Audio.Media.ARTIST, ringtoneTitle);
    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
    values.put(MediaStore.Audio.Media.IS_ALARM, true);
    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
    ContentResolver contentResolver = appContext.getContentResolver();

    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    // Below Android 10 a single MediaStore entry is kept when the same tone is downloaded again.
    Uri newUri = MediaStoreFiles.insert(contentResolver, uri, ringtoneFile, values);
    // Each branch checks the permission first; without it only a hint toast appears and nothing is
    // set. An exception while setting is logged under "ringtoon" and reported with a failure
    // toast.
    if (actionType == 1) {

      try {
        if (hasWriteSettingsPermission()) {
          Toast.makeText(appContext, "Please wait...", Toast.LENGTH_LONG).show();
          RingtoneManager.setActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_RINGTONE, newUri);
          Toast.makeText(appContext, "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(appContext, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
        }

      } catch (Exception e) {
        Log.i("ringtoon", e.toString());
        Toast.makeText(appContext, "Unable to set as Ringtone ", Toast.LENGTH_SHORT).show();
      }

    } else if (actionType == 2) {

      try {
        if (hasWriteSettingsPermission()) {

          Toast.makeText(appContext, "Please wait...", Toast.LENGTH_LONG).show();
          RingtoneManager.setActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM, newUri);

          Toast.makeText(appContext, "Alarm Tone Set Successfully.", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(appContext, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
        }

      } catch (Exception e) {
        Log.i("ringtoon", e.toString());
        Toast.makeText(appContext, "Unable to set as Alarm Tone ", Toast.LENGTH_SHORT).show();
      }


    } else if (actionType == 3) {

      try {
        if (hasWriteSettingsPermission()) {
          Toast.makeText(appContext, "Please wait...", Toast.LENGTH_LONG).show();
          RingtoneManager.setActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_NOTIFICATION, newUri);

          Toast.makeText(appContext, "Notification Sound Set Successfully.", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(appContext, "Allow modify system settings ==> ON ", Toast.LENGTH_LONG).show();
        }
      } catch (Exception e) {
        Log.i("ringtoon", e.toString());
        Toast.makeText(appContext, "Unable to set as Notification ", Toast.LENGTH_SHORT).show();
      }
    }


  }

  /**
   * Payloads are ignored; every partial update becomes a full rebind.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
    onBindViewHolder(holder, position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final Ringtone ringtone = ringtones.get(position);
    getItemViewType(position);
    // The cast holds because getItemViewType returns 0 everywhere, so every holder is a
    // RingtoneViewHolder.
    boundHolder = (RingtoneViewHolder) holder;
    boundHolder.titleText.setText(ringtone.ringtoneName);
    // A recycled row shows the player's state only while it holds the playing position.
    if (boundHolder == playingHolder && position != playingPosition) {
      RingtoneViewHolder.resetHolder(boundHolder);
    } else if (position == playingPosition) {
      playingHolder = boundHolder;
      // Clearing the pending refresh first keeps a single loop: updateSeekBar posts a new message
      // while playing, and without this two loops would drive the same bar.
      progressHandler.removeMessages(1845);
      boundHolder.updateSeekBar();
    }
    // Set-as click: counts the click and, when online on an even count, shows an ad before
    // downloading; the download itself is the same in each branch, always with actionType 1, and
    // an exception there is swallowed so nothing starts.
    boundHolder.setAsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        // The counter is stored as check + 1 and read back, so the parity test sees the new count;
        // e.g. a stored 3 becomes 4 and an ad is shown.
        final int check = ClickCounter.getClicks(appContext);
        ClickCounter.setClicks(appContext, (check + 1));
        if (NetworkUtils.isNetworkAvailable(appContext)) {
          // every second click shows an interstitial before downloading
          if (ClickCounter.getClicks(appContext) % 2 == 0) {
            // The ad is shown 100 ms after the click, from a new Handler on the clicking thread.
            new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                          // A loaded interstitial is shown, and this listener
                                          // starts the download once the ad is dismissed or
                                          // reports an error; its other callbacks do nothing.
                                          if (app.isInterstitialLoaded()) {
                                            app.showInterstitial();
                                            app.interstitialAd.setAdListener(new InterstitialAdListener() {
                                              @Override
                                              public void onError(Ad ad, AdError adError) {
                                                SplashActivity.disablefor1sec(v);
                                                try {
                                                  actionType = 1;
                                                  ringtoneTitle = ringtone.ringtoneName;
                                                  ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
                                                  downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                                } catch (Exception e) {
                                                }
                                              }

                                              @Override
                                              public void onAdLoaded(Ad ad) {

                                              }

                                              @Override
                                              public void onAdClicked(Ad ad) {

                                              }

                                              @Override
                                              public void onLoggingImpression(Ad ad) {

                                              }

                                              @Override
                                              public void onInterstitialDisplayed(Ad ad) {

                                              }

                                              @Override
                                              public void onInterstitialDismissed(Ad ad) {
                                                SplashActivity.disablefor1sec(v);
                                                try {
                                                  actionType = 1;
                                                  ringtoneTitle = ringtone.ringtoneName;
                                                  ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
                                                  downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                                } catch (Exception e) {
                                                }


                                              }
                                            });

                                          } else {

                                            // Without a loaded interstitial the fallback ad is
                                            // shown, and the download starts when it is hidden or
                                            // could not be displayed.
                                            startAppAd.showAd(new AdDisplayListener() {
                                              @Override
                                              public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                                SplashActivity.disablefor1sec(v);
                                                try {
                                                  actionType = 1;
                                                  ringtoneTitle = ringtone.ringtoneName;
                                                  ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
                                                  downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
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
                                                SplashActivity.disablefor1sec(v);
                                                try {
                                                  actionType = 1;
                                                  ringtoneTitle = ringtone.ringtoneName;
                                                  ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
                                                  downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
                                                } catch (Exception e) {
                                                }

                                              }
                                            });

                                          }
                                        }
                                      }
              , 100);

          } else {

            // Odd count: the download starts right away, without an ad.
            SplashActivity.disablefor1sec(v);
            try {
              actionType = 1;
              ringtoneTitle = ringtone.ringtoneName;
              ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
              downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
            } catch (Exception e) {
            }
          }
        } else {

          // Offline the download is still attempted; if the fetch fails, the task shows its
          // failure toast.
          SplashActivity.disablefor1sec(v);
          try {
            actionType = 1;
            ringtoneTitle = ringtone.ringtoneName;
            ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
            downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
          } catch (Exception e) {
          }

        }

      }
    });

    // refill the gradient deck once every gradient has been used
    if (gradientDeck.size() == 0) {
      gradientDeck.addAll(gradientAll);
    }
    // pick a random gradient from the remaining ones
    int max = gradientDeck.size() - 1;
    int min = 0;
    int r = new Random().nextInt((max - min) + 1) + min;

    // The value drawn, not the index, chooses the drawable: a value of 7 sets gradient7.
    switch (gradientDeck.get(r)) {
      case 1:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient1));
        break;
      case 2:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient2));
        break;
      case 3:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient3));
        break;
      case 4:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient4));
        break;
      case 5:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient5));
        break;
      case 6:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient6));
        break;
      case 7:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient7));
        break;
      case 8:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient8));
        break;
      case 9:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient9));
        break;
      case 10:
        boundHolder.backgroundLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.gradient10));
        break;
    }

    // remove(int) drops the entry at index r rather than an element equal to r, which takes out
    // exactly the gradient just applied.
    gradientDeck.remove(r);

    // Opens the full-screen player: the whole list is copied into
    // RingtonePlayActivity.ringtoneList and this row's bind-time position is passed with the mode
    // and source 2, so the player starts on the same item; 100 ms later
    // RingtoneAdapter.ItemViewHolder.stopPlayback is called.
    boundHolder.transImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          RingtonePlayActivity.ringtoneList.clear();
          RingtonePlayActivity.ringtoneList.addAll(ringtones);
          // The two branches differ only in that mode 2 also finishes the current activity after
          // starting the player.
          if (mode == 2) {
            HomeMainActivity.clickedPosition = position;


            Intent intent = new Intent(appContext, RingtonePlayActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("type", mode);
            intent.putExtra("source", 2);
            appContext.startActivity(intent);
            ((Activity) appContext).finish();
            new Handler().postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    RingtoneAdapter.ItemViewHolder.stopPlayback();
                  }
                }
                , 100);

          } else {

            HomeMainActivity.clickedPosition = position;

            Intent intent = new Intent(appContext, RingtonePlayActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("type", mode);
            intent.putExtra("source", 2);
            appContext.startActivity(intent);
            new Handler().postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    RingtoneAdapter.ItemViewHolder.stopPlayback();
                  }
                }
                , 100);

          }


        } catch (Exception e) {

        }

      }
    });

    // Alarm button: downloads with actionType 2, with no ad and no click counting.
    boundHolder.setAlarmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplashActivity.disablefor1sec(v);
        try {
          actionType = 2;
          ringtoneTitle = ringtone.ringtoneName;
          ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
          downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
        } catch (Exception e) {
        }
      }
    });
    // Notification button: same flow with actionType 3.
    boundHolder.setSmsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplashActivity.disablefor1sec(v);
        try {
          actionType = 3;

          ringtoneTitle = ringtone.ringtoneName;
          ringtoneFile = ringtoneFileFor(ringtone.ringtoneName);
          downloadFile(AppConstants.rootUrl + ringtone.ringtoneUrl);
        } catch (Exception e) {
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return (ringtones == null) ? 0 : ringtones.size();
  }

  /**
   * Always 0, so every row is a ringtone row.
   */
  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  /**
   * The task copies actionType, ringtoneTitle and ringtoneFile when it is constructed here, so
   * callers must set all three before calling.
   */
  public final void downloadFile(String url) {
    new RingtoneDownloadTask().execute(url);
  }

  /**
   * Resolves name.mp3 inside ringtoneDir and throws IOException when the canonical path lands
   * outside it; e.g. a name of "../x" resolves next to the folder and is rejected, and the click
   * handlers swallow the exception, so no download starts.
   */
  private File ringtoneFileFor(String name) throws IOException {
    File file = new File(ringtoneDir, name + ".mp3");
    // The trailing separator stops a sibling folder whose name merely begins with this folder's
    // name from passing the prefix test.
    String base = ringtoneDir.getCanonicalPath() + File.separator;
    if (!file.getCanonicalPath().startsWith(base)) {
      throw new IOException("Invalid ringtone name: " + name);
    }
    return file;
  }

  /**
   * Appends each item and notifies its new index; e.g. with 3 rows present, adding two notifies
   * inserts at 3 and 4.
   */
  public void addRingtones(List<Ringtone> rings) {
    for (Ringtone ring : rings) {
      ringtones.add(ring);
      notifyItemInserted(ringtones.size() - 1);
    }
  }

  // refreshes the playing item's seek bar every 100 ms while the message keeps re-posting itself
  @Override
  public boolean handleMessage(Message msg) {
    // Any exception, such as a null player, skips the re-post below and returns false, which ends
    // the refresh loop.
    if (msg.what == 1845) try {
      playingHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
      Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
      try {
        // A non-zero position means playback has begun, so the spinner is swapped back for the
        // play button.
        if (mediaPlayer.getCurrentPosition() != 0) {
          playingHolder.playButton.setVisibility(View.VISIBLE);
          playingHolder.progressBar.setVisibility(View.GONE);
        }
      } catch (Exception ignored) {
      }

      // Re-posting keeps the loop alive; updateSeekBar and resetHolder remove the message to end
      // it.
      progressHandler.sendEmptyMessageDelayed(1845, 100);
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Holder for the progress row layout; its click handler only reads the view id.
   */
  public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ProgressViewHolder(View v) {
      super(v);
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();
    }
  }

  /**
   * Downloads into the ringtoneFile set when the task was created, overwriting an existing file of
   * that name, and installs it with that task's title and action. A failed download leaves no file
   * and installs nothing, so a second tap before completion doesn't change the first download.
   */
  public class RingtoneDownloadTask extends AsyncTask {
    public final int actionType = FavoriteAdapter.this.actionType;
    public final String ringtoneTitle = FavoriteAdapter.this.ringtoneTitle;
    public final File ringtoneFile = FavoriteAdapter.this.ringtoneFile;

    @Override
    public Object doInBackground(Object[] sUrl) {
      try {
        String url = sUrl[0].toString();
        URL ul = new URL(url);
        URLConnection connection = ul.openConnection();
        connection.connect();
        // The length is used only for the progress percentage; e.g. 51200 of 204800 bytes
        // publishes 25.
        int fileLength = connection.getContentLength();

        Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);
        InputStream input = new BufferedInputStream(ul.openStream());
        OutputStream output = new FileOutputStream(ringtoneFile);

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
        while ((count = input.read(data)) != -1) {
          total += count;
          // publishing the progress....
          publishProgress("" + (int) ((total * 100) / fileLength));
          output.write(data, 0, count);
        }

        output.flush();
        output.close();
        input.close();
      } catch (Exception e) {
        ringtoneFile.delete();
        // The exception is returned as the failure marker for onPostExecute; null means success.
        return e;
      }
      return null;
    }

    /**
     * Runs on the main thread. On success it writes the task's copies back before finishDownload,
     * because installRingtone reads the adapter fields, which a later click may have changed.
     */
    @Override
    public void onPostExecute(Object result) {
      if (result != null) {
        Toast.makeText(appContext, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
        return;
      }
      FavoriteAdapter.this.actionType = actionType;
      FavoriteAdapter.this.ringtoneTitle = ringtoneTitle;
      FavoriteAdapter.this.ringtoneFile = ringtoneFile;
      finishDownload(FavoriteAdapter.this);
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * Progress is only logged.
     */
    @Override
    public void onProgressUpdate(Object[] progress) {
      Log.d("ANDRO_ASYNC", progress[0].toString());
    }
  }

  /**
   * Row holder that also drives preview playback through the adapter's static player state, so one
   * holder can reset another.
   */
  public static class RingtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public TextView titleText;
    public RelativeLayout backgroundLayout;
    public ImageView setAlarmButton;
    public ImageView setAsButton;
    public ImageView setSmsButton;
    public ProgressBar progressBar;
    public ImageView transImage;
    public ImageView playButton;
    public SeekBar seekBar;

    public RingtoneViewHolder(View v) {
      super(v);

      titleText = v.findViewById(R.id.ringtone_name);
      backgroundLayout = v.findViewById(R.id.relativelayout);
      setAlarmButton = v.findViewById(R.id.set_alarm_btn);
      setAsButton = v.findViewById(R.id.set_as_btn);
      setSmsButton = v.findViewById(R.id.set_sms_btn);
      progressBar = v.findViewById(R.id.progress_bar);
      transImage = v.findViewById(R.id.transimage);
      playButton = v.findViewById(R.id.image_play);
      playButton.setOnClickListener(this);
      seekBar = v.findViewById(R.id.seek_bar);
      // The bar stays disabled with max 0 until updateSeekBar ties it to a running player.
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

    /**
     * Tapping the playing row toggles pause and resume; tapping another row resets the old row,
     * releases the old player, shows the spinner here and starts loading 100 ms later.
     * RingtoneAdapter.ItemViewHolder.stopPlayback is called first in both cases.
     */
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.image_play) {
        RingtoneAdapter.ItemViewHolder.stopPlayback();
        try {

          if (getAdapterPosition() == playingPosition) {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            else mediaPlayer.start();
            updateSeekBar();
          } else {
            playingPosition = getAdapterPosition();
            if (mediaPlayer != null) {
              if (playingHolder != null) resetHolder(playingHolder);
              mediaPlayer.release();
              mediaPlayer = null;
            }
            playingHolder = this;
            playingHolder.playButton.setVisibility(View.INVISIBLE);
            playingHolder.progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    // The URL comes from the playingPosition current when this runnable runs, not
                    // the one at tap time.
                    startPlaybackFor(RingtoneViewHolder.this, AppConstants.rootUrl + ringtones.get(playingPosition).ringtoneUrl);
                  }
                }
                , 100);

          }
        } catch (Exception e) {
        }
      }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Only user drags seek; the refresh loop's own setProgress calls arrive with fromUser false
      // and don't feed back into the player.
      if (fromUser) mediaPlayer.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Loads the URL asynchronously; once prepared it adds a completion listener that stops
     * everything, starts playback and calls updateSeekBar, which starts the refresh loop. The
     * spinner stays until handleMessage sees a non-zero position.
     */
    public final void startPlayback(String url) {
      playingHolder.playButton.setVisibility(View.INVISIBLE);
      playingHolder.progressBar.setVisibility(View.VISIBLE);
      try {
        // A second tap within the delay runs this twice; the later player replaces it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A source that can't be played resets the row and releases the player.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer player, int what, int extra) {
            stopPlayback();
            return true;
          }
        });
        mediaPlayer.setDataSource(url);

        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer player) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer player) {
                stopPlayback();
              }
            });
            mediaPlayer.start();
            refreshProgress(RingtoneViewHolder.this);
          }
        });
      } catch (Exception e) {
        stopPlayback();
      }
    }

    public static void startPlaybackFor(RingtoneViewHolder holder, String url) {
      holder.startPlayback(url);
    }

    public static void refreshProgress(RingtoneViewHolder holder) {

      holder.updateSeekBar();
    }

    /**
     * Sizes the bar to the duration in ms and moves it to the current position, e.g. 12000 of
     * 30000 puts it at 40%. While playing it posts one refresh message and shows the pause icon;
     * when paused it cancels the pending one and shows the play icon. It always updates
     * playingHolder, whichever holder it is called on.
     */
    public final void updateSeekBar() {
      try {
        playingHolder.seekBar.setMax(mediaPlayer.getDuration());
        playingHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
        Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");
        playingHolder.seekBar.setEnabled(true);
        if (mediaPlayer.isPlaying()) {
          progressHandler.sendEmptyMessageDelayed(1845, 100);
          playingHolder.playButton.setImageResource(R.drawable.pauseicon);
        } else {
          progressHandler.removeMessages(1845);
          playingHolder.playButton.setImageResource(R.drawable.playicon);
        }

      } catch (Exception e) {
      }

    }

    /**
     * Returns a row to idle: disabled bar at 0 and the play icon; the refresh loop is cancelled
     * only when the row is the playing one.
     */
    public static void resetHolder(RingtoneViewHolder holder) {
      try {
        if (holder == playingHolder) progressHandler.removeMessages(1845);
        holder.seekBar.setEnabled(false);
        holder.seekBar.setProgress(0);
        try {
          playingHolder.playButton.setVisibility(View.VISIBLE);
          playingHolder.progressBar.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        holder.playButton.setImageResource(R.drawable.playicon);
      } catch (Exception e) {
      }
    }

    /**
     * Resets the playing row, releases the player and returns the shared state to no playback:
     * null player and position -1.
     */
    public static void stopPlayback() {
      try {
        if (playingHolder != null)
          resetHolder(playingHolder);
        mediaPlayer.release();

        playingHolder.seekBar.setProgress(0);
        mediaPlayer = null;
        playingPosition = -1;
      } catch (Exception e) {
      }
    }
  }
}
