/*
 * Builds and runs the long-press action menu for a music item: an artist, album, playlist,
 * category, track or play-queue entry. A constructor or SetDialogData stores the target in the
 * static mDialogData. onCreate then inflates the layout, and initData fills mitemlist with
 * localized labels chosen by item type and by current favorite, ownership and playability state;
 * MyAdapter shows these labels as list rows. A tap is dispatched by comparing the tapped label
 * with string resources, and then calls the Tidal service helpers, opens a follow-up dialog or
 * switches fragments in TidalMainActivity. show, dismiss and hide keep HomeActivity's current
 * popup in step whenever outside touches cancel the dialog.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.dialog.TidalTrackRadioDialog;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.nowplaying.TidalTrackRadioRecorder;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Category;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteWhichMusicFavClass;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.share.ShareActivity;
import com.oppo.swpcontrol.view.share.SharePadActivity;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Dialog whose menu content comes from the static mDialogData rather than from instance fields.
 * Each new dialog or SetDialogData call therefore replaces the target seen by every instance,
 * including the click listener and handler of a menu that is already open.
 */
public class OnItemLongClickDialog extends Dialog{
	private static final String TAG = OnItemLongClickDialog.class.getSimpleName();
	/**
	 * Used for resources, inflating rows and starting activities. Several actions cast it to
	 * TidalMainActivity, so those paths need the dialog to be built with that activity as its
	 * context.
	 */
	private Context mContext ;
	/**
	 * Filled only by setTitle. initDialogView reads it during onCreate, so a title must be set
	 * before the first show for the title styling to apply.
	 */
	private String mtitle ;
	/**
	 * Replaced with a new adapter each time a dialog initializes its view; being static, it refers
	 * to the most recently built menu.
	 */
	public static MyAdapter madapter ;
	/**
	 * Type codes stored in DialogData.dialogtype; 0 means no data and yields an empty menu.
	 */
	public static final int Dialog_Type_Artist = 1 ;
	public static final int Dialog_Type_PlayList = 2 ;
	public static final int Dialog_Type_Album = 3 ;
	public static final int Dialog_Type_Track = 4 ;
	public static final int Dialog_Type_SIMILAR_ARTISTS = 5 ;
	public static final int Dialog_Type_CategoryList = 6 ;
	public static final int Dialog_Type_Play_Queue = 7 ;
	public static final int Dialog_Type_Share= 8;
    /**
     * initData uses types 9 to 12 to hide one menu entry and then folds them into
     * Dialog_Type_Track or Dialog_Type_Album. Click handling that runs after initData therefore
     * sees the base code for them.
     */
    public static final int Dialog_Type_Track_WithinAlbum = 9;
    public static final int Dialog_Type_Track_WithinArtist = 10;
    public static final int Dialog_Type_Track_in_mymusic_favorite = 11 ;
    public static final int Dialog_Type_Album_From_Artist = 12 ;
	/**
	 * Labels of the current menu in display order; null until initData runs with valid data. Taps
	 * are resolved by label text, not by position, so each entry must be a distinct string.
	 */
	List<String> mitemlist;
	/**
	 * Shared target of the menu. Constructors and SetDialogData write it; initData, the click
	 * listener and handler read it, the handler only when its message arrives.
	 */
	public static DialogData mDialogData ;
	/**
	 * Mirrors the last value passed to setCanceledOnTouchOutside (default true). It decides
	 * whether show, dismiss and hide register or clear this dialog as HomeActivity's current
	 * popup.
	 */
	private boolean canCanceledOnTouchOutside = true;
	/**
	 * Leaves the static mDialogData as it is, so the menu shows whatever target was stored last
	 * unless SetDialogData runs before show.
	 */
	public OnItemLongClickDialog(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Static flag set to true only when a Track target is created and to false for every other
	 * DialogData target.
	 */
	public static boolean wait_is_Fav = false;
	/**
	 * Static flag that picks between the remove and add tidal_*_sonica_favorites labels for track
	 * menus. The Track DialogData constructor clears it, and initData reads whatever value it
	 * holds when onCreate runs.
	 */
	public static boolean isFavSonica = false;
	public OnItemLongClickDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	/**
	 * The type argument is ignored here; the target is always recorded as Dialog_Type_Artist.
	 */
	public OnItemLongClickDialog(Context context, int theme,int type,Artist artist){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(Dialog_Type_Artist,artist);
	}
	/**
	 * Behaves like the previous constructor; the index argument is not stored.
	 */
	public OnItemLongClickDialog(Context context, int theme,int type,Artist artist,int index){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(Dialog_Type_Artist,artist);
	}
	
	/**
	 * The album and track constructors keep the caller's type, which is how the WithinAlbum,
	 * WithinArtist, in_mymusic_favorite and Album_From_Artist variants reach initData.
	 */
	public OnItemLongClickDialog(Context context, int theme,int type,Album album){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(type,album);
	}
	public OnItemLongClickDialog(Context context, int theme,int type,Track track){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(type,track);
	}
	/**
	 * The category and playlist constructors force their own type code regardless of the type
	 * argument.
	 */
	public OnItemLongClickDialog(Context context, int theme,int type,Category category){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(Dialog_Type_CategoryList,category);
	}
	public OnItemLongClickDialog(Context context, int theme,int type,Playlist mPlaylist){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(Dialog_Type_PlayList,mPlaylist);
	}
	/**
	 * Calls super(context) without the theme, so the theme argument has no effect; the type is
	 * fixed to Dialog_Type_Track.
	 */
	public OnItemLongClickDialog(Context context, int theme,Track track){
		super(context);
		mContext = context;
		mDialogData = new DialogData(Dialog_Type_Track,track);
	}
	/**
	 * Stores the queue entry together with its position. The type argument is ignored in favor of
	 * Dialog_Type_Play_Queue.
	 */
	public OnItemLongClickDialog(Context context, int theme,int type,SyncMediaItem item,int index){
		super(context, theme);
		mContext = context;
		mDialogData = new DialogData(Dialog_Type_Play_Queue, item, index);
	}
	protected OnItemLongClickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}


	/**
	 * Replaces the shared target. To change the labels it must run before onCreate, because
	 * initData builds the list only once.
	 */
	public void SetDialogData(DialogData data){
		mDialogData=data;
	}
    /**
     * Receives the signal that the add-to-playlist worker thread posts once the user's playlists
     * are loaded. It runs on the looper of the thread that built the dialog, so the follow-up
     * dialogs are created there. It clears the ready flag so the next request waits again, picks
     * the object to add from mDialogData, refuses an empty playlist with a toast, and opens either
     * the playlist picker or the create-playlist dialog.
     */
    private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	            MyMusicDatamanager.getInstance().setReadyAddTrackToPlaylist(false);
	            Object item = null;
	            // Only playlist, album, plain track, within-album track and queue targets yield an
	            // item; any other type leaves item null.
	            if (mDialogData.dialogtype == Dialog_Type_PlayList) {
	                item = mDialogData.mPlaylist;
	                // A playlist with zero tracks stops here, before any dialog opens.
	                if(mDialogData.mPlaylist.getNumberOfTracks()==0){
	                    Toast.makeText(mContext, R.string.tidal_add_empty_playlist_to_playlist_hint, Toast.LENGTH_SHORT).show();
	                    return;
	                }
	            } else if (mDialogData.dialogtype == Dialog_Type_Album) {
	                item = mDialogData.mAlbum;
	            } else if (mDialogData.dialogtype == Dialog_Type_Track || mDialogData.dialogtype == Dialog_Type_Track_WithinAlbum) {
	                item = mDialogData.mTrack;
	            } else if (mDialogData.dialogtype == Dialog_Type_Play_Queue){
	                item = mDialogData.mSyncMediaItem;
	            }
	            // A non-empty list of owned playlists gives the user somewhere to add the item. A
	            // null or empty list leads to creating a new playlist with the item instead.
	            if (MyMusicDatamanager.getInstance().getOwnPlayList() != null && MyMusicDatamanager.getInstance().getOwnPlayList().size() > 0) {
	                MyMusicDatamanager.getInstance().setReadyAddTrackToPlaylist(false);
	                TidalAddToPlaylistDialog dialog = new TidalAddToPlaylistDialog(mContext, R.style.tidal_longclick_dialog, MyMusicDatamanager.getInstance().getOwnPlayList(), item);
	                // Any exception from show is caught and ignored, so the request ends without a
	                // dialog or a message.
	                try {
	                    dialog.show();
	                } catch (Exception e) {
	                }
	            } else {
	                TidalCreateUserPlaylistDialog dialog = new TidalCreateUserPlaylistDialog(mContext, R.style.tidal_longclick_dialog, item);
	                try {
	                    dialog.show();
	                } catch (Exception e) {
	                }
	            }
	    }
    };
	/**
	 * The layout must be set first, because setDialogTitleGone and initDialogView both look up
	 * views inside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tidal_whatsnew_longclick_dialog);
		setDialogTitleGone();
		initDialogView();
	}
	
	/**
	 * Registers with HomeActivity after the window is shown, and only when outside touches cancel
	 * the dialog. dismiss and hide undo this under the same condition.
	 */
	@Override
	public void show() {
		super.show();
		if(canCanceledOnTouchOutside){
			HomeActivity.setCurPopupMenu(this);
		}
	}
	
	/**
	 * Hides the coloured title strip. initDialogView calls it again when no title is set, which
	 * changes nothing further.
	 */
	private void setDialogTitleGone(){
		View view = findViewById(R.id.tidal_light_blue);
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Holds one menu target. Each constructor sets exactly one object field plus dialogtype, and
	 * only the play-queue constructor sets index (default -1). Constructing a target also resets
	 * the static favorite flags, and the album, playlist and track constructors send a
	 * favorite-state query through FavoriteControl.
	 */
	public static class DialogData{
		int dialogtype = 0 ;
		Artist mArtist;
		Album mAlbum;
		public Track mTrack ;
		Playlist mPlaylist ;
		Category mCategory ;
		SyncMediaItem mSyncMediaItem;
		int index = -1;
		
		public DialogData(int type,Artist artist){
			dialogtype = type ;
			mArtist = artist ;
			wait_is_Fav = false;
			
		}
		public DialogData(int type,SyncMediaItem item,int ind){
			dialogtype = type ;
			mSyncMediaItem = item ;
			index = ind;
			wait_is_Fav = false;
		}
		public DialogData(int type,Album album){
			dialogtype = type ;
			mAlbum = album;
			wait_is_Fav = false;
			// Queries FavoriteControl with the album id turned into a string; nothing in this
			// constructor waits for or reads the answer.
			FavoriteControl.isItemInMyMusicData("5", "" + mAlbum.getId(), "playlist", "");
		}
		public DialogData(int type,Playlist playlist){
			dialogtype = type ;
			mPlaylist = playlist ;
			Log.d(TAG,"the playlist id is " + mPlaylist.getUuid());
			wait_is_Fav = false;
			// Same query as for albums, keyed by the playlist UUID instead of a numeric id.
			FavoriteControl.isItemInMyMusicData("5", mPlaylist.getUuid(), "playlist", "");
		}
		/**
		 * The only constructor that sets wait_is_Fav to true. It clears isFavSonica first, so a
		 * previous track's value does not carry over into this track's menu.
		 */
		public DialogData(int type,Track track){
			dialogtype = type ;
			mTrack = track ;
			isFavSonica = false;
			wait_is_Fav = true;
			FavoriteControl.getIsFavoriteMusic(track.getId());
		}
		
		
		public DialogData(int type,Category category){
			dialogtype = type ;
			mCategory = category ;
			wait_is_Fav = false;
		}
	}
	
	/**
	 * Stores the title as text for initDialogView, using an empty string for null so that the
	 * length check there treats it as no title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (title == null)
			this.mtitle = "";
		else
			this.mtitle = title.toString();
		super.setTitle(title);
	}
	
	/**
	 * With a title, every TextView already in the window gets the larger styling; the list rows
	 * are not affected, because the adapter is attached afterwards. Without a title, the title
	 * strip is hidden. initData must run before the adapter is created, since getCount and getView
	 * read mitemlist.
	 */
	void initDialogView(){
	    ListView mListview;
		mListview = (ListView) findViewById(R.id.dialoglistview);
		if (mtitle != null && mtitle.length() != 0) {// 设置标题和内容
		    setDialogFontSize(this,20);
		} else {// 设置内容
		    setDialogTitleGone();
		}
		initData();
		 madapter = new MyAdapter();
		mListview.setAdapter(madapter);
		mListview.setOnItemClickListener(new MyOnItemClickListener());
	}
	
    /**
     * Applies setViewFontSize to the dialog's whole decor view, so the title and any other text in
     * the window are styled together.
     */
    private void setDialogFontSize(Dialog dialog, int fontSize) {
        View layout = dialog.getWindow().getDecorView();
        setViewFontSize(layout, fontSize);
    }
    
    /**
     * Walks the view tree depth first. Each TextView leaf gets fontSize in sp, vertical centering,
     * a fixed height of 64 dp converted with dip2px, at most two lines and the light blue colour.
     * At density 2.0, for example, the height becomes 128 px.
     */
    private void setViewFontSize(View view, int fontSize) {

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0, j = vg.getChildCount(); i < j; ++i) {
                View v = vg.getChildAt(i);
                setViewFontSize(v, fontSize);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextSize(fontSize);
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) view).setHeight(dip2px(mContext,64));
            ((TextView) view).setMaxLines(2);
            ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.tidal_light_blue));
        }
    }
    
    /**
     * Variant with a flag for the case where the given view is itself a TextView. True applies the
     * size with zero height and no colour change; false matches the two-argument styling. A
     * ViewGroup's children are styled through the two-argument method, so the flag only matters
     * for the top view.
     */
    private void setViewFontSize(View view, int fontSize,boolean s) {

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0, j = vg.getChildCount(); i < j; ++i) {
                View v = vg.getChildAt(i);
                setViewFontSize(v, fontSize);
            }
        } else if (view instanceof TextView) {
        	if(s){
        		((TextView) view).setTextSize(fontSize);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) view).setHeight(0);
                ((TextView) view).setMaxLines(2);
        	} else {
        		((TextView) view).setTextSize(fontSize);
	            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
	            ((TextView) view).setHeight(dip2px(mContext,64));
	            ((TextView) view).setMaxLines(2);
	            ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.tidal_light_blue));
        	}
        }
    }
    
	/**
	 * Multiplies dp by the display density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel for positive values. For example, 64 dp at density 1.5 gives 96.5, stored as
	 * 96; at density 2.0 it gives 128.5, stored as 128.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Builds the label list for the target type. Null data or type 0 leaves mitemlist unset, and
	 * MyAdapter.getCount answers that case with zero rows. Labels depend on state read at this
	 * moment (favorites, ownership, playability), so the menu keeps those labels until a new
	 * dialog is built.
	 */
	void initData(){
		if (mDialogData == null || mDialogData.dialogtype == 0){
		    Log.w(TAG,"the mDialogdata is null");
		    return;
		}
        mitemlist = new ArrayList<String>();
		switch (mDialogData.dialogtype){
           // Artists get a single entry, toggled between remove and add by whether
           // MyMusicDatamanager already counts the artist as a favorite.
           case Dialog_Type_Artist:
              if(MyMusicDatamanager.getInstance().IsFavArtist(mDialogData.mArtist))
                  mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_favorites));
              else{
                  mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_favorites));
              }
           break ;
          // Album_From_Artist shares the album menu but leaves out Show artist, and is then
          // rewritten to Dialog_Type_Album so that taps use album handling. A regular album gets
          // nine entries; one opened from an artist gets eight.
          case Dialog_Type_Album_From_Artist:
          case Dialog_Type_Album:
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Play_now));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_next));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_last));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_playlist));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_sonica_playlist));
             if(MyMusicDatamanager.getInstance().IsFavAlbum(mDialogData.mAlbum))
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_favorites));
             else{
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_favorites));
             }  
             // The sonica favorite state is checked by the album title, the string "album" and the
             // album id as text.
             if (TracksFragment.isFavAlbumDataSonica(mDialogData.mAlbum.getTitle(),"album", "" + mDialogData.mAlbum.getId())) {
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites));
             } else {
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites));
             }
             Log.d(TAG,"the mDialogData.dialogtype is "+mDialogData.dialogtype);
             if(mDialogData.dialogtype == Dialog_Type_Album_From_Artist){
                 mDialogData.dialogtype = Dialog_Type_Album;
             }
             else{
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_artist));
             }
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Share));
           break ;
           // Playlists the user owns gain rename and delete entries, giving ten entries instead of
           // eight.
           case Dialog_Type_PlayList:
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Play_now));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_next));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_last));
             if(MyMusicDatamanager.getInstance().isOwnPlayList(mDialogData.mPlaylist)){
                mitemlist.add(mContext.getResources().getString(R.string.tidal_rename_playlist));
                mitemlist.add(mContext.getResources().getString(R.string.tidal_delete_playlist));
             }
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_playlist));
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_sonica_playlist));
             if(MyMusicDatamanager.getInstance().isFavPlayList(mDialogData.mPlaylist))
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_favorites));
             else{
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_favorites));
             }
             if (TracksFragment.isFavPlayListDataSonica(mDialogData.mPlaylist.getTitle(),"playlist", mDialogData.mPlaylist.getUuid())) {
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites));
             } else {
                 mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites));
             }
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Share));
           break ;
           // All four track variants share this branch. Queue actions appear only for a non-null
           // track that can be played, so an unplayable plain track shows nine entries and a
           // playable one eleven. Remove from playlist is added when the track belongs to a user
           // playlist.
           case Dialog_Type_Track_in_mymusic_favorite:
           case Dialog_Type_Track_WithinAlbum:
           case Dialog_Type_Track_WithinArtist:
           case Dialog_Type_Track:
             if(mDialogData.mTrack!=null){
                 if(mDialogData.mTrack.isCanPlay()){
                     mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_next));
                     mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_last));
                 }
             }
             mitemlist.add(mContext.getResources().getString(R.string.tidal_Track_Radio));
            // The My Music favorite variant is folded into Dialog_Type_Track here and skips the
            // remove-from-playlist check.
            if (mDialogData.dialogtype == Dialog_Type_Track_in_mymusic_favorite) {
                mDialogData.dialogtype = Dialog_Type_Track;
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_playlist));
            } else {
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_playlist));
                if(MyMusicDatamanager.getInstance().IsUserPlaylistTrack(mDialogData.mTrack)){
                    mitemlist.add(mContext.getResources().getString(R.string.tidal_remove_from_playlist));
                }
            }
            mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_sonica_playlist));
            if (MyMusicDatamanager.getInstance().IsFavTrack(mDialogData.mTrack)) {
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_favorites));
            } else {
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_favorites));
            }
            // Uses the static isFavSonica flag instead of a lookup, so the label reflects that
            // flag's value at this moment.
            if(isFavSonica)
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites));
            else{
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites));
            }
            // Trace of the variants: WithinAlbum becomes Track here and so fails the next test,
            // which keeps Show artist and drops Show album. WithinArtist fails this test and keeps
            // Show album, then becomes Track below and loses Show artist. Every other track type
            // keeps both entries.
            if (mDialogData.dialogtype == Dialog_Type_Track_WithinAlbum) {
                mDialogData.dialogtype = Dialog_Type_Track;
            } else {
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_album));
            }
            if (mDialogData.dialogtype == Dialog_Type_Track_WithinArtist) {
                mDialogData.dialogtype = Dialog_Type_Track;
            } else {
                mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_artist));
            }
            mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_track_info));
            mitemlist.add(mContext.getResources().getString(R.string.tidal_Share));
           break ;
           // Share and similar-artist targets build an empty list, so their menu has no rows.
           case Dialog_Type_Share:
           
           break ;
           case Dialog_Type_SIMILAR_ARTISTS:
          
           break ;
           // Category menus always offer the same six entries, with no favorite-state check.
           case Dialog_Type_CategoryList:
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Play_now));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_next));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Queue_as_last));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_playlist));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_favorites));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Share));
           
           break ;
           // Queue entries get eight entries. The favorite toggle is decided from the
           // SyncMediaItem itself.
           case Dialog_Type_Play_Queue:
               mitemlist.add(mContext.getResources().getString(R.string.tidal_remove_from_play_queue));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Track_Radio));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_playlist));
               if(MyMusicDatamanager.getInstance().IsFavTrack(mDialogData.mSyncMediaItem))
                   mitemlist.add(mContext.getResources().getString(R.string.tidal_Remove_from_favorites));
               else{
                   mitemlist.add(mContext.getResources().getString(R.string.tidal_Add_to_favorites));
               }
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_album));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_artist));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Show_track_info));
               mitemlist.add(mContext.getResources().getString(R.string.tidal_Share));
           break ;
           default:
           break ;
       }
   
	}
	/**
	 * Dispatches a tap by comparing the tapped label with each action's string resource in turn
	 * and returning after the first match. Within a match, a switch on dialogtype decides what
	 * happens; types without their own case either only close the menu or do nothing, depending on
	 * the action.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		    Log.i(TAG, "onDialogItemClick: "+mitemlist.get(position));
			Log.i(TAG, "onDialogItemClick case: "+OnItemLongClickDialog.mDialogData.dialogtype);
			if(mitemlist==null||mitemlist.size()<=position)
			    return;
            // Opens the artist screen. It stores the artist id through Artistfragment's static
            // setter before creating the fragment, swaps the fragment into TidalMainActivity and
            // shows the content over the sliding menu. The cast requires mContext to be that
            // activity.
            if (mitemlist.get(position).equals(
                    mContext.getResources().getString(R.string.tidal_Show_artist))) {
                switch(mDialogData.dialogtype){
                       case Dialog_Type_Artist:
                           break ;
                       case Dialog_Type_Album:
                           Artistfragment.setArtistId(mDialogData.mAlbum.getArtist().getId());
                           Artistfragment fragment = new Artistfragment();
                           
                           TidalMainActivity acticity = (TidalMainActivity) mContext ;  
                           TidalMainActivity.exitSearch(false, false);
                           acticity.switchContent(fragment, "artist") ;
                           acticity.getSlidingMenu().showContent(); 
                           
                           break ;
                       case Dialog_Type_PlayList:
                          break ;
                       case Dialog_Type_Track:
                       case Dialog_Type_Track_WithinAlbum:
                           // The artist id is a long narrowed to int with intValue, which keeps
                           // only its low 32 bits.
                           Artistfragment.setArtistId(Long.valueOf(mDialogData.mTrack.getArtistId()).intValue());
                           Artistfragment trackfrag = new Artistfragment();
                           TidalMainActivity tracker = (TidalMainActivity) mContext ;  
                           TidalMainActivity.exitSearch(false, false);
                           tracker.switchContent(trackfrag, "artist") ;
                           tracker.getSlidingMenu().showContent(); 
                           break ;
                       case Dialog_Type_SIMILAR_ARTISTS:
                           break ;
                       case Dialog_Type_CategoryList:
                           break ;
                       // Unlike the album and track paths, the queue path does not call exitSearch
                       // before switching content.
                       case Dialog_Type_Play_Queue:
                           Artistfragment.setArtistId(Long.valueOf(mDialogData.mSyncMediaItem.getArtistId()).intValue());
                           Artistfragment artistfragment = new Artistfragment();
                           TidalMainActivity dialogactivity = (TidalMainActivity) mContext ;  
                           dialogactivity.switchContent(artistfragment, "artist") ;
                           dialogactivity.getSlidingMenu().showContent(); 
                           break ;
                       default:
                          break ;
                    }
               dismiss();
               return;
           }
           // Opens the album's track list through TracksFragment.changeToTrackFragment. It passes
           // the album name, the album and artist ids narrowed to int, and a URL: the track URL
           // for tracks and the share URL for queue entries.
           if (mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_Show_album))) {
               switch (mDialogData.dialogtype) {
                   case Dialog_Type_Artist:
                       break;
                   case Dialog_Type_Album:
                       break;
                   case Dialog_Type_PlayList:
                       break;
                   case Dialog_Type_Track:
                       TidalMainActivity main = (TidalMainActivity) mContext;
                       TidalMainActivity.exitSearch(false, false);
                       TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, (TidalMainActivity) mContext, mDialogData.mTrack.getAlbum(), mDialogData.mTrack.getAlbum(), null,
                               (Integer) Long.valueOf(mDialogData.mTrack.getAlbumId()).intValue(), (Integer) Long.valueOf(mDialogData.mTrack.getArtistId()).intValue(), null, mDialogData.mTrack.getUrl(), null, null, null);
                       break;
                   case Dialog_Type_SIMILAR_ARTISTS:
                       break;
                   case Dialog_Type_CategoryList:
                       break;
                   case Dialog_Type_Play_Queue:
                       TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, (TidalMainActivity) mContext, mDialogData.mSyncMediaItem.getAlbum(), mDialogData.mSyncMediaItem.getAlbum(),
                               null, (Integer) Long.valueOf(mDialogData.mSyncMediaItem.getAlbumId()).intValue(),
                               (Integer) Long.valueOf(mDialogData.mSyncMediaItem.getArtistId()).intValue(), null, mDialogData.mSyncMediaItem.getShareUrl(),
                               null, null, null);
                       break;
                   default:
                       break;
               }
               dismiss();
               return;
           }
                      
            // Posts the favorite to the Tidal service by id for each supported type, then closes
            // the menu; category entries only close it.
            if (mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_Add_to_favorites))){
                switch(mDialogData.dialogtype){
                      case Dialog_Type_Artist:
                          Tidal.postUserFavoriteArtist(mDialogData.mArtist.getId());
                       break ;
                      case Dialog_Type_Album:
                          Tidal.postUserFavoriteAlbum(mDialogData.mAlbum.getId());
                       break ;
                      case Dialog_Type_PlayList:
                          Tidal.postUserFavoritePlaylist(mDialogData.mPlaylist.getUuid());
                       break ;
                      case Dialog_Type_CategoryList:
                       break ;
                      case Dialog_Type_Track_WithinAlbum:
                      case Dialog_Type_Track:
                          Tidal.postUserFavoriteTrack(mDialogData.mTrack.getTidalId());
                       break ;
                      case Dialog_Type_Play_Queue:
                          // A queue entry's id is a string parsed with Integer.parseInt, which
                          // throws NumberFormatException for non-numeric text.
                          Tidal.postUserFavoriteTrack(Integer.parseInt(mDialogData.mSyncMediaItem.getId()));
                      break ;
                      default:
                       break ;
                   }
                dismiss();
                return;
           }          
           // Closes this menu first and hands removal to a TidalDeleteOrRemoveDialog confirmation.
           // Its index argument is 0 for artists, albums and playlists and -1 for tracks and queue
           // entries, and the playlist dialog is marked with the remove title.
           if (mitemlist.get(position).equals(mContext.getResources().getString( R.string.tidal_Remove_from_favorites))) {
                dismiss();
                 switch(mDialogData.dialogtype){
                       case Dialog_Type_Artist:
                           TidalDeleteOrRemoveDialog artistDialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mArtist, 0);                            
                           try {
                               artistDialog.show();
                            } catch (Exception e) {
                            }
                           break ;
                       case Dialog_Type_Album:
                           TidalDeleteOrRemoveDialog tidaldialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mAlbum, 0);
                           try {
                               tidaldialog.show();
                            } catch (Exception e) {
                            }
                           break ;
                       case Dialog_Type_PlayList:
                           TidalDeleteOrRemoveDialog playlistDialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mPlaylist, 0);
                           playlistDialog.setIsRemoveTitle(true);
                           try {
                               playlistDialog.show();
                            } catch (Exception e) {
                            }
                           break ;
                       case Dialog_Type_Track:
                       case Dialog_Type_Track_WithinAlbum:
                          TidalDeleteOrRemoveDialog trackDialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mTrack,-1);
                          try {
                              trackDialog.show();
                           } catch (Exception e) {
                           }
                           break ;
                       case Dialog_Type_CategoryList:
                           break ;
                       case Dialog_Type_Play_Queue:
                           TidalDeleteOrRemoveDialog playqueueDialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mSyncMediaItem,-1);
                           try {
                               playqueueDialog.show();
                            } catch (Exception e) {
                            }
                       break ;
                       default:
                           break ;
                    }
                 return;
           }
            // Records the sync playlist id, tidal/albums/<id> or tidal/playlists/<uuid>, before
            // asking the service for tracks to play. The request is for up to 200 album tracks, or
            // up to 9999 playlist tracks in ascending INDEX order.
            if (mitemlist.get(position).equals(
                    mContext.getResources().getString(R.string.tidal_Play_now))) {
                switch(mDialogData.dialogtype){
                       case Dialog_Type_Artist:
                           break ;
                       case Dialog_Type_Album:
                           SyncPlaylistId.setPlaylistId("tidal/albums/"+mDialogData.mAlbum.getId());
                           Tidal.getAlbumTracksForPlaying(mDialogData.mAlbum.getId(), 200);
                           break ;
                       case Dialog_Type_PlayList:
                          SyncPlaylistId.setPlaylistId("tidal/playlists/"+mDialogData.mPlaylist.getUuid());
                          Tidal.getPlaylistTracksForPlaying(mDialogData.mPlaylist.getUuid(), "INDEX", "ASC", 9999);
                          break ;
                       case Dialog_Type_CategoryList:
                           break ;
                       case Dialog_Type_Track:
                           break ;
                       case Dialog_Type_Play_Queue:
                           break ;
                       default:
                           break ;
                }
                dismiss();
                return;
            }
            
            // Acts only for playlists; for any other type the tap returns without closing the
            // menu.
            if (mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_rename_playlist))){
                if(mDialogData.dialogtype == Dialog_Type_PlayList){
                    dismiss();
                    TidalPlaylistRenameDialog rndialog = new TidalPlaylistRenameDialog(mContext,R.style.tidal_longclick_dialog,mDialogData.mPlaylist);
                   try {
                       rndialog.show();
                    } catch (Exception e) {
                    }
                }
                return;
            }
            
            // Removes a track from a user playlist, using the index MyMusicDatamanager holds for
            // it within the owned playlist.
            if (mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_remove_from_playlist))){
                if(mDialogData.dialogtype == Dialog_Type_Track||mDialogData.dialogtype == Dialog_Type_Track_WithinAlbum){
                    dismiss();
                    TidalDeleteOrRemoveDialog removetrackDialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mTrack,MyMusicDatamanager.getInstance().getTrackIndexInOwnPlalist());
                    try {
                        removetrackDialog.show();
                     } catch (Exception e) {
                     }
                }
                return;
            }
            
            // Deleting reuses TidalDeleteOrRemoveDialog with the delete title, in contrast to the
            // remove title used when unfavoriting a playlist.
            if (mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_delete_playlist))){
                if(mDialogData.dialogtype == Dialog_Type_PlayList){
                    dismiss();
                    TidalDeleteOrRemoveDialog deletePlaylistDialog = new TidalDeleteOrRemoveDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mPlaylist,0);
                    deletePlaylistDialog.setIsDeleteTitle(true);
                    try {
                        deletePlaylistDialog.show();
                     } catch (Exception e) {
                     }
                }
                return;
            }
            
            // Closes the menu and starts a worker thread. The thread requests the user's playlists
            // newest first, polls the ready flag every 50 ms, and then signals handler so the
            // choice dialog opens on the handler's thread. Other types neither dismiss nor start
            // anything.
            if ( mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_Add_to_playlist))){
                switch(mDialogData.dialogtype){
                    case Dialog_Type_PlayList:
                    case Dialog_Type_Album:
                    case Dialog_Type_Track:
                    case Dialog_Type_Track_WithinAlbum:
                    case Dialog_Type_Play_Queue:
                        dismiss();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // load the user playlists and wait until they are ready
                                Tidal.getUserPlaylistsForAddTracks("DATE", "DESC", 9999, 0);
                                // The thread leaves this loop only once the ready flag is true. An
                                // interrupt is printed and polling continues.
                                while (!MyMusicDatamanager.getInstance().isReadyAddTrackToPlaylist()) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                handler.sendEmptyMessage(0);
                            }
                        };
                        new Thread(runnable).start();
                   break ;
                   default:
                    break ;
                }
                return;
            }
            // Opens MusicMoreFavActivity with the favorite kind and display extras. The item
            // itself travels through static setters (a one-item list for tracks, otherwise the
            // album id or playlist UUID), which are set before startActivity. The slide animation
            // is applied only when mContext is an Activity.
            if (mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_Add_to_sonica_playlist))){
                switch (mDialogData.dialogtype) {
                    case Dialog_Type_Track:
                    case Dialog_Type_Track_WithinAlbum:
                        Intent intent = new Intent(mContext,MusicMoreFavActivity.class);
                        intent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.getTidalsongfav());
                        intent.putExtra("name", mDialogData.mTrack.getName());
                        intent.putExtra("info", mDialogData.mTrack.getArtist());
                        List<SyncMediaItem> temp = new ArrayList<SyncMediaItem>();
                        temp.add(new SyncMediaItem(mDialogData.mTrack));
                        MusicMoreFavActivity.setMusicMoreMusicList(temp);
                        mContext.startActivity(intent);
                        
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(
                                    R.anim.activity_slide_in_right,
                                    R.anim.activity_slide_out_left);
                        }
                        dismiss();
                        break;
                    case Dialog_Type_Album:

                        Intent albumintent = new Intent(mContext,MusicMoreFavActivity.class);
                        albumintent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.getTidalAlbumFav());
                        albumintent.putExtra("name", mDialogData.mAlbum.getTitle());
                        albumintent.putExtra("tracknum", mDialogData.mAlbum.getNumberOfTracks());
                        MusicMoreFavActivity.setAlbumId(mDialogData.mAlbum.getId());
                        mContext.startActivity(albumintent);
                        
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(
                                    R.anim.activity_slide_in_right,
                                    R.anim.activity_slide_out_left);
                        }
                        dismiss();
                        break;
                    case Dialog_Type_PlayList:

                        Intent playlistintent = new Intent(mContext,MusicMoreFavActivity.class);
                        playlistintent.putExtra("isWhichMusicFav", FavoriteWhichMusicFavClass.getTidalPlayListFav());
                        playlistintent.putExtra("name", mDialogData.mPlaylist.getTitle());
                        playlistintent.putExtra("tracknum", mDialogData.mPlaylist.getNumberOfTracks());
                        MusicMoreFavActivity.setTidalPlaylistID(mDialogData.mPlaylist.getUuid());
                        mContext.startActivity(playlistintent);
                        
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(
                                    R.anim.activity_slide_in_right,
                                    R.anim.activity_slide_out_left);
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }
                return;
            }
            // Removes a sonica favorite per type. A track goes through DeleteFavoriteMyLoveCommand
            // with a SyncMediaItem built from it; albums and playlists go through
            // favoriteTidalPlaylistOrAlbum with its final flag false. The add branch below passes
            // true.
            if ( mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_Remove_from_sonica_favorites))){
                List<String> info = new ArrayList<String>();
                   switch(mDialogData.dialogtype){
                       case Dialog_Type_Track:
                       case Dialog_Type_Track_WithinAlbum:
                           List<SyncMediaItem> list1 = new ArrayList<SyncMediaItem>();
                        SyncMediaItem item = new SyncMediaItem(mDialogData.mTrack);
                        list1.add(item);
                        FavoriteControl.DeleteFavoriteMyLoveCommand(item,0);
                        dismiss();
                       break ;
                       case Dialog_Type_CategoryList:
                        break ;
                    case Dialog_Type_Album:
                        info.add(mDialogData.mAlbum.getTitle());
                        FavoriteControl.favoriteTidalPlaylistOrAlbum("album", mDialogData.mAlbum, Tidal.getAlbumCoverUrl(mDialogData.mAlbum.getCover()), false);
                        dismiss();

                        if (TidalMainActivity.mHandler != null) {
                        }
                        break;
                    case Dialog_Type_PlayList:
                        FavoriteControl.favoriteTidalPlaylistOrAlbum("playlist", mDialogData.mPlaylist, Tidal.getPlaylistCoverUrl(mDialogData.mPlaylist.getImage()), false);
                        info.add(mDialogData.mPlaylist.getTitle());
                        dismiss();

                        if (TidalMainActivity.mHandler != null) {
                        }
                        break;
                    default:
                        break ;
                    }
           return ;
            }
            // Adding wraps a track in a one-item list for FavoriteMyLoveCommand, while albums and
            // playlists pass their cover URL and true to favoriteTidalPlaylistOrAlbum.
            if ( mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_Add_to_sonica_favorites))){
                switch(mDialogData.dialogtype){
                    case Dialog_Type_Track:
                    case Dialog_Type_Track_WithinAlbum:
                        List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                        list.add(new SyncMediaItem(mDialogData.mTrack));
                        FavoriteControl.FavoriteMyLoveCommand(list);
                        dismiss();
                  break ;
                  case Dialog_Type_CategoryList:
                   break ;
                  case Dialog_Type_Album:
                     FavoriteControl.favoriteTidalPlaylistOrAlbum("album", mDialogData.mAlbum, Tidal.getAlbumCoverUrl(mDialogData.mAlbum.getCover()), true);
                     dismiss();                                  
                   break ;
                 case Dialog_Type_PlayList:
                    FavoriteControl.favoriteTidalPlaylistOrAlbum("playlist", mDialogData.mPlaylist, Tidal.getPlaylistCoverUrl(mDialogData.mPlaylist.getImage()), true);
                    dismiss();    
                    break ;
                  default:
                   break ;
                }
                return ;
            }
            if ( mitemlist.get(position).equals( mContext.getResources().getString(R.string.tidal_remove_from_play_queue))){
                dismiss();
                return ;
            }
            // Shows TidalTrackRadioDialog, then plays a radio list that TidalTrackRadioRecorder
            // already holds for this item, or asks the service for 100 radio tracks. Stored
            // playback starts from the first playable entry under a fresh id
            // tidal/radio/track/<current millis> and then tells the radio dialog to close.
            if ( mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_Track_Radio))){
                dismiss();
                switch(mDialogData.dialogtype){
                       case Dialog_Type_Track:
                       case Dialog_Type_Track_WithinAlbum:
                           new TidalTrackRadioDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mTrack).show();
                           List<SyncMediaItem> trackradioList = TidalTrackRadioRecorder.getInstance().getRadioListByKey(mDialogData.mTrack);
                           if(trackradioList!=null&&trackradioList.size()>0){
                               SyncMediaItem firstAllowCastItem = getFirstAllowStreamedTrack(trackradioList);
                               SyncPlaylistId.setPlaylistId("tidal/radio/track/"+System.currentTimeMillis());
                               PlayAndSyncMusic.PlaySyncParas datas = new PlayAndSyncMusic.PlaySyncParas(trackradioList,firstAllowCastItem,SyncPlaylistId.getTidalPlaylistId(),-1,0);
                               PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,datas);
                               TidalTrackRadioDialog.mHandler.sendEmptyMessage(TidalTrackRadioDialog.INFORM_DISMISS_MSG);
                           }else{
                               Tidal.getTrackRadio(mDialogData.mTrack.getTidalId(),100,0);   
                           }
                       break ;
                       case Dialog_Type_Play_Queue:
                           new TidalTrackRadioDialog(mContext, R.style.tidal_longclick_dialog, mDialogData.mSyncMediaItem).show();
                           List<SyncMediaItem> mSyncMediaItemList = TidalTrackRadioRecorder.getInstance().getRadioListByKey(mDialogData.mSyncMediaItem);
                           if(mSyncMediaItemList!=null&&mSyncMediaItemList.size()>0){
                               SyncMediaItem firstAllowCastItem = getFirstAllowStreamedTrack(mSyncMediaItemList);
                               SyncPlaylistId.setPlaylistId("tidal/radio/track/"+System.currentTimeMillis());
                               PlayAndSyncMusic.PlaySyncParas datas = new PlayAndSyncMusic.PlaySyncParas(mSyncMediaItemList,firstAllowCastItem,SyncPlaylistId.getTidalPlaylistId(),-1,0);
                               PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,datas);
                               TidalTrackRadioDialog.mHandler.sendEmptyMessage(TidalTrackRadioDialog.INFORM_DISMISS_MSG);
                           }else{
                               // Queue ids are parsed to int here; a non-numeric id throws
                               // NumberFormatException.
                               Tidal.getTrackRadio(Integer.parseInt(mDialogData.mSyncMediaItem.getId()),100,0);   
                           }
                           break ;
                       default:
                           break ;
                     }
                return ;
            }
            // For a track, adds a one-item list to the current sync playlist with position
            // argument -1 (the queue-last branch uses -2). Albums and playlists are fetched by the
            // service through their queue-next requests.
            if ( mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_Queue_as_next))){
                dismiss();
                switch(mDialogData.dialogtype){
                       case Dialog_Type_Track:
                       case Dialog_Type_Track_WithinAlbum:
                           List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                           list.add(mDialogData.mTrack);
                           // Uses the current sync playlist id when there is one, otherwise a new
                           // id made from the current time in milliseconds.
                           String playlistId = ""+System.currentTimeMillis();
                           if(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length()!=0){
                              playlistId =PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                           }
                           if (list.size() > 5000) {
                               SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
                           } else {
                               // delta is the room left under a 5000-entry queue, and the warning
                               // branch needs 0 < delta < list size. For example, with 4990
                               // queued, delta is 10, which is not below the list size of 1, so
                               // the track is added and the confirmation toast is shown.
                               int delta = 5000 - IndexCal.getPlaylistCount();                               
                               if (delta > 0 && delta < list.size()) {
                                   final String message = String.format(mContext.getResources().getString(R.string.toast_play_next_over_limit), delta);
                                   final Toast toast = SwpToast.makeText(mContext, message, Toast.LENGTH_LONG);
                                   toast.show();
                                   // The countdown shows the same toast again on each one-second
                                   // tick and at the end of two seconds, which keeps the warning
                                   // on screen longer.
                                   new CountDownTimer(2000,1000) {
                                       public void onTick(long millisUntilFinished) {
                                           toast.show();
                                       }
                                       public void onFinish() {
                                           toast.show();
                                       }
                                   }.start();
                               } else {
                                  PlayAndSyncMusic.PlaySyncParas datas = new PlayAndSyncMusic.PlaySyncParas(list , mDialogData.mTrack, playlistId, -1);
                                  PlayAndSyncMusic.syncManualAddPlaylist(mContext, datas);
                                  if(delta>0)
                                     Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                               }
                           }
                           // Tells the now-playing minibar to refresh its next button, whichever
                           // branch above was taken.
                           if(TidalNowplayingMinibar.mHandler!=null){
                               TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
                           }
                   break ;
                   case Dialog_Type_Album:
                       Tidal.getAlbumTracksForQueueNext(mDialogData.mAlbum.getId(), 200);
                       break ;
                   case Dialog_Type_PlayList:
                       Tidal.getPlaylistTracksForQueueNext(mDialogData.mPlaylist.getUuid(), "INDEX", "ASC",9999);
                   break ;
                   default:
                    break ;
                }
                return;
            }
            // Same flow as Queue as next, except for the position argument -2 and the over-limit
            // messages. Albums and playlists use their queue-last requests.
            if ( mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_Queue_as_last))){
                dismiss();
                switch(mDialogData.dialogtype){
                       case Dialog_Type_Track:
                       case Dialog_Type_Track_WithinAlbum:
                           List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                           list.add(mDialogData.mTrack);
                           String playlistId = ""+System.currentTimeMillis();
                           if(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length()!=0){
                              playlistId =PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                           }
                           if (list.size() > 5000) {
                               SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
                           } else {
                               int delta = 5000 - IndexCal.getPlaylistCount();
                               if (delta > 0 && delta < list.size()) {
                                   final String message = String.format(mContext.getResources().getString(R.string.toast_play_last_over_limit),delta);
                                    final Toast toast = SwpToast.makeText(mContext, message,Toast.LENGTH_LONG);
                                    toast.show();
                                    new CountDownTimer(2000,1000) {
                                        public void onTick(long millisUntilFinished) {
                                            toast.show();
                                        }
                                        public void onFinish() {
                                            toast.show();
                                        }
                                    }.start();
                               } else {
                                  PlayAndSyncMusic.PlaySyncParas datas = new PlayAndSyncMusic.PlaySyncParas(list ,mDialogData.mTrack, playlistId, -2);
                                  PlayAndSyncMusic.syncManualAddPlaylist(mContext, datas);
                                  if(delta>0)
                                      Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                               }
                           }
                           if(TidalNowplayingMinibar.mHandler!=null){
                               TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
                           }
                   break ;
                   case Dialog_Type_Album:
                       Tidal.getAlbumTracksForQueueLast(mDialogData.mAlbum.getId(), 200);
                   break ;
                   case Dialog_Type_PlayList:
                       Tidal.getPlaylistTracksForQueueLast(mDialogData.mPlaylist.getUuid(), "INDEX", "ASC",9999);
                   break ;
                   default:
                    break ;
                }
                return;
            }
   
            // Requests up to 999 contributors for the track, then shows the TrackinfoDialog
            // returned by getInstance for the same track id. If mContext is null, the window's
            // context is used instead.
            if ( mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_Show_track_info))){
                dismiss();
                switch(mDialogData.dialogtype){
                      case Dialog_Type_Track:
                      case Dialog_Type_Track_WithinAlbum:
                        Tidal.getTrackContributors(mDialogData.mTrack.getTidalId(), 999, 0);
                        if(mContext==null){
                            mContext = OnItemLongClickDialog.this.getWindow().getContext();
                        }
                        TrackinfoDialog traDialog =  TrackinfoDialog.getInstance(mContext,R.style.tidal_longclick_dialog, mDialogData.mTrack.getTidalId());
                        traDialog.setTitle(mContext.getResources().getString(R.string.tidal_Show_trackinfo));
                        traDialog.show();
                   break ;
                   case Dialog_Type_Play_Queue:
                       // Queue ids are parsed with Integer.valueOf and used both for the
                       // contributor request and for the dialog lookup.
                       Tidal.getTrackContributors(Integer.valueOf(mDialogData.mSyncMediaItem.getId()), 999, 0);
                       if(mContext==null){
                           mContext = OnItemLongClickDialog.this.getWindow().getContext();
                       }
                       TrackinfoDialog traDialogfromplayqueue =  TrackinfoDialog.getInstance(mContext,R.style.tidal_longclick_dialog, Integer.valueOf(mDialogData.mSyncMediaItem.getId()));
                       traDialogfromplayqueue.setTitle(mContext.getResources().getString(R.string.tidal_Show_trackinfo));
                       traDialogfromplayqueue.show();
                   break ;
                   default:
                    break ;
                }
                return;
            }
   
            // Builds a share Intent for SharePadActivity on tablets or ShareActivity on phones,
            // filling type, source, image, URLs and names according to the target type. For
            // tracks, the item is also handed over through the activity's static setSyncMediaItem.
            // The Intent is built from TidalMainActivity.mContext but started from mContext.
            if (mitemlist.get(position).equals(mContext.getResources().getString(R.string.tidal_share))) {
                Log.d(TAG,"==========>tidal_share!");
                switch (mDialogData.dialogtype) {
                	case Dialog_Type_Track_WithinAlbum:
                    case Dialog_Type_Track:
                    case Dialog_Type_PlayList:
                    case Dialog_Type_Album:
                        Intent intent;
                        if (ApplicationManager.getInstance().isTablet()) {
                            intent = new Intent(TidalMainActivity.mContext, SharePadActivity.class);
                        } else {
                            intent = new Intent(TidalMainActivity.mContext, ShareActivity.class);
                        }
                        if (mDialogData.dialogtype == Dialog_Type_Track) {
                            intent.putExtra("type", "song");
                            intent.putExtra("from", "tidal");
                            Log.i(TAG,"mDialogData.mTrack.getCoverUrl() = "+mDialogData.mTrack.getCoverUrl());
                            intent.putExtra("image", mDialogData.mTrack.getCoverUrl());
                            intent.putExtra("url", mDialogData.mTrack.getShareUrl());
                            intent.putExtra("playUrl", mDialogData.mTrack.getPlayUrl());
                            intent.putExtra("track", mDialogData.mTrack.getName());
                            intent.putExtra("album", mDialogData.mTrack.getAlbum());
                            intent.putExtra("artist", mDialogData.mTrack.getArtist());
                            
                            if (ApplicationManager.getInstance().isTablet()) {
                                SharePadActivity.setSyncMediaItem(mDialogData.mTrack);
                            } else {
                                ShareActivity.setSyncMediaItem(mDialogData.mTrack);
                            }
                        } else if (mDialogData.dialogtype == Dialog_Type_Album || mDialogData.dialogtype == Dialog_Type_Track_WithinAlbum) {
                            intent.putExtra("type", "album");
                            intent.putExtra("from", "tidal");
                            intent.putExtra("image", Tidal.getAlbumCoverUrl(mDialogData.mAlbum.getCover()));
                            intent.putExtra("url", mDialogData.mAlbum.getUrl());
                            intent.putExtra("playUrl", "");
                            intent.putExtra("track", "");
                            intent.putExtra("album", mDialogData.mAlbum.getTitle());
                            intent.putExtra("artist", mDialogData.mAlbum.getArtist().getName());
                        } else if (mDialogData.dialogtype == Dialog_Type_PlayList) {
                            intent.putExtra("type", "playlist");
                            intent.putExtra("from", "tidal");
                            intent.putExtra("image", Tidal.getPlaylistCoverUrl(mDialogData.mPlaylist.getImage()));
                            intent.putExtra("url", mDialogData.mPlaylist.getUrl());
                            intent.putExtra("playUrl", "");
                            intent.putExtra("track", "");
                            intent.putExtra("album", mDialogData.mPlaylist.getTitle());
                            // A playlist whose creator has no name is shared with TIDAL as the
                            // artist text.
                            intent.putExtra("artist", mDialogData.mPlaylist.getCreator().getName() != null ? mDialogData.mPlaylist.getCreator().getName() : "TIDAL");
                        }
                        mContext.startActivity(intent);
                        // Tablets open the share screen without animation, and phones slide it in
                        // from the bottom; both paths cast TidalMainActivity.mContext to Activity.
                        if (ApplicationManager.getInstance().isTablet()) {
                            ((Activity) TidalMainActivity.mContext).overridePendingTransition(
                                    R.anim.activity_anim_null, R.anim.activity_anim_null);
                        } else {
                            ((Activity) TidalMainActivity.mContext).overridePendingTransition(
                                    R.anim.activity_slide_in_bottom, 0);
                        }
                        dismiss();

                        String language = Locale.getDefault().getLanguage();
                        if (language.equals(Locale.ENGLISH.getLanguage())) {

                        } else if (language.equals(Locale.JAPANESE.getLanguage())) {

                        } else if (language.equals(Locale.CHINESE.getLanguage())) {
                        }
                        break;
                    default:
                        break ;
                 }
            }
            
				
		}

	}
	
	/**
	 * Returns the first entry that can be played, or the first entry when none can. For example,
	 * with [unplayable, playable, playable] it returns the second entry. Both callers check that
	 * the list is non-empty, since get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	private SyncMediaItem getFirstAllowStreamedTrack(List<SyncMediaItem> data){
		for (SyncMediaItem item : data) {
			if (item.isCanPlay()) {
				return item;
			}
		}
		return data.get(0);
	}

	/**
	 * Adapter over mitemlist: each row is a newly inflated item layout whose title shows one
	 * label, and a row's id is its position.
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * Reports zero rows under the same null and type-0 condition that makes initData skip
		 * building mitemlist, so getView is never asked for rows that do not exist.
		 */
		public int getCount() {
		    if(mDialogData!=null && mDialogData.dialogtype != 0){
	           return mitemlist.size();
		    }
            return 0;
		}

		@Override
		public Object getItem(int position) {
			return mitemlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null ;
			TextView itemTextview ;
			
			// convertView is not reused, so a new row is inflated on every call; the longest menu
			// initData builds has twelve entries.
			view = LayoutInflater.from(mContext).inflate( R.layout.tidal_longclick_dialog_listview_item, null);
			itemTextview  = (TextView) view.findViewById(R.id.itemtitle) ;
			itemTextview.setText(mitemlist.get(position));
			
			return view;
		}

	}
	
	/**
	 * Clears HomeActivity's current popup after closing, under the same flag that show used to set
	 * it.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (canCanceledOnTouchOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
	}
	
	/**
	 * Hiding clears the popup registration just as dismiss does, since the dialog is no longer
	 * visible.
	 */
	@Override
	public void hide() {
		super.hide();
		if (canCanceledOnTouchOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
	}
	
	/**
	 * Keeps a copy of the flag because show, dismiss and hide read it to decide on HomeActivity
	 * registration. Set it before show so that registration and clearing stay paired.
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		canCanceledOnTouchOutside = cancel;
	}
	
	
}
