/*
 * Lets the user edit a message and post it, with an optional cover image, to one of five social
 * platforms through ShareSDK. onCreate reads the item's title, artist, album, link and image
 * address from the intent extras. It then picks a default platform from the device country and
 * fills the text box with a per-platform draft built from string templates. A worker thread
 * started by getPic fetches the cover with Picasso, scales it, writes it as a JPEG and then calls
 * markLocalPicReady; that call and the confirm button meet under one lock, so whichever comes
 * second posts EXCUTE_SHARE to ShareHandler. ShareHandler starts the platform share, and
 * MyPlatformActionListener turns its outcome into MsgHandler messages shown as a toast that closes
 * the screen or a dialog that keeps it open.
 */
package com.oppo.swpcontrol.view.share;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.imagedownload.Util;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform choice is held in touch_index: 1 Sina Weibo, 2 WeChat, 3 WeChat Moments, 4
 * Facebook, 5 Twitter. Indexes 1, 4 and 5 send the saved image file with the text; 2 and 3 send
 * text only. Views, drafts and the image-ready handshake fields belong to one instance and are
 * touched from the main thread, from getPic's worker thread and from ShareSDK callbacks.
 */
public class ShareActivity extends SpeakerBaseActivity {
    private String TAG = ShareActivity.class.getSimpleName();
    /**
     * Assigned in onCreate; because it is static, it points at the handler of the most recently
     * created instance. The confirm button and markLocalPicReady both post EXCUTE_SHARE through
     * it.
     */
    public static ShareHandler myShareHandler;

    /**
     * Runs on the main thread, since onCreate creates it with the no-argument Handler constructor.
     * It reacts to a new image address and to the request to start the share.
     */
    public class ShareHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE_SEND_IMAGE:
                    // The message object replaces the stored image address, so later getPic runs
                    // read the new one.
                    pictureStr = msg.obj.toString();
                    setImage(pictureStr);
                    // getPic is deferred to give the cover loaded by setImage time to arrive. It
                    // runs 400 ms later if the picture already carries a tag, otherwise after 800
                    // ms in total. After either wait it runs whether or not a tag has appeared.
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (picture.getTag() == null) {
                                mHander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getPic();
                                    }
                                }, 400);
                            }else {
                                getPic();
                            }
                        }
                    }, 400);

                    break;

                case SHARE_SEND_ID3INFO:

                    break;
                case EXCUTE_SHARE:
                    Log.i(TAG, "touch_index = "+touch_index);
                    // The image-carrying platforms (1, 4, 5) start 200 ms later on mHander; WeChat
                    // and WeChat Moments (2, 3) start at once. Any other index starts nothing.
                    if (touch_index == 1 || touch_index == 4 || touch_index == 5) {
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareSinaTwitterFacebook();
                            }
                        }, 200);
                    } else if (touch_index == 2 || touch_index == 3 ) {
                        shareWechatFriendster();
                    }
                    // Cleared right away, before the delayed share runs, so the confirm button
                    // accepts a new press. localPicIsReady stays true, so that press posts this
                    // message directly.
                    confirmHasBeenClicked = false;
                    break;
            }
  
        }
    }

    /**
     * Source for song covers in setImage. It is static and set through setSyncMediaItem, so it
     * should be in place before this activity loads a song cover, and it is shared by every
     * instance.
     */
    private static SyncMediaItem syncMediaItem = null;

    private Context mContext = null;
    private ActionBar actionBar = null;
    private TextView pageTitle = null;
    private TextView btnLeft = null;
    private TextView btnRight = null;

    private ImageView picture = null;
    private TextView name = null;
    private TextView artist = null;
    private LinearLayout info = null;

    private String type = null;              //song, album, playlist or artist
    private String from = null;              //tidal or other source
    /**
     * Image address from the "image" extra, which a SHARE_SEND_IMAGE message can replace. For
     * album, playlist and artist it is shown and downloaded only when it matches the address
     * pattern used in setImage and getPic.
     */
    private String pictureStr = null;

    private String track = null;
    private String album = null;
    /**
     * Bundle.getLong returns 0 for a missing key, so once extras exist this holds 0 rather than -1
     * when no album id was passed.
     */
    private long albumId = -1;
    private String artistStr = null;
    /**
     * playUrl is only logged here; url, not playUrl, is what gets appended to the shared text.
     */
    private String playUrl = null;
    private String url = null;

    private EditText saySth = null;
    private TextView wordsnum = null;
    private ImageView friendsterBtn = null;
    private ImageView facebookBtn = null;
    private ImageView wechatBtn = null;
    private ImageView twitterBtn = null;

    private ProgressBar mProgressBar;

    /**
     * Starts at 2, but setFunc overwrites it at once by clicking the default platform button. The
     * click listener only ever sets values 2 to 5.
     */
    private int touch_index = 2;
    private Platform platform = null;

    /**
     * A new Facebook.ShareParams is built for each share and used for every platform. onCancel
     * reports an authorization cancel only once this has been created.
     */
    private Facebook.ShareParams sp = null;

    private MsgHandler msgHandler = null;

    /**
     * Either "zh" or "en", set by setLang from the device country. "zh" keeps the WeChat buttons
     * and selects WeChat; "en" hides them and selects Facebook.
     */
    private String language = "zh";
    /**
     * Per-platform drafts: each is null until its platform is first shown, then built by initText
     * and kept current by mTextWatcher, so switching buttons restores what the user typed for each
     * platform.
     */
    private String sinaWeiboText = null;
    private String wechatText = null;
    private String wechatMomentsText = null;
    private String facebookText = null;
    private String twitterText = null;

    /**
     * The what codes for msgHandler; each maps to one UI reaction in MsgHandler. Only
     * DIALOG_SHOW_PROGRESS carries data, a Boolean in msg.obj.
     */
    public static final int DIALOG_SHOW_PROGRESS = 0, DIALOG_SHARE_WEIXIN_NOT_INSTALL = 1,
            DIALOG_SHARE_COMPLETE = 2, DIALOG_SHARE_DUPLICATE = 3, DIALOG_SHARE_REQUESTLIMIT = 4,
            DIALOG_SHRAE_FAILED = 5, DIALOG_NETWORK_CONNECTION_TIMEOUT = 6, DIALOG_SHRAE_CANCELED = 7;

    /**
     * Compared with the action argument of the ShareSDK callbacks; only ACTION_AUTHORIZING and
     * ACTION_SHARE are tested in this class.
     */
    public static final int ACTION_AUTHORIZING = 1,
            ACTION_GETTING_FRIEND_LIST = 2, ACTION_SENDING_DIRECT_MESSAGE = 5,
            ACTION_FOLLOWING_USER = 6, ACTION_TIMELINE = 7, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;

    /**
     * The what codes for ShareHandler.
     */
    public static final int SHARE_SEND_IMAGE = 0, SHARE_SEND_ID3INFO = 1, EXCUTE_SHARE = 2;




    /**
     * Substrings looked for in the message of a ShareSDK error. The Facebook patterns contain
     * backslash-escaped quotes, so they match a code field that appears escaped inside the message
     * text, such as \"code\":506.
     */
    private static final String SinaDuplicate = "repeat content!";
    private static final String TwitterDuplicate = "Status is a duplicate.";
    private static final String FacebookDuplicate = "\\\"code\\\":506";

    /**
     * Checked only for Facebook (index 4). A message containing the first shows the request-limit
     * dialog; one containing the second is reported as a completed share.
     */
    private static final String FacebookRequestLimit = "\\\"code\\\":341";
    private static final String FacebookRequestNoImage = "\\\"code\\\":12";

    /**
     * A main-thread handler and a runnable that reports a failed share. ping arms the runnable for
     * 30 s, and the listener callbacks cancel it.
     */
    private Handler handler = null;
    private Runnable getRun = null;
    /**
     * Last outcome, written by the listener ("cancel", "complete", "error") or by ping. ping reads
     * it so it reports no failure after the share has already ended.
     */
    private String result = null;

    /**
     * Handshake between the confirm button and the image worker, both changed under this
     * activity's monitor. Confirm sets the first flag and markLocalPicReady sets the second;
     * whichever side finds the other already set posts EXCUTE_SHARE.
     */
    private boolean confirmHasBeenClicked = false;
    private boolean localPicIsReady = false;

    /**
     * Absolute path of the last JPEG written by saveMyBitmap, set only when compression succeeds.
     * It is passed as the image path for indexes 1, 4 and 5 and stays null if no image was ever
     * saved.
     */
    private String SDcardPath = null;
    /**
     * The order matters. getExtras must precede setFunc and setValue, because setText and setImage
     * call equals on from and type, so both extras are required. setLang must run before setFunc,
     * which reads language, and initView before both, which use the views. initClock then creates
     * the watchdog handler that ping and the listener callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes ShareSDK before any ShareSDK.getPlatform call made when sharing.
        ShareSDK.initSDK(this);

        mContext = this;
        // Both handlers are created here on the main thread, before setFunc and setValue start
        // work that can post to them.
        myShareHandler = new ShareHandler();
        msgHandler = new MsgHandler();

        setContentView(R.layout.app_share_activity_layout);
        initActionBar();
        getExtras();
        setLang();
        initView();
        setFunc();
        setValue();
        initClock();
    }

    @Override
    protected void onResume() {
        // When the activity returns to the foreground with WeChat or WeChat Moments selected, the
        // confirm flag is cleared and the progress bar hidden through msgHandler, so the user can
        // confirm again.
        if(touch_index == 2 || touch_index == 3){
            confirmHasBeenClicked = false;
            sendShowProgressing(false);
        }
        super.onResume();
    }

    /**
     * Static setter for the item used by song cover loading; it applies to every instance created
     * afterwards.
     */
    public static void setSyncMediaItem(SyncMediaItem item) {
        syncMediaItem = item;
    }

    /**
     * getRun reports a failed share. It fires only if ping posts it and nothing removes it within
     * 30 s.
     */
    private void initClock(){
        handler = new Handler();
        getRun = new Runnable() {
            @Override
            public void run() {
                sendShareFailed();
            }
        };
    }

    /**
     * Reads every value from the extras; a missing string key yields null. An exception leaves the
     * remaining fields at their defaults instead of stopping onCreate.
     */
    private void getExtras(){
        Intent intent = getIntent();
        if(intent != null){
            Bundle b = intent.getExtras();
            if(b != null){
                try {
                    type = b.getString("type");
                    from = b.getString("from");
                    pictureStr = b.getString("image");

                    track = b.getString("track");
                    album = b.getString("album");
                    artistStr = b.getString("artist");
                    url = b.getString("url");
                    playUrl = b.getString("playUrl");
                    albumId = b.getLong("albumId") ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG,"playUrl = "+playUrl);
    }

    /**
     * Decides by country, not by language: zh_CN gives "zh", while zh_TW (country TW) or en_US
     * gives "en".
     */
    private void setLang(){
        System.out.println(getResources().getConfiguration().locale.getCountry());
        if(getResources().getConfiguration().locale.getCountry().equals("CN")){
            language = "zh";
        }else{
            language = "en";
        }
    }

    /**
     * Replaces the action bar with a custom view whose left button leaves the screen and whose
     * right button confirms the share.
     */
    private void initActionBar(){
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        View mActionView = LayoutInflater.from(this).inflate(R.layout.actionbar_share, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mActionView);

        pageTitle = (TextView) mActionView.findViewById(R.id.SwpActionBarTitle);
        btnLeft = (TextView) mActionView.findViewById(R.id.SwpActionBarLeftBtn);
        btnRight = (TextView) mActionView.findViewById(R.id.SwpActionBarRightBtn);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the confirm flag before leaving.
                confirmHasBeenClicked = false;
                back();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat presses until EXCUTE_SHARE, onResume or the left button clears
                // the flag. This check sits outside the lock, which only guards the pairing with
                // markLocalPicReady.
                if(confirmHasBeenClicked == true){
                    return;
                }
                // Uses the same monitor as the synchronized markLocalPicReady, so setting the flag
                // and checking readiness can't interleave with the worker thread. Example: if the
                // image was saved first, localPicIsReady is true and the share is posted here; if
                // not, markLocalPicReady posts it when the worker finishes.
                synchronized (ShareActivity.this) {
                    confirmHasBeenClicked = true;
                    if(localPicIsReady) {
                        Log.i(TAG, "local PIC is ready! ");
                        myShareHandler.sendEmptyMessage(EXCUTE_SHARE);
                    }
                }
                // The spinner appears even when the share must still wait for the image.
                shareShowProgressing(true);
            }
        });
    }

    /**
     * Arms the 30 s failure watchdog, then starts a worker that runs the system ping command
     * against a fixed host with count 2 and -w 100. Exit status 0 clears result. Any other status
     * reports a failure unless a listener callback has already stored cancel, complete or error.
     * The watchdog is removed after waitFor returns. The method itself returns false without
     * waiting.
     */
    private boolean ping(){
        final Runnable ping = new Runnable(){
            @Override
            public void run(){
                try{
                    // 定时器
                    handler.postDelayed(getRun,30000);
                    Process process = Runtime.getRuntime().exec("ping -c " + 2 + " -w " + 100
                            + " "+"www.baidu.com");
                    InputStream input = process.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(input));
                    StringBuffer stringBuffer = new StringBuffer();
                    String content = "";
                    // Reads all output before waitFor, so the process can't block on a full output
                    // pipe; the text is only logged.
                    while ((content = in.readLine()) != null) {
                        stringBuffer.append(content);
                    }
                    Log.d("------ping-----", "result content : " + stringBuffer.toString());
                    //ping的状态
                    int status = process.waitFor();
                    if(status == 0){
                        result = null;
                    }else {
                        if(result != null && (result.equals("cancel") || result.equals("complete") || result.equals("error"))){

                        }else {
                            sendShareFailed();
                        }
                        result = null;
                    }
                    handler.removeCallbacks(getRun);

                }catch (IOException e) {
                    result = "IOException";
                }catch (InterruptedException e) {
                    result = "InterruptedException";
                }finally{
                    Log.d("----result---", "result = "+result);
                }
            }
        };
        new Thread(ping).start();
        return false;
    }

    private void initView(){
        info = (LinearLayout) findViewById(R.id.info);
        picture = (ImageView) findViewById(R.id.picture);
        name = (TextView) findViewById(R.id.name);
        artist =(TextView) findViewById(R.id.artist);

        saySth = (EditText) findViewById(R.id.saysth);
        wordsnum = (TextView) findViewById(R.id.wordsnum);
        wechatBtn = (ImageView) findViewById(R.id.wechat);
        friendsterBtn = (ImageView) findViewById(R.id.friendster);
        facebookBtn = (ImageView) findViewById(R.id.facebook);
        twitterBtn = (ImageView) findViewById(R.id.twitter);
        mProgressBar = (ProgressBar)findViewById(R.id.ProgressBarShare);
    }

    /**
     * Registers mTextWatcher before the default click, so the text that setText puts in the box
     * updates the counter and the draft. performClick runs mOnClickListener synchronously. With
     * "zh" it selects WeChat (2); otherwise it selects Facebook (4) and hides both WeChat buttons.
     */
    private void setFunc(){
        saySth.addTextChangedListener(mTextWatcher);
        wechatBtn.setOnClickListener(mOnClickListener);
        friendsterBtn.setOnClickListener(mOnClickListener);
        facebookBtn.setOnClickListener(mOnClickListener);
        twitterBtn.setOnClickListener(mOnClickListener);
        if(language.equals("zh")){
            wechatBtn.performClick();
        }
        else{
            facebookBtn.performClick();
            wechatBtn.setVisibility(View.GONE);
            friendsterBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the title and subtitle. With track T, artist A and album B, the title is T and the
     * subtitle "A-B"; with no artist the subtitle is B. With no track the title is B and the
     * subtitle A, or the subtitle is hidden when A is empty or null.
     */
    private void setValue(){
        Log.i(TAG,"track = "+track);
        if(track == null || track.equals("")){
            name.setText(album);
            if(artistStr == null || artistStr.equals("")) {
                artist.setVisibility(View.GONE);
            }else {
                artist.setText(artistStr);
            }
        }else {
            name.setText(track);
            if (artistStr != null && !artistStr.equals("")) {
                if (album != null && !album.equals("")) {
                    artist.setText(artistStr + "-" + album);
                } else {
                    artist.setText(artistStr);
                }
            } else {
                artist.setText(album);
            }
        }

        // Starts the cover load, which leads to getPic. Then shows the draft for the platform
        // setFunc selected, reusing the draft setFunc already built.
        setImage(pictureStr);
        setText(touch_index);

        wordsnum.setText(""+saySth.getText().length());
        if (ApplicationManager.getInstance().isNightMode()) {
            wordsnum.setTextColor(getResources().getColor(R.color.white));
        } else {
            wordsnum.setTextColor(getResources().getColor(R.color.black));
        }

        // Enables the confirm button only when the text holds something other than spaces.
        // replaceAll removes only the space character, so text made only of tabs or newlines still
        // enables it. Example: "   " disables it, while " a " enables it. Because this watcher is
        // added after the initial text is set, it first runs on the next text change.
        saySth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "s.length() = " + s.length());
                String finalText = s.toString();
                if (finalText.length() == 0 || finalText.replaceAll(" ", "").length() == 0) {
                    ColorStateList csl = ShareActivity.this.getResources().getColorStateList(R.color.btn_prs_fg_hot);
                    ShareActivity.this.btnRight.setTextColor(csl);
                    ShareActivity.this.btnRight.setClickable(false);
                } else {
                    ColorStateList csl = ShareActivity.this.getResources().getColorStateList(R.drawable.btn_text_hot_selector);
                    ShareActivity.this.btnRight.setTextColor(csl);
                    ShareActivity.this.btnRight.setClickable(true);
                }
            }
        });
    }

    /**
     * Shows the cover for the shared item and, for the cases it handles, leads to getPic. Songs go
     * through LoadArtistAlbumCoverCallbacks, whose completion callback calls getPic. Album,
     * playlist and artist are handled only for the "tidal" source: a bundled placeholder is shown,
     * replaced by a Picasso load if the address matches the pattern, and getPic is called at once.
     * For other sources of those types, this method loads nothing and does not call getPic.
     */
    private void setImage(String pictureStr){
        Log.d(TAG, "url = "+pictureStr);
        Log.d(TAG, "type = "+type);
        String regexCom = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
        Pattern patternCom = Pattern.compile(regexCom);
        // The parameter shadows the field here, and this line logs the field. Both callers pass
        // the field, so the two agree.
        Log.d(TAG, "pictureStr = " + this.pictureStr + "$");
        if(type.equals("song")){
            Log.d(TAG, "share song");
            if(from.equals("tidal")){
                LoadArtistAlbumCoverCallbacks.loadListMusicCover(mContext, syncMediaItem,
                        picture, R.drawable.tidal_track_cover_bg, R.dimen.app_share_cover_size,
                        -1, true,new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {

                            @Override
                            public void onCoverLoadFinished(boolean isDefault) {
                                Log.d("onCoverLoadFinished", "isDefault: "+isDefault);
                                // getPic starts from the completion callback once the loader
                                // reports it is done, whatever the isDefault value.
                                getPic();
                            }

                        });
            }else{
                LoadArtistAlbumCoverCallbacks.loadListMusicCover (mContext, syncMediaItem,
                        picture,1, true,new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {

                            @Override
                            public void onCoverLoadFinished(boolean isDefault) {
                                Log.d("onCoverLoadFinished", "isDefault: "+isDefault);
                                getPic();
                            }

                        });
            }
        }
        else if(type.equals("album")){
            Log.d(TAG, "share album");
            if(from.equals("tidal")){
                picture.setImageResource(R.drawable.tidal_track_album_cover_bg);
                // The displayed image loads asynchronously. getPic, called below, downloads the
                // same address again on its own thread rather than waiting for this view.
                if(pictureStr!= null && patternCom.matcher(pictureStr).matches()){
                    Picasso
                            .with(mContext)
                            .load(pictureStr)
                            .placeholder(R.drawable.tidal_track_album_cover_bg)
                            .error(R.drawable.tidal_track_album_cover_bg)
                            .resizeDimen(R.dimen.app_share_cover_size, R.dimen.app_share_cover_size)
                            .centerInside()
                            .into(picture);
                }
                getPic();
            }
        }
        else if(type.equals("playlist")){
            Log.d(TAG, "share playlist");
            if(from.equals("tidal")){
                picture.setImageResource(R.drawable.tidal_playlist_placeholder_medium);
                if(pictureStr!= null && patternCom.matcher(pictureStr).matches()){
                    Picasso
                            .with(mContext)
                            .load(pictureStr)
                            .placeholder(R.drawable.tidal_playlist_placeholder_medium)
                            .error(R.drawable.tidal_playlist_placeholder_medium)
                            .resizeDimen(R.dimen.app_share_cover_size, R.dimen.app_share_cover_size)
                            .centerInside()
                            .into(picture);
                }
                getPic();
            }
        }
        else if(type.equals("artist")){
            Log.d(TAG, "share artist");
            if(from.equals("tidal")){
                picture.setImageResource(R.drawable.tidal_artists_grid_default);
                if(pictureStr!= null && patternCom.matcher(pictureStr).matches()){
                    Picasso
                            .with(mContext)
                            .load(pictureStr)
                            .placeholder(R.drawable.tidal_artists_grid_default)
                            .error(R.drawable.tidal_artists_grid_default)
                            .resizeDimen(R.dimen.app_share_cover_size, R.dimen.app_share_cover_size)
                            .centerInside()
                            .into(picture);
                }
                getPic();
            }
        }
    }

    /**
     * Picks a bitmap on a new thread, because Picasso's get() blocks and is refused on the main
     * thread. Songs use the picture's tag: a String tag is loaded as an image address. A missing
     * tag falls back to the bundled cover for the "tidal" source and to no image otherwise. Album
     * and playlist download pictureStr only for "tidal" with a matching address; artist needs only
     * a matching address. Whatever the outcome, the image ends up marked ready, so a pressed
     * confirm never waits forever.
     */
    public void getPic(){
        final Runnable temRun = new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;

                    String regexCom = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
                    Pattern patternCom = Pattern.compile(regexCom);
                    Log.d(TAG, "pictureStr1 = " + ShareActivity.this.pictureStr);
                    Log.d(TAG, "picture.getTag() = " + picture.getTag());

                    if(ShareActivity.this.type.equals("song")){
                        if(from.equals("tidal")) {
                            if (picture.getTag() == null) {
                                bitmap = Picasso.with(ShareActivity.this.mContext).load(R.drawable.tidal_track_cover_bg).get();
                            } else {
                                if (picture.getTag() instanceof String) {
                                    String pictureStr = (String) picture.getTag();
                                    // Tags containing that marker are first passed through
                                    // XM.getImage with 640, and the result is what gets loaded.
                                    if (pictureStr.contains("xiami")) {
                                        pictureStr = XM.getImage(pictureStr, 640);
                                    }
                                    // get() blocks this worker until the download finishes or
                                    // throws; an exception lands in the outer catch, which marks
                                    // the image ready.
                                    bitmap = Picasso.with(ShareActivity.this.mContext).load(pictureStr).get();
                                } else {
                                    bitmap = null;
                                }
                            }
                        }else {
                            if(picture.getTag() == null){
                                Log.d(TAG, "getTag() == null");
                                bitmap = null;
                            }else {
                                if (picture.getTag() instanceof String) {
                                    String pictureStr = (String) picture.getTag();
                                    if (pictureStr.contains("xiami")) {
                                        pictureStr = XM.getImage(pictureStr, 640);
                                    }
                                    bitmap = Picasso.with(ShareActivity.this.mContext).load(pictureStr).get();
                                } else {
                                    bitmap = null;
                                }
                            }
                        }
                    } else if(ShareActivity.this.type.equals("album")){
                        if (ShareActivity.this.pictureStr != null && patternCom.matcher(ShareActivity.this.pictureStr).matches()) {
                            if (ShareActivity.this.from.equals("tidal")) {
                                try {
                                    // A failed download falls back to the bundled album cover, so
                                    // an address that matches the pattern but can't be fetched
                                    // still yields an image.
                                    bitmap = Picasso.with(ShareActivity.this.mContext).load(ShareActivity.this.pictureStr).placeholder(R.drawable.tidal_track_album_cover_bg).error(R.drawable.tidal_track_album_cover_bg).get();
                                } catch (IOException e) {
                                    bitmap = Picasso.with(ShareActivity.this.mContext).load(R.drawable.tidal_track_album_cover_bg).get();
                                    e.printStackTrace();
                                }
                            } else {
                                bitmap = null;
                            }
                        }else {
                            bitmap = null;
                        }
                    }else if(ShareActivity.this.type.equals("playlist")){
                        Log.d(TAG, "share playlist");
                        if(ShareActivity.this.pictureStr!= null && patternCom.matcher(ShareActivity.this.pictureStr).matches()){
                            if(ShareActivity.this.from.equals("tidal")){
                                try {
                                    bitmap = Picasso.with(ShareActivity.this.mContext).load(ShareActivity.this.pictureStr).placeholder(R.drawable.tidal_playlist_placeholder_medium).error(R.drawable.tidal_playlist_placeholder_medium).get();
                                } catch (IOException e) {
                                    bitmap = Picasso.with(ShareActivity.this.mContext).load(R.drawable.tidal_playlist_placeholder_medium).get();
                                    e.printStackTrace();
                                }
                            }else {
                                bitmap = null;
                            }
                        }else {
                            bitmap = null;
                        }
                    } else if(ShareActivity.this.type.equals("artist")){
                        Log.d(TAG, "share artist");
                        if(ShareActivity.this.pictureStr!= null && patternCom.matcher(ShareActivity.this.pictureStr).matches()){
                            try {
                                bitmap = Picasso.with(ShareActivity.this.mContext).load(ShareActivity.this.pictureStr).placeholder(R.drawable.tidal_artists_grid_default).error(R.drawable.tidal_artists_grid_default).get();
                            } catch (IOException e) {
                                bitmap = Picasso.with(ShareActivity.this.mContext).load(R.drawable.tidal_artists_grid_default).get();
                                e.printStackTrace();
                            }
                        }else {
                            bitmap = null;
                        }
                    }else {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        try {
                            // saveMyBitmap marks the image ready itself, on success and on
                            // failure.
                            saveMyBitmap("share", bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // No image: the share proceeds with text only, and SDcardPath keeps
                        // whatever an earlier save left, or null if there was none.
                        markLocalPicReady();
                        Log.d(TAG, "bitmap is null,share without picture");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    markLocalPicReady();
                }

            }
        };
        new Thread(temRun).start();
    }

    /**
     * Posts the share only on the first call that finds confirm already pressed and the image not
     * yet ready; later calls just keep localPicIsReady true. Example: if the worker finishes at 1
     * s and confirm is pressed at 3 s, the button posts it; if confirm is pressed at 1 s and the
     * worker finishes at 3 s, this method posts it. It runs on the worker thread and locks the
     * same monitor as the confirm button.
     */
    private synchronized void markLocalPicReady() {
        if (confirmHasBeenClicked && !localPicIsReady) {
            myShareHandler.sendEmptyMessage(EXCUTE_SHARE);
        }
        localPicIsReady = true;
    }

    /**
     * Writes the bitmap as a JPEG named bitName in a fixed subfolder, either on external storage
     * when Util reports an SD card or under the package path. Any earlier file of that name is
     * replaced. The longer side is capped at 1280 px, the path goes into SDcardPath on success,
     * and the image is marked ready whatever the outcome.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        Log.i(TAG, "saveMyBitmap");
        String real_path;
        if (Util.getInstance().hasSDCard()) {
            real_path = Util.getInstance().getExtPath() + "/opposwpcontrol/";
        } else {
            real_path = Util.getInstance().getPackagePath(this)
                    + "/opposwpcontrol/";
        }
        Log.i(TAG, "real_path = " + real_path + bitName);
        File f = new File(real_path, bitName);
        // Creates the folder only when the file itself is missing; an existing file is overwritten
        // once the stream opens.
        if (!f.exists()) {
            Log.i(TAG, "file not exists");
            new File(real_path).mkdirs();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the stream can't be opened, fOut stays null. compress then throws, and the catch
        // below still marks the image ready without setting SDcardPath.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            long byteCount = mBitmap.getByteCount();

            Log.i(TAG, "bitmap byteCount = " + byteCount);
            Log.i(TAG, "bitmap width = " + mBitmap.getWidth() + "height = " + mBitmap.getHeight());
            double rate = 0.0f;
            int maxwidth = mBitmap.getWidth();
            int maxheight = mBitmap.getHeight();
            // images within 1280 px keep their size
            int dstwidth = maxwidth , dstheight = maxheight;
            // The longer side is scaled to 1280 and the other by the same rate, truncated.
            // Example: 2000x1000 gives rate 0.64 and 1280x640; 1000x3000 gives rate 0.4267 and
            // 426x1280; 1500x1500 takes the first branch through >= and becomes 1280x1280.
            if(maxwidth > 1280 && maxwidth >= maxheight){
                rate = (double)1280/(double)maxwidth;
                Log.i(TAG, "rate = "+rate);
                dstwidth = 1280;
                dstheight = (int)(maxheight * rate);
            }else if(maxheight >1280 && maxheight > maxwidth){
                rate = (double)1280/(double)maxheight;
                Log.i(TAG, "rate = "+rate);
                dstheight = 1280;
                dstwidth = (int)(maxwidth * rate);
            }

            Log.i(TAG, "bitmap dstwidth = " + dstwidth+" dstheight = "+dstheight);


            Bitmap dstmapBitmap = Bitmap.createScaledBitmap(mBitmap, dstwidth,dstheight, true);
            // The scaled copy, not the original, is what gets written, at JPEG quality 100.
            boolean bool = dstmapBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            Log.i(TAG, "bool = " + bool);
            if (bool) {
                // A failed compress leaves SDcardPath at its earlier value.
                SDcardPath = f.getAbsolutePath();
            }
            // The image counts as ready even when compress returns false or throws.
            markLocalPicReady();
        }catch (Exception e){
            Log.i(TAG, "compress failed");
            markLocalPicReady();
        }
        // Flush and close run in separate try blocks, so a failed flush still lets close run.
        try {
            if (fOut != null) fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }try {
            if (fOut != null) fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void back(){
        MusicActivity.hideSoftInputKeyBoard(saySth);
        onBackPressed();
    }

    /**
     * Resets every platform icon to its normal image; the click listener then highlights only the
     * chosen one.
     */
    private void initSrc(){
        friendsterBtn.setImageResource(R.drawable.share_friendster);
        facebookBtn.setImageResource(R.drawable.share_facebook);
        wechatBtn.setImageResource(R.drawable.share_wechat);
        twitterBtn.setImageResource(R.drawable.share_twitter);
    }

    /**
     * Builds the default draft for a platform from a string resource. Sina Weibo (1) has its own
     * template and the other platforms share one, each in a "tidal" form and an other-source form.
     * Placeholders "xxx" are filled from the item. An artist share gets no text, so its draft
     * stays null and the box is emptied. The result is stored as that platform's draft and shown.
     */
    private void initText(int flag){
        StringBuffer buffer = new StringBuffer();
        String str = null;

        if (flag == 1) {
            if (from.equals("tidal")) {
                buffer.append(getResources().getString(R.string.shareTidalContentInfoSina));
            } else {
                buffer.append(getResources().getString(R.string.shareOtherSourceContentInfoSina));
            }
        } else if (flag == 2 ||flag == 3 ||flag == 4 ||flag == 5) {
            if (from.equals("tidal")) {
                buffer.append(getResources().getString(R.string.shareTidalContentInfo));
            } else {
                buffer.append(getResources().getString(R.string.shareOtherSourceContentInfo));
            }
        }

        if(type.equals("song")){
            Log.i(TAG,"song buffer.toString() = "+buffer.toString());
            // The first "xxx" becomes the artist and every later one becomes the track. For a
            // template like "xxx-xxx", artist "A" and track "T" give "A-T". track must be
            // non-null here; a missing artist becomes empty.
            str = buffer.toString().replaceFirst("xxx", artistStr == null ? "" : Matcher.quoteReplacement(artistStr));
            Log.i(TAG,"song text = "+str);
            str = str.replaceAll("xxx",Matcher.quoteReplacement(track));
            Log.i(TAG,"song text1 = "+str);
        }
        else if(type.equals("album") || type.equals("playlist")){
            // Album and playlist drop the first "xxx-" and put the album name in every remaining
            // "xxx", so album must not be null here. Example: template "xxx-xxx" with album "B"
            // gives "B".
            str = buffer.toString().replaceFirst("xxx-","");
            Log.i(TAG,"album text = "+str);
            str = str.replaceAll("xxx",Matcher.quoteReplacement(album));
            Log.i(TAG,"album text1 = "+str);
        }

        if(flag == 1)
            sinaWeiboText = str;
        else if(flag == 2)
            wechatText = str;
        else if(flag == 3)
            wechatMomentsText = str;
        else if(flag == 4)
            facebookText = str;
        else if(flag == 5)
            twitterText = str;

        // Setting the text fires mTextWatcher, which saves the same text to the draft of the
        // current touch_index.
        saySth.setText(str);
    }

    /**
     * Shows the selected platform's draft, building it on first use. An empty source shows a fixed
     * no-playing message and hides the info row; through mTextWatcher that message also becomes
     * the current platform's draft. from must not be null.
     */
    private void setText(int flag){
        if(from.equals("")){
            saySth.setText(getResources().getString(R.string.ShareContentNoPlaying));
            saySth.setSelection(saySth.getText().toString().length());
            info.setVisibility(View.GONE);
            return;
        }

        if(flag == 1) {
            if (null != sinaWeiboText)
                saySth.setText(sinaWeiboText);
            else
                initText(flag);

        }else if(flag == 2) {
            if (null != wechatText)
                saySth.setText(wechatText);
            else
                initText(flag);
        }
        else if(flag == 3){
            if (null != wechatMomentsText)
                saySth.setText(wechatMomentsText);
            else
                initText(flag);
        }
        else if(flag == 4){
            if (null != facebookText)
                saySth.setText(facebookText);
            else
                initText(flag);
        }else if(flag == 5) {
            if (null != twitterText)
                saySth.setText(twitterText);
            else
                initText(flag);
        }
        saySth.setSelection(saySth.getText().toString().length());
    }

    /**
     * Changes the view directly, so it must run on the main thread; other threads go through
     * sendShowProgressing.
     */
    public void shareShowProgressing(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shares to WeChat (2) or WeChat Moments (3) with the text box, a space and url, using share
     * type 1 and no image path. ShareHandler calls it only for touch_index 2 or 3, the cases in
     * which platform is set here.
     */
    public void shareWechatFriendster(){
        platform = null;
        sp = new Facebook.ShareParams();
        if (touch_index == 2) {
            Log.d(TAG, "---------->wechat_touched_down<----------!");
            platform = ShareSDK.getPlatform(getApplicationContext(),Wechat.NAME);
        }else if(touch_index == 3){
            Log.d(TAG, "---------->friendster_touched_down<----------!");
            platform = ShareSDK.getPlatform(getApplicationContext(),WechatMoments.NAME);
        }
        sp.setText(saySth.getText().toString() + " " +url);
        Log.i(TAG,"text = "+sp.getText());
        sp.setShareType(1);
        platform.setPlatformActionListener(new MyPlatformActionListener());
        platform.share(sp);
        shareShowProgressing(true);
    }

    /**
     * Shares to Sina Weibo (1), Facebook (4) or Twitter (5) with the text, a space, url and the
     * saved image path, which is null when no image was saved. Before every Facebook share,
     * removeAccount(false) is called on the platform.
     */
    private void shareSinaTwitterFacebook(){
        platform = null;
        sp = new Facebook.ShareParams();
        if (touch_index==1) {
            platform = ShareSDK.getPlatform(getApplicationContext(),SinaWeibo.NAME);
        }else if(touch_index == 4){
            platform = ShareSDK.getPlatform(getApplicationContext(), Facebook.NAME);
            platform.removeAccount(false);
        }else if(touch_index==5) {
            platform = ShareSDK.getPlatform(getApplicationContext(),Twitter.NAME);
        }
        sp.setText(saySth.getText().toString() + " " +url);
        Log.i(TAG,"text = "+saySth.getText().toString()+url);
        sp.setImagePath(SDcardPath);

        Log.i(TAG, "before share SDcardPath = " + SDcardPath);

        platform.setPlatformActionListener(new MyPlatformActionListener());
        platform.share(sp);
        shareShowProgressing(true);
    }

    /**
     * Receives ShareSDK's outcome for the current share. Each callback stores result for ping and
     * removes the watchdog. It reaches the UI only through the send helpers, which post to
     * msgHandler on the main thread.
     */
    private class MyPlatformActionListener implements PlatformActionListener {
        @Override
        public void onCancel(Platform plat, int action) {
            Log.i(TAG, "onCancel");
            result = "cancel";
            handler.removeCallbacks(getRun);
            // An authorization cancel is reported only once sp exists. A share cancel is always
            // reported, and for Facebook and Twitter the stored account is also removed. Both lead
            // to the canceled toast and to finish.
            if (action == ACTION_AUTHORIZING) {
                if(sp != null){
                    sendShareCanceled();

                }

            } else if (action == ACTION_SHARE) {
                sendShareCanceled();

                if(touch_index == 4){
                    plat.removeAccount();
                }else if(touch_index == 5){
                    plat.removeAccount();
                }

            }
            sendShowProgressing(false);
        }

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            Log.i(TAG, "action = " + action);
            Log.i(TAG, "onComplete");
            result = "complete";
            handler.removeCallbacks(getRun);
            // Any completed action is treated as a finished share: a toast, then finish.
            sendShareComplete();
            sendShowProgressing(false);
        }

        @Override
        public void onError(Platform plat, int action, Throwable res) {
            Log.i(TAG, "onError");
            Log.i(TAG, "action = " + action);
            res.printStackTrace();
            Log.i(TAG, "onError1");
            result = "error";
            handler.removeCallbacks(getRun);
            String name = res.getClass().getSimpleName();
            // Matched by the exception's simple class name. A missing or unsupported WeChat client
            // only adds the not-installed dialog; the checks below still run.
            if ("WechatClientNotExistException".equals(name)
                    || "WechatTimelineNotSupportedException".equals(name)
                    || "WechatFavoriteNotSupportedException".equals(name)) {
                Log.d(TAG, "WechatClientNotExistExceptionWechatClientNotExistException");
                sendWeixinFriendShowNotInstall();
            }
            Log.i(TAG, "res.getMessage() = " + res.getMessage());
            if (res.getMessage() == null) {
                sendShowProgressing(false);
                return;
            }
            if (action == ACTION_AUTHORIZING) {
                if(touch_index == 5){
                    Log.i(TAG, "twitter validat failed,retry!");
                    sendShareFailed();
                }
                if (touch_index == 4 ){
                    sendShareNetworkConnectionTimeout();
                }
            }
            sendShowProgressing(false);

            if (touch_index == 1) {
                if (res.getMessage().contains(SinaDuplicate)) {
                    sendShareDuplicate();
                }
            }else if(touch_index == 4){
                Log.i(TAG, "res.getMessage()1 = " + res.getMessage());
                if (res.getMessage().contains(FacebookRequestLimit)) {
                    sendShareShowRequestLimit();
                    return;
                }
                if (res.getMessage().contains(FacebookRequestNoImage)) {
                    sendShareComplete();
                    return;
                }
            }

            // Example: a Twitter error containing "Status is a duplicate." shows the duplicate
            // dialog and keeps the screen, while any other Twitter message shows the failure toast
            // and finishes.
            if (touch_index == 4 || touch_index == 5) {
                if (res.getMessage().contains(FacebookDuplicate) || res.getMessage().contains(TwitterDuplicate)) {
                    sendShareDuplicate();
                } else
                    sendShareFailed();
            }
        }

    }

    /**
     * Reads the "error" string from a body shaped like {"error":"..."}; returns null when the text
     * isn't such JSON.
     */
    private String mParseSinaErrorThrowable(String throwable){
        String  message = null;
        try {
            JSONObject jobj = new JSONObject(throwable);
            message = jobj.getString("error");
            Log.e("mParseSinaErrorThrowable", "message is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns the message of the first entry in an "errors" array, for bodies like
     * {"errors":[{"message":"..."}]}, or null on a JSON error.
     */
    private String mParseErrorThrowable(String throwable){
        String  message = null;
        try {
            JSONObject jobj = new JSONObject(throwable);
            JSONArray jarray = jobj.getJSONArray("errors");

            JSONObject jsobj = (JSONObject) jarray.opt(0);
            message = jsobj.getString("message");
            Log.e("mParseThrowable", "message is111111111:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Handles a doubly encoded body. The "error" field holds JSON text whose "errors" field is
     * itself JSON array text, and the first entry's message is returned, or null on any JSON
     * error.
     */
    @Deprecated
    private String mParseTwitterMessageThrowable(String throwable){
        String  message = null;
        try {
            JSONObject jobj = new JSONObject(throwable);
            String jobj1 = jobj.getString("error");
            Log.d(TAG,"error is:" + jobj1);
            JSONObject jobj2 = new JSONObject(jobj1);
            String jobj3 = jobj2.getString("errors");
            Log.d(TAG,"errors is:" + jobj3);
            JSONArray jarray = new JSONArray(jobj3);
            JSONObject jsobj = (JSONObject)jarray.get(0);
            message = jsobj.getString("message");
            Log.d(TAG,"message is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Parses bodies like {"error":{"message":"..."}}; the next two methods read "type" and "code"
     * from the same object. Each returns null when the lookup fails.
     */
    public String mParseFacebookMessageThrowable(String throwable){
        String  message = null;
        try {
            JSONObject jobj = new JSONObject(throwable);
            JSONObject jobj1 = jobj.getJSONObject("error");
            message = jobj1.getString("message");
            Log.e("mParseThrowable", "message is:" + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public String mParseFacebookTypeThrowable(String throwable){
        String  type = null;
        try {
            JSONObject jobj = new JSONObject(throwable);
            JSONObject jobj1 = jobj.getJSONObject("error");
            type = jobj1.getString("type");
            Log.e("mtype", "mtype is:" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    public String mParseFacebookNoImageMessageThrowable(String throwable){
        String  code = null;
        try {
            JSONObject jobj = new JSONObject(throwable);
            JSONObject jobj1 = jobj.getJSONObject("error");
            // getString turns a numeric code into its decimal text, so 506 comes back as "506".
            code = jobj1.getString("code");
            Log.e("mParseFacebookNoImageMessageThrowable", "code is:" + code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Runs each UI reaction on the main thread, where onCreate created it; the send helpers post
     * to it from any thread.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DIALOG_SHOW_PROGRESS:
                    // Unboxes the Boolean that sendShowProgressing put in msg.obj.
                    boolean show = (Boolean) msg.obj;
                    shareShowProgressing(show);
                    break;
                case DIALOG_SHARE_WEIXIN_NOT_INSTALL:
                    weixinFriendShowNotInstall();
                    break;
                case DIALOG_SHARE_COMPLETE:
                    Log.d(TAG, "DIALOG_SHARE_COMPLETE");
                    shareComplete();
                    break;
                case DIALOG_SHARE_DUPLICATE:
                    shareDuplicate();
                    break;
                case DIALOG_SHARE_REQUESTLIMIT:
                    shareShowRequestLimit();
                    break;
                case DIALOG_SHRAE_FAILED:
                    shareFailed();
                    break;
                case DIALOG_NETWORK_CONNECTION_TIMEOUT:
                    shareNetworkConnectionTimeout();
                    break;
                case DIALOG_SHRAE_CANCELED:
                    Log.d(TAG, "DIALOG_SHRAE_CANCELED");
                    shareCanceled();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts a progress change and is skipped while the activity is finishing. The complete, failed
     * and canceled senders below skip that check, so those messages are still sent during
     * finishing.
     */
    private void sendShowProgressing(boolean show) {
        if (msgHandler != null && !isFinishing()) {
            Message message = new Message();
            message.obj = show;
            message.what = DIALOG_SHOW_PROGRESS;
            msgHandler.sendMessage(message);
        }
    }

    private void sendWeixinFriendShowNotInstall() {
        if (msgHandler != null && !isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_WEIXIN_NOT_INSTALL);
        }
    }

    private void sendShareComplete() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_COMPLETE);
        }
    }

    private void sendShareDuplicate() {
        if (msgHandler != null && !isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_DUPLICATE);
        }
    }

    private void sendShareShowRequestLimit() {
        if (msgHandler != null && !isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_SHARE_REQUESTLIMIT);
        }
    }

    private void sendShareFailed() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(DIALOG_SHRAE_FAILED);
        }

    }

    private void sendShareNetworkConnectionTimeout() {
        if (msgHandler != null && !isFinishing()) {
            msgHandler.sendEmptyMessage(DIALOG_NETWORK_CONNECTION_TIMEOUT);
        }
    }

    private void sendShareCanceled() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(DIALOG_SHRAE_CANCELED);
        }
    }

    /**
     * This dialog and the duplicate, request-limit and timeout dialogs below hide the spinner and
     * leave the activity open.
     */
    private void weixinFriendShowNotInstall() {
        mProgressBar.setVisibility(View.GONE);
        SwpDialogClass sdc = new SwpDialogClass(ShareActivity.this);
        sdc.setTitle(getResources().getString(
                R.string.shareTitle));
        sdc.setTitleVisible(false);
        sdc.setContent(getResources().getString(
                R.string.shareWeixinNotInstall));
        sdc.setBtnType(1);
        sdc.show();
    }

    /**
     * Success, failure and cancel each hide the keyboard, show a short toast and close the screen
     * through finish, which plays the slide-out animation.
     */
    private void shareComplete(){
        mProgressBar.setVisibility(View.GONE);
        MusicActivity.hideSoftInputKeyBoard(saySth);
        SwpToast.makeText(ShareActivity.this, R.string.shareSuccessful,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    private void shareDuplicate(){
        mProgressBar.setVisibility(View.GONE);
        SwpDialogClass sdc = new SwpDialogClass(ShareActivity.this);
        sdc.setTitle(getResources().getString(
                R.string.shareTitle));
        sdc.setTitleVisible(false);
        sdc.setContent(getResources().getString(
                R.string.shareDuplicate));
        sdc.setBtnType(1);
        sdc.show();
    }

    private void shareShowRequestLimit(){
        mProgressBar.setVisibility(View.GONE);
        SwpDialogClass sdc = new SwpDialogClass(ShareActivity.this);
        sdc.setTitle(getResources().getString(
                R.string.shareTitle));
        sdc.setTitleVisible(false);
        sdc.setContent(getResources().getString(
                R.string.shareRequstLimit));
        sdc.setBtnType(1);
        sdc.show();
    }

    private void shareFailed(){
        mProgressBar.setVisibility(View.GONE);
        MusicActivity.hideSoftInputKeyBoard(saySth);
        SwpToast.makeText(ShareActivity.this, R.string.shareFailed,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    private void shareNetworkConnectionTimeout(){
        mProgressBar.setVisibility(View.GONE);
        SwpDialogClass sdc = new SwpDialogClass(ShareActivity.this);
        sdc.setTitle(getResources().getString(
                R.string.shareTitle));
        sdc.setTitleVisible(false);
        sdc.setContent(getResources().getString(
                R.string.shareNetConnectTimeout));
        sdc.setBtnType(1);
        sdc.show();
    }

    private void shareCanceled(){
        mProgressBar.setVisibility(View.GONE);
        MusicActivity.hideSoftInputKeyBoard(saySth);
        SwpToast.makeText(ShareActivity.this, R.string.shareCanceled,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Implementing the listeners interface
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Keeps the counter and the current platform's draft in step with every edit, including
        // text put in by setText and initText.
        @Override
        public void afterTextChanged(Editable s) {
            wordsnum.setText(""+saySth.getText().length());
            if(touch_index == 1)
                sinaWeiboText = saySth.getText().toString();
            else if(touch_index ==2)
                wechatText = saySth.getText().toString();
            else if(touch_index == 3)
                wechatMomentsText = saySth.getText().toString();
            else if(touch_index ==4)
                facebookText = saySth.getText().toString();
            else if(touch_index == 5)
                twitterText = saySth.getText().toString();
        }

    };

    /**
     * Handles the four platform buttons: it resets all icons, highlights the touched one and sets
     * its index, then shows that platform's draft. Switching away and back restores the edited
     * text kept by mTextWatcher.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            initSrc();
            switch(v.getId()){
                case R.id.wechat:
                    touch_index = 2;
                    wechatBtn.setImageResource(R.drawable.share_wechat_down);
                    break;
                case R.id.friendster:
                    touch_index = 3;
                    friendsterBtn.setImageResource(R.drawable.share_friendster_down);
                    break;
                case R.id.facebook:
                    touch_index = 4;
                    facebookBtn.setImageResource(R.drawable.share_facebook_down);
                    break;
                case R.id.twitter:
                    touch_index = 5;
                    twitterBtn.setImageResource(R.drawable.share_twitter_down);
                    break;
            }
            setText(touch_index);
        }
    };


    /**
     * overridePendingTransition must follow finish() to replace the default exit animation with
     * the slide-out.
     */
    @Override
    public void finish() {
        super.finish();
        //close the slide
        overridePendingTransition(0, R.anim.activity_slide_out_bottom);

    }

    /**
     * 由Drawable转换成Bitmap
     *
     * @param drawable
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Draws the drawable at its intrinsic size onto a new bitmap. Opaque drawables get
        // RGB_565; all others get ARGB_8888, so transparency survives. A drawable without an
        // intrinsic size reports -1, and createBitmap rejects that size with an exception.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
