/*
 * Shows the speaker's now-playing state on the phone in two places: the lock screen, through a
 * RemoteControlClient, and an ongoing notification with custom play/pause, next, previous and
 * close buttons. setUpRemoteControlClient is the static entry point. On a background thread it
 * filters by NowplayingFileInfo's media type, posts notification 1, calls showLockscreen and
 * re-registers a NotificationInforReceiver for the transport actions. showLockscreen creates one
 * controller when first needed; its start requests audio focus and, once focus is held, registers
 * the media-button receiver and the client through updateView, UpdateMetaData and UpdatePlayState.
 * These methods share static fields, and each update starts its own thread, so their effects can
 * land in any order.
 */
package com.oppo.swpcontrol.view.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.notification.NotificationInforReceiver;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

/*
 * Media type codes: "0" nothing playing, "6" bluetooth, "7" aux in, "8" airplay, "9" dlna,
 * "14" internet radio, "15" usb dac, "16" optical, "17" coaxial, "18" rca.
 */
public class LockScreenController  implements MusicFocusable {
  private static final String TAG = LockScreenController.class.getSimpleName();
  /**
   * The single controller, created on demand by showLockscreen from the application context; later
   * posts reuse it to push metadata and play state instead of building a new one.
   */
  private static LockScreenController mlockScreenController = null;
  /**
   * audioManager, mediaButtonReceiver and remoteControlClient are static and only the constructor
   * sets them, so the static cancel methods act on the latest controller's objects. Before any
   * construction they are null, and the catch blocks in those methods absorb the resulting
   * exception.
   */
  private static AudioManager audioManager;
  private static ComponentName mediaButtonReceiver;
  /**
   * Holds the bundled default artwork last pushed by UpdateMetaData for the device cases it
   * singles out, keeping a reference to that decoded bitmap.
   */
  private static Bitmap mLockScreenBitmap = null;
  private static RemoteControlClient remoteControlClient;
  private AudioFocusHelper audioFocusHelper;
  /**
   * Result of the last focus request in ensureAudioFocus. When music is already active on the
   * phone no new request is made, so the previous value, false at first, is kept.
   */
  protected boolean hasAduioFocus;
  /**
   * Set by the constructor; with showLockscreen that is the application context. The view builders
   * read strings through it, so their source titles depend on a controller having been built.
   */
  public static Context paramContext;
  /**
   * Notification object reused across posts. From API 26 it is rebuilt on each post with the
   * channel. Before that it is built once from the compat builder, and later posts only replace
   * its views and flags.
   */
  private static Notification ntf;
  /**
   * The context that registered mNotificationInforReceiver, kept so the same context unregisters
   * it.
   */
  public static Context paramContext2 = null;
  public static NotificationInforReceiver mNotificationInforReceiver;
  /**
   * When true, setUpRemoteControlClient stops before posting the notification or touching the lock
   * screen.
   */
  public static boolean isDisallowLockScreenAndNTF = false;
  
  /**
   * Only logs the received action and the current focus flag; it changes no state.
   */
  private final BroadcastReceiver userInteractionReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      Log.d(TAG,"receive action "+intent.getAction()+" hasAudioFocus: "+hasAduioFocus);
    }
    };

    /**
     * Builds the objects the lock-screen path shares: the audio manager, the media-button receiver
     * component, the focus helper with this controller as its callback, and the remote control
     * client. Each construction overwrites the static fields, so the newest controller's objects
     * are the ones every static method uses.
     */
    public LockScreenController(Context paramContext) {
    LockScreenController.paramContext = paramContext;
    
    audioManager = (AudioManager) paramContext.getSystemService(Context.AUDIO_SERVICE);
    mediaButtonReceiver = new ComponentName(paramContext, MusicIntentReceiver.class);

    this.audioFocusHelper = new AudioFocusHelper(paramContext, this);
    //the remote control client
    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    intent.setComponent(mediaButtonReceiver);
    // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
    // there; earlier releases get no flags. The explicit component makes the broadcast go only to
    // MusicIntentReceiver.
    PendingIntent pi = PendingIntent.getBroadcast(paramContext, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    // The client sends transport key events as ACTION_MEDIA_BUTTON broadcasts through this
    // PendingIntent. It is not shown anywhere until updateView registers it with the audio
    // manager.
    remoteControlClient = new RemoteControlClient(pi);


  }
  
  /**
   * Focus callback from the MusicFocusable interface. The receiver registration and updateView run
   * on a new thread, so the callback returns at once.
   */
  public void onGainedAudioFocus() {
    Log.d(TAG, "the onGainedAudioFocus is called ");
    Thread showLockscreenThread;
    Runnable showLockscreenRunnable = new Runnable() {
      public void run() {
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        updateView();

        }
    };
    showLockscreenThread = new Thread(showLockscreenRunnable);
    showLockscreenThread.start();
  }
  

  /**
   * Publishes the lock-screen controls on a fresh thread. The excluded media types (null, 0, 6, 7,
   * 8 and 15 to 18) tear the controls down. Any other type registers the client, chooses its
   * buttons, starts UpdateMetaData on yet another thread and reports PLAYING. The state here is
   * always PLAYING; UpdatePlayState is the path that follows NowplayingFileInfo.isPlay().
   */
  void updateView() {
    Thread updateviewThread;

    Runnable updateviewRunnable = new Runnable() {
      public void run() {
        // for nowplayingfileinfo
        if ((NowplayingFileInfo.getMediaType() == null) || (NowplayingFileInfo.getMediaType().equals("7")
                || NowplayingFileInfo.getMediaType().equals("15")
                || NowplayingFileInfo.getMediaType().equals("16")
                || NowplayingFileInfo.getMediaType().equals("17")
                || NowplayingFileInfo.getMediaType().equals("18")
                || NowplayingFileInfo.getMediaType().equals("8")
                || NowplayingFileInfo.getMediaType().equals("6")
                || NowplayingFileInfo.getMediaType().equals("0")))
        {
            Log.d(TAG, "the nowplaying type is default/auxin/airplay/bt ");
            cancelLockScreen();

        } else
        {
            try {
              // Registering here puts the client back after any earlier cancelLockScreen, because
              // that method unregisters it.
              audioManager.registerRemoteControlClient(remoteControlClient);

              // set button that can be controlled
              if (NowplayingFileInfo.isRadioPlaying()) {
                // The button set is chosen in priority order. isRadioPlaying gives play, pause and
                // next. Otherwise item types 14 and 19 give only play and pause. Any other item,
                // including a null item or a null item type, gets all four buttons. Example: an
                // item of type 19 while isRadioPlaying is false shows play and pause only.
                remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
              } else {
                  if (NowplayingFileInfo.getmItem() != null &&  NowplayingFileInfo.getmItem().getItemType() != null
                          && (NowplayingFileInfo.getmItem().getItemType().equals("14") 
                          || NowplayingFileInfo.getmItem().getItemType().equals("19"))) {
                      Log.i(TAG,"<updateView> radio playing");
                      remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                              | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
                  } else {
                      remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                          | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                          | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
                    }
              }


              
              UpdateMetaData();
              // Before API 18 (JELLY_BEAN_MR2) only the one-argument setPlaybackState exists. From
              // 18 on, the overload taking a position in milliseconds and a playback speed is
              // used, here 1000 and normal speed 1.0.
              if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
              } else {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, 1000, 1.0f);
              }
            } catch (Exception e) {
              // Any failure, such as the static client still being null, is printed and the thread
              // ends with no retry.
              e.printStackTrace();
            }
        }
      }
    };

    updateviewThread = new Thread(updateviewRunnable);
    updateviewThread.start();
  }

  /**
   * Losing focus only logs; the client, the notification and the receivers stay registered.
   */
  public void onLostAudioFocus(boolean canDuck) {
    Log.d(TAG, "the onLostAudioFocus is called ");
  }
  
  /**
   * Uses the same media-type gate and button choice as updateView but does not register the
   * client, so it only affects a client that is already registered. On its own thread it then sets
   * PLAYING or PAUSED from NowplayingFileInfo.isPlay().
   */
  public void UpdatePlayState()
  {
    Thread showLockscreenThread;
    Runnable showLockscreenRunnable = new Runnable() {
      public void run() {
        if ((NowplayingFileInfo.getMediaType() == null) || (NowplayingFileInfo.getMediaType().equals("7")
                || NowplayingFileInfo.getMediaType().equals("15")
                || NowplayingFileInfo.getMediaType().equals("16")
                || NowplayingFileInfo.getMediaType().equals("17")
                || NowplayingFileInfo.getMediaType().equals("18")
                || NowplayingFileInfo.getMediaType().equals("8")
                || NowplayingFileInfo.getMediaType().equals("6")
                || NowplayingFileInfo.getMediaType().equals("0")))
        {
            Log.d(TAG, "the nowplaying type is default/auxin/airplay/bt ");
            cancelLockScreen();

        }
        else
        {
            try {
              // set button that can be controlled
              if (NowplayingFileInfo.isRadioPlaying()) {
                remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
              } else {
                  if (NowplayingFileInfo.getmItem() != null &&  NowplayingFileInfo.getmItem().getItemType() != null 
                          && (NowplayingFileInfo.getmItem().getItemType().equals("14") 
                          || NowplayingFileInfo.getmItem().getItemType().equals("19"))) {
                      Log.i(TAG,"<UpdatePlayState> radio playing");
                      remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                              | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
                  } else {
                      remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                          | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                          | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
                    }
              }

              
              
              // While the speaker plays and no audio is active on the phone, focus is requested
              // again through ensureAudioFocus. If focus is granted, that call re-registers the
              // media-button receiver and runs updateView once more.
              if (NowplayingFileInfo.isPlay()) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                  remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                } else {
                  remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, 1000, 1.0f);
                }
                if (!audioManager.isMusicActive())
                {
                    ensureAudioFocus(true);
                }
              } else {
                // The paused state uses the same API-level split as the playing case.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                  remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                } else {
                  remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED, 1000, 1.0f);
                }
              }
              
            } catch (Exception e) {
              e.printStackTrace();
            }
        }

      }
    };

    showLockscreenThread = new Thread(showLockscreenRunnable);
    showLockscreenThread.start();
  }


  /**
   * Writes the title, artist and artwork into the client on a new thread; it is called from
   * showLockscreen and from updateView.
   */
  public void UpdateMetaData() {
    Thread showLockscreenThread;
    Runnable showLockscreenRunnable = new Runnable() {
      public void run() {
        // for mediametadata
        RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(false);

        // for nowplayingfileinfo
        if ((NowplayingFileInfo.getMediaType() == null) || (NowplayingFileInfo.getMediaType().equals("7")
                || NowplayingFileInfo.getMediaType().equals("15")
                || NowplayingFileInfo.getMediaType().equals("16")
                || NowplayingFileInfo.getMediaType().equals("17")
                || NowplayingFileInfo.getMediaType().equals("18")
                || NowplayingFileInfo.getMediaType().equals("8")
                || NowplayingFileInfo.getMediaType().equals("6")
                || NowplayingFileInfo.getMediaType().equals("0")))
        {
            Log.d(TAG, "the nowplaying type is default/auxin/airplay/bt ");
            cancelLockScreen();
        } else
        {
            // A non-excluded type with no item clears all metadata, applies that and then tears
            // the lock screen down.
            if(NowplayingFileInfo.getmItem() == null)
            {
                metadataEditor.clear();
                metadataEditor.apply();
                cancelLockScreen();
                return;
            }
            
            String name = NowplayingFileInfo.getmItem().getName();
            String artist = NowplayingFileInfo.getmItem().getArtist();
            
            // For item types "14" and "19" the artist is blanked, so only the name is shown. This
            // checks getItemType for null first, like 118.
            if (NowplayingFileInfo.getmItem().getItemType() != null && (NowplayingFileInfo.getmItem().getItemType().equals("14")
                    || NowplayingFileInfo.getmItem().getItemType().equals("19"))) {
                artist = "";
            }
            String al = NowplayingFileInfo.getmItem().getAlbum();

            // The artist is written under both the artist and the album-artist keys, so for item
            // types 14 and 19 both are blank. Example: item Song by Band of type 3 gives title
            // Song, artist Band and album artist Band.
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, name);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, artist);

            Log.d(TAG,"mediaPlayer   before getBitmap  album");
            BitmapDrawable bmpdraw = (BitmapDrawable) paramContext.getResources()
                    .getDrawable(R.drawable.fav_scene_default_img);

            // The cover is read once into bmp, so the null check, the recycled check and the copy
            // all act on the same bitmap.
            Bitmap bmp = NowplayingFileInfo.getCoverBitmap();

            if ((bmp != null) && (!bmp.isRecycled())) {
              // copy makes a new immutable RGB_565 bitmap, so the client holds its own pixels at
              // two bytes each, apart from the cover NowplayingFileInfo keeps. Example: a 500 by
              // 500 cover takes 500,000 bytes here, against 1,000,000 in ARGB_8888.
              metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bmp.copy(Bitmap.Config.RGB_565, false));
            } else {
              Log.d(TAG, "the nowplaying bitmap is null");
              Log.d(TAG, "the paramContext is " + paramContext);

              if ((NowplayingFileInfo.getMediaType() != null) && (!NowplayingFileInfo.getMediaType().equals("7")
                  && !NowplayingFileInfo.getMediaType().equals("15")
                  && !NowplayingFileInfo.getMediaType().equals("16")
                  && !NowplayingFileInfo.getMediaType().equals("17")
                  && !NowplayingFileInfo.getMediaType().equals("18")
                  && !NowplayingFileInfo.getMediaType().equals("8")
                  && !NowplayingFileInfo.getMediaType().equals("6")
                  && !NowplayingFileInfo.getMediaType().equals("0")))
              {
                bmp = BitmapFactory.decodeResource(paramContext.getResources(), R.color.trans);
              }
              else
              {
                bmp = BitmapFactory.decodeResource(paramContext.getResources(), R.color.trans);
              }

              Log.d(TAG, "the bitmap is " + bmp);
              // Reads back the artwork the editor already holds. getBitmap exists only from API 19
              // (KITKAT), so on older releases, or on any exception, bmpTempArtwork stays null and
              // the artwork is set to null below.
              Bitmap bmpTempArtwork = null;
              try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                  bmpTempArtwork = metadataEditor.getBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, null);
                }
              } catch (Exception e) {
              }

              // When artwork already exists it is replaced by the chosen picture; when there is
              // none, the artwork key is set to null.
              if (bmpTempArtwork != null) {
                Log.d(TAG, "recycle the temp bitmap");
                Log.d(TAG, "the android.os.Build.MODEL is " + android.os.Build.MODEL);
                Log.d(TAG, "the android.os.Build.VERSION.RELEASE is " + android.os.Build.VERSION.RELEASE);
                Log.d(TAG, "the android.os.Build.MANUFACTURER is " + android.os.Build.MANUFACTURER);

                // isBadPla is true for one device model and release matched by name, and for every
                // release below API 20 (KITKAT_WATCH). Those cases get the bundled
                // notification_big_default picture; all others get bmp.
                boolean isBadPla = false;
                isBadPla = ((android.os.Build.MODEL.equalsIgnoreCase("C6802")
                    && android.os.Build.MANUFACTURER.equalsIgnoreCase("Sony")
                    && android.os.Build.VERSION.RELEASE.equals("4.4.4")) ? true : false);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                  isBadPla = true;
                }

                if (isBadPla) {
                  Bitmap defaultBitmap = null;
                  BitmapFactory bf = new BitmapFactory();
                  // Resources come from HomeActivity.mContext here rather than paramContext, so
                  // this branch depends on that field being set.
                  defaultBitmap = bf.decodeResource(HomeActivity.mContext.getResources(),
                      R.drawable.notification_big_default);
                  // The decoded default is stored in the static mLockScreenBitmap before the
                  // editor gets it, so the field holds the last one pushed.
                  mLockScreenBitmap = defaultBitmap;
                  metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mLockScreenBitmap);

                } else {
                  metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bmp);
                }

              } else {

                metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, null);
              }
            }
            // A single apply() commits the title, artist and artwork together.
            metadataEditor.apply();

          }
      }
    };

    showLockscreenThread = new Thread(showLockscreenRunnable);
    showLockscreenThread.start();
  }


  /**
   * Called by showLockscreen right after the controller is built; it requests focus through
   * ensureAudioFocus.
   */
  public void start() {
    ensureAudioFocus(false);

  }

  /**
   * Acts only while the speaker is playing. Focus is requested only when no music is active on the
   * phone; otherwise the stored result decides. Example: the speaker plays and the phone is
   * silent, so focus is requested; if it is granted, the receiver is re-registered and updateView
   * runs. If the phone already plays music, no request is made and hasAduioFocus keeps its earlier
   * value.
   */
  public void ensureAudioFocus(boolean shouldForce) {
    boolean isplay = NowplayingFileInfo.isPlay();
    Log.d(TAG, "ensureAudioFocus the nowplaying is play is " + isplay);
    if (isplay) {
      Log.d(TAG, "this.audioManager.isMusicActive() is " + audioManager.isMusicActive());
      if(!audioManager.isMusicActive())
      {
          hasAduioFocus = this.audioFocusHelper.requestAudioFocus();
      }
      if (hasAduioFocus) {
        Log.d(TAG, "onaudiofocusgained");
        onAudioFocusGained();
        updateView();
      }
    }
  }

  /**
   * synchronized on this controller, so concurrent callers do not interleave their unregister and
   * register pairs. Unregistering first and then registering makes this receiver the most recently
   * registered one, which the older media-button API routes key events to. Both steps swallow any
   * exception.
   */
  private synchronized void onAudioFocusGained() {

    try {
      if (mediaButtonReceiver != null) {

        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
      }
    } catch (Exception e1) {
    }

    try {
      audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    } catch (Exception e) {

    }
  }

  /**
   * Removes notification 1, the id that setUpRemoteControlClient posts with, then unregisters the
   * media-button receiver and the client. The second try block is separate, so the notification
   * receiver is still unregistered when the first block fails. The static fields keep their
   * values, so a later call unregisters the same receiver again and its exception is caught.
   */
  public static void cancelNtf() {
    try {
      ApplicationManager app = ApplicationManager.getInstance();
      NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      nm.cancel(1);
      audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
      audioManager.unregisterRemoteControlClient(remoteControlClient);
    } catch (Exception e) {
    }

    try {
      if (paramContext2 != null && mNotificationInforReceiver != null) {
        paramContext2.unregisterReceiver(mNotificationInforReceiver);
      }
    } catch (Exception ex) {

    }
  }

  /**
   * Reports STOPPED, then unregisters the receiver and the client. The controller and its static
   * objects remain, so a later updateView can register them again.
   */
  public static void cancelLockScreen() {

    try {
      remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
      audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
      audioManager.unregisterRemoteControlClient(remoteControlClient);
    } catch (Exception e) {

    }
  }

  /**
   * Static entry point for posting the notification. After the null-context check, all work runs
   * on a new thread, so this returns before anything is posted and failures there are only
   * printed. cls is the activity opened when the notification is tapped.
   */
  public static void setUpRemoteControlClient(final Context ctx, final Class<?> cls)
  {
    try {
      if (ctx == null) {
        Log.d(TAG, "the ctx is null, need to return directly");
        return;
      }

      Log.d(TAG, "the =====================> test begain");

      Thread testThread;
      Runnable testRunnable = new Runnable() {

        public void run() {
          try {
            Intent notificationIntent = new Intent(ctx, cls);
            notificationIntent.putExtra("isNotification", true);

            // Intents that differ only in extras match the same PendingIntent, and without
            // FLAG_UPDATE_CURRENT an existing one keeps its original extras. Here the extra is
            // identical on every post.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 (O) a notification needs a channel. Creating it again with the same id
            // does not add a second channel. Because ntf is built here on every post, the compat
            // builder below is never used on these releases.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              Notification.Builder builder = new Notification.Builder(ctx);
              NotificationChannel notificationChannel = new NotificationChannel("LockScreenNotification",
                      "LockScreenNotification", NotificationManager.IMPORTANCE_HIGH);
              if (nm != null)
              {
                nm.createNotificationChannel(notificationChannel);
              }
              builder.setChannelId("LockScreenNotification");
              builder.setSmallIcon(R.drawable.notification_ic);
              builder.setContentIntent(pendingIntent);
              ntf = builder.build();
            }
            // With nothing playing (null or 0) the post ends and any notification already shown is
            // left as it is.
            if(NowplayingFileInfo.getMediaType() == null || NowplayingFileInfo.getMediaType().equals("0"))
            {
                Log.d(TAG, "NowplayingFileInfo.getMediaType() is null, Or No Meida played,  so return");
                return;
            }
            else if((NowplayingFileInfo.getMediaType() == null) || (NowplayingFileInfo.getMediaType().equals("7")
                    || NowplayingFileInfo.getMediaType().equals("15")
                    || NowplayingFileInfo.getMediaType().equals("16")
                    || NowplayingFileInfo.getMediaType().equals("17")
                    || NowplayingFileInfo.getMediaType().equals("18")
                    || NowplayingFileInfo.getMediaType().equals("8")
                    || NowplayingFileInfo.getMediaType().equals("6")
                    || NowplayingFileInfo.getMediaType().equals("0")
                    || NowplayingFileInfo.getMediaType().equals("9")))
            {
                if (null == ntf)
                {
                    Log.d(TAG, "ntf is null, and the mediatype is aux/bt/airplay/dlna so return");
                    return ;
                }
                if (!NowplayingFileInfo.getMediaType().equals("0")) 
                {
                    Log.d(TAG,
                            "ntf is null, and the mediatype is aux/bt/airplay/dlna so return and cancelntf");
                    cancelNtf();
                    return;
                }
                else 
                {
                    cancelNtf();
                }
            }

            if (!((PowerManager)ctx.getSystemService(Context.POWER_SERVICE)).isScreenOn())
            {
                Log.d(TAG, "the screen is off, don't notify ");                
            }
            {
                // The flag is checked before the notification and showLockscreen, so setting it
                // suppresses both the notification and the lock-screen update.
                if(isDisallowLockScreenAndNTF)
                {
                    Log.d(TAG, "the isDisallowLockScreenAndNTF is true, don't notify ");
                    return;
                }
            }

            // Used only while ntf is still null, that is before API 26 on the first post; later
            // posts reuse that ntf and only swap its views and flags.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setSmallIcon(R.drawable.notification_ic);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(false);
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
            if (SpeakerManager.getCurrGroup() != null) {
              SpeakerManager.getCurrGroup().getGroupNickName();
            }

            if (null == ntf)
            {
                ntf = builder.build();
            }
            // Expanded notification views exist from API 16 (JELLY_BEAN).
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              RemoteViews bigviews = new RemoteViews(ctx.getPackageName(), R.layout.notification_big);

              // All these PendingIntents share request code 0 and FLAG_UPDATE_CURRENT. They stay
              // distinct only because each Intent has a different action. Reusing an action would
              // make two buttons share one PendingIntent. The package makes each one explicit, so
              // it reaches NotificationService.
              bigviews.setOnClickPendingIntent(R.id.playPauseButton,
                  PendingIntent.getService(ctx, 0, new Intent("com.oppo.swpcontrol.intent.action.TRANSPORT_PLAYPAUSE").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
              bigviews.setOnClickPendingIntent(R.id.nextButton,
                  PendingIntent.getService(ctx, 0, new Intent("com.oppo.swpcontrol.intent.action.TRANSPORT_NEXT").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
              bigviews.setOnClickPendingIntent(R.id.prevButton,
                  PendingIntent.getService(ctx, 0, new Intent("com.oppo.swpcontrol.intent.action.TRANSPORT_PREV").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
              bigviews.setOnClickPendingIntent(R.id.closeButton,
                      PendingIntent.getService(ctx, 0, new Intent("ACTION_END_NOTIFICATION").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

              // updateBigView fills texts, icons and artwork from NowplayingFileInfo before the
              // view is attached to ntf.
              updateBigView(bigviews);

              ntf.bigContentView = bigviews;
            }

            // The collapsed view gets click intents for play/pause, next and close only. Its
            // prevButton receives icons from updateViewCommon but no click intent.
            RemoteViews commonNF = new RemoteViews(ctx.getPackageName(), R.layout.notificationforcommon);
            commonNF.setOnClickPendingIntent(R.id.playPauseButton,
                PendingIntent.getService(ctx, 0, new Intent("com.oppo.swpcontrol.intent.action.TRANSPORT_PLAYPAUSE").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            commonNF.setOnClickPendingIntent(R.id.nextButton,
            PendingIntent.getService(ctx, 0, new Intent("com.oppo.swpcontrol.intent.action.TRANSPORT_NEXT").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            commonNF.setOnClickPendingIntent(R.id.closeButton,
                 PendingIntent.getService(ctx, 0, new Intent("ACTION_END_NOTIFICATION").setPackage(ctx.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            updateViewCommon(commonNF);
            ntf.contentView = commonNF;

            // Assigning the flags replaces any earlier ones. FLAG_ONGOING_EVENT with FLAG_NO_CLEAR
            // keeps the notification from being swiped away or cleared, so it stays until
            // cancelNtf cancels id 1.
            ntf.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            // Reposting id 1 updates the existing notification in place rather than adding
            // another.
            nm.notify(1, ntf);

            // The lock-screen update follows the notification on this same background thread.
            showLockscreen(ctx);
            // Only the three transport actions are in the filter; ACTION_END_NOTIFICATION is not.
            IntentFilter commandFilter = new IntentFilter();
            commandFilter.addAction("com.oppo.swpcontrol.intent.action.TRANSPORT_PLAYPAUSE");
            commandFilter.addAction("com.oppo.swpcontrol.intent.action.TRANSPORT_NEXT");
            commandFilter.addAction("com.oppo.swpcontrol.intent.action.TRANSPORT_PREV");

            // A new receiver is registered on every post, after the previous one is unregistered.
            // mNotificationInforReceiver and paramContext2 hold only the latest one, which is the
            // one cancelNtf unregisters.
            if (paramContext2 != null && mNotificationInforReceiver != null) {
              try {
                paramContext2.unregisterReceiver(mNotificationInforReceiver);
              } catch (IllegalArgumentException ex) {
              }
            }
            mNotificationInforReceiver = new NotificationInforReceiver();
            // From API 33 (TIRAMISU) RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
            // this app; older releases use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              ctx.registerReceiver(mNotificationInforReceiver, commandFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
              ctx.registerReceiver(mNotificationInforReceiver, commandFilter);
            }
            // Stored so that the next post and cancelNtf unregister the receiver through the same
            // context.
            paramContext2 = ctx;

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };

      testThread = new Thread(testRunnable);
      testThread.start();

      Log.d(TAG, "the =====================> test end");
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Runs only on API 14 (ICE_CREAM_SANDWICH) and later. For the excluded types (null, 0, 6, 7, 8
   * and 15 to 18, but not 9) it never creates a controller; it only refreshes an existing one,
   * whose update methods then cancel the lock screen. For other types the first call builds the
   * controller from the application context and starts it. Later calls push metadata and play
   * state, each on its own thread.
   */
  private static void showLockscreen(Context ctx) {
      Log.i(TAG, "<showLockscreen> start");
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
        if ((NowplayingFileInfo.getMediaType() == null) || (NowplayingFileInfo.getMediaType().equals("7")
                || NowplayingFileInfo.getMediaType().equals("15")
                || NowplayingFileInfo.getMediaType().equals("16")
                || NowplayingFileInfo.getMediaType().equals("17")
                || NowplayingFileInfo.getMediaType().equals("18")
                || NowplayingFileInfo.getMediaType().equals("8")
                || NowplayingFileInfo.getMediaType().equals("6")
                || NowplayingFileInfo.getMediaType().equals("0")))
        {
          if (null == mlockScreenController) {
            Log.d(TAG, "start LockScreenController");
          } else {
            mlockScreenController.UpdateMetaData();
            mlockScreenController.UpdatePlayState();
          }

      } else {
        if (null == mlockScreenController) {
          Log.d(TAG, "start LockScreenController");
          mlockScreenController = new LockScreenController(ctx.getApplicationContext());
          mlockScreenController.start();

        } else {
            mlockScreenController.UpdateMetaData();
            mlockScreenController.UpdatePlayState();
        }
      }
    }
  }
  

  /**
   * Fills the collapsed notification view from NowplayingFileInfo. Types outside null, 0, 6, 7, 8,
   * 9 and 15 to 18 show the item text, enabled icons and cover art. The rest show disabled
   * controls plus a source picture and title, except 9, which shows the item text and an enabled
   * play/pause. Any exception is printed and leaves the view as far as it got.
   */
  static void updateViewCommon(RemoteViews commonNF) {
    
    // Speaker group nickname, or empty when no group is current; it is shown in zoneGroupName.
    String groupname = "";
    try {
      if (SpeakerManager.getCurrGroup() != null) {
        groupname = SpeakerManager.getCurrGroup().getGroupNickName();
      } else
      {
          groupname = "";
      }

      Log.d(TAG, "updateView NowplayingFileInfo.getMediaType() is " + NowplayingFileInfo.getMediaType());

      if ((NowplayingFileInfo.getMediaType() != null) && (!NowplayingFileInfo.getMediaType().equals("7")
            && !NowplayingFileInfo.getMediaType().equals("15")
            && !NowplayingFileInfo.getMediaType().equals("16")
            && !NowplayingFileInfo.getMediaType().equals("17")
            && !NowplayingFileInfo.getMediaType().equals("18")
            && !NowplayingFileInfo.getMediaType().equals("8")
            && !NowplayingFileInfo.getMediaType().equals("6")
            && !NowplayingFileInfo.getMediaType().equals("0")
            && !NowplayingFileInfo.getMediaType().equals("9")))
      {
          // Type 14 shows the item name only, with disabled next and previous icons. Any other
          // type shows name, spaced dash and artist, with an enabled next icon. Example: name Song
          // and artist Band give "Song - Band".
          if(NowplayingFileInfo.getMediaType().equals("14"))
          {          
              commonNF.setTextViewText(R.id.singleLineMetaDataText, NowplayingFileInfo.getmItem().getName());
              commonNF.setImageViewResource(R.id.nextButton, R.drawable.lockscreen_next_disable);
              commonNF.setImageViewResource(R.id.prevButton, R.drawable.lockscreen_prev_disable);
          } else
          {
              commonNF.setTextViewText(R.id.singleLineMetaDataText, NowplayingFileInfo.getmItem().getName()
                      + " - " + NowplayingFileInfo.getmItem().getArtist());
              commonNF.setImageViewResource(R.id.nextButton, R.drawable.lockscreen_play_btn_next);
          }
          
        commonNF.setTextViewText(R.id.zoneGroupName, groupname);

        // The button shows the action a tap would take: the pause icon while playing, the play
        // icon while paused.
        if (NowplayingFileInfo.isPlay()) {
          commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_pause);
        } else {
          commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_play);
        }
        
        // The default art is set first so a null cover still leaves a picture; a non-null cover
        // replaces it.
        commonNF.setImageViewResource(R.id.albumArtImage, R.drawable.notification_normal_default);
        if (NowplayingFileInfo.getCoverBitmap() != null) {
          commonNF.setImageViewBitmap(R.id.albumArtImage, NowplayingFileInfo.getCoverBitmap());
        }

      } else
      {
          
          commonNF.setImageViewResource(R.id.nextButton, R.drawable.lockscreen_next_disable);

          // nowplaying is play or pause
          boolean isplay = NowplayingFileInfo.isPlay();
          String mediatype = NowplayingFileInfo.getMediaType();
          // Type 0 returns once the next icon is disabled, leaving the rest of the view as laid
          // out.
          if ((mediatype != null) && (mediatype.equals("0"))) {
            return;
          }

          Log.d(TAG, "the isplay is " + isplay);
          // While playing, a generic disabled icon is set first and then replaced by the source's
          // own: stop for 7 and 15 to 18, pause for 6, 8 and 9. While paused, every non-null type
          // gets one of those two, with pause as the default.
          if (isplay) {
            commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_disable);

            if (mediatype != null) {
              if (mediatype.equals("7")
                  || mediatype.equals("15")
                  || mediatype.equals("16")
                  || mediatype.equals("17")
                  || mediatype.equals("18"))
              {
                commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_stop_disable);
              } else if (mediatype.equals("6")) {
                commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("8"))
              {
                  commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("9"))
              {
                  commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              }
            }

          } else {
            if (mediatype != null) {
              if (mediatype.equals("7")
                  || mediatype.equals("15")
                  || mediatype.equals("16")
                  || mediatype.equals("17")
                  || mediatype.equals("18"))
              {
                commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_stop_disable);
              } else if (mediatype.equals("6")) {
                commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("8"))
              {
                  commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("9"))
              {
                  commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } 
              else
              {
                  commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              }
            }

          }

          if(NowplayingFileInfo.getMediaType().equals("7")
                  || mediatype.equals("15")
                  || mediatype.equals("16")
                  || mediatype.equals("17")
                  || mediatype.equals("18"))
          {
              
            // The cover and title follow the exact type; for example 16 gives
            // notification_normal_optical and nowplaying_title_optical.
            commonNF.setImageViewResource(R.id.albumArtImage, getAuxClassCoverId());
            commonNF.setTextViewText(R.id.singleLineMetaDataText, paramContext.getResources().getString(getAuxClassTitleId()));
            commonNF.setTextViewText(R.id.zoneGroupName, groupname);
          } else if(NowplayingFileInfo.getMediaType().equals("6"))
          {
            commonNF.setImageViewResource(R.id.albumArtImage, R.drawable.notification_normal_bt);
            commonNF.setTextViewText(R.id.singleLineMetaDataText, paramContext.getResources().getString(R.string.nowplaying_title_bluetooth));
            commonNF.setTextViewText(R.id.zoneGroupName, groupname);
          } else if(NowplayingFileInfo.getMediaType().equals("8"))
          {
              commonNF.setImageViewResource(R.id.albumArtImage, R.drawable.notification_normal_airplay);
              commonNF.setTextViewText(R.id.singleLineMetaDataText, paramContext.getResources().getString(R.string.nowplaying_title_airplay));
              commonNF.setTextViewText(R.id.zoneGroupName, groupname);
          } 
          else if(NowplayingFileInfo.getMediaType().equals("9"))
          {
              // Type 9 replaces the disabled play/pause icon set above with the enabled ones, and
              // shows the item text and cover like an ordinary track.
              commonNF.setTextViewText(R.id.singleLineMetaDataText, NowplayingFileInfo.getmItem().getName()
                      + " - " + NowplayingFileInfo.getmItem().getArtist());
              commonNF.setTextViewText(R.id.zoneGroupName, groupname);

              if (NowplayingFileInfo.isPlay()) {
                commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_pause);
              } else {
                commonNF.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_play);
              }
              
              commonNF.setImageViewResource(R.id.albumArtImage, R.drawable.notification_normal_default);
              if (NowplayingFileInfo.getCoverBitmap() != null) {
                commonNF.setImageViewBitmap(R.id.albumArtImage, NowplayingFileInfo.getCoverBitmap());
              }

          }
          
      
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  /**
   * Makes the same choices as updateViewCommon for the expanded view, which adds a previous button
   * and a second text line. The separator here has no spaces. Example: name Song, artist Band and
   * album Live give "Song-Band" in metadataText1 and, for type 9, "Band-Live" in metadataText2.
   */
  static void updateBigView(RemoteViews bigviews) {
    
    String groupname = "";
    try {
      if (SpeakerManager.getCurrGroup() != null) {
        groupname = SpeakerManager.getCurrGroup().getGroupNickName();
      } else
      {
          groupname = "";
      }

      Log.d(TAG, "updateBigView NowplayingFileInfo.getMediaType() is " + NowplayingFileInfo.getMediaType());

      if ((NowplayingFileInfo.getMediaType() != null) && (!NowplayingFileInfo.getMediaType().equals("7")
            && !NowplayingFileInfo.getMediaType().equals("15")
            && !NowplayingFileInfo.getMediaType().equals("16")
            && !NowplayingFileInfo.getMediaType().equals("17")
            && !NowplayingFileInfo.getMediaType().equals("18")
            && !NowplayingFileInfo.getMediaType().equals("8")
            && !NowplayingFileInfo.getMediaType().equals("6")
            && !NowplayingFileInfo.getMediaType().equals("0")
            && !NowplayingFileInfo.getMediaType().equals("9")))
      {
          if(NowplayingFileInfo.getMediaType().equals("14"))
          {          
              bigviews.setTextViewText(R.id.metadataText1, NowplayingFileInfo.getmItem().getName());
              bigviews.setImageViewResource(R.id.nextButton, R.drawable.lockscreen_next_disable);
              bigviews.setImageViewResource(R.id.prevButton, R.drawable.lockscreen_prev_disable);
          } else
          {
              bigviews.setTextViewText(R.id.metadataText1, NowplayingFileInfo.getmItem().getName() + "-"
                    + NowplayingFileInfo.getmItem().getArtist());
              bigviews.setImageViewResource(R.id.nextButton, R.drawable.lockscreen_play_btn_next);
              bigviews.setImageViewResource(R.id.prevButton, R.drawable.lockscreen_play_btn_prev);
          }
          
        bigviews.setTextViewText(R.id.speakerGroupName, groupname);

        if (NowplayingFileInfo.isPlay()) {
          bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_pause);
        } else {
          bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_play);
        }
        
        bigviews.setImageViewResource(R.id.albumArtImage, R.drawable.notification_big_default);
        if (NowplayingFileInfo.getCoverBitmap() != null) {
          bigviews.setImageViewBitmap(R.id.albumArtImage, NowplayingFileInfo.getCoverBitmap());
        }
        
        // isRadioPlaying disables the previous icon after the item-type choice above. This matches
        // updateView, which gives the client no previous button for radio.
        if (NowplayingFileInfo.isRadioPlaying())
        {
            Log.i(TAG,"Radio is Playing");
            bigviews.setImageViewResource(R.id.prevButton, R.drawable.lockscreen_prev_disable);
        }

      } else
      {
          bigviews.setImageViewResource(R.id.nextButton, R.drawable.lockscreen_next_disable);
          bigviews.setImageViewResource(R.id.prevButton, R.drawable.lockscreen_prev_disable);

          // nowplaying is play or pause
          boolean isplay = NowplayingFileInfo.isPlay();
          String mediatype = NowplayingFileInfo.getMediaType();
          // Type 0 returns with next and previous already disabled and nothing else changed.
          if ((mediatype != null) && (mediatype.equals("0"))) {
            return;
          }

          Log.d(TAG, "bigview the isplay is " + isplay);
          if (isplay) {
            bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_disable);

            if (mediatype != null) {
              if (mediatype.equals("7")
                  || mediatype.equals("15")
                  || mediatype.equals("16")
                  || mediatype.equals("17")
                  || mediatype.equals("18"))
              {
                bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_stop_disable);
              } else if (mediatype.equals("6")) {
                bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("8"))
              {
                  bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("9"))
              {
                  bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              }
            }

          } else {
            if (mediatype != null) {
              if (mediatype.equals("7")
                  || mediatype.equals("15")
                  || mediatype.equals("16")
                  || mediatype.equals("17")
                  || mediatype.equals("18"))
              {
                bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_stop_disable);
              } else if (mediatype.equals("6")) {
                bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("8"))
              {
                  bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              } else if (mediatype.equals("9"))
              {
                  bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              }
              else
              {
                  bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_pause_disable);
              }
            }

          }

          if(NowplayingFileInfo.getMediaType().equals("7")
                  || mediatype.equals("15")
                  || mediatype.equals("16")
                  || mediatype.equals("17")
                  || mediatype.equals("18"))
          {
            // Sources without item data hide the second text line, so the source title and the
            // group name are the only texts shown.
            bigviews.setImageViewResource(R.id.albumArtImage, getAuxClassBigCoverId());
            bigviews.setTextViewText(R.id.metadataText1, paramContext.getResources().getString(getAuxClassTitleId()));
            bigviews.setViewVisibility(R.id.metadataText2, View.GONE);
            bigviews.setTextViewText(R.id.speakerGroupName, groupname);
          } else if(NowplayingFileInfo.getMediaType().equals("6"))
          {
            bigviews.setImageViewResource(R.id.albumArtImage, R.drawable.notification_big_bt);
            bigviews.setTextViewText(R.id.metadataText1, paramContext.getResources().getString(R.string.nowplaying_title_bluetooth));
            bigviews.setViewVisibility(R.id.metadataText2, View.GONE);
            bigviews.setTextViewText(R.id.speakerGroupName, groupname);
          } else if(NowplayingFileInfo.getMediaType().equals("8"))
          {
              bigviews.setImageViewResource(R.id.albumArtImage, R.drawable.notification_big_airplay);
              bigviews.setTextViewText(R.id.metadataText1, paramContext.getResources().getString(R.string.nowplaying_title_airplay));
              bigviews.setViewVisibility(R.id.metadataText2, View.GONE);
              bigviews.setTextViewText(R.id.speakerGroupName, groupname);
          } 
          else if(NowplayingFileInfo.getMediaType().equals("9"))
          {
              bigviews.setTextViewText(R.id.metadataText1, NowplayingFileInfo.getmItem().getName() + "-"
                      + NowplayingFileInfo.getmItem().getArtist());
              bigviews .setTextViewText(R.id.metadataText2, NowplayingFileInfo.getmItem().getArtist() + '-'
                  + NowplayingFileInfo.getmItem().getAlbum());
              bigviews.setTextViewText(R.id.speakerGroupName, groupname);

              if (NowplayingFileInfo.isPlay()) {
                bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_pause);
              } else {
                bigviews.setImageViewResource(R.id.playPauseButton, R.drawable.lockscreen_play_btn_play);
              }
              
              bigviews.setImageViewResource(R.id.albumArtImage, R.drawable.notification_big_default);
              if (NowplayingFileInfo.getCoverBitmap() != null) {
                bigviews.setImageViewBitmap(R.id.albumArtImage, NowplayingFileInfo.getCoverBitmap());
              }

          }
          
      
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }


  /**
   * Maps the five source types 7 and 15 to 18 to a title string; any other value keeps the aux-in
   * title. It is called only from the branches for those five types.
   */
  private static int getAuxClassTitleId() {
      int id = R.string.nowplaying_title_auxin;
      String mediaType = NowplayingFileInfo.getMediaType();
      if (mediaType.equals("7")) {
          id = R.string.nowplaying_title_auxin;
      } 
      else if (mediaType.equals("15")) {
          id = R.string.nowplaying_title_usbdac;
      } 
      else if (mediaType.equals("16")) {
          id = R.string.nowplaying_title_optical;
      } 
      else if (mediaType.equals("17")) {
          id = R.string.nowplaying_title_coaxial;
      } 
      else if (mediaType.equals("18")) {
          id = R.string.nowplaying_title_rca;
      }
      return id;
  }

  /**
   * Collapsed-view cover for the same five types; for example 15 gives notification_normal_usbdac,
   * and any other value keeps the aux picture.
   */
  private static int getAuxClassCoverId() {
      int id = R.drawable.notification_normal_aux;
      String mediaType = NowplayingFileInfo.getMediaType();
      if (mediaType.equals("7")) {
          id = R.drawable.notification_normal_aux;
      } 
      else if (mediaType.equals("15")) {
          id = R.drawable.notification_normal_usbdac;
      } 
      else if (mediaType.equals("16")) {
          id = R.drawable.notification_normal_optical;
      } 
      else if (mediaType.equals("17")) {
          id = R.drawable.notification_normal_coaxial;
      } 
      else if (mediaType.equals("18")) {
          id = R.drawable.notification_normal_rca;
      }
      return id;
  }

  /**
   * Expanded-view cover for the same five types; for example 18 gives notification_big_rca, and
   * any other value keeps the big aux picture.
   */
  private static int getAuxClassBigCoverId() {
      int id = R.drawable.notification_big_aux;
      String mediaType = NowplayingFileInfo.getMediaType();
      if (mediaType.equals("7")) {
          id = R.drawable.notification_big_aux;
      } 
      else if (mediaType.equals("15")) {
          id = R.drawable.notification_big_usbdac;
      } 
      else if (mediaType.equals("16")) {
          id = R.drawable.notification_big_optical;
      } 
      else if (mediaType.equals("17")) {
          id = R.drawable.notification_big_coaxial;
      } 
      else if (mediaType.equals("18")) {
          id = R.drawable.notification_big_rca;
      }
      return id;
  }
}
