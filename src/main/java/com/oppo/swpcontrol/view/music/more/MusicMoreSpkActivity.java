/*
 * Shows the speaker groups of the current scene as a single-choice list under a header built from
 * intent extras, then starts playback on the group the user confirms. Callers must set the static
 * track list, start position, playlist id and context before launching, because playList reads
 * them later. A row tap toggles that row's "check" flag in mItemList, and the adapter reads this
 * flag to draw the radio icons. Confirming stores the chosen full group name in SpeakerManager,
 * starts one of four playback paths, notifies any registered caller handlers and closes with a
 * slide animation.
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
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user choose the speaker group that plays the given music.
 */
public class MusicMoreSpkActivity extends SpeakerBaseActivity {
    private static final String TAG = "MusicMoreSpkActivity";
    /**
     * One map per group, in scene order. Each map has "check" (the string "true" or "false"),
     * "name" (the displayed name) and "fullName". A map's index equals the ListView position minus
     * the header count.
     */
    private List<Map<String, Object>> mItemList;
    private MyItemAdapter mItemAdapter;
    /**
     * Static so it can be filled before the activity exists. setmList keeps a shallow ArrayList
     * copy, so later changes to the caller's list do not change this one.
     */
    private static List<?> mList = null;
    private static Context mContext = null;
    /**
     * -1 means unset. playList returns without playing while this is negative.
     */
    private static int mPosition = -1;
    private static String mPlaylistId = null;
    private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    TextView btnRight = null;
    /**
     * Read in setGroupPlay to decide whether to open the now-playing screen. initListView assigns
     * it false.
     */
    private boolean isStartNowplaying = true;
    private boolean isPlayall = false;
    /**
     * Comes from the "isForceToPlay" extra and is passed only to the two single-track
     * startPlayAndSyncMusic calls.
     */
    private boolean mIsForceToPlay = false;
    /**
     * Set to a row's display name when that row becomes checked.
     */
    private String selectedGroupName = null;
    /**
     * These come from intent extras and pick the radio branches in playList. When both are true,
     * the Xmly branch wins.
     */
    boolean isXmlyRadio = false;
    boolean isRadikoRadio = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar is built first so that btnRight exists before the list's click listener
        // enables or disables it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initActionBar();
        initListView();
    }

    /**
     * Sets the track list to play.
     * 
     * @param list
     */
    public static void setmList(List<?> list) {
        // Copies the list so the activity keeps its own element order and size.
        mList = new ArrayList<Object>(list);
    }

    public static void setmPosition(int position) {
        mPosition = position;
    }

    public static void setmContext(Context context) {
        mContext = context;
    }

    public static void setmPlaylistId(String playListId) {
        mPlaylistId = playListId;
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater actionInflater = LayoutInflater.from(this);
        View customView = actionInflater.inflate(
                R.layout.actionbar_swp_playqueue_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
        pageTitle = (TextView) customView
                .findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(R.string.chose_spk);
        btnRight = (TextView) customView
                .findViewById(R.id.SwpActionBarRightBtn);
        // Confirm starts disabled and is enabled only when a row becomes checked.
        btnRight.setEnabled(false);
        btnRight.setText(getResources().getString(R.string.sure));
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setGroupPlay starts playback and calls finish. Then each screen whose static
                // handler is non-null is sent its completion message; null handlers are skipped.
                setGroupPlay();
                if (PlayallMoreActivity.mHandler != null) {
                    PlayallMoreActivity.mHandler.sendEmptyMessage(PlayallMoreActivity.WORK_DONE_RESULT);
                }
                if (PlayallMoreFragment.mHandler != null) {
                    PlayallMoreFragment.mHandler.sendEmptyMessage(PlayallMoreFragment.WORK_DONE_RESULT);
                }
                if (FavoritePlaylistManageActivity.mhandler != null) {
                    FavoritePlaylistManageActivity.mhandler.sendEmptyMessage(FavoritePlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                }
                if (FavoriteMusicPlaylistManageActivity.mhandler != null) {
                    FavoriteMusicPlaylistManageActivity.mhandler
                            .sendEmptyMessage(FavoriteMusicPlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                }
            }

        });
        btnLeft = (ImageButton) customView
                .findViewById(R.id.SwpActionBarLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaves without touching the selected group list or starting playback.
                MusicMoreSpkActivity.this.finish();
            }
        });
    }

    private void initListView() {
        mItemList = getItemList();
        ListView listView = (ListView) findViewById(R.id.fragment_list_content);
        LayoutInflater headerInflater = LayoutInflater.from(this);
        View headerView = headerInflater.inflate(
                R.layout.list_header_music_more, null);
        isXmlyRadio = Boolean.valueOf(getIntent().getBooleanExtra(
                "isXmlyRadio", false));
        isRadikoRadio = Boolean.valueOf(getIntent().getBooleanExtra(
                "isRadikoRadio", false));
        // Assumes the intent carries an extras bundle. name, info and cover are each optional;
        // when absent, the header's view keeps its layout default.
        String name = (String) getIntent().getExtras().get("name");
        String info = (String) getIntent().getExtras().get("info");
        Bitmap cover = (Bitmap) getIntent().getExtras().get("cover");
        mIsForceToPlay = getIntent().getBooleanExtra("isForceToPlay", false);
        isPlayall = getIntent().getBooleanExtra("isPlayall", false);
        // Assigned false here whatever the extras say, so setGroupPlay reads false.
        isStartNowplaying = false;
        Log.i(TAG, "name:" + name);
        Log.i(TAG, "info:" + info);
        Log.i(TAG, "cover:" + cover);
        Log.i(TAG, "isStartNowplaying:" + isStartNowplaying);
        if (name != null) {
            TextView NameTextView = (TextView) headerView
                    .findViewById(R.id.text_name);
            NameTextView.setText(name);
        }

        if (info != null) {
            TextView infoTextView = (TextView) headerView
                    .findViewById(R.id.text_info);
            infoTextView.setText(info);
        }

        if (cover != null) {
            RoundImageView coverImage = (RoundImageView) headerView
                    .findViewById(R.id.icon_cover);
            coverImage.setImageBitmap(cover);
        }

        mItemAdapter = new MyItemAdapter(this);
        // The header is added as non-selectable, so taps on it are ignored. It still counts in
        // click positions, which is why onItemClick subtracts the header count.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(mItemAdapter);
        listView.setOnItemClickListener(new onMyItemClick());
    }

    /**
     * A group with exactly one speaker is shown by that speaker's nickname; any other group is
     * shown by its group nickname. "fullName" always holds the group full name, which is what
     * playback uses. If the scene returns a null group list, the result is empty and the list
     * shows no rows.
     */
    private List<Map<String, Object>> getItemList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        List<GroupClass> groupNameList = SpeakerManager.getCurrScene()
                .getGroupList();
        if (groupNameList != null) {
            Log.d(TAG, "groupNameList size:" + groupNameList.size());
            for (int i = 0; i < groupNameList.size(); i++) {
                map = new HashMap<String, Object>();
                map.put("check", "false");
                if (groupNameList.get(i).getSpeakerListSize() == 1) {
                    map.put("name",
                            groupNameList.get(i).getSpeakerList()
                                    .get(0).getSpeakerNickName());
                } else {
                    map.put("name", groupNameList.get(i).getGroupNickName());
                }
                map.put("fullName", groupNameList.get(i).getGroupFullName());
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Compares a row's display name with the nickname derived from each synchronizing speaker's
     * full name. A match means the row is shown greyed out and cannot be checked. A null list
     * blocks nothing.
     */
    private boolean containedInGroupList(String groupName, List<UpgradeSpeakInfo> speakerSynchronizingList) {
        if (speakerSynchronizingList == null) {
            return false;
        }
        for (UpgradeSpeakInfo speak : speakerSynchronizingList) {
            if (groupName.equals(SpeakerClass.getSpeakerNickNameFromFullName(speak.getSpeakerName()))){
                return true;
            }
        }
        return false;
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Converts the ListView position to an mItemList index. With one header, a tap at
            // position 1 becomes index 0.
            position -= ((ListView) parent).getHeaderViewsCount();
            Log.i(TAG, "index " + position + " is select");
            // Tapping the checked row clears it and disables confirm. Any other tap first clears
            // every row, so at most one row is ever checked.
            if (mItemList.get(position).get("check").equals("true")) {
                mItemList.get(position).put("check", "false");
                btnRight.setEnabled(false);
            } else {
                for (int i = 0; i < mItemList.size(); i++) {
                    mItemList.get(i).put("check", "false");
                }
                btnRight.setEnabled(false);
                // A row whose name matches a synchronizing speaker is not checked. In that case
                // nothing is checked and confirm stays disabled.
                if(!containedInGroupList((String)mItemList.get(position).get("name"), SpeakerMainFragment.speakerSynchronizingList)){
                    mItemList.get(position).put("check", "true");
                    btnRight.setEnabled(true);
                    selectedGroupName = (String)mItemList.get(position).get("name");
                    Log.i(TAG,"selectedGroupName is: " + selectedGroupName);
                }
            }
            // Redraws the rows so the radio icons match the new flags.
            mItemAdapter.notifyDataSetChanged();
        }
    }

    public class ItemViewHolder {
        public ImageView icon;
        public TextView name;
    }

    public class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per group. The header is not counted here because ListView adds it
            // separately.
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
        public View getView(final int index, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // Recycles rows through the holder stored in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_file_item, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) convertView.findViewById(R.id.ItemName);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (mItemList.get(index).get("check").equals("true")) {
                holder.icon.setImageResource(R.drawable.btn_radio_prs);
            } else {
                holder.icon.setImageResource(R.drawable.btn_radio);
            }
            holder.name.setText((String) mItemList.get(index).get("name"));
            // Synchronizing groups get the grey color, while other rows get the normal style
            // again. The reset is needed because a recycled view may still carry the grey color
            // from an earlier row.
            if(containedInGroupList((String)mItemList.get(index).get("name"),SpeakerMainFragment.speakerSynchronizingList)){
                Log.i(TAG, "(String)mItemList.get(position).get(name) = " + (String)mItemList.get(index).get("name"));
                ColorStateList disableColor = getResources().getColorStateList(R.color.upgrade_text);
                holder.name.setTextColor(disableColor);
            }else{
                Log.i(TAG, "(String)mItemList.get(position).get(name)1 = " + (String)mItemList.get(index).get("name"));
                // Uses the static context set through setmContext, not this activity.
                holder.name.setTextAppearance(mContext, R.style.text_list_main_style);
            }
            return convertView;
        }
    }

    private void setGroupPlay() {
        Log.i(TAG, "setGroupPlay ");

        // getCheckedGroups rebuilds the list on each call. Because of the single-choice rule it
        // holds zero or one full name.
        if (getCheckedGroups().size() > 0) {
            Log.i(TAG,
                    "getCheckedGroups size is: " + getCheckedGroups().size());
            SpeakerManager.getInstance().setSelectedSpeakerGroupList(
                    getCheckedGroups());
            Log.i(TAG,
                    "Selected Speaker Group List: "
                            + getCheckedGroups().get(0));
            playList();
            if (isStartNowplaying) {
                NowplayingActivity.startNowPlayingActivity(0, mContext);
            }
        } else {
            Log.w(TAG, "getCheckedGroups is null");
            // Even with no selection, an empty list is stored in SpeakerManager before the
            // activity closes.
            SpeakerManager.getInstance().setSelectedSpeakerGroupList(
                    getCheckedGroups());
        }
        // Runs on both branches, so the chooser always closes after confirm.
        finish();
    }

    /**
     * Collects the "fullName" of each checked row, in list order.
     */
    private List<String> getCheckedGroups() {
        List<String> groupNamesList = new ArrayList<String>();
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).get("check").equals("true")) {
                try {
                    groupNamesList.add((String) mItemList.get(i).get("fullName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return groupNamesList;
    }

    private void playList() {
        // All four parameters are checked even though the radio branches do not read mList or
        // mPosition.
        if (mList == null || mContext == null || mPlaylistId == null || mPosition < 0) {
            Log.w("playList", "play paras error, return.");
            return;
        }
        // The position must index into the list; for example, a size of 3 with position 3 returns
        // here without playing.
        if (mList.size() <= mPosition) {
            Log.w("playList", "mList.size() <= mPosition, return.");
            return;
        }
        Log.d(TAG, "the mlist is " + mList);
        Log.d(TAG, "the mconext is " + mContext);
        Log.d(TAG, "the mPlaylistid is " + mPlaylistId);
        Log.d(TAG, "the mpostion is " + mPosition);
        // The order of checks sets the precedence: Xmly radio, then Radiko radio, then play-all,
        // then a single track. Each branch plays on the first checked group.
        if (isXmlyRadio) {
            // The radio branches take the station from NowplayingFileInfo's current item, not from
            // mList.
            String XmlyRadioId = NowplayingFileInfo.getmItem().getId();
            String XmlyRadioName = NowplayingFileInfo.getmItem().getName();
            String XmlyRadioImageUrl = NowplayingFileInfo.getmItem()
                    .getCoverUrl();
            String XmlyRadioPlayUrl = NowplayingFileInfo.getmItem()
                    .getPlayUrl();
            PlayAndSyncMusic.startPlayXmlyRadioMusic(getCheckedGroups().get(0), XmlyRadioId, 
                    XmlyRadioName, XmlyRadioImageUrl, XmlyRadioPlayUrl);
        } else if (isRadikoRadio) {
            String RadikoRadioId = NowplayingFileInfo.getmItem().getId();
            String RadikoRadioName = NowplayingFileInfo.getmItem().getName();
            String RadikoRadioImageUrl = NowplayingFileInfo.getmItem()
                    .getCoverUrl();
            NowplayingFileInfo.getmItem().getPlayUrl();
            String RadikoRadioRegionalId = NowplayingFileInfo.getmItem()
                    .getRadioSubType();
            // Radiko passes the item's radio subtype as the regional id, with a final false flag.
            PlayAndSyncMusic.startPlayRadikoRadioMusic(getCheckedGroups().get(0), RadikoRadioId,
                    RadikoRadioName, RadikoRadioImageUrl, RadikoRadioRegionalId, false);
        } else if (isPlayall) {
            // Play-all starts from the first track that getFirstAllowStreamedTrack accepts, with
            // index 0 and no group argument.
            SyncMediaItem playElementFront = PlayAndSyncMusic
                    .getFirstAllowStreamedTrack(mList);
            PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                    new PlayAndSyncMusic.PlaySyncParas(mList, playElementFront,
                                      mPlaylistId, 0, getCheckedGroups()));
        } else {
            // The chosen track plays at mPosition if it can play and either the current group is a
            // DAC device or its format is supported.
            if (((SyncMediaItem) mList.get(mPosition)).isCanPlay()
                    && (SpeakerManager.isCurGroupDacDevice() || ((SyncMediaItem) mList
                            .get(mPosition)).isItemFormatSupported())) {
                PlayAndSyncMusic.startPlayAndSyncMusic(mContext,
                        new PlayAndSyncMusic.PlaySyncParas(mList, (SyncMediaItem) mList
                                .get(mPosition), mPlaylistId, mPosition,
                                getCheckedGroups()),mIsForceToPlay);
            } else {
                // Otherwise playback falls back to the first allowed streamable track for the
                // chosen group, at index 0. For example, position 2 with an unsupported format on
                // a non-DAC group starts from that fallback track.
                SyncMediaItem newPlayingItem = PlayAndSyncMusic
                        .getFirstAllowStreamedTrack(
                                getCheckedGroups().get(0), mList);
                PlayAndSyncMusic.startPlayAndSyncMusic(mContext,
                        new PlayAndSyncMusic.PlaySyncParas(mList, newPlayingItem, mPlaylistId,
                                0, getCheckedGroups()),mIsForceToPlay);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // This slide transition applies to every close of this activity: confirm, the left button
        // and back.
        this.overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }
}
