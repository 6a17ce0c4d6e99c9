/*
 * Shows one saved scene: its cover image, its name and a list of its speaker groups with song
 * counts. The scene is found at the "index" argument in SceneManager's scene list. refresh
 * rebuilds the page from that list on each resume and whenever the static handler gets a cover or
 * rename message, so the page follows changes made elsewhere. The current scene name and its
 * groups sit in static fields that the row click, the buttons and the handler read. Tapping a
 * group opens its playlist page on the host's stack and asks for the first song chunk. Rename
 * opens the fragment form on tablets and the activity form on phones.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerOpenSceneActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteSceneInfoFragment extends Fragment {

	private static final String TAG = "FavoriteSceneInfoFragment";
	private Context context = null;
	View myView = null;
	private ImageView sceneImage = null;
	private TextView sceneNameTextView = null;
	private List<SyncMediaItem> mediaItemList = null;
	private SyncMediaItem mediaItem = null;
	/**
	 * The list last read from SceneManager in refresh; index points into it.
	 */
	List<SceneClass> sceneList = null;
	// 当前分组list
	List<GroupClass> mGroupList = null;

	/**
	 * Row data for the adapter, built from mList in the same order, so a row position also indexes
	 * mList.
	 */
	private List<Map<String, Object>> mItemList;
	/**
	 * Static: set by refresh and read by the row click, the adapter and the manage button; every
	 * instance writes the same field.
	 */
	public static List<GroupClass> mList;
	/**
	 * Empty when the index is out of range; play and rename then send an empty name.
	 */
	static String sceneName;

	private static List<Map<String, String>> sceneCoverUrlList;

	/**
	 * Message codes for mHandler; codes 0 and 1 are handled the same way.
	 */
	public static final int MSG_GET_SCENE_INFO_COVER = 0;
	public static final int MSG_CHANGE_SCENE_NAME_REFRESH = 1;
	public static final int MSG_PLAY_SPEAKER_SCENE = 2;

	/**
	 * Guards the slide-in so it runs only on the first onCreateView of this instance.
	 */
	boolean isCreated = true;

	class ItemViewHolder {
		private ImageView type;
		private TextView name;
		private TextView number;
		private ImageView select;
		private RelativeLayout layout;
	}


	private ListView groupListView = null;
	private MyItemAdapter mItemAdapter = null;
	/**
	 * Position in SceneManager's scene list, taken from the "index" argument; stays 0 when there
	 * are no arguments.
	 */
	private int index = 0;
	/**
	 * Static and replaced in each onCreate, so messages go to the most recently created instance.
	 */
	public static FavoriteSceneInfoFragmentHandler mHandler;

	/**
	 * Scene detail: the scene at argument "index" of SceneManager.getSceneList(), its cover, name
	 * and groups. A group opens its playlist; the buttons play, rename and manage the scene.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// Built on the main thread inside onCreate, so handleMessage and the refresh it triggers
		// run on the UI thread.
		mHandler = new FavoriteSceneInfoFragmentHandler();
		if (getArguments() != null) {
			index = getArguments().getInt("index", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Without a container nothing is inflated and myView stays null, which the handler checks
		// before it refreshes.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_favorite_sceneinfo, container, false);
		sceneImage = (ImageView) myView.findViewById(R.id.favorite_sceneinfo_cover);
		sceneNameTextView = (TextView) myView.findViewById(R.id.favorite_sceneinfo_name);
		groupListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		myView.findViewById(R.id.favorite_sceneinfo_play).setOnClickListener(mOnClickListener);
		myView.findViewById(R.id.favorite_sceneinfo_rename).setOnClickListener(mOnClickListener);
		myView.findViewById(R.id.favorite_sceneinfo_manage).setOnClickListener(mOnClickListener);
		RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.content_layout);
		RelativeLayout layout2 = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		if (isCreated) {
			isCreated = false;
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), layout2, layout);
		}
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter reads mItemList, which stays null until onResume runs refresh; getCount
		// returns 0 until then.
		mItemAdapter = new MyItemAdapter(myView.getContext());
		groupListView.setAdapter(mItemAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mList and the adapter rows come from the same list in refresh, so the row
				// position maps straight to its group.
				GroupClass group = mList.get(position);
				// The playlist page gets the scene name, both group names and the song count as
				// arguments.
				FavoriteScenePlaylistFragment f = new FavoriteScenePlaylistFragment();
				Bundle bundle = new Bundle();
				bundle.putString("sceneName", sceneName);
				bundle.putString("groupNickName", group.getGroupNickName());
				bundle.putString("groupFullName", group.getGroupFullName());
				bundle.putInt("songNum", group.getMediaNumber());
				f.setArguments(bundle);
				FragmentSlideClass.showFragment(peekStackItem(), f);
				// The playlist page pages from chunk 1 on; chunk 0 is asked for here.
				SpeakerGroupControl.getSpeakerSceneSongListCommand("sonica", sceneName, group.getGroupFullName(), 0);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scene list is parsed again after a rename or a change in the manage screen.
		refresh();
	}

	/**
	 * Uses the back stack of whichever host shows this page: SpeakerOpenSceneActivity when that is
	 * the activity, FavoriteActivity otherwise.
	 */
	private Fragment peekStackItem() {
		if (getActivity() instanceof SpeakerOpenSceneActivity) {
			return SpeakerOpenSceneActivity.peekStackItem();
		}
		return FavoriteActivity.peekStackItem();
	}

	private void refresh() {
		sceneList = SceneManager.getSceneList();
		// A missing list or an index past its end (say index 3 with two scenes) gives an empty
		// page: an empty name and no groups.
		if (sceneList == null || index >= sceneList.size()) {
			sceneName = "";
			mList = new ArrayList<GroupClass>();
		} else {
			SceneClass scene = sceneList.get(index);
			sceneName = scene.getSceneName();
			mList = scene.getGroupList();
		}
		mGroupList = mList;
		// Rows are rebuilt before notifyDataSetChanged below, so the adapter sees the new count.
		mItemList = getItemList();
		sceneNameTextView.setText(sceneName);
		// The title goes to whichever host shows this page; only FavoriteActivity also gets its
		// action bar style set.
		if (getActivity() instanceof FavoriteActivity) {
			FavoriteActivity.setFragmentTitle(sceneName);
			FavoriteActivity.showActionbarStyle(true);
		} else if (getActivity() instanceof SpeakerOpenSceneActivity) {
			SpeakerOpenSceneActivity.setFragmentTitle(sceneName);
		}
		// Cover URLs come from FavoriteSceneListFragment's map keyed by scene name. A null map, no
		// entry or an empty URL shows the default image.
		String coverUrl = FavoriteSceneListFragment.sceneUriMap == null ? null
				: FavoriteSceneListFragment.sceneUriMap.get(sceneName);
		if (coverUrl != null && coverUrl.length() > 0) {
			// Picasso shows the default image while loading and on failure; tagging with the
			// context groups these requests under the activity.
			Picasso.with(context).load(coverUrl).placeholder(R.drawable.fav_scene_default_img)
					.error(R.drawable.fav_scene_default_img).tag(context).into(sceneImage);
		} else {
			sceneImage.setImageResource(R.drawable.fav_scene_default_img);
		}
		// Null only if refresh runs before onViewCreated has made the adapter.
		if (mItemAdapter != null) {
			mItemAdapter.notifyDataSetChanged();
		}
	}

	/** One row map per group: icon, name and song count as text. */
	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Map<String, Object> itemMap = new HashMap<String, Object>();
			// Icons go in as Integer resource ids and the count as a String, matching the casts in
			// getView.
			itemMap.put("type", R.drawable.fav_scene_list_icn);
			itemMap.put("name", mList.get(i).getGroupNickName());
			itemMap.put("number", String.valueOf(mList.get(i).getMediaNumber()));
			itemMap.put("select", R.drawable.list_enter);
			list.add(itemMap);
		}
		return list;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.favorite_sceneinfo_play:
				// Plays whichever scene name refresh last set.
				SpeakerGroupControl.playSpeakerSceneCommand("sonica", sceneName);
				break;
			case R.id.favorite_sceneinfo_rename:
				// Both forms receive TAG as "tag", which is the string the rename screens test to
				// choose the scene branch.
				if (ApplicationManager.getInstance().isTablet()) {
					FavoriteRenameFragment renamefragment = new FavoriteRenameFragment();
					Bundle bundle = new Bundle();
					bundle.putString("tag", TAG);
					bundle.putString("oldName", sceneName);
					renamefragment.setParamBundle(bundle);
					FragmentSlideClass.showFragment(peekStackItem(), renamefragment);
				} else {
					Intent intent = new Intent(getActivity(), FavoriteRenameActivity.class);
					intent.putExtra("tag", TAG);
					intent.putExtra("oldName", sceneName);
					startActivity(intent);
					((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
				}
				break;
			case R.id.favorite_sceneinfo_manage:
				// The manage screen opens only when the scene has at least one group.
				if (mList != null && mList.size() > 0) {
					startActivity(new Intent(getActivity(), FavoriteSceneInfoManageActivity.class));
					((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
				}
				break;
			default:
				break;
			}
		}
	};

	public class MyItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The count follows mItemList while getItem reads mList; both have the same length after
		 * refresh.
		 */
		public int getCount() {
			return mItemList == null ? 0 : mItemList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;
			// Recycled rows reuse the holder stored in their tag instead of looking the child
			// views up again.
			if (convertView == null) {
				viewHolder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.list_favorite_scenelist_item, null);
				viewHolder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.ItemName);
				viewHolder.number = (TextView) convertView.findViewById(R.id.ItemNumber);
				viewHolder.select = (ImageView) convertView.findViewById(R.id.ItemEnter);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			Map<String, Object> item = mItemList.get(position);
			viewHolder.type.setImageResource((Integer) item.get("type"));
			viewHolder.name.setText((String) item.get("name"));
			viewHolder.number.setText((String) item.get("number"));
			viewHolder.select.setImageResource((Integer) item.get("select"));
			return convertView;
		}
	}

	/**
	 * MSG_CHANGE_SCENE_NAME_REFRESH and MSG_GET_SCENE_INFO_COVER redraw the page from SceneManager
	 * and the cover cache; MSG_PLAY_SPEAKER_SCENE plays this scene.
	 */
	public class FavoriteSceneInfoFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_SCENE_INFO_COVER:
			case MSG_CHANGE_SCENE_NAME_REFRESH:
				// refresh writes to views built in onCreateView, so messages that arrive before
				// the view exists are dropped.
				if (myView != null) {
					refresh();
				}
				break;
			case MSG_PLAY_SPEAKER_SCENE:
				// Sends the same command as the play button, for a play request that arrives as a
				// message.
				SpeakerGroupControl.playSpeakerSceneCommand("sonica", sceneName);
				break;
			default:
				break;
			}
		}
	}

}
