/*
 * Lists the current scene's speaker groups as single-choice rows, lets the user pick one group
 * and, on confirm, starts the chosen radio playing on that group. The host activity (MusicActivity
 * or FavoriteActivity) supplies the title and the left and confirm buttons through its static
 * fields. Callers set the radio, its type, id, subtype and context through the setters before the
 * fragment is shown, and these values are kept across re-creation through the saved state.
 * Confirming records the group with SpeakerManager, calls PlayAndSyncMusic, sends a message to any
 * live handler of the other screens and then pops the host's fragment stack.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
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
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRadio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PadRadioMoreSpkFragment extends Fragment implements IRefeshViewListener{
	private static final String TAG = "PadRadioMoreSpkFragment";
	private View myView;
	private MyItemAdapter mItemAdapter;
	/**
	 * Each row map holds "check" as the string "true" or "false", "name" for display and
	 * "fullName" for SpeakerManager; the click handler keeps at most one row checked.
	 */
	private List<Map<String, Object>>mItemList;
	/**
	 * Set in onCreate and cleared after the first onCreateView, so the slide-in animation runs
	 * once per fragment creation and not each time the view is rebuilt.
	 */
	private boolean isCreate;
	TextView pageTitle = null;
	ImageButton btnLeft = null;
	TextView btnRight = null;
	private boolean isStartNowplaying = false;
	private boolean mIsForceToPlay = false;
	private Context mContext;
	private String selectedGroupName = null;  //用户选择的组的名字
	private boolean isFromFav = false;
	private SwpRadio radio;
	/**
	 * The default "0" matches neither "3" nor "4", so it takes the generic branch in
	 * pushRadioToGroup.
	 */
	private String radioType = "0";
	private String radioId = "";
	private String radioSubType = "";
	
	public PadRadioMoreSpkFragment() {
	}
	
	/**
	 * The framework re-creates fragments through the no-argument constructor, so this flag is also
	 * written to the saved state and read back in onCreate.
	 */
	public PadRadioMoreSpkFragment(boolean isFromFav) {
		this.isFromFav = isFromFav;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putBoolean("isFromFav", isFromFav);
		outState.putSerializable("radio", radio);
		outState.putString("radioType", radioType);
		outState.putString("radioId", radioId);
		outState.putString("radioSubType", radioSubType);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isFromFav = savedInstanceState.getBoolean("isFromFav");
			radio = (SwpRadio) savedInstanceState.getSerializable("radio");
			radioType = savedInstanceState.getString("radioType");
			radioId = savedInstanceState.getString("radioId");
			radioSubType = savedInstanceState.getString("radioSubType");
			// On a first creation mContext comes only from setmContext; after re-creation it falls
			// back to the host activity.
			mContext = getActivity();
		}
		isCreate = true;
		// Paired with the unregister in onDestroy; while registered, onRefesh redraws the list.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no parent container there is nowhere to attach the layout, so no view is built.
		if(container == null){
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_pad_add_to_favorite, container,false);
		initListView();
		View v = myView.findViewById(R.id.activity_list_root_layout);
		View left = myView.findViewById(R.id.fragment_Page_Left);
		if(isCreate){
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), left, v);
			isCreate = false;
		}
		return myView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FavoriteActivity.favoriteEditView.setVisibility(View.INVISIBLE);
		if(getActivity() instanceof MusicActivity){
			MusicActivity.setFragmentTitle(R.string.chose_spk);
			btnLeft = MusicActivity.leftBtn;
			btnRight = MusicActivity.okBtnView;
			MusicActivity.rightBtn.setVisibility(View.GONE);
			MusicActivity.hideActionbarSearchBtn();
		}else if(getActivity() instanceof FavoriteActivity ){
			FavoriteActivity.setFragmentTitle(R.string.chose_spk);
			btnLeft = FavoriteActivity.leftBtn;
			btnRight = FavoriteActivity.okBtnView;
			FavoriteActivity.rightBtn.setVisibility(View.GONE);
		}
		// The confirm button starts disabled and is enabled only when the click handler checks a
		// row.
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setEnabled(false);
		btnRight.setText(this.getResources().getString(R.string.sure));
		// The selection and playback are done first, then each handler that is not null is told
		// the work is finished.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	}
	
	@Override
	public void onStop() {
		// The confirm button belongs to the host activity, so it is hidden here or it would stay
		// visible on the next page.
		btnRight.setVisibility(View.GONE);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
	}
	
	 public void setmContext(Context mContext) {
	        this.mContext = mContext;
	 }
	 
	  public void setSwpRadio(SwpRadio radio) {
	        this.radio = radio;
	  }
	  
	  public void setRadioType(String mRadioType) {
		     this.radioType = mRadioType;
	    }
	    
	    public void setRadioId(String mRadioId) {
		     this.radioId = mRadioId;
	    }
	    
	    public void setRadioSubType(String mRadioSubType) {
		     this.radioSubType = mRadioSubType;
	    }
	    
	private void initListView() {

		mItemList = getItemList();
		ListView list = (ListView) myView.findViewById(R.id.fragment_list_content);

		// 这里使用的是LayoutInflater i= LayoutInflater.from(Context context);
		mItemAdapter = new MyItemAdapter(getActivity());

		// 绑定Adapter
		list.setAdapter(mItemAdapter);
		list.setOnItemClickListener(new onMyItemClick());
	}



	/**
	 * Example: with rows A, B and C and A checked, tapping B clears all three, then checks B and
	 * enables confirm only if B is not in the synchronizing list. Tapping B again unchecks it and
	 * disables confirm. Tapping a synchronizing row only clears the selection.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + position + " is select");
			// The flag is a string, so it is compared with equals rather than as a boolean.
			if(mItemList.get(position).get("check").equals("true")){
				mItemList.get(position).put("check", "false");
				btnRight.setEnabled(false);
			}else{
				for(int i = 0; i < mItemList.size(); i++){
					mItemList.get(i).put("check", "false");
				}
				btnRight.setEnabled(false);
				// Rows whose name matches a synchronizing speaker cannot be selected.
				if(!containedInGroupList((String) mItemList.get(position).get("name"), SpeakerMainFragment.speakerSynchronizingList)){
					mItemList.get(position).put("check", "true");
					btnRight.setEnabled(true);
					selectedGroupName = (String) mItemList.get(position).get("name");//保存用户选择的组的名字
					Log.i(TAG, "selectedGroupName is: " + selectedGroupName);
				}
			}
			mItemAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Builds one unchecked row per group of the current scene. A null group list gives an empty
	 * list.
	 */
	private List<Map<String, Object>>getItemList() {

		// 定义的一个新的map类型
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		
		List<GroupClass> groupList = SpeakerManager.getCurrScene().getGroupList();

		if(groupList != null){
			Log.d(TAG, "groupNameList size:" + groupList.size());
			for(int i = 0; i < groupList.size(); i++){
				Map<String, Object> group = new HashMap<String, Object>();
				group.put("check", "false");
	
				// A group with a single speaker is shown by that speaker's nickname; larger groups
				// use the group nickname.
				if(groupList.get(i).getSpeakerListSize() == 1){
					group.put("name", groupList.get(i).getSpeakerList().get(0).getSpeakerNickName());
				}else{
					group.put("name", groupList.get(i).getGroupNickName());
				}
				// The full name, not the display name, is what setGroupPlay hands to
				// SpeakerManager.
				group.put("fullName", groupList.get(i).getGroupFullName());
				list.add(group);
			}
		}


		return list;
	}


	public class ItemViewHolder {
		public ImageView icon;
		public TextView name;
	}


	/**
	 * Reads mItemList directly by position. getItem and getItemId return fixed placeholders
	 * because selection is tracked in the row maps.
	 */
	public class MyItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Inflates a row only when no recycled view is offered; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {

				holder = new ItemViewHolder();
				// 通过LayoutInflater实例化布局
				convertView = mInflater.inflate(R.layout.list_file_item, null);

				// 从View中取得存在的子View
				holder.icon = (ImageView) convertView
						.findViewById(R.id.ItemTypeIcon);
				holder.name = (TextView) convertView
						.findViewById(R.id.ItemName);

				convertView.setTag(holder);
			} else {
				//取出holder
				holder = (ItemViewHolder) convertView.getTag();
			}
			// 设置文字和图片

			if(mItemList.get(position).get("check").equals("true")){
				// The icon reflects the row's "check" flag, so notifyDataSetChanged after a click
				// redraws the radio state.
				holder.icon.setImageResource(R.drawable.btn_radio_prs);
			}else{
				holder.icon.setImageResource(R.drawable.btn_radio);
			}
			
			holder.name.setText((String) mItemList.get(position).get("name"));
			// Synchronizing rows get the upgrade_text colour. Other rows reset their style,
			// because a recycled view may still carry that colour from an earlier row.
			if(containedInGroupList((String) mItemList.get(position).get("name"), SpeakerMainFragment.speakerSynchronizingList)){
				Log.i(TAG, "(String)mItemList.get(position).get(name) = "+(String)mItemList.get(position).get("name"));
				ColorStateList colors = getResources().getColorStateList(R.color.upgrade_text);
				holder.name.setTextColor(colors);
			}else{
				Log.i(TAG, "(String)mItemList.get(position).get(name)1 = "+(String)mItemList.get(position).get("name"));
				// Uses the context passed to setmContext, or the activity once re-created.
				holder.name.setTextAppearance(mContext, R.style.text_list_main_style);
			}

			
			return convertView;

		}

	}
	/**
	 * Matches the display name against the nickname derived from each entry's full speaker name. A
	 * null list means nothing is synchronizing.
	 */
	private boolean containedInGroupList(String name, List<UpgradeSpeakInfo> groupList){
		if(groupList == null)
			return false;
		int i=0;
		for (i = 0; i < groupList.size(); i++) {
			if(name.equals(SpeakerClass.getSpeakerNickNameFromFullName(groupList.get(i).getSpeakerName()))){
				return true;
			}
		}
		return false;
	}

	/**
	 * getCheckedGroups is rebuilt on every call. When nothing is checked, the empty list is still
	 * stored, which clears the selection. back() runs in both cases.
	 */
	private void setGroupPlay(){
		Log.i(TAG, "setGroupPlay ");
		if(getCheckedGroups().size() > 0){
			Log.i(TAG, "getCheckedGroups size is: " + getCheckedGroups().size());
			SpeakerManager.getInstance().setSelectedSpeakerGroupList(getCheckedGroups());
			Log.i(TAG, "Selected Speaker Group List: " + getCheckedGroups().get(0));
			pushRadioToGroup();
			if(isStartNowplaying){
				NowplayingActivity.startNowPlayingActivity(0, mContext);
			}
		}else{
			Log.w(TAG, "getCheckedGroups is null");
			SpeakerManager.getInstance().setSelectedSpeakerGroupList(getCheckedGroups());
		}
		back();
	}

	/**
	 * Collects the full names of checked rows. Because the click handler allows a single check,
	 * this holds zero or one entry.
	 */
	private List<String> getCheckedGroups(){
		List<String> groups = new  ArrayList<String>();
		for (int i = 0; i < mItemList.size(); i++) {
			if(((String)mItemList.get(i).get("check")).equals("true")){
				try {
					groups.add((String)mItemList.get(i).get("fullName"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return groups;
	}


	/**
	 * Returns early without playing when the radio or context is missing. Otherwise it plays on
	 * the first checked group, branching first on isFromFav and then on radioType. The string
	 * literal is placed first so that a null type does not throw.
	 */
	private void pushRadioToGroup() {
        if (radio == null || mContext == null) {
            Log.d(TAG, "the radio is "+(radio == null ? null : radio.getName()));
            Log.d(TAG, "the mconext is "+mContext);
            return;
        }

        Log.i(TAG, "<pushRadioToGroup> radioType = " + radioType);

        if (isFromFav) {
            //Fav radio
            if ("3".equals(radioType)) {
                PlayAndSyncMusic.startPlayFavoriteXmlyRadioMusic(getCheckedGroups().get(0), radioId);
            } else if ("4".equals(radioType)) {
            	// The same call serves both paths; its final argument tells it whether the radio
            	// came from favourites.
            	PlayAndSyncMusic.startPlayRadikoRadioMusic(getCheckedGroups().get(0), radioId, 
            			radio.getName(), radio.getCoverUrl(), radioSubType, true);
            } else {
                PlayAndSyncMusic.startPlayFavoriteRadioMusic(getCheckedGroups().get(0), radioType, radioId);
            }

        } else {
            if ("3".equals(radioType)) {
                //xmly radio
                XMLYRadio mRadio = (XMLYRadio)radio;
                PlayAndSyncMusic.startPlayXmlyRadioMusic(getCheckedGroups().get(0),
                                                        radioId,
                                                        mRadio.getName(),
                                                        mRadio.getCoverUrl(),
                                                        mRadio.getRate64AacUrl());
            } else if ("4".equals(radioType)) {
            	PlayAndSyncMusic.startPlayRadikoRadioMusic(getCheckedGroups().get(0), radioId, 
            			radio.getName(), radio.getCoverUrl(), radioSubType, false);
            } else {
                PlayAndSyncMusic.startPlayRadioMusic(getCheckedGroups().get(0), radioType, radioId);
            }
        }
    }
	
	
	/**
	 * Acts only on tablets. If the host's stack holds more than two entries it pops one; otherwise
	 * it calls ApplicationManager exit. On phones nothing happens here.
	 */
	private void back()
	{
		if(getActivity() instanceof FavoriteActivity){
			if(ApplicationManager.getInstance().isTablet()){
				if(FavoriteActivity.getmStack().size()>2){
					FavoriteActivity.popStackItem();
				}else{
					ApplicationManager.getInstance().exit();
				}
			}
		}else if(getActivity() instanceof MusicActivity){
			if(ApplicationManager.getInstance().isTablet()){
				if(MusicActivity.getmStack().size()>2){
					MusicActivity.popStackItem();
				}else{
					ApplicationManager.getInstance().exit();
				}
			}
		}
	}
	
	/**
	 * Only redraws the existing rows, so synchronizing colours update. The group list itself is
	 * not rebuilt.
	 */
	@Override
	public void onRefesh(boolean isNeedRefesh) {
		if(isNeedRefesh){
			if(mItemAdapter != null){
				mItemAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
