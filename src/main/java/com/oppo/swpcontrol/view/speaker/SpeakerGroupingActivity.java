/*
 * Shows every known speaker as a checkable row so the user can change which speakers belong to one
 * group of the current scene, with that group's now-playing title and cover in a header. onCreate
 * must run initSpeakerData before initView, because the adapter's rows read the selection list and
 * the two flag arrays that initSpeakerData sets up. Row clicks keep speakerList and
 * isSpeakerChecked in step. The public static handler lets other screens close this activity,
 * refresh the header or redraw the rows. The confirm button runs excuteGrouping, which works out
 * the new group name and the speakers to release, may first ask through a host-speaker warning
 * dialog, then sends one rename command and shows a loading dialog.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SpeakerGroupingActivity extends SpeakerBaseActivity {

	private final String TAG = "SpeakerGroupingActivity";
	
	/**
	 * Values of msg.what handled by SpeakerGroupingHandler. Other code sends them through the
	 * public static speakerGroupingHandler; any other value is ignored by the default case.
	 */
	public static final int MSG_FINISH_SPEAKER_GROUPING_ACTIVITY = 0;
	public static final int MSG_REFRESH_MUSIC_INFO = 1;
	public static final int MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA = 2;
	
	private Context context = null;

	/**
	 * Index of the edited group within the current scene, read from the intent extra. It is used
	 * once, to look up the group's full name.
	 */
	private int speakerGroupingPosition = 0;
	/**
	 * Full name of the edited group. Incoming handler messages are matched against it, and it is
	 * sent as the old group name in every rename command.
	 */
	private String speakerGroupingGroupFullName = "";
	/**
	 * Localized suffix read from resources. It goes between a nickname and the timestamp suffix
	 * when a new group name is built for more than one speaker.
	 */
	private String suffixString = "";
	private GroupClass speakerGroupingGroupClass = null;

	/**
	 * The current selection, kept in the order the speakers were checked. Row clicks add and
	 * remove entries, and excuteGrouping reads it to decide the new membership.
	 */
	private List<SpeakerClass> speakerList = null;
	/**
	 * The group's member list as returned when the screen opened. excuteGrouping compares it with
	 * speakerList to detect changes and to find members that must be released.
	 */
	private List<SpeakerClass> speakerListOriginal = null;
	/**
	 * Every speaker known to SpeakerManager. Adapter position i is entry i here, and both flag
	 * arrays use the same index.
	 */
	private List<SpeakerClass> speakerListAllSpeakers = null;
	
	/**
	 * Parallel to speakerListAllSpeakers. This array marks rows that belonged to the group at
	 * open; recycled rows use it to decide whether a synchronizing speaker must stay disabled.
	 */
	private boolean[] isOriginalSpeaker;
	/**
	 * Mirrors each row's checkbox. Recycled rows restore their checked state from it, and
	 * getFirstCheckedSpeakerInSpeakerListPostion scans it for the lowest checked position.
	 */
	private boolean[] isSpeakerChecked;
	
	/**
	 * Read once in onCreate. It picks the default cover drawable; text colours are instead read
	 * again from ApplicationManager each time a row is drawn.
	 */
	private boolean isNightMode;
	
	/**
	 * Static, so these values are shared by every instance. The refresh handler compares incoming
	 * media with them to skip an update when title, artist and album are unchanged.
	 */
	private static String title = "";
	private static String artist = "";
	private static String album = "";
	private static String coverUrl = "";
	
	/**
	 * Source type string of the group. It drives the header text and which member rows are locked,
	 * and MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA can replace it.
	 */
	private String itemType = "";
	/**
	 * MAC of the group's speaker as reported by the group. It is copied only when non-empty, so it
	 * stays "" otherwise.
	 */
	private String speakerMac = "";
	
	private ActionBar actionBar = null;
	private ImageButton leftBtn = null;
	private TextView rightBtn = null;
	
	private ImageView musicCover = null;
	private SyncMediaItem mediaItem = null;
	private TextView musicTextView = null;
	private TextView artistTextView = null;
    private ListView listView = null;
    
    /**
     * Static so the handler can call notifyDataSetChanged. onDestroy clears it only while it is
     * still the adapter of this activity's list view.
     */
    public static SpeakerListAdapter adapter;
    
    /**
     * Speakers that leave their group and become single-speaker groups. It is cleared at the start
     * of each confirm, so a cancelled dialog leaves no stale entries for the next try.
     */
    List<SpeakerClass> releaseSpeakerList = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is created before any view exists, so a message that arrives during setup
		// can already be delivered.
		super.onCreate(savedInstanceState);
		this.context = this;
		speakerGroupingHandler = new SpeakerGroupingHandler();
		setContentView(R.layout.activity_speaker_grouping);
		if (ApplicationManager.getInstance().isNightMode()) {
			isNightMode = true;
		} else {
			isNightMode = false;
		}
		// The order matters: the adapter's getView reads speakerList and both arrays from
		// initSpeakerData, and showPlayingInfo writes into views that initView looks up.
		initActionBar();
		initSpeakerData();
		initView();
		showPlayingInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is nulled and its pending messages and runnables dropped only when the
		// static adapter still belongs to this list view, so a later instance that already
		// replaced both is left alone.
		if (adapter != null && listView != null && adapter == listView.getAdapter()) {
			adapter = null;
			if (speakerGroupingHandler != null) {
				speakerGroupingHandler.removeCallbacksAndMessages(null);
				speakerGroupingHandler = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	private void initActionBar() {
		// A custom action bar view replaces the title. Its left button closes the screen without
		// changes, and its right button starts the confirm flow.
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View actionBarView = LayoutInflater.from(context).inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		leftBtn = (ImageButton) actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) actionBarView.findViewById(R.id.SwpActionBarRightBtn);
		TextView title = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle);
		title.setText(getResources().getString(R.string.speaker_edit_speakers_grouping));
		leftBtn.setOnClickListener(new OnClickBackBtnListener());
		rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
	}

	private void initSpeakerData() {
		// The "speakerGroupingPosition" extra is required, because the cast and unboxing need an
		// Integer. The index must also name an existing group, since the group object found from
		// it is used without a null check.
		Bundle extras = getIntent().getExtras();
		speakerGroupingPosition = (Integer) extras.get("speakerGroupingPosition");
		Log.i(TAG, "speakerGroupingPosition: " + speakerGroupingPosition);

		speakerGroupingGroupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(speakerGroupingPosition);
		speakerGroupingGroupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(speakerGroupingGroupFullName);
		speakerListOriginal = speakerGroupingGroupClass.getSpeakerList();
		Log.i(TAG, "speakerListOriginal: " + speakerListOriginal);
		speakerListAllSpeakers = SpeakerManager.getAllSpeakerList();
		Log.i(TAG, "speakerListAllSpeakers: " + speakerListAllSpeakers);
		
		speakerList = new ArrayList<SpeakerClass>();	
		releaseSpeakerList = new ArrayList<SpeakerClass>();

		// Both arrays are sized to all speakers so every adapter position has a slot. Members of
		// the group start checked and in speakerList. Example: all speakers [A,B,C] and group {B}
		// give speakerList [B], isOriginalSpeaker [f,t,f] and isSpeakerChecked [f,t,f].
		isOriginalSpeaker = new boolean[speakerListAllSpeakers.size()];
		isSpeakerChecked = new boolean[speakerListAllSpeakers.size()];
		for (int i = 0; i < speakerListAllSpeakers.size(); i++) {
			if (isThisSpeakerInClickGroup(speakerListAllSpeakers.get(i).getMac_addr())) {
				speakerList.add(speakerListAllSpeakers.get(i));
				isOriginalSpeaker[i] = true;
				isSpeakerChecked[i] = true;
			}
		}
	}

	private void initView() {
		musicCover = (ImageView) findViewById(R.id.speaker_grouping_cover);
		musicTextView = (TextView) findViewById(R.id.speaker_grouping_text_music);
		artistTextView = (TextView) findViewById(R.id.speaker_grouping_text_artist);
		listView = (ListView)findViewById(R.id.speaker_grouping_listview);
		// A default cover is shown first, so the header has an image before any network or local
		// cover load finishes, or if none is started.
		if (isNightMode) {
			musicCover.setImageResource(R.drawable.local_music_cover_default_black);
		} else {
			musicCover.setImageResource(R.drawable.local_music_cover_default);
		}
		suffixString = getResources().getString(R.string.speaker_alter_name_group);
		adapter = new SpeakerListAdapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * Fills the header from the group's current media. When getCurrentMedia is null, the header
	 * keeps the default cover and whatever text the layout defines.
	 */
	private void showPlayingInfo() {
		if (speakerGroupingGroupClass.getItemType() != null) {
			itemType = speakerGroupingGroupClass.getItemType();
		}
		if (speakerGroupingGroupClass.getSpeakerMac() != null && !speakerGroupingGroupClass.getSpeakerMac().equals("")) {
			speakerMac = speakerGroupingGroupClass.getSpeakerMac();
		}
		Log.i(TAG, "getCurrentMedia(): " + speakerGroupingGroupClass.getCurrentMedia());
		if (speakerGroupingGroupClass.getCurrentMedia() != null) {
			SyncMediaItem mediaItem = speakerGroupingGroupClass.getCurrentMedia();
			// These writes go to the static fields, so the handler's later "unchanged" check
			// compares against the media shown here.
			title = mediaItem.getName();
			artist = mediaItem.getArtist();
			album = mediaItem.getAlbum();
			coverUrl = mediaItem.getCoverUrl();
			
			Log.i(TAG, "itemType: " + itemType + ", speakerMac: " + speakerMac + ", title: " + title + 
					", artist: " + artist + ", album: " + album + ", coverUrl: " + coverUrl);
			
			// A cover is loaded only when title, artist and album are all non-empty. With a URL it
			// is loaded through Picasso; without one, LoadArtistAlbumCover receives the media item
			// instead.
			if (title != null && !title.equals("") && artist != null && !artist.equals("") && album != null && !album.equals("")) {
				if (coverUrl != null && !coverUrl.equals("")) {
					// The load is queued on the cover view's message queue. Any exception is only
					// printed, so a failure leaves the default cover in place.
					musicCover.post(new Runnable() {			
						@Override
						public void run() {
							try{
								if (isNightMode) {
									Picasso.with(context).load(coverUrl).placeholder(R.drawable.local_music_cover_default_black).error(R.drawable.local_music_cover_default_black).
										resizeDimen(R.dimen.speaker_grouping_cover_size, R.dimen.speaker_grouping_cover_size).
										centerInside().into(musicCover);
								} else {
									Picasso.with(context).load(coverUrl).placeholder(R.drawable.local_music_cover_default).error(R.drawable.local_music_cover_default).
										resizeDimen(R.dimen.speaker_grouping_cover_size, R.dimen.speaker_grouping_cover_size).
										centerInside().into(musicCover);
								}
							}catch(Exception e){
								e.printStackTrace();
							}	
						}
					});
				} else {
					Log.i(TAG, "coverUrl is empty, LoadArtistAlbumCover.loadListMusicCover()");
					LoadArtistAlbumCover.loadListMusicCover(context, mediaItem, musicCover, 0);
				}
			}
			
			// The listed types show a single line with no artist. Type 0 shows the no-music text,
			// types 7 and 15 to 18 use getAuxClassTitleId, 6 shows the bluetooth string, 8 shows
			// "AirPlay" plus a hint, and 14 and 19 show the title. Other types show title and
			// artist, or the no-media text when the title is empty.
			if (itemType != null) {
				if (itemType.equals("0") || itemType.equals("7") || itemType.equals("15") || itemType.equals("16") || itemType.equals("17") || itemType.equals("18")
						|| itemType.equals("6") || itemType.equals("8") || itemType.equals("14") || itemType.equals("19")) {
					artistTextView.setVisibility(View.GONE);
					if (itemType.equals("0")) {
						musicTextView.setText(getResources().getString(R.string.speaker_grouping_no_music));
					} else if (itemType.equals("7") || itemType.equals("15") || itemType.equals("16") || itemType.equals("17") || itemType.equals("18")) {
						musicTextView.setText(getResources().getString(getAuxClassTitleId(itemType)));
					} else if (itemType.equals("6")) {
						musicTextView.setText(getResources().getString(R.string.bluetooth));
					} else if (itemType.equals("8")) {
						musicTextView.setText("AirPlay" + getResources().getString(R.string.speaker_grouping_airplay_cannot_group_play));
					} else if (itemType.equals("14") || itemType.equals("19")) {
						musicTextView.setText(title);
					}
				} else if (title != null && !title.equals("")) {
					artistTextView.setVisibility(View.VISIBLE);
					String titleString = title;
					String artistString = artist;
					// An empty artist shows the unknown-artist string instead. A null artist goes
					// to the else branch and sets the artist text to null.
					if (artistString != null && artistString.equals("")) {
						musicTextView.setText(titleString);
						artistTextView.setText(getResources().getString(R.string.nowplaying_unknowartist));
					} else {
						musicTextView.setText(titleString);
						artistTextView.setText(artist);
					}
				} else {
					artistTextView.setVisibility(View.GONE);
					musicTextView.setText(getResources().getString(R.string.nowplaying_nomedia));
				}
			}
		}
	}

	/**
	 * Maps type 7, 15, 16, 17 or 18 to a header string id. Any other value returns the same id as
	 * type 7, because that is the initial value.
	 */
	private int getAuxClassTitleId(String mItemType) {
		int resultTitle = R.string.nowplaying_title_auxin;
		if (mItemType.equals("7")) {
			resultTitle  = R.string.nowplaying_title_auxin;
		} else if (mItemType.equals("15")) {
			resultTitle  = R.string.nowplaying_title_usbdac;
		} else if (mItemType.equals("16")) {
			resultTitle  = R.string.nowplaying_title_optical;
		} else if (mItemType.equals("17")) {
			resultTitle  = R.string.nowplaying_title_coaxial;
		} else if (mItemType.equals("18")) {
			resultTitle  = R.string.nowplaying_title_rca;
		}
		return resultTitle;
	}
	
	/**
	 * Supplies one row per entry in speakerListAllSpeakers and returns zero rows when that list is
	 * null or empty. getItem returns null and getItemId returns 0, so row state lives only in the
	 * activity's lists and arrays.
	 */
	class SpeakerListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public SpeakerListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (speakerListAllSpeakers != null && speakerListAllSpeakers.size() > 0) {
				return speakerListAllSpeakers.size();
			} else {
				return 0;
			}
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
		public View getView(final int position, View view, ViewGroup parent) {
			// A new view works out its state from group membership and the synchronizing list and
			// writes both arrays; a recycled view restores its state from the arrays. In both
			// cases a fresh click listener and the member lock rules are then applied, and those
			// lock rules can override the enabled state set earlier.
			Log.i(TAG, "getView()================= position: " + position);
			ItemViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.speaker_grouping_list_item, null);
				holder = new ItemViewHolder();
				holder.itemLayout = (RelativeLayout) view.findViewById(R.id.speaker_grouping_layout);
				holder.select = (CheckBox) view.findViewById(R.id.speaker_grouping_list_select);
				holder.speakerName = (TextView) view.findViewById(R.id.speaker_grouping_list_txt);
				holder.testSpeaker = (ImageView) view.findViewById(R.id.speaker_grouping_list_test_speaker);
				// The test-tone icon starts invisible on every inflated row; nothing in this
				// adapter makes it visible again.
				holder.testSpeaker.setVisibility(View.INVISIBLE);
				view.setTag(holder);
				// A group member is checked. The MAC scan keeps it from being added twice, because
				// initSpeakerData has usually already put the same speaker into speakerList.
				if (isThisSpeakerInClickGroup(speakerListAllSpeakers.get(position).getMac_addr())) {
					Log.i(TAG, "holder.select.setChecked(true)");
					holder.select.setSelected(true);
					holder.select.setChecked(true);
					isOriginalSpeaker[position] = true;
					if (speakerList.size() > 0) {
						boolean notInSpeakerList = true;
						for (int i = 0; i < speakerList.size(); i++) {
							if (speakerList.get(i).getMac_addr().equals(speakerListAllSpeakers.get(position).getMac_addr())) {
								notInSpeakerList = false;
								Log.i(TAG, "has add to speakerList");
								break;
							}
						}
						if (notInSpeakerList) {
							Log.i(TAG, "#####>>>>>2 2 add to speakerList, position: " + position);
							speakerList.add(speakerListAllSpeakers.get(position));
							isSpeakerChecked[position] = true;
						}
					} else {
						Log.i(TAG, "#####>>>>>2 1 add to speakerList, position: " + position);
						speakerList.add(speakerListAllSpeakers.get(position));
						isSpeakerChecked[position] = true;
					}
				} else {
					// A non-member that appears in SpeakerMainFragment.speakerSynchronizingList is
					// greyed out, its checkbox is disabled and its row becomes unclickable. Either
					// way its flags are reset to false.
					if (SpeakerMainFragment.speakerSynchronizingList != null && SpeakerMainFragment.speakerSynchronizingList.size() > 0) {
						if (isThisSpeakerSynchronizing(speakerListAllSpeakers.get(position).getMac_addr())) {
							holder.select.setEnabled(false);
							holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
							holder.itemLayout.setClickable(false);
							isOriginalSpeaker[position] = false;
							isSpeakerChecked[position] = false;
						} else {
							holder.select.setSelected(false);
							holder.select.setChecked(false);
							isOriginalSpeaker[position] = false;
							isSpeakerChecked[position] = false;
						}
					} else {
						holder.select.setSelected(false);
						holder.select.setChecked(false);
						isOriginalSpeaker[position] = false;
						isSpeakerChecked[position] = false;
					}
				}
			} else {
				// A recycled view may have been disabled for another position, so enabled state
				// and colour are set explicitly for this row. The row is disabled only when it was
				// not an original member and its speaker is synchronizing.
				holder = (ItemViewHolder) view.getTag();
				holder.select.setSelected(isSpeakerChecked[position]);
				holder.select.setChecked(isSpeakerChecked[position]);
				String rowMac = speakerListAllSpeakers.get(position).getMac_addr();
				if (!isOriginalSpeaker[position] && isThisSpeakerSynchronizing(rowMac)) {
					holder.select.setEnabled(false);
					holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
					holder.itemLayout.setClickable(false);
				} else {
					holder.select.setEnabled(true);
					if (ApplicationManager.getInstance().isNightMode()) {
						holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal_black));
					} else {
						holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
					}
					holder.itemLayout.setClickable(true);
				}
			}
			holder.speakerName.setText(speakerListAllSpeakers.get(position).getSpeakerNickName());
			
			// A new listener is attached on every getView so it captures this row's position.
			// Unchecking removes the row's speaker object from speakerList; checking adds it only
			// if no entry has the same MAC. Example: tapping unchecked row 2 appends speaker 2 and
			// sets isSpeakerChecked[2] to true.
			holder.itemLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Log.i(TAG, "click holder.itemLayout, position: " + position);
					// The checkbox is found inside the clicked layout rather than taken from the
					// holder, so the toggle acts on whatever checkbox is now inside that view.
					CheckBox button = (CheckBox) view.findViewById(R.id.speaker_grouping_list_select);
					if (button.isChecked()) {
						button.setChecked(false);
						Log.i(TAG, "#####<<<<<remove from speakerList, position: " + position);
						speakerList.remove(speakerListAllSpeakers.get(position));
						isSpeakerChecked[position] = false;
					} else {
						button.setChecked(true);
						if (speakerList.size() > 0) {
							boolean notInSpeakerList = true;
							for (int i = 0; i < speakerList.size(); i++) {
								if (speakerList.get(i).getMac_addr().equals(speakerListAllSpeakers.get(position).getMac_addr())) {
									notInSpeakerList = false;
									Log.i(TAG, "CheckBox has add to speakerList");
									break;
								}
							}
							if (notInSpeakerList) {
								Log.i(TAG, "#####>>>>>1 2 add to speakerList, position: " + position);
								speakerList.add(speakerListAllSpeakers.get(position));
								isSpeakerChecked[position] = true;
							}
						} else {
							Log.i(TAG, "#####>>>>>1 1 add to speakerList, position: " + position);
							speakerList.add(speakerListAllSpeakers.get(position));
							isSpeakerChecked[position] = true;
						}
					}
				}
			});

			// Lock rules for group members, evaluated last. For types 7, 15 to 18, 6 and 8: in a
			// group with more than one speaker, only the row whose MAC equals the group's speaker
			// MAC is locked; in a one-speaker group the row is locked. A null type or type 0
			// unlocks the row, and other types leave it as set above.
			if (isThisSpeakerInClickGroup(speakerListAllSpeakers.get(position).getMac_addr())) {
				Log.i(TAG, "getView() itemType: " + itemType);
				if (itemType != null && !itemType.equals("0")) {
					if (itemType.equals("7") || itemType.equals("15") || itemType.equals("16") || itemType.equals("17") || itemType.equals("18")
							|| itemType.equals("6") || itemType.equals("8")) {
						// Example: group {A,B}, type "6", group speaker MAC = A. Row A is greyed
						// out and unclickable, while row B stays enabled in the normal text
						// colour.
						if (speakerGroupingGroupClass.getSpeakerList().size() > 1) {
							if (speakerGroupingGroupClass.getSpeakerMac() != null && !speakerGroupingGroupClass.getSpeakerMac().equals("")) {
								if (speakerListAllSpeakers.get(position).getMac_addr().equals(speakerGroupingGroupClass.getSpeakerMac())) {
									Log.i(TAG, "&&&&&& set itemLayout not clickable, speakerName: " + speakerListAllSpeakers.get(position).getSpeakerNickName());
									holder.select.setEnabled(false);
									holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
									holder.itemLayout.setClickable(false);								
								} else {
									Log.i(TAG, "&&&&&& set itemLayout clickable, mac address no equal");
									holder.select.setEnabled(true);
									if (ApplicationManager.getInstance().isNightMode()) {
										holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal_black));
									} else {
										holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
									}
									holder.itemLayout.setClickable(true);
								}
							} else {
								Log.i(TAG, "&&&&&& set itemLayout clickable, mac address is empty");
								holder.select.setEnabled(true);
								if (ApplicationManager.getInstance().isNightMode()) {
									holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal_black));
								} else {
									holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
								}
								holder.itemLayout.setClickable(true);
							}
						} else {
							Log.i(TAG, "set itemLayout not clickable, speakerName: " + speakerListAllSpeakers.get(position).getSpeakerNickName());
							holder.select.setEnabled(false);
							holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
							holder.itemLayout.setClickable(false);
						}
					}
				} else {
					holder.itemLayout.setClickable(true);
					holder.select.setEnabled(true);
					if (ApplicationManager.getInstance().isNightMode()) {
						holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal_black));
					} else {
						holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
					}
				}
			}
			
			// A new listener is attached per bind so the tone goes to the speaker at this row's
			// current position.
			holder.testSpeaker.setOnClickListener(new OnClickTestSpeakerToneListener(position));
			return view;
		}
	}

	/**
	 * Sends a test ring to the row's speaker IP and swaps the icon for an animation. After 3800 ms
	 * it stops the animation and puts the static icon back.
	 */
	class  OnClickTestSpeakerToneListener implements OnClickListener {
		private int position = 0;
		public  OnClickTestSpeakerToneListener(int mposition) {
			this.position = mposition;
		}
		@Override
		public void onClick(final View v) {
			Log.i(TAG, "test tone: speakerName: " + speakerListAllSpeakers.get(position).getSpeakerFullName() + ", speakerMac: " + speakerListAllSpeakers.get(position).getMac_addr()
					+ ", speakerIp: " + speakerListAllSpeakers.get(position).getIp_addr());
			SpeakerAddnewControl.SpeakerTestRing(speakerListAllSpeakers.get(position).getIp_addr());
			ImageView speakerTestView = (ImageView) v;
			speakerTestView.setImageResource(R.anim.test_speaker_tone);
			// The cast assumes the animation resource inflates to an AnimationDrawable; any other
			// drawable type would throw here, outside any try block.
			AnimationDrawable animationDrawable = (AnimationDrawable) speakerTestView.getDrawable();
			animationDrawable.start();
			// This Handler is bound to the thread that handles the click. The stop is wrapped in
			// try so that the icon reset after it still runs if the drawable has changed
			// meanwhile.
			new Handler().postDelayed(new Runnable() {	
				@Override
				public void run() {
					try{
						AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) v).getDrawable();
						animationDrawable.stop();
					}catch(Exception e){
						e.printStackTrace();
					}
					((ImageView) v).setImageResource(R.drawable.test_speaker);
				}
			}, 3800);
		}	
	}
	
	/**
	 * Views of one row, cached on the row through setTag, so a recycled view skips the
	 * findViewById lookups.
	 */
	class ItemViewHolder {
		private RelativeLayout itemLayout;
		private CheckBox select;
		private TextView speakerName;
		private ImageView testSpeaker;
	}

	/**
	 * Scans the group's speaker list by MAC and returns on the first match. It reads the group's
	 * list at call time, so rows drawn after the group changes follow the new membership.
	 */
	private boolean isThisSpeakerInClickGroup(String speakerMac) {
		boolean isThisSpeakerInClickGroup = false;
		List<SpeakerClass> mSpeakerList = speakerGroupingGroupClass.getSpeakerList();
		for (int i = 0; i < mSpeakerList.size(); i++) { 
			if (mSpeakerList.get(i).getMac_addr().equals(speakerMac)) {
				isThisSpeakerInClickGroup = true;
				break;
			}	
		}
		Log.i(TAG, "isThisSpeakerInClickGroup: " + isThisSpeakerInClickGroup);
		return isThisSpeakerInClickGroup;
	}
	
	/**
	 * Returns false when SpeakerMainFragment.speakerSynchronizingList is null or empty. Otherwise
	 * it matches the MAC against each entry's speaker MAC.
	 */
	private boolean isThisSpeakerSynchronizing(String speakerMac) {
		boolean isSynchronizing = false;
		if (SpeakerMainFragment.speakerSynchronizingList != null && SpeakerMainFragment.speakerSynchronizingList.size() > 0) {
			for (UpgradeSpeakInfo upgradeSpeakInfo : SpeakerMainFragment.speakerSynchronizingList) {
				if (upgradeSpeakInfo.getSpeakerMac().equals(speakerMac)) {
					isSynchronizing = true;
					break;
				}
			}
		}
		Log.i(TAG, "isThisSpeakerSynchronizing() " + "speakerMac: " + speakerMac + ", isSynchronizing: " + isSynchronizing);
		return isSynchronizing;
	}
	
	/**
	 * Set in onCreate and cleared in onDestroy, so senders that find it null have no screen to
	 * deliver to.
	 */
	public static SpeakerGroupingHandler speakerGroupingHandler = null;
	
	 public class SpeakerGroupingHandler extends Handler {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		            // Finishes this activity whenever the message arrives. The enclosing instance
		            // of an inner class cannot be null, so the check always passes.
		            case MSG_FINISH_SPEAKER_GROUPING_ACTIVITY:
		            	Log.i(TAG, "enter MSG_FINISH_SPEAKER_GROUPING_ACTIVITY, finish SpeakerGroupingActivity!");
		            	if (SpeakerGroupingActivity.this != null) {
		            		SpeakerGroupingActivity.this.finish();
		            	}
		                break;
		            case MSG_REFRESH_MUSIC_INFO:
						Log.i(TAG, "======update SpeakerGroupingActivity nowplaying info.");
		    			// msg.obj must be a HashMap holding "groupName". Messages for other groups
		    			// are ignored, and the group and its current media are looked up again
		    			// from the scene.
		    			HashMap<String, Object> hashMap = (HashMap<String, Object>)(msg.obj);
		    			String sceneIndex = (String) hashMap.get("groupName");
		    			Log.i(TAG, "msg groupName: " + sceneIndex + ", speakerGroupingGroupFullName: " + speakerGroupingGroupFullName);
		    			if (sceneIndex != null && sceneIndex.equals(speakerGroupingGroupFullName)) {
		    				GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(sceneIndex);
		    				if (groupClass != null) {
		    					SyncMediaItem mediaItem = groupClass.getCurrentMedia();
		    					if (mediaItem != null) {
									String itemType = mediaItem.getItemType();
		    						String itemTitle = mediaItem.getName();
									String itemArtist = mediaItem.getArtist();
									String itemAlbum = mediaItem.getAlbum();
									String itemCoverUrl = mediaItem.getCoverUrl();
					    			Log.i(TAG, "======itemType: " + itemType + ", title: " + itemTitle + ", artist: " + itemArtist + ", album: " + itemAlbum 
					    					+ ", coverUrl: " + itemCoverUrl);
					    			Log.i(TAG, "======SpeakerGroupingActivity: " + title + ", " + artist + ", " + album);
					    			// When title, artist and album all equal the static fields,
					    			// break leaves the whole switch, so neither cover nor header
					    			// text changes. Example: the same song reported twice reloads
					    			// nothing the second time.
					    			if (itemTitle != null && !itemTitle.equals("") && itemArtist != null && itemAlbum != null) {
					    				// The qualified name reads the static album field. Unlike
					    				// title and artist, album has no local variable of the
					    				// same name in this block.
					    				if (itemTitle.equals(title) && itemArtist.equals(artist) && itemAlbum.equals(SpeakerGroupingActivity.album)) {
					    					Log.i(TAG, "======nowplaying info not change");
					    					break;
					    				} else {
					    					title = itemTitle;
					    					artist = itemArtist;
					    					album = itemAlbum;
					    					coverUrl= itemCoverUrl;
					    					
											// Same cover choice as showPlayingInfo: a Picasso load
											// posted to the cover view when a URL exists,
											// otherwise the LoadArtistAlbumCover fallback with the
											// media item.
											if (coverUrl != null && !coverUrl.equals("")) {
												musicCover.post(new Runnable() {			
													@Override
													public void run() {
														try{
															if (isNightMode) {
																Picasso.with(context).load(coverUrl).placeholder(R.drawable.local_music_cover_default_black).error(R.drawable.local_music_cover_default_black).
																	resizeDimen(R.dimen.speaker_grouping_cover_size, R.dimen.speaker_grouping_cover_size).
																	centerInside().into(musicCover);
															} else {
																Picasso.with(context).load(coverUrl).placeholder(R.drawable.local_music_cover_default).error(R.drawable.local_music_cover_default).
																	resizeDimen(R.dimen.speaker_grouping_cover_size, R.dimen.speaker_grouping_cover_size).
																	centerInside().into(musicCover);
															}
														}catch(Exception e){
															e.printStackTrace();
														}	
													}
												});
											} else {
												Log.i(TAG, "case 1 LoadArtistAlbumCover.loadListMusicCover()");
												LoadArtistAlbumCover.loadListMusicCover(context, mediaItem, musicCover, 0);
											}
					    				}
					    			}
					    			
									// Same header text rules as showPlayingInfo, with one
									// difference: the listed types and the empty-title case also
									// reset the cover to the default image, so art from earlier
									// music does not remain.
									if (itemType != null) {
										if (itemType.equals("0") || itemType.equals("7") || itemType.equals("15") || itemType.equals("16") || itemType.equals("17") || itemType.equals("18")
												|| itemType.equals("6") || itemType.equals("8") || itemType.equals("14") || itemType.equals("19")) {
											artistTextView.setVisibility(View.GONE);
											if (itemType.equals("0")) {
												musicTextView.setText(getResources().getString(R.string.speaker_grouping_no_music));
											} else if (itemType.equals("7") || itemType.equals("15") || itemType.equals("16") || itemType.equals("17") || itemType.equals("18")) {
												musicTextView.setText(getResources().getString(getAuxClassTitleId(itemType)));
											} else if (itemType.equals("6")) {
												musicTextView.setText(getResources().getString(R.string.bluetooth));
											} else if (itemType.equals("8")) {
												musicTextView.setText("AirPlay" + getResources().getString(R.string.speaker_grouping_airplay_cannot_group_play));
											} else if (itemType.equals("14") || itemType.equals("19")) {
												musicTextView.setText(itemTitle);
											}
											if (isNightMode) {
												musicCover.setImageResource(R.drawable.local_music_cover_default_black);
											} else {
												musicCover.setImageResource(R.drawable.local_music_cover_default);
											}
										} else if (itemTitle != null && !itemTitle.equals("")) {
											artistTextView.setVisibility(View.VISIBLE);
											String titleString = itemTitle;
											String artistString = itemArtist;
											if (artistString != null && artistString.equals("")) {
												musicTextView.setText(titleString);
												artistTextView.setText(getResources().getString(R.string.nowplaying_unknowartist));
											} else {
												musicTextView.setText(titleString);
												artistTextView.setText(itemArtist);
											}
										} else {
											artistTextView.setVisibility(View.GONE);
											musicTextView.setText(getResources().getString(R.string.nowplaying_nomedia));
											if (isNightMode) {
												musicCover.setImageResource(R.drawable.local_music_cover_default_black);
											} else {
												musicCover.setImageResource(R.drawable.local_music_cover_default);
											}
										}
									}                                                                                                
		    					}
		    				}
		    			}
		    			Log.i(TAG, "======end update SpeakerGroupingActivity nowplaying info.");
		            	break;
		            case MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA:
						Log.i(TAG, "enter MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA");
						// msg.obj must be a HashMap<String,String> with "groupName", "speakerMac"
						// and "itemType". groupName must not be null, because equals is called on
						// it.
						HashMap<String, String> hashMap2 = (HashMap<String, String>)(msg.obj);
						String groupName = hashMap2.get("groupName");
						String speakerMacValue = hashMap2.get("speakerMac");
						String itemTypeValue = hashMap2.get("itemType");
						Log.i(TAG, "groupName: " + groupName + ", speakerGroupingGroupFullName: " + speakerGroupingGroupFullName + ", speakerMac: " + speakerMacValue);
	    				if (speakerGroupingGroupFullName != null && !speakerGroupingGroupFullName.equals("") && groupName.equals(speakerGroupingGroupFullName)) {
	    					Log.i(TAG, "11111111111111111");
		    				GroupClass gc_switch = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
		    				if(gc_switch!=null)
		    				{
		    					Log.i(TAG, "2222222222222222");
		    				    // Only when the message carries a non-empty speaker MAC is the row
		    				    // list redrawn. The new item type is stored so the lock rules in
		    				    // getView use it, while the speakerMac field is not updated here.
		    				    if(speakerMacValue!=null&&!speakerMacValue.equals(""))
		    				    {
		    				    	Log.i(TAG, "333333333333333333");
		    				    	itemType = itemTypeValue;
				    				if (adapter != null) {
				    					Log.i(TAG, "444444444444444");
										Log.i(TAG, "adapter.notifyDataSetChanged()");
				    					adapter.notifyDataSetChanged();
				    				}
		    				    }
		    				}
	    				}
		            	break;
		            default:
		                break;
		        }
		    }
	}
	 
	/**
	 * Turns the selection into one rename command. It handles an empty selection, detects whether
	 * anything changed, collects released speakers, checks host-speaker moves and may ask for
	 * confirmation, then builds the base group name and sends the command.
	 */
	private void excuteGrouping() {
		Log.i(TAG, "======OnClickConfirmBtnListener======");
		Log.i(TAG, "speakerList: " + speakerList);
		Log.i(TAG, "speakerListOriginal: " + speakerListOriginal);
		if (releaseSpeakerList != null && releaseSpeakerList.size() > 0) {
			Log.i(TAG, "OnClickConfirmBtn initialization, releaseSpeakerList.size() > 0, clear releaseSpeakerList");
			releaseSpeakerList.clear();
		}
		if (speakerList != null) {
			// Empty selection: every original member becomes its own group named nickname plus a
			// timestamp suffix, and "NULL" is sent as the new group name. Example: original {A,B}
			// gives "A/<ms1>" and "B/<ms2>", where ms1 differs from ms2 because of the sleep in
			// the suffix method.
			if (speakerList.size() == 0) {
				// When the original list is also empty, nothing is sent and the activity stays
				// open.
				if (speakerListOriginal.size() >= 1) {
					Log.i(TAG, "speakerListOriginal.size() > 1, release all.");
					for (int i = 0; i < speakerListOriginal.size(); i++) {
						String mSuffixString = getSpeakerGroupNameSuffixId();
						String oldName = "";
						if (speakerListOriginal.get(i) instanceof StereoClass) {
							oldName = ((StereoClass) speakerListOriginal.get(i)).getSpeakerGroupFullName();
						} else {
							oldName = speakerListOriginal.get(i).getSpeakerGroupFullName();
						}
						speakerListOriginal.get(i).setSpeakerGroupOldName(oldName);
						speakerListOriginal.get(i).setSpeakerGroupFullName(speakerListOriginal.get(i).getSpeakerNickName() + mSuffixString);	
						speakerListOriginal.get(i).setSpeakerFullName(speakerListOriginal.get(i).getSpeakerNickName() + mSuffixString);
					}
					SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerListOriginal.size(), speakerGroupingGroupFullName, "NULL", speakerListOriginal, false);
					SpeakerMainFragment.speakerGroupingGroupNewName = "NULL";
					SwpFullScreenLoadingDialogClass mSwpFullScreenLoadingDialogClass = new SwpFullScreenLoadingDialogClass(context, 3);
					mSwpFullScreenLoadingDialogClass.setCancelable(false);
					mSwpFullScreenLoadingDialogClass.show();
				} else {
					Log.i(TAG, "only one speaker, delete itself? finish this activity!");
				}
			} else {
				// Counts members of the longer list, or of the original list when sizes are equal,
				// whose MAC is missing from the other list. Example: original {A,B} and selection
				// {A,C} have equal size, B is missing from the selection, so the count is 1.
				int differentSpeakerNum = 0;
				if (speakerList.size() > speakerListOriginal.size()) {
					for (int i = 0; i < speakerList.size(); i++) {
						for (int j = 0; j < speakerListOriginal.size(); j++) {
							if (speakerList.get(i).getMac_addr().equals(speakerListOriginal.get(j).getMac_addr())) {
								break;
							} else {
								if (j == speakerListOriginal.size() - 1) {
									differentSpeakerNum++;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < speakerListOriginal.size(); i++) {
						for (int j = 0; j < speakerList.size(); j++) {
							if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr())) {
								break;
							} else {
								if (j == speakerList.size() - 1) {
									differentSpeakerNum++;
								}
							}
						}
					}
				}
				Log.i(TAG, "differentSpeakerNum: " + differentSpeakerNum);
				// A count of 0 means the membership is unchanged, so the else branch at the end
				// finishes without sending anything.
				if (differentSpeakerNum > 0) {
					// Visits the group of each selected speaker once, with JudgedGroupList
					// tracking the groups already seen. A stereo pair's group is looked up through
					// its own getSpeakerGroupFullName.
					boolean hasJudgedThisGroup = false;
					List<GroupClass> JudgedGroupList = new ArrayList<GroupClass>();
					for (int i = 0; i < speakerList.size(); i++) {
						GroupClass groupClass;
						if (speakerList.get(i) instanceof StereoClass) {
							groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) speakerList.get(i)).getSpeakerGroupFullName());
						} else {
							groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(speakerList.get(i).getSpeakerGroupFullName());
						}
						Log.i(TAG, "groupClass: " + groupClass);
						
						for (int j = 0; j < JudgedGroupList.size(); j++) {
							if (JudgedGroupList.get(j).getGroupFullName().equals(groupClass.getGroupFullName())) {
								hasJudgedThisGroup = true;
								break;
							}
						}		
						Log.i(TAG, "hasJudgedThisGroup: " + hasJudgedThisGroup);
						if (hasJudgedThisGroup) {
							hasJudgedThisGroup = false;
							continue;
						}
						if (JudgedGroupList.size() >= 1) {
							boolean isNewGroup = true;
							for (int j = 0; j < JudgedGroupList.size(); j++) {
								if (JudgedGroupList.get(j).getGroupFullName().equals(groupClass.getGroupFullName())) {
									isNewGroup = false;
									break;
								}
							}
							if (isNewGroup) {
								Log.i(TAG, ">>>2 add to JudgedGroupList, groupName: " + groupClass.getGroupFullName());
								JudgedGroupList.add(groupClass);
							}
						} else {
							Log.i(TAG, ">>>1 add to JudgedGroupList, groupName: " + groupClass.getGroupFullName());
							JudgedGroupList.add(groupClass);
						}
						
						Log.i(TAG, "groupClass.getSpeakerList().size(): " + groupClass.getSpeakerList().size());
						// A group with one speaker cannot be split, so it adds nothing to the
						// release list.
						if (groupClass.getSpeakerList().size() <= 1)
							Log.i(TAG, "groupClass.getSpeakerList().size() <= 1");
						else
						{
							int speakerNumInThisGroup = 0;
							for (int m = 0; m < groupClass.getSpeakerList().size(); m++) {
								for (int n = 0; n < speakerList.size(); n++) {
									if (groupClass.getSpeakerList().get(m).getMac_addr().equals(speakerList.get(n).getMac_addr())) {
										speakerNumInThisGroup++;
										break;
									}
								}
							}
							Log.i(TAG, "speakerNumInThisGroup: " + speakerNumInThisGroup);
							if (speakerNumInThisGroup > 0) {
								// A fully selected group releases nothing. In a partly selected
								// group, each unselected member is released only if it is also an
								// original member. Example: original {A,B,C} and selection {A,D}
								// taken from group {D,E}: B and C are released, while E is not.
								if (speakerNumInThisGroup == groupClass.getSpeakerList().size()) {
									Log.i(TAG, "speakerNumInThisGroup == groupClass.getSpeakerList().size()");
								} else {
									for (int m = 0; m < groupClass.getSpeakerList().size(); m++) {
										for (int n = 0; n < speakerList.size(); n++) {
											if (groupClass.getSpeakerList().get(m).getMac_addr().equals(speakerList.get(n).getMac_addr())) {
												break;
											} else {
												if (n == speakerList.size() - 1) {
													if (releaseSpeakerList.size() >= 1) {
														boolean isNewReleaseSpeaker = true;
														for (int j = 0; j < releaseSpeakerList.size(); j++) {
															if (releaseSpeakerList.get(j).getMac_addr().equals(groupClass.getSpeakerList().get(m).getMac_addr())) {
																isNewReleaseSpeaker = false;
																break;
															}
														}
														if (isNewReleaseSpeaker) {
															Log.i(TAG, ">>>2 add to releaseSpeakerList, speakerName: " + groupClass.getSpeakerList().get(m).getSpeakerFullName());
															for(int h = 0;h<speakerListOriginal.size();h++)
															{
																if(groupClass.getSpeakerList().get(m).getMac_addr().equals(speakerListOriginal.get(h).getMac_addr()))
																{
																	releaseSpeakerList.add(groupClass.getSpeakerList().get(m));
																	Log.i("K", "@@@@@@@@@@@@@@@@@@@@@@@ in  add");
																}
															}
														}
													} else {
														Log.i(TAG, ">>>1 add to releaseSpeakerList, speakerName: " + groupClass.getSpeakerList().get(m).getSpeakerFullName());
														for(int h = 0;h<speakerListOriginal.size();h++)
														{
															if(groupClass.getSpeakerList().get(m).getMac_addr().equals(speakerListOriginal.get(h).getMac_addr()))
															{
																releaseSpeakerList.add(groupClass.getSpeakerList().get(m));
																Log.i("K", "@@@@@@@@@@@@@@@@@@@@@@@ in  add");
															}
														}
													}
												}
											}
										}
									}
								}
							} else {
								Log.i(TAG, "speakerNumInThisGroup == 0");
							}
						}
					}
					
					Log.i(TAG, "before judge speakerListOriginal, releaseSpeakerList: " + releaseSpeakerList);	
					// Next, every original member that is no longer selected is released, skipping
					// MACs already collected. In the example above B and C are already present, so
					// nothing more is added.
					for (int i = 0; i < speakerListOriginal.size(); i++) {
						for (int j = 0; j < speakerList.size(); j++) {
							if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr())) {
								break;
							} else {
								if (j == speakerList.size() - 1) {
									if (releaseSpeakerList.size() >= 1) {
										boolean isNewReleaseSpeaker = true;
										for (int k = 0; k < releaseSpeakerList.size(); k++) {
											if (releaseSpeakerList.get(k).getMac_addr().equals(speakerListOriginal.get(i).getMac_addr())) {
												isNewReleaseSpeaker = false;
												break;
											}
										}
										if (isNewReleaseSpeaker) {
											Log.i(TAG, "===2 speakerListOriginal speaker add to releaseSpeakerList, speakerName: " + speakerListOriginal.get(i).getSpeakerFullName());
											releaseSpeakerList.add(speakerListOriginal.get(i));
										}
									} else {
										Log.i(TAG, "===1 speakerListOriginal speaker add to releaseSpeakerList, speakerName: "  + speakerListOriginal.get(i).getSpeakerFullName());
										releaseSpeakerList.add(speakerListOriginal.get(i));
									}
								}
							}
						}
					}
					Log.i(TAG, "after judge speakerListOriginal, releaseSpeakerList: " + releaseSpeakerList);

					// Index lists into releaseSpeakerList. A released host, or a stereo pair with
					// a host on either side, goes into the first list when it was an original
					// member. Otherwise it goes into the second list when it is also selected and
					// its group has more than one speaker.
					final List<Integer> hostSpeakerDeletedIndexOriginal = new ArrayList<Integer>();
					final List<Integer> hostSpeakerDeletedIndexOther = new ArrayList<Integer>();
					Log.i(TAG, "before judge delete host speaker or not, releaseSpeakerList: " + releaseSpeakerList);
					if (releaseSpeakerList.size() > 0) {
						for (int i = 0; i < releaseSpeakerList.size(); i++) {
							Log.i(TAG, "releaseSpeaker is StereoClass: " + (releaseSpeakerList.get(i) instanceof StereoClass));
							if (releaseSpeakerList.get(i) instanceof StereoClass) {
								StereoClass mStereoClass = (StereoClass) releaseSpeakerList.get(i);
								boolean isStereoClassContainsHostSpeaker = false;
								if ((mStereoClass.getLeftSpeaker() != null && mStereoClass.getLeftSpeaker().isHost()) 
										|| mStereoClass.getRightSpeaker() != null && mStereoClass.getRightSpeaker().isHost()) {
									isStereoClassContainsHostSpeaker = true;
								}
								Log.i(TAG, ">>>isStereoClassContainsHostSpeaker: " + isStereoClassContainsHostSpeaker);
								if (isStereoClassContainsHostSpeaker) {
									boolean isHostSpeakerOriginalGroup = false;
									for (int j = 0; j < speakerListOriginal.size(); j++) {
										if (mStereoClass.getMac_addr().equals(speakerListOriginal.get(j).getMac_addr())) {
											isHostSpeakerOriginalGroup = true;
											Log.i(TAG, ">>>add i = " + i + " to hostSpeakerDeletedIndexOriginal");
											hostSpeakerDeletedIndexOriginal.add(i);
											break;
										}
									}
									if (!isHostSpeakerOriginalGroup) {
										boolean isHostSpeakerInSpeakerList = false;
										for (int k = 0; k < speakerList.size(); k++) {
											if (mStereoClass.getMac_addr().equals(speakerList.get(k).getMac_addr())) {
												isHostSpeakerInSpeakerList = true;
												break;
											}
										}
										Log.i(TAG, ">>>showDialog: " + isHostSpeakerInSpeakerList);
										if (isHostSpeakerInSpeakerList) {
											GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName());
											if (groupClass != null && groupClass.getSpeakerList().size() > 1) {
												Log.i(TAG, ">>>add i = " + i + " to hostSpeakerDeletedIndexOther");
												hostSpeakerDeletedIndexOther.add(i);
											}
										}
									}
								}
								
							} else if (releaseSpeakerList.get(i).isHost()) {
								boolean isHostSpeakerOriginalGroup = false;
								for (int j = 0; j < speakerListOriginal.size(); j++) {
									if (releaseSpeakerList.get(i).getMac_addr().equals(speakerListOriginal.get(j).getMac_addr())) {
										isHostSpeakerOriginalGroup = true;
										Log.i(TAG, "add i = " + i + " to hostSpeakerDeletedIndexOriginal");
										hostSpeakerDeletedIndexOriginal.add(i);
										break;
									}
								}
								if (!isHostSpeakerOriginalGroup) {
									boolean isHostSpeakerInSpeakerList = false;
									for (int k = 0; k < speakerList.size(); k++) {
										if (releaseSpeakerList.get(i).getMac_addr().equals(speakerList.get(k).getMac_addr())) {
											isHostSpeakerInSpeakerList = true;
											break;
										}
									}
									Log.i(TAG, "showDialog: " + isHostSpeakerInSpeakerList);
									if (isHostSpeakerInSpeakerList) {
										GroupClass groupClass_judge;
										if (releaseSpeakerList.get(i) instanceof StereoClass) {
											groupClass_judge = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName());
										} else {
											groupClass_judge = SpeakerManager.getCurrScene().getGroupClassByFullName(releaseSpeakerList.get(i).getSpeakerGroupFullName());
										}
										if (groupClass_judge.getSpeakerList().size() > 1) {
											Log.i(TAG, "add i = " + i + " to hostSpeakerDeletedIndexOther");
											hostSpeakerDeletedIndexOther.add(i);
										}
									}
								}
							}
						}
					}

					// Indexes into speakerList of selected hosts other than the original group's
					// host whose own group has more than one speaker. When several original
					// members report isHost, the last one's MAC is used; with none, the MAC stays
					// "" and any such host qualifies.
					final List<Integer> otherGroupHostSpeakerAddToSpeakerListIndex = new ArrayList<Integer>();
					String speakerListOriginalHostSpeakerMac = "";
					for (int i = 0; i < speakerListOriginal.size(); i++) {
						if (speakerListOriginal.get(i).isHost()) {
							speakerListOriginalHostSpeakerMac = speakerListOriginal.get(i).getMac_addr();
						}
					}
					Log.i(TAG, "speakerListOriginalHostSpeakerMac: " + speakerListOriginalHostSpeakerMac);
					for (int i = 0; i < speakerList.size(); i++) {
						if (speakerList.get(i).isHost() && !speakerList.get(i).getMac_addr().equals(speakerListOriginalHostSpeakerMac)) {
							GroupClass groupClass;
							if (speakerList.get(i) instanceof StereoClass) {
								groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) speakerList.get(i)).getSpeakerGroupFullName());
							} else {
								groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(speakerList.get(i).getSpeakerGroupFullName());
							}
							if (groupClass.getSpeakerList().size() > 1) {
								Log.i(TAG, "add speakerList i = " + i + " to otherGroupHostSpeakerAddToSpeakerListIndex");
								otherGroupHostSpeakerAddToSpeakerListIndex.add(i);
							}
						}
					}
					Log.i(TAG, "size 1: " + hostSpeakerDeletedIndexOriginal.size() + ", size 2: " + hostSpeakerDeletedIndexOther.size() + ", size 3: " + otherGroupHostSpeakerAddToSpeakerListIndex.size());
					int deleteHostSpeakerDialogCase = 0;
					// The first matching branch wins. Example: sizes (original 1, other 0, added
					// 2) give case 2, while (1, 1, 2) give case 1 even though hosts are also being
					// added.
					if (hostSpeakerDeletedIndexOriginal.size() <= 0 && hostSpeakerDeletedIndexOther.size() <= 0 && otherGroupHostSpeakerAddToSpeakerListIndex.size() <= 0) {
						deleteHostSpeakerDialogCase = 0;	//no any dialog
					} else if (hostSpeakerDeletedIndexOriginal.size() > 0 && hostSpeakerDeletedIndexOther.size() > 0) {
						deleteHostSpeakerDialogCase = 1;	//delete original host speaker & other group host speaker
					} else if (hostSpeakerDeletedIndexOriginal.size() > 0 && otherGroupHostSpeakerAddToSpeakerListIndex.size() > 0) {
						deleteHostSpeakerDialogCase = 2;	//delete original host speaker & add other group host speaker
					} else if (hostSpeakerDeletedIndexOther.size() > 0 && otherGroupHostSpeakerAddToSpeakerListIndex.size() > 0) {
						deleteHostSpeakerDialogCase = 3;	//delete other group host speaker & add other group host speaker
					} else if (hostSpeakerDeletedIndexOriginal.size() > 0) {
						deleteHostSpeakerDialogCase = 4;	//only delete original host speaker
					} else if (hostSpeakerDeletedIndexOther.size() > 0) {
						deleteHostSpeakerDialogCase = 5;	//only delete other group host speaker
					} else {
						deleteHostSpeakerDialogCase = 6;	//only add other group host speaker
					}
					Log.i(TAG, "deleteHostSpeakerDialogCase: " + deleteHostSpeakerDialogCase); 
					String deleteHostDialogText = "";
					String deleteHostHintString_1 = getResources().getString(R.string.speaker_grouping_delete_host_speaker_hint1);
					String deleteHostHintString_2 = getResources().getString(R.string.speaker_grouping_delete_host_speaker_hint2);
					String addHostHintString_1 = getResources().getString(R.string.speaker_grouping_add_host_speaker_hint1);
					String addHostHintString_2 = getResources().getString(R.string.speaker_grouping_add_host_speaker_hint2);
					String remindsHintString = getResources().getString(R.string.speaker_grouping_reminds);
					if (deleteHostSpeakerDialogCase != 0) {
						if (deleteHostSpeakerDialogCase == 1) {
							Log.i(TAG, "deleteHostSpeakerDialogCase == 1, delete original host speaker & other group host speaker");
							// Only the first original host index is named. The loop joins the
							// other names with a leading ", ", which substring(2) removes: ", X,
							// Y" becomes "X, Y".
							String deleteHostText = deleteHostHintString_1 + releaseSpeakerList.get(hostSpeakerDeletedIndexOriginal.get(0)).getSpeakerNickName() + deleteHostHintString_2;
							for (int i = 0; i < hostSpeakerDeletedIndexOther.size(); i++) {
								deleteHostDialogText = deleteHostDialogText + ", " + releaseSpeakerList.get(hostSpeakerDeletedIndexOther.get(i)).getSpeakerNickName();
							}
							deleteHostDialogText = deleteHostText + addHostHintString_1 + deleteHostDialogText.substring(2, deleteHostDialogText.length()) + addHostHintString_2 + remindsHintString;
						} else if (deleteHostSpeakerDialogCase == 2) {
							Log.i(TAG, "deleteHostSpeakerDialogCase == 2");
							String deleteHostText = deleteHostHintString_1  + releaseSpeakerList.get(hostSpeakerDeletedIndexOriginal.get(0)).getSpeakerNickName() + deleteHostHintString_2;
							for (int i = 0; i < otherGroupHostSpeakerAddToSpeakerListIndex.size(); i++) {
								deleteHostDialogText = deleteHostDialogText + ", " + speakerList.get(otherGroupHostSpeakerAddToSpeakerListIndex.get(i)).getSpeakerNickName();
							}
							deleteHostDialogText = deleteHostText + addHostHintString_1 + deleteHostDialogText.substring(2, deleteHostDialogText.length()) + addHostHintString_2 + remindsHintString;
						} else if (deleteHostSpeakerDialogCase == 3) {
							Log.i(TAG, "deleteHostSpeakerDialogCase == 3");
							for (int i = 0; i < hostSpeakerDeletedIndexOther.size(); i++) {
								deleteHostDialogText = deleteHostDialogText + ", " + releaseSpeakerList.get(hostSpeakerDeletedIndexOther.get(i)).getSpeakerNickName();
							}
							for (int i = 0; i < otherGroupHostSpeakerAddToSpeakerListIndex.size(); i++) {
								deleteHostDialogText = deleteHostDialogText + ", " + speakerList.get(otherGroupHostSpeakerAddToSpeakerListIndex.get(i)).getSpeakerNickName();
							}
							deleteHostDialogText = addHostHintString_1 + deleteHostDialogText.substring(2, deleteHostDialogText.length()) + addHostHintString_2 + remindsHintString;
						} else if (deleteHostSpeakerDialogCase == 4) {
							Log.i(TAG, "deleteHostSpeakerDialogCase == 4, only delete original host speaker");
							deleteHostDialogText =  deleteHostHintString_1 + releaseSpeakerList.get(hostSpeakerDeletedIndexOriginal.get(0)).getSpeakerNickName() + deleteHostHintString_2 + remindsHintString;
						} else if (deleteHostSpeakerDialogCase == 5) {
							Log.i(TAG, "deleteHostSpeakerDialogCase == 5, only delete other group host speaker");
							for (int i = 0; i < hostSpeakerDeletedIndexOther.size(); i++) {
								deleteHostDialogText = deleteHostDialogText + ", " + releaseSpeakerList.get(hostSpeakerDeletedIndexOther.get(i)).getSpeakerNickName();
							}
							deleteHostDialogText = addHostHintString_1 + deleteHostDialogText.substring(2, deleteHostDialogText.length()) + addHostHintString_2 + remindsHintString;
						} else if (deleteHostSpeakerDialogCase == 6) {
							Log.i(TAG, "deleteHostSpeakerDialogCase == 6");
							for (int i = 0; i < otherGroupHostSpeakerAddToSpeakerListIndex.size(); i++) {
								deleteHostDialogText = deleteHostDialogText + ", " + speakerList.get(otherGroupHostSpeakerAddToSpeakerListIndex.get(i)).getSpeakerNickName();
							}
							deleteHostDialogText = addHostHintString_1 + deleteHostDialogText.substring(2, deleteHostDialogText.length()) + addHostHintString_2 + remindsHintString;
						}
					}
					// With a warning, the command is sent only from the positive button. The
					// negative button just dismisses the dialog, and the lists and counts stay as
					// computed until the next confirm clears releaseSpeakerList.
					if (deleteHostSpeakerDialogCase != 0) {
						Log.i(TAG, ">>>>>>show deleteHostSpeakerDialog");
						final SwpDialogClass swpDialogClass = new SwpDialogClass(context);
						swpDialogClass.setTitleVisible(false);
						swpDialogClass.setContent(deleteHostDialogText);
						swpDialogClass.setCanceledOnTouchOutside(true);
						swpDialogClass.setOnPositiveClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Log.i(TAG, ">>>>>>click positive button");
								String baseGroupNewName;
								List<SpeakerClass> speakerTempList = new ArrayList<SpeakerClass>();
								// Naming for one original speaker and one selected speaker: both
								// the group name and the speaker full name become that speaker's
								// nickname plus a timestamp, for example "A/<ms>".
								if (speakerListOriginal.size() == 1) {
									if (speakerList.size() == 1) {
										Log.i(TAG, ">>>>>>speakerListOriginal.size() == 1 && speakerList.size() == 1");
										// The nickname comes from the lowest checked row in the
										// full list, found in speakerList by MAC. With one
										// selected speaker this is index 0.
										String speakerNickName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
										String mSuffixString = getSpeakerGroupNameSuffixId();
										baseGroupNewName = speakerNickName + mSuffixString;		
										for (int i = 0; i < speakerList.size(); i++) {
											String oldName = "";
											if (speakerList.get(i) instanceof StereoClass) {
												oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
											} else {
												oldName = speakerList.get(i).getSpeakerGroupFullName();
											}
											speakerList.get(i).setSpeakerGroupOldName(oldName);
											speakerList.get(i).setSpeakerGroupFullName(speakerNickName + mSuffixString);
											speakerList.get(i).setSpeakerFullName(speakerNickName + mSuffixString);
										}						
									} else {
										// One original speaker but several selected: the original
										// speaker's nickname is used if it is still selected,
										// otherwise the first checked speaker's. The name is
										// nickname + suffixString + timestamp, and only group
										// names change, not speaker full names.
										Log.i(TAG, ">>>>>>speakerListOriginal.size() == 1 && speakerList.size() > 1");
										boolean isOriginalSpeakerInSpeakerList = false;
										for (int i = 0; i < speakerList.size(); i++) {
											if (speakerList.get(i).getMac_addr().equals(speakerListOriginal.get(0).getMac_addr())) {
												isOriginalSpeakerInSpeakerList = true;
												break;
											}
										}
										Log.i(TAG, ">>>>>>isOriginalSpeakerInSpeakerList: " + isOriginalSpeakerInSpeakerList);
										String speakerNickName;
										if (isOriginalSpeakerInSpeakerList) {
											speakerNickName = speakerListOriginal.get(0).getSpeakerNickName();
										} else {
											speakerNickName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
										}
										Log.i(TAG, ">>>>>>set speakerNickName: " + speakerNickName);
										String mSuffixString = getSpeakerGroupNameSuffixId();
										baseGroupNewName = speakerNickName + suffixString + mSuffixString;
										// Checked before the renaming loop below overwrites the
										// group names. If any selected speaker was in the edited
										// group, SpeakerMainFragment is told the renamed group's
										// new name.
										boolean isExistBaseGroup = false;
										for (int i = 0; i < speakerList.size(); i++) {
											if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName)) {
												isExistBaseGroup = true;
												break;
											}
										}
										for (int i = 0; i < speakerList.size(); i++) {
											String oldName = "";
											if (speakerList.get(i) instanceof StereoClass) {
												oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
											} else {
												oldName = speakerList.get(i).getSpeakerGroupFullName();
											}
											speakerList.get(i).setSpeakerGroupOldName(oldName);
											speakerList.get(i).setSpeakerGroupFullName(speakerNickName + suffixString + mSuffixString);
										}
										if (isExistBaseGroup) {
											SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
											Log.i(TAG, ">>>>>>speakerListOriginal.size() == 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
										}
									}
								} else {
									// Several original speakers and one selected: that speaker
									// becomes a solo group named nickname plus timestamp. Whether
									// it came from the edited group is read before the rename, so
									// the rename notice is correct.
									if (speakerList.size() == 1) {
										Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() == 1");
										String mSuffixString = getSpeakerGroupNameSuffixId();
										baseGroupNewName = speakerList.get(0).getSpeakerNickName() + mSuffixString;
										boolean isBaseGroup = speakerList.get(0).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName);
										String oldName = "";
										if (speakerList.get(0) instanceof StereoClass) {
											oldName = ((StereoClass) speakerList.get(0)).getSpeakerGroupFullName();
										} else {
											oldName = speakerList.get(0).getSpeakerGroupFullName();
										}
										speakerList.get(0).setSpeakerGroupOldName(oldName);
										speakerList.get(0).setSpeakerGroupFullName(speakerList.get(0).getSpeakerNickName() + mSuffixString);
										speakerList.get(0).setSpeakerFullName(speakerList.get(0).getSpeakerNickName() + mSuffixString);
										if (isBaseGroup) {
											SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
											Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() = 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
										}
									} else {
										Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() > 1");
										// Stops at the first original member still selected. The
										// flag stays true only when no original MAC appears in the
										// selection.
										boolean isDeletedAllSpeakerListOriginal = true;
										for (int i = 0; i < speakerListOriginal.size(); i++) {
											for (int j = 0; j < speakerList.size(); j++) {
												if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr())) {
													isDeletedAllSpeakerListOriginal = false;
													break;
												}
											}
											if (!isDeletedAllSpeakerListOriginal) {
												break;
											}
										}
										Log.i(TAG, ">>>>>>isDeletedAllSpeakerListOriginal: " + isDeletedAllSpeakerListOriginal);
										// No original member is left: the first checked speaker's
										// nickname + suffixString + timestamp names the new group.
										if (isDeletedAllSpeakerListOriginal) {
											Log.i(TAG, ">>>>>>not any original speaker in speakerList");
											String speakerNickName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
											String mSuffixString = getSpeakerGroupNameSuffixId();
											baseGroupNewName = speakerNickName + suffixString + mSuffixString;
											for (int i = 0; i < speakerList.size(); i++) {
												String oldName = "";
												if (speakerList.get(i) instanceof StereoClass) {
													oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
												} else {
													oldName = speakerList.get(i).getSpeakerGroupFullName();
												}
												speakerList.get(i).setSpeakerGroupOldName(oldName);
												speakerList.get(i).setSpeakerGroupFullName(speakerNickName + suffixString + mSuffixString);
											}
										} else {
											Log.i(TAG, ">>>>>>has original speaker in speakerList");
											// Some original member is kept: the name is the first
											// original speaker's group nickname plus a timestamp,
											// without suffixString.
											String speakerNickName = speakerListOriginal.get(0).getSpeakerGroupNickName();
											String mSuffixString = getSpeakerGroupNameSuffixId();
											baseGroupNewName = speakerNickName + mSuffixString;
											boolean isExistBaseGroup = false;
											for (int i = 0; i < speakerList.size(); i++) {
												if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName)) {
													isExistBaseGroup = true;
													break;
												}
											}
											for (int i = 0; i < speakerList.size(); i++) {
												String oldName = "";
												if (speakerList.get(i) instanceof StereoClass) {
													oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
												} else {
													oldName = speakerList.get(i).getSpeakerGroupFullName();
												}
												speakerList.get(i).setSpeakerGroupOldName(oldName);
												speakerList.get(i).setSpeakerGroupFullName(speakerNickName + mSuffixString);
											}
											if (isExistBaseGroup) {
												SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
												Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
											}
										}
									}
								}			
								// Each released speaker gets its own new name, nickname plus a
								// fresh timestamp, both as group and as speaker full name, so the
								// speakers it leaves behind do not share its name.
								if (releaseSpeakerList.size() > 0) {
									for (int i = 0; i < releaseSpeakerList.size(); i++) {
										String mSuffixString = getSpeakerGroupNameSuffixId();
										String oldName = "";
										if (releaseSpeakerList.get(i) instanceof StereoClass) {
											oldName = ((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName();
										} else {
											oldName = releaseSpeakerList.get(i).getSpeakerGroupFullName();
										}
										releaseSpeakerList.get(i).setSpeakerGroupOldName(oldName);
										releaseSpeakerList.get(i).setSpeakerGroupFullName(releaseSpeakerList.get(i).getSpeakerNickName() + mSuffixString);
										releaseSpeakerList.get(i).setSpeakerFullName(releaseSpeakerList.get(i).getSpeakerNickName() + mSuffixString);
									}
								}
								Log.i(TAG, ">>>>>>speakerList: " + speakerList + ", releaseSpeakerList: " + releaseSpeakerList);
								// The command lists the selected speakers first, then the released
								// ones. The count is the combined size, and the old name is always
								// the edited group's full name.
								speakerTempList.addAll(speakerList);
								if (releaseSpeakerList.size() > 0) {
									speakerTempList.addAll(releaseSpeakerList);
								}
								Log.i(TAG, ">>>>>>baseGroupOldName: " + speakerGroupingGroupFullName + ", baseGroupNewName: " + baseGroupNewName + ", speakerTempList: " + speakerTempList);
								SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerTempList.size(), speakerGroupingGroupFullName, baseGroupNewName, speakerTempList, false);
								// Tells SpeakerMainFragment which group name to expect after the
								// command; "NULL" is used instead in the empty-selection path.
								SpeakerMainFragment.speakerGroupingGroupNewName = baseGroupNewName;
								swpDialogClass.dismiss();
								// A non-cancelable full-screen loading dialog is shown after the
								// command is sent. This activity is closed elsewhere, for example
								// by MSG_FINISH_SPEAKER_GROUPING_ACTIVITY.
								SwpFullScreenLoadingDialogClass mSwpFullScreenLoadingDialogClass = new SwpFullScreenLoadingDialogClass(context, 3);
								mSwpFullScreenLoadingDialogClass.setCancelable(false);
								mSwpFullScreenLoadingDialogClass.show();
							}
						});
						
						swpDialogClass.setOnNegativeClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Log.i(TAG, "click negative button");
								swpDialogClass.dismiss();
								return;
							}
						});
						swpDialogClass.show();
						return;
					} else {
						Log.i(TAG, "not deleteHostSpeakerDialog");
						String baseGroupNewName;
						List<SpeakerClass> speakerTempList = new ArrayList<SpeakerClass>();
						// Same naming rules as the dialog's positive button, run at once because
						// no host speaker is affected. Example: original {A}, selection {A,B}, A's
						// nickname "Den": both get group name "Den" + suffixString + "/<ms>".
						if (speakerListOriginal.size() == 1) {
							if (speakerList.size() == 1) {
								Log.i(TAG, "speakerListOriginal.size() == 1 && speakerList.size() == 1");
								String speakerNickName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
								String mSuffixString = getSpeakerGroupNameSuffixId();
								baseGroupNewName = speakerNickName + mSuffixString;		
								for (int i = 0; i < speakerList.size(); i++) {
									String oldName = "";
									if (speakerList.get(i) instanceof StereoClass) {
										oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
									} else {
										oldName = speakerList.get(i).getSpeakerGroupFullName();
									}
									speakerList.get(i).setSpeakerGroupOldName(oldName);
									speakerList.get(i).setSpeakerGroupFullName(speakerNickName + mSuffixString);
									speakerList.get(i).setSpeakerFullName(speakerNickName + mSuffixString);
								}						
							} else {
								Log.i(TAG, "speakerListOriginal.size() == 1 && speakerList.size() > 1");
								boolean isOriginalSpeakerInSpeakerList = false;
								for (int i = 0; i < speakerList.size(); i++) {
									if (speakerList.get(i).getMac_addr().equals(speakerListOriginal.get(0).getMac_addr())) {
										isOriginalSpeakerInSpeakerList = true;
										break;
									}
								}
								Log.i(TAG, "isOriginalSpeakerInSpeakerList: " + isOriginalSpeakerInSpeakerList);
								String speakerNickName;
								if (isOriginalSpeakerInSpeakerList) {
									speakerNickName = speakerListOriginal.get(0).getSpeakerNickName();
								} else {
									speakerNickName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
								}
								Log.i(TAG, "set speakerNickName: " + speakerNickName);
								String mSuffixString = getSpeakerGroupNameSuffixId();
								baseGroupNewName = speakerNickName + suffixString + mSuffixString;
								boolean isExistBaseGroup = false;
								for (int i = 0; i < speakerList.size(); i++) {
									if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName)) {
										isExistBaseGroup = true;
										break;
									}
								}
								for (int i = 0; i < speakerList.size(); i++) {
									String oldName = "";
									if (speakerList.get(i) instanceof StereoClass) {
										oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
									} else {
										oldName = speakerList.get(i).getSpeakerGroupFullName();
									}
									speakerList.get(i).setSpeakerGroupOldName(oldName);
									speakerList.get(i).setSpeakerGroupFullName(speakerNickName + suffixString + mSuffixString);
								}
								if (isExistBaseGroup) {
									SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
									Log.i(TAG, "speakerListOriginal.size() == 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
								}
							}
						} else {
							if (speakerList.size() == 1) {
								Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() == 1");
								String mSuffixString = getSpeakerGroupNameSuffixId();
								baseGroupNewName = speakerList.get(0).getSpeakerNickName() + mSuffixString;
								// Captured before the speaker's group name is overwritten two
								// lines down. Afterwards it would always be false.
								boolean isBaseGroup = speakerList.get(0).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName);
								String oldName = "";
								if (speakerList.get(0) instanceof StereoClass) {
									oldName = ((StereoClass) speakerList.get(0)).getSpeakerGroupFullName();
								} else {
									oldName = speakerList.get(0).getSpeakerGroupFullName();
								}
								speakerList.get(0).setSpeakerGroupOldName(oldName);
								speakerList.get(0).setSpeakerGroupFullName(speakerList.get(0).getSpeakerNickName() + mSuffixString);
								speakerList.get(0).setSpeakerFullName(speakerList.get(0).getSpeakerNickName() + mSuffixString);
								if (isBaseGroup) {
									SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
									Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() = 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
								}
							} else {
								Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() > 1");
								boolean isDeletedAllSpeakerListOriginal = true;
								for (int i = 0; i < speakerListOriginal.size(); i++) {
									for (int j = 0; j < speakerList.size(); j++) {
										if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr())) {
											isDeletedAllSpeakerListOriginal = false;
											break;
										}
									}
									if (!isDeletedAllSpeakerListOriginal) {
										break;
									}
								}
								Log.i(TAG, "isDeletedAllSpeakerListOriginal: " + isDeletedAllSpeakerListOriginal);
								if (isDeletedAllSpeakerListOriginal) {
									Log.i(TAG, "not any original speaker in speakerList");
									String speakerNickName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
									String mSuffixString = getSpeakerGroupNameSuffixId();
									baseGroupNewName = speakerNickName + suffixString + mSuffixString;
									for (int i = 0; i < speakerList.size(); i++) {
										String oldName = "";
										if (speakerList.get(i) instanceof StereoClass) {
											oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
										} else {
											oldName = speakerList.get(i).getSpeakerGroupFullName();
										}
										speakerList.get(i).setSpeakerGroupOldName(oldName);
										speakerList.get(i).setSpeakerGroupFullName(speakerNickName + suffixString + mSuffixString);
									}
								} else {
									Log.i(TAG, "has original speaker in speakerList");
									String speakerNickName = speakerListOriginal.get(0).getSpeakerGroupNickName();
									String mSuffixString = getSpeakerGroupNameSuffixId();
									baseGroupNewName = speakerNickName + mSuffixString;
									boolean isExistBaseGroup = false;
									for (int i = 0; i < speakerList.size(); i++) {
										// Example: original {A,B}, selection {A,C}, group nickname
										// "Living": A and C get group name "Living/<ms>", and the
										// rename notice is set because A was in the edited group.
										if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName)) {
											isExistBaseGroup = true;
											break;
										}
									}
									for (int i = 0; i < speakerList.size(); i++) {
										String oldName = "";
										if (speakerList.get(i) instanceof StereoClass) {
											oldName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
										} else {
											oldName = speakerList.get(i).getSpeakerGroupFullName();
										}
										speakerList.get(i).setSpeakerGroupOldName(oldName);
										speakerList.get(i).setSpeakerGroupFullName(speakerNickName + mSuffixString);
									}
									if (isExistBaseGroup) {
										SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
										Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
									}
								}
							}
						}			
						// Released speakers each get their own timestamp. The sleep inside the
						// suffix method keeps two speakers from ending up with the same name.
						if (releaseSpeakerList.size() > 0) {
							for (int i = 0; i < releaseSpeakerList.size(); i++) {
								String mSuffixString = getSpeakerGroupNameSuffixId();
								String oldName = "";
								if (releaseSpeakerList.get(i) instanceof StereoClass) {
									oldName = ((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName();
								} else {
									oldName = releaseSpeakerList.get(i).getSpeakerGroupFullName();
								}
								releaseSpeakerList.get(i).setSpeakerGroupOldName(oldName);
								releaseSpeakerList.get(i).setSpeakerGroupFullName(releaseSpeakerList.get(i).getSpeakerNickName() + mSuffixString);
								releaseSpeakerList.get(i).setSpeakerFullName(releaseSpeakerList.get(i).getSpeakerNickName() + mSuffixString);
							}
						}
						Log.i(TAG, "speakerList: " + speakerList + ", releaseSpeakerList: " + releaseSpeakerList);
						speakerTempList.addAll(speakerList);
						if (releaseSpeakerList.size() > 0) {
							speakerTempList.addAll(releaseSpeakerList);
						}
						Log.i(TAG, "baseGroupOldName: " + speakerGroupingGroupFullName + ", baseGroupNewName: " + baseGroupNewName + ", speakerTempList: " + speakerTempList);
						SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerTempList.size(), speakerGroupingGroupFullName, baseGroupNewName, speakerTempList, false);
						SpeakerMainFragment.speakerGroupingGroupNewName = baseGroupNewName;
						SwpFullScreenLoadingDialogClass mSwpFullScreenLoadingDialogClass = new SwpFullScreenLoadingDialogClass(context, 3);
						mSwpFullScreenLoadingDialogClass.setCancelable(false);
						mSwpFullScreenLoadingDialogClass.show();
					}
				} else {
					Log.i(TAG, "no change any speaker!");
					finish();
				}
			}
		} 
	}

	/**
	 * Finds the lowest all-speaker index whose checkbox flag is set, then returns where that
	 * speaker sits in speakerList by MAC. It returns 0 when nothing matches. Example: all [A,B,C],
	 * B and C checked, speakerList [C,B]: position 1 (B) gives result 1.
	 */
	private int getFirstCheckedSpeakerInSpeakerListPostion() {
		int result = 0;
		int firstCheckedSpeakerPosition = 0;
		for (int i = 0; i < speakerListAllSpeakers.size(); i++) {
			if (isSpeakerChecked[i] == true) {
				firstCheckedSpeakerPosition = i;
				Log.i(TAG, "isSpeakerChecked[i] == true, for loop i = " + i);
				break;
			}
		}
		Log.i(TAG, "firstCheckedSpeakerPosition: " + firstCheckedSpeakerPosition);
		for (int j = 0; j < speakerList.size(); j++) {
			if (speakerList.get(j).getMac_addr().equals(speakerListAllSpeakers.get(firstCheckedSpeakerPosition).getMac_addr())) {
				result = j;
				break;
			}
		}
		Log.i(TAG, "getFirstCheckedSpeakerInSpeakerListPostion() result: " + result);
		return result;
	}

	/**
	 * Returns "/" followed by the current epoch milliseconds. The 10 ms sleep before reading the
	 * clock keeps calls made one after another from getting the same value; an interrupted sleep
	 * is ignored.
	 */
	private String getSpeakerGroupNameSuffixId() {
		try {
			Thread.currentThread();
			Thread.sleep(10);
		} catch (Exception e) {

		}
		Date mTempDate = new Date();
		String suffixName = "/" + mTempDate.getTime();
		return suffixName;
	}

	/**
	 * Closes the screen without sending any command. Selections made here are discarded, because
	 * the lists are rebuilt on the next open.
	 */
	class OnClickBackBtnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SpeakerGroupingActivity.this.finish();
		}

	}

	/**
	 * When SpeakerManager reports that the selection mixes DAC and ordinary speakers, a tips
	 * dialog is shown first and grouping runs only from its positive button. Otherwise grouping
	 * runs at once.
	 */
	class OnClickConfirmBtnListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (SpeakerManager.isContainDacSpeakerAndOrdinarySpeaker(speakerList)) {
				Log.i(TAG, "contain DAC speaker!");
				final SwpDialogClass dialog = new SwpDialogClass(context);
				dialog.setContent(getResources().getString(R.string.speaker_dac_grouping_tips));
				dialog.setTitleVisible(false);
				dialog.setOnPositiveClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						excuteGrouping();
					}
				});
				dialog.show();
			} else {
				Log.i(TAG, "contain no DAC!");
				excuteGrouping();
			}
		}
	}
}
