/*
 * Renders a list of SettingNode rows, choosing one of eight layouts and view holders from each
 * node's getType() value. Per-position enable flags drive isEnabled, which in turn sets row
 * dimming and divider visibility. checkIndex and from together mark one row as the speaker upgrade
 * check: a click on it shows its progress bar, sets static flags here and in SetupAboutFragment,
 * sends the version command and starts a timeout timer. Types 4 and 5 take their values from the
 * alarm or timing item chosen by the edit fragments' static id, with the row position selecting
 * the field. Type 1 rows apply night mode, save it to shared preferences and re-theme the home
 * screen.
 */
package com.oppo.swpcontrol.view.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;
import com.oppo.swpcontrol.view.setup.utils.TimingItem;
import com.oppo.swpcontrol.view.setup.utils.TimingItemList;
import com.oppo.swpcontrol.widget.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupNodeListAdapter extends BaseAdapter {
	private static final String TAG = "SetupNodeListAdapter";
	/**
	 * This must cover every value getItemViewType can return, so node types have to lie in the
	 * range 0 to 7, the cases getView handles.
	 */
	private static final int TYPE_COUNT = 8;
	
	Context mContext;
	LayoutInflater mInflater;
	List<SettingNode> mList;
	/**
	 * A value of -1 marks no row, and getView only treats a checkIndex of 0 or more as marking
	 * one.
	 */
	int checkIndex = -1;
	/**
	 * Defaults to an empty string so that the equals call in getView works before setFrom is ever
	 * called.
	 */
	String from = "";
	boolean isProgressBarVisible = false;
	/**
	 * Positions with no entry count as enabled.
	 */
	private Map<Integer, Boolean> itemEnableMap = new HashMap<Integer, Boolean>();
	private boolean needHighlightBackground = false;

	public SetupNodeListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public SetupNodeListAdapter(Context context, List<SettingNode> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}
	
	public SetupNodeListAdapter(Context context, List<SettingNode> list, boolean needHighlightBackground) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.needHighlightBackground = needHighlightBackground; 
		
	}
	public boolean isProgressBarVisible() {
		return isProgressBarVisible;
	}

	public void setProgressBarVisible(boolean isProgressBarVisible) {
		this.isProgressBarVisible = isProgressBarVisible;
	}
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

	public List<SettingNode> getList() {
		return mList;
	}

	public void setList(List<SettingNode> list) {
		this.mList = list;
	}

	public void setItemEnableState(int position, boolean isEnable) {
		itemEnableMap.put(position, isEnable);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list gives type 0, but getCount is 0 in that case, so no rows are asked for.
		return mList == null ? 0 : mList.get(position).getType();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// For example, after setItemEnableState(2, false), position 2 returns false and every
		// other position returns true, including positions past the end of the list.
		return itemEnableMap.get(position) != null ? itemEnableMap.get(position) : true;
	}
	
	/**
	 * Above KitKat (API 19) the divider is shown when this row or the next one is disabled. For
	 * example, if row 3 is enabled and row 4 is disabled, row 3 shows its divider. On KitKat and
	 * lower the divider keeps whatever visibility it already had.
	 */
	private void setDividerVisibility(View divider, int position){
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
			if(!isEnabled(position) && divider != null){
				divider.setVisibility(View.VISIBLE);
			}else if(!isEnabled(position + 1) && divider != null){
				divider.setVisibility(View.VISIBLE);
			}else{
				divider.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// ListView only hands back a convertView of the same view type, which is why each case can
		// cast getTag() to its own holder class.
		switch (getItemViewType(position)) {
		case 0:
			final ViewHolderType0 holderType0;
			if (view == null) {
				holderType0 = new ViewHolderType0();
				view = mInflater.inflate(R.layout.setup_list_folder_item, null);
				holderType0.layout = view.findViewById(R.id.item_layout);
				holderType0.divider = view.findViewById(R.id.item_divider);
				holderType0.imageIcon = (ImageView) view.findViewById(R.id.item_icon);
				holderType0.title = (TextView) view.findViewById(R.id.item_name);
				holderType0.enter = (ImageView) view.findViewById(R.id.item_enter);
				holderType0.check_progress = (ProgressBar) view.findViewById(R.id.check_progress);
				view.setTag(holderType0);
			} else {
				holderType0 = (ViewHolderType0) view.getTag();
			}
			
			// An icon value of 0 means the node has no icon, so the image is hidden instead of
			// being set.
			if(mList.get(position).getIcon() == 0){
				holderType0.imageIcon.setVisibility(View.GONE);
			}else{
				holderType0.imageIcon.setVisibility(View.VISIBLE);
				holderType0.imageIcon.setImageResource(mList.get(position).getIcon());
			}
			holderType0.title.setText(mList.get(position).getTitle());
			setDividerVisibility(holderType0.divider, position);
			// Both branches set alpha because a recycled view may still carry the other state.
			// Disabled rows are drawn at 40 percent opacity.
			if(!isEnabled(position)){
				holderType0.layout.setAlpha(0.4f);
			} else{
				holderType0.layout.setAlpha(1.0f);
			}
			
			// On the marked row the enter arrow is hidden, and a click listener is attached only
			// when from is "speakerUpgradeCheck".
			if(getCheckIndex() >= 0 && getCheckIndex() == position){
				
				holderType0.enter.setVisibility(View.GONE);
				
				if(getFrom().equals("speakerUpgradeCheck")){
					final ProgressBar progressBar = holderType0.check_progress;
					// The static field keeps this bar reachable from code outside the adapter. It
					// is overwritten on every bind of the marked row.
					progress = holderType0.check_progress;
					Log.i(TAG,"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
					
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 0 is View.VISIBLE, so a click only starts a check when the bar is
							// not already showing, which blocks repeat requests while one is
							// running.
							if(progressBar.getVisibility() != 0){
								Log.i(TAG,"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
								setProgressBarVisible(true);
								progressBar.setVisibility(View.VISIBLE);
								isManualCheck = true;
								SetupAboutFragment.manual_speaker_upgrade_check_flag = true; 
								UpgradeControl.getSpeakerProtocolVersionCommand();  //manual
								SetupAboutFragment.isManualCheckSpeakerUpgrade = true;
								UpgradeClass.startCannotConnectServerTimer(progressBar);
							}else{
								Log.i(TAG,"bbbbbbbbbbbbbbbbbbbbbbbbbbbb");
							}
						}
					});
				}
				
				// The adapter flag survives rebinding, so a check in progress keeps its bar
				// visible after notifyDataSetChanged. Otherwise the bar is hidden.
				if(!isProgressBarVisible()){
					holderType0.check_progress.setVisibility(View.GONE);	
				}
			}else{
				holderType0.enter.setVisibility(View.VISIBLE);
				holderType0.check_progress.setVisibility(View.GONE);
				// Unmarked rows clear the listener and clickability because a recycled view may
				// still hold the marked row's click handler.
				view.setOnClickListener(null);
				view.setClickable(false);
			}
			

			break;
		case 1:
			final ViewHolderType1 holderType1;
			if (view == null) {
				holderType1 = new ViewHolderType1();
				view = mInflater.inflate(R.layout.setup_list_folder_switch_item, null);
				holderType1.imageIcon = (ImageView) view.findViewById(R.id.ItemTypeIcon);
				holderType1.title = (TextView) view.findViewById(R.id.ItemName);
				holderType1.isOn = (SwitchButton) view.findViewById(R.id.item_switch);
				view.setTag(holderType1);
			} else {
				holderType1 = (ViewHolderType1) view.getTag();
			}
			holderType1.imageIcon.setImageResource(mList.get(position).getIcon());
			holderType1.title.setText(mList.get(position).getTitle());
			
			holderType1.isOn.setChecked(mList.get(position).isOn());
			// The listener captures position, so a toggle writes to that row's node. Every type 1
			// row acts as the night mode switch, whatever its title.
			holderType1.isOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mList.get(position).setOn(isChecked);
					
					Log.i(TAG, "setNightMode:" + isChecked);
					// The new mode is applied to ApplicationManager first, then saved under
					// "isNightMode" in the "swpcontrol" preferences with a synchronous commit.
					// Home is re-themed only when HomeActivity.mContext is set.
					ApplicationManager.getInstance().setNightMode(isChecked);
					
					// 存储状态到 SharedPreferences
					try {
						SharedPreferences.Editor preferences = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE).edit();
						preferences.putBoolean("isNightMode", isChecked);
						preferences.commit(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if( HomeActivity.mContext != null ) {
						HomeActivity.chageTheme();
					}
				}
			});
			break;
		case 2:
			ViewHolderType2 holderType2 = null;
			if (view == null) {
				holderType2 = new ViewHolderType2();
				view = mInflater.inflate(R.layout.setup_list_folder_subtext_item, null);
				holderType2.title = (TextView) view.findViewById(R.id.ItemName);
				holderType2.layout = (RelativeLayout) view.findViewById(R.id.item_layout);
				view.setTag(holderType2);
			} else {
				holderType2 = (ViewHolderType2) view.getTag();
			}
			
			// An empty title gets no top padding, while a titled section gets 50 pixels above its
			// text.
			holderType2.layout.setClickable(false);
			if(mList.get(position).getTitle().equals("")){
				holderType2.title.setPadding(0, 0, 0, 10);
			}else{
				holderType2.title.setPadding(0, 50, 0, 10);
			}
			
			holderType2.title.setText(mList.get(position).getTitle());
			break;
		case 3:
			ViewHolderType3 holderType3 = null;
			if (view == null) {
				holderType3 = new ViewHolderType3();
				view = mInflater.inflate(R.layout.setup_list_folder_bluetooth_device_item, null);
				holderType3.imageIcon = (ImageView) view.findViewById(R.id.ItemTypeIcon);
				holderType3.title = (TextView) view.findViewById(R.id.ItemName);
				holderType3.connect = (TextView) view.findViewById(R.id.item_connect);
				holderType3.exclamation = (ImageView) view.findViewById(R.id.ItemEnter);
				view.setTag(holderType3);
			} else {
				holderType3 = (ViewHolderType3) view.getTag();
			}

			// The node's on flag chooses between the connected and not connected labels.
			boolean b = mList.get(position).isOn();
			holderType3.imageIcon.setImageResource(mList
					.get(position).getIcon());
			holderType3.title.setText(mList.get(position).getTitle());
			if (b) {
				holderType3.connect.setText(R.string.bluetooth_connected);
			} else {
				holderType3.connect
						.setText(R.string.bluetooth_not_connected);
			}


			break;
		case 4:
			ViewHolderType4 holderType40 = null;
			if (view == null) {
				holderType40 = new ViewHolderType4();
				view = mInflater.inflate(R.layout.setup_timing_edit_item, null);
				holderType40.title = (TextView) view
						.findViewById(R.id.item_name);
				holderType40.value = (TextView) view
						.findViewById(R.id.item_value);
				view.setTag(holderType40);
			} else {
				holderType40 = (ViewHolderType4) view.getTag();
			}
			
			holderType40.title.setText(mList.get(position).getTitle()+":");
			AlarmItem alarmItem0 = new AlarmItem();
			// An id of "0" means a new alarm is being created, so its values come from the pending
			// new item. Otherwise they come from the alarm being edited.
			if(SetupEditAlarmMainFragment.id.equals("0")){
				alarmItem0 = AlarmItemList.getInstance().getNewAlarmItem();
			}else{
				alarmItem0 = SetupEditAlarmActivity.editAlarmItem;
			}

			// The row position selects the field: 0 is time, 1 speaker nickname, 2 audio, 3
			// frequency, 4 volume and 5 duration. These rows must therefore sit at positions 0 to
			// 5 in that order, and any other position leaves the value text unset.
			switch (position){
			case 0:
				holderType40.value.setText(alarmItem0.getDisplayTime());
				break;
			case 1:
				holderType40.value.setText(alarmItem0.getSpeaker().getSpeakerNickName());
				break;
			case 2:
				holderType40.value.setText(alarmItem0.getDisplayAudioName());
				break;
			case 3:
				holderType40.value.setText(alarmItem0.getDisplayFrequency());
				break;
			case 4:
				holderType40.value.setText(alarmItem0.getVolume()+"");
				break;
			case 5:
				holderType40.value.setText(alarmItem0.getDisplayDuration());
				break;
			}
			
			break;
		case 5:
			ViewHolderType4 holderType50 = null;
			if (view == null) {
				holderType50 = new ViewHolderType4();
				view = mInflater.inflate(R.layout.setup_timing_edit_item, null);
				holderType50.title = (TextView) view.findViewById(R.id.item_name);
				holderType50.value = (TextView) view.findViewById(R.id.item_value);
				view.setTag(holderType50);
			} else {
				holderType50 = (ViewHolderType4) view.getTag();
			}
			
			holderType50.title.setText(mList.get(position).getTitle()+":");
			TimingItem timingItem = new TimingItem();
			// Follows the same rule as the alarm rows: "0" selects the pending new timing item,
			// and positions 0 to 3 show time, speaker, audio and volume.
			if(SetupEditTimingMainFragment.id.equals("0")){
				timingItem = TimingItemList.getInstance().getNewTimingItem();
			}else{
				timingItem = SetupEditTimingActivity.editTimingItem;
			}

			switch (position){
			case 0:
				holderType50.value.setText(timingItem.getDisplayTime());
				break;
			case 1:
				holderType50.value.setText(timingItem.getSpeaker().getSpeakerNickName());
				break;
			case 2:
				holderType50.value.setText(timingItem.getAudioName());
				break;
			case 3:
				holderType50.value.setText(timingItem.getVolume()+"");
				break;
			}
			
			break;
		case 6:
			ViewHolderType2 holderType6 = null;
			if (view == null) {
				holderType6 = new ViewHolderType2();
				view = mInflater.inflate(R.layout.setup_list_folder_text_item, null);
				holderType6.title = (TextView) view.findViewById(R.id.reset_item_name);
				holderType6.layout = (RelativeLayout) view.findViewById(R.id.reset_item);
				view.setTag(holderType6);
			} else {
				holderType6 = (ViewHolderType2) view.getTag();
			}
			// Any exception while reading the title is ignored, and the view keeps its previous
			// text.
			try{
				holderType6.title.setText(mList.get(position).getTitle());
			}catch(Exception e){
				
			}
			
			break;
		case 7:
			final ViewHolderType5 holderType5;
			if (view == null) {
				holderType5 = new ViewHolderType5();
				view = mInflater.inflate(R.layout.setup_list_folder_item, null);
				holderType5.layout = view.findViewById(R.id.item_layout);
				holderType5.divider = view.findViewById(R.id.item_divider);
				holderType5.imageIcon = (ImageView) view.findViewById(R.id.item_icon);
				holderType5.title = (TextView) view.findViewById(R.id.item_name);
				holderType5.enter = (ImageView) view.findViewById(R.id.item_enter);
				view.setTag(holderType5);
			} else {
				holderType5 = (ViewHolderType5) view.getTag();
			}
			
			// This layout matches type 0 but has no progress bar or check handling, and the enter
			// arrow is hidden on tablets.
			if (ApplicationManager.getInstance().isTablet()) {
				holderType5.enter.setVisibility(View.GONE);
			} else {
				holderType5.enter.setVisibility(View.VISIBLE);
			}
			
			if(mList.get(position).getIcon() == 0){
				holderType5.imageIcon.setVisibility(View.GONE);
			}else{
				holderType5.imageIcon.setVisibility(View.VISIBLE);
				holderType5.imageIcon.setImageResource(mList.get(position).getIcon());
			}
			holderType5.title.setText(mList.get(position).getTitle());
			setDividerVisibility(holderType5.divider, position);
			if(!isEnabled(position)){
				holderType5.layout.setAlpha(0.4f);
			} else{
				holderType5.layout.setAlpha(1.0f);
			}

			break;
		}

		return view;
	}

	public class ViewHolderType0 {
		public View layout, divider;
		public ImageView imageIcon;
		public TextView title;
		public ImageView enter;
		public ProgressBar check_progress;
	
	}

	public class ViewHolderType1 {
		public ImageView imageIcon;
		public TextView title;
		public SwitchButton isOn;
	}

	public class ViewHolderType2 {
		public TextView title;
		public RelativeLayout layout;
	}

	public class ViewHolderType3 {
		public ImageView imageIcon;
		public ImageView exclamation;
		public TextView title;
		public TextView connect;
	}
	
	public class ViewHolderType4 {
		public TextView value;
		public TextView title;
	}
	
	public class ViewHolderType5 {
		public View layout, divider;
		public ImageView imageIcon;
		public TextView title;
		public ImageView enter;
	
	}
	public static ProgressBar progress;
	/**
	 * Set to true when a manual check starts from the marked row. Nothing in this class resets it.
	 */
	public static boolean isManualCheck = false;
	
}
