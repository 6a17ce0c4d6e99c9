/*
 * Lets the user pick one speaker group from the current scene and start a radio station on it.
 * Callers fill the static radio, context, type, id and subtype fields before launching, and the
 * intent supplies the header name, info, cover and the fromFav flag. onCreate builds the action
 * bar and the group list. Tapping a row toggles a single selection. The confirm button stores the
 * chosen group in SpeakerManager, hands the station to PlayAndSyncMusic, notifies any waiting
 * screens and closes.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;
import com.oppo.swpcontrol.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioMoreSpkActivity extends SpeakerBaseActivity {
	private static final String TAG = "RadioMoreSpkActivity";
	/**
	 * Static state is shared by every instance and outlives the activity, so values from an
	 * earlier launch stay in place until a setter overwrites them.
	 */
	private static SwpRadio radio = null;
	private static Context mContext = null;
	private static String radioId = "";
	private static String radioSubType = "";
	/**
	 * Defaults to "0"; pushRadioToGroup gives "3" and "4" their own playback calls and sends every
	 * other value to the generic radio calls.
	 */
	private static String radioType = "0";
	private List<Map<String, Object>> mItemList = null;
	private MyItemAdapter mItemAdapter = null;
	private ActionBar actionBar = null;
	TextView pageTitle = null;
	ImageButton btnLeft = null;
	TextView btnRight = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initActionBar();
		initListView();
	}

	/**
	 * Must be called before the activity starts; pushRadioToGroup does nothing while this context
	 * or the radio is still null.
	 */
	public static void setmContext(Context mContext) {
		RadioMoreSpkActivity.mContext = mContext;
	}

	public static void setSwpRadio(SwpRadio radio) {
		RadioMoreSpkActivity.radio = radio;
	}

	public static void setRadioType(String type) {
		radioType = type;
	}

	public static void setRadioId(String id) {
		radioId = id;
	}

	public static void setRadioSubType(String subType) {
		radioSubType = subType;
	}
	
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mCustomView);
		
		pageTitle = (TextView)mCustomView.findViewById(R.id.SwpActionBarTitle);
		pageTitle.setText(R.string.chose_spk);
		btnRight = (TextView)mCustomView.findViewById(R.id.SwpActionBarRightBtn);
		// Stays disabled until a row that is not synchronizing gets checked, so confirming always
		// has a group to play on.
		btnRight.setEnabled(false);
		btnRight.setText(getResources().getString(R.string.sure));
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// setGroupPlay runs first and finishes this activity; then each screen whose
				// handler is currently non-null is told the work is done.
				setGroupPlay();
				if(PlayallMoreFragment.mHandler!=null){
					PlayallMoreFragment.mHandler.sendEmptyMessage(PlayallMoreFragment.WORK_DONE_RESULT);
				}
				if(PlayallMoreActivity.mHandler!=null){
					PlayallMoreActivity.mHandler.sendEmptyMessage(PlayallMoreActivity.WORK_DONE_RESULT);
				}
				if(FavoritePlaylistManageActivity.mhandler!=null){
					FavoritePlaylistManageActivity.mhandler.sendEmptyMessage(FavoritePlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
				}
			}
		});
		
		btnLeft  = (ImageButton)mCustomView.findViewById(R.id.SwpActionBarLeftBtn);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initListView() {
		mItemList = getItemList();
		
		ListView mRadioListView = (ListView)findViewById(R.id.fragment_list_content);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.list_header_music_more, null);
		
		TextView uiName = null;
		TextView uiInfo = null;
		RoundImageView uiFace = null;
		// getExtras() must not be null, though each of name, info and cover may be absent; a
		// missing one leaves that header view as inflated.
		String name = (String)getIntent().getExtras().get("name");
		String info = (String)getIntent().getExtras().get("info");
		Bitmap myBitmap = (Bitmap)getIntent().getExtras().get("cover");

		// isStartNowplaying is forced to false here, so setGroupPlay does not open the now-playing
		// screen from this path.
		mIsForceToPlay = getIntent().getBooleanExtra("isForceToPlay", false);
		isStartNowplaying=false;
		
		Log.i(TAG, "name:"+name);
		Log.i(TAG, "info:"+info);
		Log.i(TAG, "cover:"+myBitmap);
		Log.i(TAG, "isStartNowplaying:"+isStartNowplaying);
		if(name!=null){
			uiName = (TextView)mCustomView.findViewById(R.id.text_name);
			uiName.setText(name);
		}
		if(info!=null){
			uiInfo = (TextView)mCustomView.findViewById(R.id.text_info);
			uiInfo.setText(info);
		}
		if(myBitmap!=null){
			uiFace = (RoundImageView)mCustomView.findViewById(R.id.icon_cover);
			uiFace.setImageBitmap(myBitmap);
		}
		// The header is added as non-selectable, and it shifts every row's list position by the
		// header count, which the click handler subtracts.
		mRadioListView.addHeaderView(mCustomView, null, false);
		mItemAdapter = new MyItemAdapter(this);
		mRadioListView.setAdapter(mItemAdapter);
		mRadioListView.setOnItemClickListener(new onMyItemClick());
	}
	
	private boolean mIsForceToPlay = false;
	private boolean isStartNowplaying = true;
	/**
	 * Reads mItemList directly; getItem and getItemId return placeholders, so the click handler
	 * indexes mItemList by position instead.
	 */
	public class MyItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public MyItemAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ItemViewHolder holder;
			if (view == null) {
				holder = new ItemViewHolder();

				view = mInflater.inflate(R.layout.list_file_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.ItemTypeIcon);
				holder.name = (TextView) view.findViewById(R.id.ItemName);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			
			// The check state is stored as the string "true" or "false", not a Boolean, and every
			// map built by getItemList has it.
			if (mItemList.get(position).get("check").equals("true")) {
				holder.icon.setImageResource(R.drawable.btn_radio_prs);
			} else {
				holder.icon.setImageResource(R.drawable.btn_radio);
			}
			holder.name.setText((String)mItemList.get(position).get("name"));
			// Rows for speakers that are currently synchronizing get the upgrade_text colour; the
			// else branch resets the style, because a recycled view may still carry that colour
			// from another row.
			if(containedInGroupList((String)mItemList.get(position).get("name"), SpeakerMainFragment.speakerSynchronizingList)){
				Log.i(TAG, "(String)mItemList.get(position).get(name) = "
						+(String)mItemList.get(position).get("name"));
				ColorStateList stateList = getResources().getColorStateList(R.color.upgrade_text);
				holder.name.setTextColor(stateList);
			}else{
				Log.i(TAG, "(String)mItemList.get(position).get(name)1 = "
						+(String)mItemList.get(position).get("name"));
				// Uses the static mContext, so this row styling depends on setmContext having been
				// called.
				holder.name.setTextAppearance(mContext, R.style.text_list_main_style);
			}	
			return view;
		}
	}

	/**
	 * Caches the icon and name views of an inflated row so that recycled views skip the
	 * findViewById lookups.
	 */
	public class ItemViewHolder {
		public ImageView icon;
		public TextView name;
	}

	private class onMyItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For example, with one header a tap at list position 3 maps to mItemList index 2.
			position -= ((ListView)parent).getHeaderViewsCount();
			Log.i(TAG, "index " + position + " is select");
			
			// Tapping the row that is already checked unchecks it and disables confirm, leaving
			// nothing selected.
			if (mItemList.get(position).get("check").equals("true")) {
				mItemList.get(position).put("check", "false");
				btnRight.setEnabled(false);
			} else {
				// Single selection: all rows are cleared first, then the tapped one is checked
				// only if it is not synchronizing, so tapping a synchronizing row leaves nothing
				// checked.
				for(int i=0;i<mItemList.size();i++){
					mItemList.get(i).put("check", "false");
				}
				btnRight.setEnabled(false);
				if(!containedInGroupList((String)mItemList.get(position).get("name"), SpeakerMainFragment.speakerSynchronizingList)) {
					mItemList.get(position).put("check", "true");
					btnRight.setEnabled(true);
					selectedGroupName = (String)mItemList.get(position).get("name");
					Log.i(TAG, "selectedGroupName is: "+selectedGroupName);
				}
			}
			mItemAdapter.notifyDataSetChanged();
			
		}
	}

	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> tmpList = new ArrayList<Map<String, Object>>();

		Map<String, Object> tmpMap = new HashMap<String, Object>();
		
		// getCurrScene() must not return null; a null group list just yields an empty list and an
		// empty screen.
		List<GroupClass> groupNameList  = SpeakerManager.getCurrScene().getGroupList();
		if (groupNameList != null) {
			Log.d(TAG,"groupNameList size:"+groupNameList.size());
			for (int i = 0; i < groupNameList.size(); i++) {
				tmpMap = new HashMap<String, Object>();
				tmpMap.put("check", "false");
				
				// A one-speaker group shows that speaker's nickname and a larger group shows the
				// group nickname, but fullName is always the group's full name, which is what
				// playback receives.
				if (groupNameList.get(i).getSpeakerListSize() == 1) {
					tmpMap.put("name",groupNameList.get(i).getSpeakerList().get(0).getSpeakerNickName());
				} else {
					tmpMap.put("name", groupNameList.get(i).getGroupNickName());
				}
				tmpMap.put("fullName",  groupNameList.get(i).getGroupFullName());
				tmpList.add(tmpMap);
			}
		}
		
		return tmpList;
	}
	
	private boolean containedInGroupList(String name, List<UpgradeSpeakInfo> speakerList) {
		if(speakerList == null) return false;
		for (UpgradeSpeakInfo upgradeSpeakInfo : speakerList) {
			// Matches the displayed row name against the nickname derived from each synchronizing
			// speaker's full name; name must not be null.
			if(name.equals(SpeakerClass.getSpeakerNickNameFromFullName(upgradeSpeakInfo.getSpeakerName()))) return true;
		}
		
		return false;
	}
	
	/**
	 * Collects the full names of checked rows; because selection is single, the result holds zero
	 * or one entry.
	 */
	private List<String> getCheckedGroups() {
		List<String> selectedList = new ArrayList<String>();
		for (int i = 0; i < mItemList.size(); i++) {
			if (mItemList.get(i).get("check").equals("true")) {
				try{
					selectedList.add((String)mItemList.get(i).get("fullName"));
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return selectedList;
	}

	private String selectedGroupName = null;
	private void setGroupPlay() {
		Log.i(TAG, "setGroupPlay ");
		// The checked list is rebuilt on every call but gives the same result each time, since
		// mItemList does not change in between.
		if (getCheckedGroups().size() > 0) {
			Log.i(TAG, "getCheckedGroups size is: "+getCheckedGroups().size());
			SpeakerManager.getInstance().setSelectedSpeakerGroupList(getCheckedGroups());
			Log.i(TAG, "Selected Speaker Group List: "+getCheckedGroups().get(0));
			
			pushRadioToGroup();
			if(isStartNowplaying){
				NowplayingActivity.startNowPlayingActivity(0, mContext);
			}
		} else {
			Log.w(TAG, "getCheckedGroups is null");
			// With nothing checked, an empty list is stored, which clears any earlier group
			// selection.
			SpeakerManager.getInstance().setSelectedSpeakerGroupList(getCheckedGroups());
		}
		// Finishes whether or not a group was chosen or playback started.
		finish();
	}

	private void pushRadioToGroup() {
		// When either static field is missing, nothing is played, but the caller still finishes
		// the activity.
		if (radio == null || mContext == null) {
			Log.d(TAG,"the radio is "+(radio == null ? null : radio.getName()));
			Log.d(TAG,"the mconext is "+mContext);
			return;
		}
		
		Log.i(TAG, "<pushRadioToGroup> radioType = "+radioType);
		
		// radio type "3" is Ximalaya, "4" is Radiko
		if(getIntent().getBooleanExtra("fromFav", false)){
			if ("3".equals(radioType)) {
				// get(0) is reached only through setGroupPlay, which checks first that the list is
				// not empty.
				PlayAndSyncMusic.startPlayFavoriteXmlyRadioMusic(getCheckedGroups().get(0), radioId);
				} else if ("4".equals(radioType)) {
				// The final flag is true on the favourite path and false on the non-favourite
				// Radiko call below.
				PlayAndSyncMusic.startPlayRadikoRadioMusic(getCheckedGroups().get(0),
							radioId, radio.getName(), radio.getCoverUrl(), radioSubType, true);
				} else {
				PlayAndSyncMusic.startPlayFavoriteRadioMusic(getCheckedGroups().get(0),
					radioType, radioId);
				}
		}else{
			if ("3".equals(radioType)) {
				// The cast requires the radio set through setSwpRadio to be an XMLYRadio whenever
				// radioType is "3" and the flag is absent; otherwise it throws ClassCastException.
				XMLYRadio xmlyradio = (XMLYRadio) radio;
				PlayAndSyncMusic.startPlayXmlyRadioMusic(
					getCheckedGroups().get(0), radioId, xmlyradio.getName(), xmlyradio.getCoverUrl(), xmlyradio.getRate64AacUrl());
			} else if ("4".equals(radioType)) {
				PlayAndSyncMusic.startPlayRadikoRadioMusic(getCheckedGroups().get(0), 
					radioId, radio.getName(), radio.getCoverUrl(), radioSubType, false);
			} else {
				PlayAndSyncMusic.startPlayRadioMusic(getCheckedGroups().get(0), radioType, radioId);
			}
		
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; both routes go through the overridden
		// finish, so the slide animation is applied.
		super.onBackPressed();
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the slide-out transition replaces the default exit
		// animation.
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}
}
