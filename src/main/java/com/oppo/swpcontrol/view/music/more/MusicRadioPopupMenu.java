/*
 * Shows a bottom popup for one radio station with buttons to toggle it as a favorite, open speaker
 * selection, or cancel. Each constructor first turns its input into an SwpRadio and tags it with a
 * radio type. It then inflates and animates the view, attaches the click handlers and, for most
 * types, asks FavoriteControl whether the radio is already saved. The shared static mHandler
 * applies FAV_MSG_CHANGE results to isFav and to the star icon, and the star button reads isFav to
 * choose between adding and deleting. Animated dismissal closes the window only when the slide-out
 * ends, and the isDismissing flag blocks repeat requests while that animation runs.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The popup's content, animations and favorite state all belong to the one SwpRadio set in the
 * constructor; the radio type string ("1" to "4") decides every per-type branch below.
 */
public class MusicRadioPopupMenu extends PopupWindow {

	private static final String TAG = "MusicRadioPopupMenu";

	private LayoutInflater inflater;

	private Context mContext;
	/**
	 * Always replaced by a constructor before any view or query code reads it.
	 */
	private SwpRadio swpRadio=null;
	private View musicInfoView;
	ImageView coverIcon;
	TextView title;
	TextView info;
	ImageView btnFastFav;
	Button btnSpeaker;
	Button btnCancel;
	ImageView bg;
	LinearLayout menu;
	/**
	 * Root of the inflated layout; it becomes the popup content and carries the key listener.
	 */
	private RelativeLayout mLinearLayout;

	/**
	 * True from the start of the slide-out animation until its end, so dismiss() calls in between
	 * return early.
	 */
	private boolean isDismissing = false;
	/**
	 * Starts false, so until a status reply arrives the star shows as not saved and a tap adds the
	 * radio.
	 */
	private boolean isFav;
	/**
	 * Only forwarded as the "fromFav" intent extra when the speaker screen is opened.
	 */
	private boolean fromFav = false;
	
	/**
	 * Maps the favorite subtype to a radio type: "1000" to "2", "1001" to "1", "1002" to "3", any
	 * subtype containing "JP" to "4". Any other subtype leaves the type unset. A null or empty id
	 * becomes "". The views must be built before the handlers are attached, and the query comes
	 * last so a reply can update btnFastFav.
	 */
	public MusicRadioPopupMenu(Context context,SwpFavoriteDataClass sfdc)
	{
		super(context);
		mHandler = new MyHandler();
		Log.i(TAG, "init PopupMenu");
		this.mContext = context;
		SwpRadio swpRadio = new SwpRadio();
		swpRadio.setCoverUrl(sfdc.getCoverUrl());
		if(sfdc.getId_str()!=null&&!sfdc.getId_str().equals("")){
			swpRadio.setId(sfdc.getId_str());
		}else{
			swpRadio.setId("");
		}
		Log.d(TAG, "the swpFavoriteDataClass title is "+sfdc.getTitle());
		swpRadio.setName(sfdc.getTitle());
		if(sfdc.getSubType().equals("1000")){
			swpRadio.setRadioType("2");
		}else if(sfdc.getSubType().equals("1001")){
			swpRadio.setRadioType("1");
		}else if(sfdc.getSubType().equals("1002")){
			swpRadio.setRadioType("3");
		}else if(sfdc.getSubType().contains("JP")){
			swpRadio.setRadioType("4");
			
		}
		this.swpRadio=swpRadio;
		this.fromFav = false;
		showViewList();
		itemClickProcessList();
		isFav = false;
		qureySonglistIsInMyMusicData();
	}
	/**
	 * Same mapping and setup as the two-argument constructor; the only difference is that the
	 * caller's fromFav flag is kept for the speaker screen intent.
	 */
	public MusicRadioPopupMenu(Context context,SwpFavoriteDataClass sfdc, boolean fromFav)
	{
		super(context);
		mHandler = new MyHandler();
		Log.i(TAG, "init PopupMenu");
		this.mContext = context;
		SwpRadio swpRadio = new SwpRadio();
		swpRadio.setCoverUrl(sfdc.getCoverUrl());
		if(sfdc.getId_str()!=null&&!sfdc.getId_str().equals("")){
			swpRadio.setId(sfdc.getId_str());
		}else{
			swpRadio.setId("");
		}
		Log.d(TAG, "the swpFavoriteDataClass title is "+sfdc.getTitle());
		swpRadio.setName(sfdc.getTitle());
		if(sfdc.getSubType().equals("1000")){
			swpRadio.setRadioType("2");
		}else if(sfdc.getSubType().equals("1001")){
			swpRadio.setRadioType("1");
		}else if(sfdc.getSubType().equals("1002")){
			swpRadio.setRadioType("3");
		}else if(sfdc.getSubType().contains("JP")){
			swpRadio.setRadioType("4");
			
		}
		this.swpRadio=swpRadio;
		this.fromFav = fromFav;
		showViewList();
		itemClickProcessList();
		isFav = false;
		qureySonglistIsInMyMusicData();
	}
	/**
	 * Uses the given radio as it is; a type "4" radio skips the favorite query, and its star is
	 * hidden anyway by showViewList.
	 */
	public MusicRadioPopupMenu(Context context, SwpRadio swpRadio) {
		super(context);
		mHandler = new MyHandler();
		Log.i(TAG, "init PopupMenu");
		this.mContext = context;
		this.swpRadio=swpRadio;
		this.fromFav = false;
		showViewList();
		itemClickProcessList();
		isFav = false;
		if(!swpRadio.getRadioType().equals("4")){
			qureySonglistIsInMyMusicData();
		}
	}

	/**
	 * Reverses the constructor mapping to build the lookup key. For example, type "1" with id
	 * "123" sends ("radio", "123", "11", "1001"). Type "2" always sends an empty id, whatever id
	 * the radio holds, which matches how MyHandler recognises a type "1000" reply. An unrecognised
	 * type sends empty itemType and subType.
	 */
	void qureySonglistIsInMyMusicData(){
		String radioId = "";
		String itemType = "";
		String subType = "";
		radioId = radioId + swpRadio.getId();
		if(swpRadio.getRadioType().equals("2")){
			subType = "1000";
			itemType = "11";
			radioId = "";
		}else if(swpRadio.getRadioType().equals("1")){
			subType = "1001";
			itemType = "11";
		}else if(swpRadio.getRadioType().equals("3")){
			subType = "1002";
			itemType = "14";
		}else if(swpRadio.getRadioType().equals("4")){
			radioId = swpRadio.getId();
			subType = swpRadio.getSubType();
			itemType = "19";
		}
		FavoriteControl.isItemInMyMusicData("radio", radioId, itemType, subType);
	}
	
	/**
	 * Every constructor replaces this shared handler, so status messages update only the most
	 * recently created popup. Because MyHandler is an inner class, each instance works on its own
	 * popup's swpRadio and btnFastFav.
	 */
	public static MyHandler mHandler;

	/**
	 * Popup sizing goes full width with wrapped height. A background drawable is set together with
	 * outside-touchable so that taps outside can close the window, and focusable lets the root
	 * view receive the menu key. The cover is a fixed icon for type "2", picked by night mode;
	 * every other type loads its cover URL.
	 */
	private void showViewList() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (RelativeLayout)inflater.inflate(R.layout.music_radio_popup_menu_list,null);
		
		coverIcon=(ImageView)mLinearLayout.findViewById(R.id.menu_music_icon);
		title=(TextView)mLinearLayout.findViewById(R.id.menu_music_title);
		info=(TextView)mLinearLayout.findViewById(R.id.menu_music_info);
		musicInfoView = mLinearLayout.findViewById(R.id.music_info_item);
		btnFastFav=(ImageView)mLinearLayout.findViewById(R.id.menu_music_favorite_icon);
		btnSpeaker=(Button)mLinearLayout.findViewById(R.id.menu_music_speaker);
		btnCancel=(Button)mLinearLayout.findViewById(R.id.menu_music_cancel);
		bg = (ImageView)mLinearLayout.findViewById(R.id.menu_music_bg);
		menu = (LinearLayout)mLinearLayout.findViewById(R.id.menu_music_menu);
		
		setContentView(mLinearLayout);
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);  
		setOutsideTouchable(true); 
		
		title.setText(swpRadio.getName());
		//A XMLY radio shows its program description
		if(swpRadio.getRadioType().equals("3")){
			info.setVisibility(View.VISIBLE);
			// An empty description falls back to the no-program text instead of leaving the line
			// blank.
			if(swpRadio.getDescription().length() > 0){
				info.setText(swpRadio.getDescription());
			}
			else{
				info.setText(mContext.getResources().getString(R.string.xmly_radio_no_program));
			}
		}
		else{
			info.setVisibility(View.GONE);
		}
		if(swpRadio.getRadioType().equals("2")){
			int id =R.drawable.xiami_guess_radio_icon_middle;
			if (ApplicationManager.getInstance().isNightMode()) {
				id = R.drawable.xiami_guess_radio_icon_middle_black;
			}
			Picasso.with(mContext).load(id).into(coverIcon);
		}else{
			LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
					swpRadio.getCoverUrl(),
					coverIcon, LoadArtistAlbumCover.TYPE_RADIO_MIDDLE);
		}
		
		// Type "4" radios get no star button, so no add or delete can be sent for them.
		if(swpRadio.getRadioType().equals("4")){
			btnFastFav.setVisibility(View.GONE);
		}
		
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
		
		// The entry animations start as soon as the content is built.
		slideInAnim(menu);
		fadeInAnim(bg);
		
	}
	/**
	 * Must run after showViewList, because every listener is attached to a view that showViewList
	 * inflates.
	 */
	public void itemClickProcessList(){
		
		// The star sends a one-item list to delete when isFav is true and to add otherwise. Types
		// "1" and "2" use item type "11" with subtype "1001" or "1000", and type "3" uses "14"
		// with "1002". Any other type sends nothing, but the popup still closes.
		btnFastFav.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Log.i(TAG, "Fast favorite is clicked");
				if(isFav){
					//the item is faved
					if (swpRadio.getRadioType().equals("1") || swpRadio.getRadioType().equals("2")) {
						SwpFavoriteDataClass sfdc = new SwpFavoriteDataClass();
						sfdc.setCoverUrl(swpRadio.getCoverUrl());
						sfdc.setTitle(swpRadio.getName());
						// An empty id is sent as "", so a guess radio is stored with no id.
						if(swpRadio.getId().length()==0){
							sfdc.setId_str("");
						}else{
							sfdc.setId_str(swpRadio.getId()+"");
						}
						sfdc.setItemType("11");
						if(swpRadio.getRadioType().equals("1")){
							sfdc.setSubType("1001");
						}else{
							sfdc.setSubType("1000");
						}
						List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
						list.add(sfdc);
						FavoriteControl.deleteMyMusicData("radio", list);
					
					}else if(swpRadio.getRadioType().equals("3")) {
						SwpFavoriteDataClass sfdc = new SwpFavoriteDataClass();
						sfdc.setCoverUrl(swpRadio.getCoverUrl());
						sfdc.setTitle(swpRadio.getName());
						if(swpRadio.getId().length()==0){
							sfdc.setId_str("");
						}else{
							sfdc.setId_str(swpRadio.getId()+"");
						
						}
						sfdc.setItemType("14");
						if(swpRadio.getRadioType().equals("3")){
							sfdc.setSubType("1002");
						}else{
							sfdc.setSubType("1002");
						}
						List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
						list.add(sfdc);
						FavoriteControl.deleteMyMusicData("radio", list);
					}
				}else if(!isFav){
					//the item is not faved
					
					if (swpRadio.getRadioType().equals("1") || swpRadio.getRadioType().equals("2")) {
						SwpFavoriteDataClass sfdc = new SwpFavoriteDataClass();
						sfdc.setCoverUrl(swpRadio.getCoverUrl());
						sfdc.setTitle(swpRadio.getName());
						if(swpRadio.getId().length()==0){
							sfdc.setId_str("");
						}else{
							sfdc.setId_str(swpRadio.getId()+"");
						}
						sfdc.setItemType("11");
						if(swpRadio.getRadioType().equals("1")){
							sfdc.setSubType("1001");
						}else{
							sfdc.setSubType("1000");
						}
						List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
						list.add(sfdc);
						FavoriteControl.addDataToMyMusic("radio", list);
					
					}else if(swpRadio.getRadioType().equals("3")) {
						SwpFavoriteDataClass sfdc = new SwpFavoriteDataClass();
						sfdc.setCoverUrl(swpRadio.getCoverUrl());
						sfdc.setTitle(swpRadio.getName());
						if(swpRadio.getId().length()==0){
							sfdc.setId_str("");
						}else{
							sfdc.setId_str(swpRadio.getId()+"");
						}
						sfdc.setItemType("14");
						if(swpRadio.getRadioType().equals("3")){
							sfdc.setSubType("1002");
						}else{
							sfdc.setSubType("1002");
						}
						List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
						list.add(sfdc);
						FavoriteControl.addDataToMyMusic("radio", list);
					}
					
				}
				// Closes at once without the slide-out; the new favorite state is not shown in
				// this popup.
				dismissNoAnim();
			}
		});
			
		
		// do nothing when music info item is clicked
		musicInfoView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		btnSpeaker.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Log.i(TAG, "Speaker is clicked");
				// The speaker screen opens only when the current scene has at least one group;
				// with none, the button just closes the popup.
				if((SpeakerManager.getCurrScene().getGroupList()!=null)&&(SpeakerManager.getCurrScene().getGroupList().size()>0)){
					startActivity(RadioMoreSpkActivity.class);
					// Both branches apply the same slide transition, and both run it on
					// HomeActivity.mContext rather than mContext.
					if(mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity){
						((Activity)(HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
					}else{
						((Activity)(HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
					}
				}
				dismissNoAnim();	
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Log.i(TAG, "itemCancel onClick");
				dismiss();	
			}
		});

		// A tap on the dimmed background closes the popup the same way as Cancel.
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "bg onClick");
				dismiss();
			}
		});
		
	}


	/**
	 * Adds the extras isStartNowplaying=false and fromFav, then starts the activity from mContext.
	 */
	private void startActivity(Class<?> activityClass){
		Intent intent = new Intent(mContext, activityClass);
		intent.putExtra("isStartNowplaying",false);
		intent.putExtra("fromFav", fromFav);
		Log.i(TAG, intent.getExtras().get("name")+" "+intent.getExtras().get("info"));
		// The static setters pass this radio's data to RadioMoreSpkActivity before it starts.
		if(activityClass.equals(RadioMoreSpkActivity.class)){
			RadioMoreSpkActivity.setmContext(mContext);
			RadioMoreSpkActivity.setSwpRadio(swpRadio);
			RadioMoreSpkActivity.setRadioType(swpRadio.getRadioType());
			RadioMoreSpkActivity.setRadioId(swpRadio.getId());
			RadioMoreSpkActivity.setRadioSubType(swpRadio.getSubType());
		}
		mContext.startActivity(intent);
		
	}
	
	/**
	 * Closes the popup with animation when the menu key goes down. It returns false, so the key
	 * event is not marked as consumed.
	 */
	class LayouOnKeyEvent implements View.OnKeyListener {  
		  
        @Override  
        public boolean onKey(View v, int keyCode, KeyEvent event) {  
        	Log.i(TAG, "keyCode:"+keyCode);
            if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按键按下去  
                switch (keyCode) {  
                case KeyEvent.KEYCODE_MENU:
                    if (isShowing()) {
                    	dismiss();
                    }  
                    break;  
                }  
            }  
            return false;  
        }  
  
    }
	
	
	/**
	 * Runs only the exit animations; the window itself closes when slideOutAnim's listener fires
	 * onAnimationEnd. Repeat calls during the animation are ignored.
	 */
	public void dismiss(){
		Log.i(TAG, "dismiss");
		if(isDismissing){
			Log.i(TAG, "Dismiss is in progress, return.");
			return;
		}
		slideOutAnim(menu);
		fadeOutAnim(bg);
	}
	
	/**
	 * Closes at once and skips the animations and the isDismissing check.
	 */
	public void dismissNoAnim(){
		Log.i(TAG, "dismiss");
		super.dismiss();
	}

	
	private void fadeOutAnim(View v){
		Animation a = AnimationUtils.loadAnimation(mContext,  
				R.anim.actionbar_slide_out_alpha);  
		v.startAnimation(a);  
	}
	
	private void fadeInAnim(View v){
		Animation a = AnimationUtils.loadAnimation(mContext,  
				R.anim.actionbar_slide_in_alpha);  
		v.startAnimation(a);  
	}
		
	private void slideOutAnim(View v){
		
		Animation a = AnimationUtils.loadAnimation(mContext,  
				R.anim.activity_slide_out_bottom);
		
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				//set this flag when animation starts
				isDismissing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag is cleared before the close is posted, so a dismiss() arriving in
				// between would start the animation again.
				isDismissing = false;
				
				// Posting defers the real close until this animation callback has returned. The
				// Handler is bound to the looper of the thread that runs the callback.
				Handler h = new Handler();
				h.post(new Runnable() {
					
					@Override
					public void run() {
						Log.i(TAG, "dismiss NowplayingPopupMenu");
						// Calls PopupWindow.dismiss directly, because this class's own dismiss()
						// would only restart the animation.
						MusicRadioPopupMenu.super.dismiss();
					}
					
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			
		});
		v.startAnimation(a);
	}
	
	private void slideInAnim(View v){
		Animation a = AnimationUtils.loadAnimation(mContext,  
				R.anim.activity_slide_in_bottom); 
		v.startAnimation(a); 
	}

	/**
	 * The only message code that MyHandler acts on; any other message is ignored.
	 */
	public static final int FAV_MSG_CHANGE   = 0;
	
	/**
	 * Expects msg.obj to be a map with Boolean "result", String "type" and a nested "item" map
	 * holding "id" and "subType". A message whose type is not "radio" is dropped.
	 */
	public class MyHandler extends Handler {  
		  @Override  
		  public void handleMessage(Message msg) {  
		   // 处理UI  
		   super.handleMessage(msg);  
		   //Update favorite status
		   if (msg.what == FAV_MSG_CHANGE) {
			   Map<String,Object> simpleMap = (Map<String, Object>)msg.obj;
			   Log.d(TAG, "the map is "+ simpleMap);
			   boolean favorite = (Boolean)simpleMap.get("result");
			   String type = (String)simpleMap.get("type");
			   if(!type.equals("radio")){
				   Log.d(TAG, "the type is not radio, so don't handle and break");
				   return;
			   }
			   Map<String,Object> item = (Map<String, Object>)simpleMap.get("item");
			   String id = (String)item.get("id");
			   String subType = (String)item.get("subType");
			   Log.d(TAG, "the swpradio id is "+swpRadio.getId());
			   Log.d(TAG, "the id is "+ id);
			   Log.d(TAG, "the favorite is "+ favorite);
			   Log.d(TAG, "the subtype is "+ subType);
			   // Guess radios ("1000") match only when both the reply id and the radio's id are
			   // empty. For "1001" and "1002", the reply id must equal the radio's id: for
			   // example, id "123" with result true against radio id "123" shows the pressed icon
			   // and sets isFav true. A reply that matches in none of these ways changes nothing.
			   if(subType!=null && subType.equals("1000")){
				   //the type is a guess radio
				   if(id.equals("")&&swpRadio.getId().length()==0 && favorite){
					   Log.d(TAG, "set faved");
						btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
						isFav = true;
				   }else if(id.equals("")&&swpRadio.getId().length()==0 && !favorite){
					   Log.d(TAG, "set not faved");
						btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
						isFav = false;
				   }
			   }else if(subType!=null && subType.equals("1001")){
				   if(id.equals(""+swpRadio.getId()) && favorite){
					   Log.d(TAG, "set faved");
						btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
						isFav = true;
				   }else if(id.equals(""+swpRadio.getId())&& !favorite){
					   Log.d(TAG, "set not faved");
						btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
						isFav = false;
				   }
			   }else if(subType!=null && subType.equals("1002")){
				   //the type is a XMLY radio
				   if(id.equals(""+swpRadio.getId()) && favorite){
					   Log.d(TAG, "set faved");
						btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
						isFav = true;
				   }else if(id.equals(""+swpRadio.getId())&& !favorite){
					   Log.d(TAG, "set not faved");
						btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
						isFav = false;
				   }
			   }
		   }
		  }  
	   }
}
