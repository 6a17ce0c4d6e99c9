/*
 * Shows the saved scenes as a list, each row with the scene name, its group count and a cover
 * picture. When the view is created, the scenes are read from SceneManager. A static map from
 * scene name to cover URL is filled from the local URL database, and for each scene with no stored
 * URL a song-list request is sent to the speaker for the scene's first group. The static handler's
 * MSG_SHOW_SCENE_COVER case parses a song-list reply and caches the first song's cover URL in the
 * map and the database. The adapter reads mItemList and sceneUriMap each time a row is drawn, so
 * both must be set before the list is refreshed.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.speaker.SpeakerOpenSceneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSceneListFragment extends Fragment {

	private static final String TAG = "FavoriteSceneListFragment";
	
	private Context context = null;
	View myView = null;
	private TextView manageSceneList = null;
	private TextView noSceneTextView = null;
	
	/**
	 * Static copy of the scene list taken in showSceneList, used only to look up or request each
	 * scene's cover.
	 */
	private static List<SceneClass> sceneList = null;
	private static boolean hasRequestSceneCoverData = false;
	public static Map<String, SyncMediaItem> sceneMap = null;
	/**
	 * Static scene-name-to-cover-URL cache shared by every instance. Each writer below only puts a
	 * URL when the name has no entry or an empty one, so the first URL found for a scene stays.
	 */
	public static Map<String, String> sceneUriMap = null;
	/**
	 * Set by the MSG_SHOW_SCENE_COVER case to the item parsed from the reply's first song; each
	 * reply replaces it.
	 */
	private List<SyncMediaItem> mediaItemList = null;
	private SyncMediaItem mediaItem = null;
	
	static ListView sceneListView;
	public List<Map<String, Object>> mItemList;
	private static MyItemAdapter mItemAdapter;
	/**
	 * Lets the slide-in animation run only on this instance's first onCreateView; a later view
	 * rebuild of the same instance shows the page without it.
	 */
	private boolean isCreated = true;
	
	/**
	 * Codes for msg.what handled by FavoriteSceneListFragmentHandler.
	 */
	public static final int MSG_NOTIFY_ADAPTER_REFRESH = 0;
	public static final int MSG_SHOW_SCENE_COVER = MSG_NOTIFY_ADAPTER_REFRESH + 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// The static handler is replaced on every onCreate, so messages sent through mHandler
		// reach the newest instance. It is made on the main thread, so its messages are handled
		// there.
		mHandler = new FavoriteSceneListFragmentHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// With no parent container there is nothing to attach to, so the fragment shows no view.
		if(container == null){
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_favorite_myscenelist, container, false);
		noSceneTextView = (TextView) myView.findViewById(R.id.favorite_scene_list_noscene);
		manageSceneList = (TextView) myView.findViewById(R.id.favorite_scene_list_manage);
		RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.content_layout);
		RelativeLayout layout2 = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		if(isCreated){
		isCreated = false;
		FragmentSlideClass.fragmentSlideInAnim(getActivity(), layout2, layout);
		}
		return myView;      
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Resets the host's title on each resume, since the other fragments this host shows may
		// have changed it.
		if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.setFragmentTitle(getResources().getString(R.string.fav_myscene));
			FavoriteActivity.showActionbarStyle(true);
		}else if(getActivity() instanceof SpeakerOpenSceneActivity ){
			SpeakerOpenSceneActivity.setFragmentTitle(getResources().getString(R.string.fav_myscene));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "onStart!!!");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "onPause!!!");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "onStop!!!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy!!!");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.v(TAG, "onDestroyView!!!");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.setFragmentTitle(getResources().getString(R.string.fav_myscene));
			FavoriteActivity.showActionbarStyle(true);
		}else if(getActivity() instanceof SpeakerOpenSceneActivity ){
			SpeakerOpenSceneActivity.setFragmentTitle(getResources().getString(R.string.fav_myscene));
		}
		// Builds the list here, after the view exists, because showSceneList looks up views in
		// myView.
		showSceneList();
	}
	
	private void showSceneList(){
		//=================== Show Scene list =====================
		sceneList = SceneManager.getSceneList();
		// The static sceneList comes from SceneManager, while the rows come from getItemList,
		// which reads SceneManager again. Both read the same list, so row positions match
		// sceneList indexes.
		Log.i(TAG, "SceneManager.getSceneList(): " + sceneList);
		// The manage link opens the manage screen only while SceneManager holds at least one
		// scene; with an empty or null list the tap does nothing.
		manageSceneList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SceneManager.getSceneList() != null && SceneManager.getSceneList().size() > 0) {
				startActivity(new Intent(getActivity(), FavoriteSceneListManageActivity.class));
				((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
				}
			}
		});
		
		// mItemList must be filled before the adapter is attached, because getCount and getView
		// read it directly.
		mItemList = getItemList();
		Log.i(TAG, "showSceneList() sceneUriMap: " + sceneUriMap);
		// The map is made once and kept in a static field, so URLs found by an earlier instance
		// are reused.
		if (sceneUriMap == null) {
			sceneUriMap = new HashMap<String, String>();
		}
		if (sceneList != null && sceneList.size() > 0) {
			for (int i = 0; i < sceneList.size(); i++) {
				// A database helper is opened and closed for each scene, so no connection stays
				// open past the lookup.
				UrlDatabaseManager urlDatabaseManager = new UrlDatabaseManager(context);
				// Looks up the URL stored under the scene name with kind 3, the same key the
				// handler writes with.
				String uriString = urlDatabaseManager.getUrlString(sceneList.get(i).getSceneName(), 3);// 获取数据库中对应记录
				urlDatabaseManager.closeDB();
				if(uriString != null && uriString.length() > 0){
					// A URL already in the map wins over the one from the database.
					if(sceneUriMap.get(sceneList.get(i).getSceneName()) == null || sceneUriMap.get(sceneList.get(i).getSceneName()).length() <= 0){
						sceneUriMap.put(sceneList.get(i).getSceneName(), uriString);// 保存现在情景歌单封面
					}
				}
				else{
				String sceneName = sceneList.get(i).getSceneName();
				// A scene with no stored cover asks for the song list of its first group. The
				// reply is expected to be handled by the MSG_SHOW_SCENE_COVER case.
				String sceneGroupName = sceneList.get(i).getGroupList().get(0).getGroupFullName();
					requestSceneCover(sceneName, sceneGroupName);// 请求情景歌单封面
				}
			}
		}
		
		sceneListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mItemAdapter = new MyItemAdapter(myView.getContext());
		sceneListView.setAdapter(mItemAdapter);
		sceneListView.setOnItemClickListener(new onMyItemClick());
		// Exactly one of the manage link and the "no scene" text is visible: the link while there
		// are rows, the text when there are none.
		if(mItemAdapter.getCount() > 0){
			manageSceneList.setVisibility(View.VISIBLE);
			noSceneTextView.setVisibility(View.GONE);
		}else{
			manageSceneList.setVisibility(View.GONE);
			noSceneTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens the scene's info page, passing the tapped row position as "index". Rows are built in
	 * SceneManager order, so the index names the same scene in that list.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i(TAG, "index " + position + " is select");
			FavoriteSceneInfoFragment psf = new FavoriteSceneInfoFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			psf.setArguments(bundle);
			if(getActivity() instanceof FavoriteActivity){
				Log.i(TAG, "FavoriteActivity.peekStackItem(): " + FavoriteActivity.peekStackItem());
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), psf);
			}else if(getActivity() instanceof SpeakerOpenSceneActivity ){
				Log.i(TAG, "SpeakerOpenSceneActivity.peekStackItem(): " + SpeakerOpenSceneActivity.peekStackItem());
				FragmentSlideClass.showFragment(SpeakerOpenSceneActivity.peekStackItem(), psf);
			}
		}
    }

	/**
	 * Builds one row map per scene with keys "type" (icon resource), "name", "number" (the group
	 * count as a string) and "select". For example, a scene with 3 groups gives "number" = "3". A
	 * null or empty scene list gives an empty list.
	 */
	private List<Map<String, Object>> getItemList(){
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		Map<String, Object> itemMap = new HashMap<String, Object>();
		if (SceneManager.getSceneList() != null && SceneManager.getSceneList().size() > 0) {
			for (int i = 0; i < SceneManager.getSceneList().size(); i++) {
				itemMap = new HashMap<String, Object>();
				itemMap.put("type", R.drawable.fav_scene_list_icn);
				itemMap.put("name", SceneManager.getSceneList().get(i).getSceneName());
				itemMap.put("number", String.valueOf(SceneManager.getSceneList().get(i).getGroupList().size()));
				itemMap.put("select", R.drawable.list_enter);
				mList.add(itemMap);
			}
		}
		return mList;
	}

	/**
	 * Reads the enclosing fragment's mItemList on every call. Assigning a new list to mItemList
	 * and calling notifyDataSetChanged is enough to redraw the rows.
	 */
	public class MyItemAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;

		public MyItemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mItemList == null ? 0 : mItemList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row's ViewHolder from its tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder = null;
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
			Log.i(TAG, "getView() position: " + position + ", sceneName: " + (String)mItemList.get(position).get("name"));
			// A scene with a non-empty cached URL gets its picture loaded by Picasso, resized and
			// center-cropped, with the scene icon as placeholder and error image. Otherwise it
			// shows only the static icon.
			if(sceneUriMap.get((String)mItemList.get(position).get("name")) != null && !sceneUriMap.get((String)mItemList.get(position).get("name")).equals("")){
				Picasso.with(context)
			    .load(sceneUriMap.get((String)mItemList.get(position).get("name")))
			    .placeholder(R.drawable.fav_scene_list_icn)
			    .error(R.drawable.fav_scene_list_icn)
			    .resizeDimen(R.dimen.fav_scene_list_cover_size, R.dimen.fav_scene_list_cover_size)
			    .centerCrop()
			    .tag(context)
			    .into(viewHolder.type);
			}else{
				// "type" was stored as an Integer resource id; toString then parseInt turns it
				// back into that id.
				viewHolder.type.setImageResource((Integer.parseInt(mItemList.get(position).get("type").toString())));
			}
			viewHolder.name.setText((String) mItemList.get(position).get("name"));
			viewHolder.number.setText((String) mItemList.get(position).get("number"));

			return convertView;
		}
    }

	/**
	 * Swaps the given fragment into fragment_container with slide animations and adds it to the
	 * back stack, so Back returns to this list.
	 */
	private void showFragment(Fragment f) {
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		ft.replace(R.id.fragment_container, f);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Caches the row's child views so getView need not look them up again for recycled rows.
	 */
	public class ItemViewHolder {
		public ImageView type;
		public TextView name;
		public TextView number;
		public ImageView select;
	}
	
	/**
	 * Handles both message codes on the main thread. Callers send messages through the static
	 * mHandler.
	 */
	public class FavoriteSceneListFragmentHandler extends Handler{
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
        switch (msg.what) {
		case MSG_NOTIFY_ADAPTER_REFRESH:
			Log.i(TAG, "MSG_NOTIFY_ADAPTER_REFRESH is run");
			// Rebuilds the rows from SceneManager, so added or deleted scenes appear without
			// recreating the fragment.
			mItemList = getItemList();
			Log.i(TAG, "MSG_NOTIFY_ADAPTER_REFRESH mItemList: " + mItemList);
			Log.i(TAG, "mItemAdapter: " + String.valueOf(mItemAdapter));
	        // The adapter is null until showSceneList has run once. A refresh before then only
	        // updates mItemList.
	        if(mItemAdapter != null){
				if(mItemAdapter.getCount() > 0){
					manageSceneList.setVisibility(View.VISIBLE);
					noSceneTextView.setVisibility(View.GONE);
				}else{
					manageSceneList.setVisibility(View.GONE);
					noSceneTextView.setVisibility(View.VISIBLE);
				}
		        mItemAdapter.notifyDataSetChanged();
	        }
			break;
		case MSG_SHOW_SCENE_COVER:
            if(msg.obj != null){
            Log.i(TAG, "enter MSG_SHOW_SCENE_COVER");
            // msg.obj is read as JSON text through its toString.
            String tempString = msg.obj.toString();
            Log.i(TAG, "JSON Str: " + tempString);
            try {
				JSONObject responseJson = new JSONObject(tempString);
				// If a key such as errCode is missing, getInt throws. The catch below logs it and
				// the list is still refreshed.
				int errCode = responseJson.getInt("errCode");
				Log.i(TAG, "errCode: " + errCode);
				// errCode 0 processes the songs. errCode 1 returns with no refresh. Any other code
				// skips parsing and only refreshes.
				if(errCode == 0){
				JSONArray musicArray = responseJson.getJSONArray("chunk");
				int chunkSongCount = responseJson.getInt("chunkSongCount");
				int responseChunkId = responseJson.getInt("chunkId");
				final String sceneName = responseJson.getString("sceneName");
				Log.i(TAG, "Handler responseChunkId: " + responseChunkId + ", chunkSongCount: " + chunkSongCount + ", sceneName: "+ sceneName);
				if (musicArray != null && chunkSongCount > 0) {
					// Only the first song of the chunk is parsed; its cover becomes the scene's
					// cover.
					for (int i = 0; i < 1; i++) {
						mediaItem = new SyncMediaItem();
						mediaItem.setIndex(musicArray.getJSONObject(i).getInt("index"));// 设置序号
						mediaItem.setId(musicArray.getJSONObject(i).getString("id"));// 设置ID
						mediaItem.setName(musicArray.getJSONObject(i)
								.getString("name"));// 设置标题
						mediaItem.setAlbum(musicArray.getJSONObject(i).getString(
								"album"));// 设置专辑
						mediaItem.setArtist(musicArray.getJSONObject(i).getString(
								"artist"));// 设置作者
						mediaItem.setCoverUrl(musicArray.getJSONObject(i)
								.getString("coverUrl"));// 设置专辑封面
						mediaItem.setPlayUrl(musicArray.getJSONObject(i).getString(
								"playUrl"));// 设置播放链接
						mediaItem.setItemType(musicArray.getJSONObject(i)
								.getString("itemType"));// 设置音乐项目类型
						mediaItem.setAlbumId(musicArray.getJSONObject(i).getLong(
								"albumId"));// 设置专辑ID
						mediaItem.setArtistId(musicArray.getJSONObject(i).getLong(
								"artistId"));// 设置歌手ID
						mediaItem.setCanPlay(musicArray.getJSONObject(i).getBoolean(
								"canPlay"));// 设置是否可播放
						// A non-empty cover URL goes to both the map and the database under kind
						// 3, so the next showSceneList finds it without another request.
						if(mediaItem.getCoverUrl() != null && mediaItem.getCoverUrl().length() > 0){
							if(sceneUriMap.get(sceneName) == null || sceneUriMap.get(sceneName).length() <= 0){
							sceneUriMap.put(sceneName, mediaItem.getCoverUrl());// 保存现在情景歌单封面
							UrlDatabaseManager urlDatabaseManager = new UrlDatabaseManager(context);
							urlDatabaseManager.add(sceneName, 3, mediaItem.getCoverUrl());// 将数据保到数据库中
							urlDatabaseManager.closeDB();
							}
						}
						else{
							Log.i(TAG, "mediaItem.getCoverUrl().length() = 0, request cover.");
							try {
								// The album cover is fetched on a separate thread. That thread
								// uses the item parsed for this scene and does not refresh the
								// adapter, so its cover appears only on a later redraw.
								final SyncMediaItem coverItem = mediaItem;
								// The album-cover lookup runs off the main thread. Its result is
								// posted back through this handler, so the map and database are
								// written on the handler's own thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										final String coverUrlStr = LoadArtistAlbumCover.getCoverUrl(context, coverItem, 400);// 请求专辑封面数据
										Log.i(TAG, "coverUrlStr: " + coverUrlStr);
										FavoriteSceneListFragmentHandler.this.post(new Runnable() {
											@Override
											public void run() {
										// Applies the same first-URL-wins rule as above: an empty
										// result or an already cached scene leaves the map
										// unchanged.
										if(!coverUrlStr.equals("") && (sceneUriMap.get(sceneName) == null || sceneUriMap.get(sceneName).length() <= 0)){
											sceneUriMap.put(sceneName, coverUrlStr);
											UrlDatabaseManager urlDatabaseManager = new UrlDatabaseManager(context);
											urlDatabaseManager.add(sceneName, 3, coverUrlStr);// 将数据保到数据库中
											urlDatabaseManager.closeDB();
										}
											}
										});
									}
								}).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}else if(errCode == 1){
				Log.i(TAG, "1213 errCode == 1, return.");
				return;
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The refresh runs after parsing, even after a JSON error, so rows redraw with any URL
			// just cached.
			if(mItemAdapter != null)mItemAdapter.notifyDataSetChanged();
            }
			break;

		default:
			break;
		}
        }
    }
	
	/**
	 * Public and static so other code can send refresh and cover messages to the current list.
	 */
	public static FavoriteSceneListFragmentHandler mHandler;
	
	private void requestSceneCover(String sceneName, String sceneGroupName){
		Log.i(TAG, "requestSceneCover, sceneName: " + sceneName + ", sceneGroupName: " + sceneGroupName);
		// Requests the scene's song list for the given scene and group.
		SpeakerGroupControl.getSpeakerSceneSongListCommand("sonica", sceneName, sceneGroupName, -1);
	}
}
