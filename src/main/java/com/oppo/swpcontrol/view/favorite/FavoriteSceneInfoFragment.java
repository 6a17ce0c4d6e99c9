package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;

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
	List<SceneClass> sceneList = null;
	// 当前分组list
	List<GroupClass> mGroupList = null;

	private List<Map<String, Object>> mItemList;
	/**
	 * mList and sceneName are static, so they are shared by every instance and outlive any one
	 * fragment.
	 */
	public static List<GroupClass> mList;
	static String sceneName;

	private static List<Map<String, String>> sceneCoverUrlList;

	/**
	 * Message codes for this fragment. The three values must stay distinct.
	 */
	public static final int MSG_GET_SCENE_INFO_COVER = 0;
	public static final int MSG_CHANGE_SCENE_NAME_REFRESH = 1;
	public static final int MSG_PLAY_SPEAKER_SCENE = 2;

	boolean isCreated = true;

	/**
	 * Holds the views of one group list row.
	 */
	class ItemViewHolder {
		private ImageView type;
		private TextView name;
		private TextView number;
		private ImageView select;
		private RelativeLayout layout;
	}

}
