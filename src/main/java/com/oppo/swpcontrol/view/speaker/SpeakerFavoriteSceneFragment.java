/*
 * Lets the user type a name for a favourite scene while listing the groups that are currently
 * playing. On activity creation it shows an empty list and wires up the editor, then sends a
 * request whose reply arrives on the handler published through the static mHandler. The handler
 * rebuilds groupList from the reply map, switches between the list and the no-group text,
 * refreshes the adapter and reruns the text watcher. The watcher enables the activity's confirm
 * button only when groups exist and the name has a non-whitespace character, keeps the clear
 * button and counter in step, cuts text beyond MAX_LENGTH at the cursor and stores the result as
 * sceneName. onDestroy clears the static handler and adapter only while they still belong to this
 * instance.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.SpeakerGroupControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implement the fragment activity for speaker favorite scene feature. This is
 * the edit fragment for favorite scene(data in a list then edit a name).
 */
public class SpeakerFavoriteSceneFragment extends Fragment {
   
    private static final String TAG = "SpeakerFavoriteSceneFragment";
    private View myView = null;
    /**
     * Set on every afterTextChanged run, including the one the handler triggers, and null before
     * the first run.
     */
    private String sceneName = null;
    /**
     * Always replaced as a whole by setGroupList, never edited in place; it stays empty until the
     * playing-group reply arrives and is read on each adapter call.
     */
    private List<GroupClass> groupList;
    private ListView groupListView = null;
    private TextView noGroupLisTextView = null;
    private EditText editText = null;
    private ImageView clearBtn = null;
    private TextView counter = null;
    /**
     * Static, so it outlives this instance; onDestroy clears it only if this fragment's list view
     * still uses it, which leaves one set by a newer instance alone.
     */
    private static MyItemAdapter mItemAdapter;
    private final  int MAX_LENGTH = 40;// max length of favorite scene name
    /**
     * Shared static reference to the handler of the most recently created instance; onDestroy
     * nulls it only while it still equals ownHandler.
     */
    public static SpeakerFavoriteSceneFragmentHandler mHandler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether another instance has since
     * taken over mHandler.
     */
    private SpeakerFavoriteSceneFragmentHandler ownHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"=====>onCreate!");
        // Both are set here, before onActivityCreated sends the request, so the reply always has a
        // handler to arrive at.
        mHandler = ownHandler = new SpeakerFavoriteSceneFragmentHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "=====>onCreateView!");
        if (container == null) { // as a fragment must be within its activity.
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_speaker_favorite_scene,
                container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "=====>onActivityCreated!");
        // Both calls must come before the request, because the handler uses groupListView,
        // noGroupLisTextView and mItemAdapter from showDataList and editText from initView.
        showDataList();
        initView();
        // asks for the playing groups once mHandler and the list are there to take the reply
        SpeakerGroupControl.getPlaylingGroupListCommand();
    }   

    private void showDataList() {
        Log.i(TAG, "showDataList");
        // A null map yields an empty list, so the adapter starts with a count of zero until the
        // reply arrives.
        setGroupList(getItemList(null));
        groupListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        noGroupLisTextView = (TextView)myView.findViewById(R.id.speaker_fav_scene_no_grouplist);
        mItemAdapter = new MyItemAdapter(myView.getContext());
        groupListView.setAdapter(mItemAdapter);
    }
    
    private void initView(){
        editText = (EditText)myView.findViewById(R.id.speaker_fav_scene_editor);
        counter = (TextView)myView.findViewById(R.id.speaker_fav_scene_counter);
        editText.setCursorVisible(true);
        editText.setEnabled(true);
        editText.setClickable(true);
        editText.postDelayed(new Runnable() {// post delay to make keyboard show
                                                // automatically
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) editText
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        // This toggles rather than shows, so the keyboard opens only if it is
                        // hidden when the delayed task runs.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        editText.requestFocus();
                    }
                }, 300L);
        editText.addTextChangedListener(mTextWatcher);
        clearBtn = (ImageView)myView.findViewById(R.id.speaker_fav_scene_editor_clear);
        clearBtn.setOnClickListener(new OnClickClearBtnListener());
    }
    
    /**
     * Builds one GroupClass per reply entry; a null map gives an empty list, and numeric fields
     * are read as Double and cut with intValue, so a songNum of 3.0 becomes 3.
     */
    private List<GroupClass> getItemList(Map<String, Object> map){
        List<GroupClass> list = new ArrayList<GroupClass>();
        if (map == null) {
            return list;
        }
        
        //Add GroupClass data to the GroupList, which use to show data in activity.
        int groupNum = ((Double)map.get("groupNum")).intValue();
        Log.i(TAG, "getItemList() groupNum: " + groupNum);
        // The loop is driven by groupNum, not by the size of groupList; with groupNum 0 or less
        // the groupList key is never read and the result stays empty.
        if (groupNum > 0) {
            ArrayList<Map<String, Object>> groupLists = (ArrayList<Map<String, Object>>)map.get("groupList");
            Log.i(TAG, "groupLists: " + groupLists);
            for (int i = 0; i < groupNum; i++) {
                GroupClass groupData = new GroupClass();
                // the reply names no speakers; getGroupNickName needs a list
                groupData.setSpeakerList(new ArrayList<SpeakerClass>());
                // Each entry supplies only groupName and songNum; the full name is stored here,
                // while rows show getGroupNickName.
                groupData.setGroupFullName((String)groupLists.get(i).get("groupName"));
                groupData.setMediaNumber(((Double)groupLists.get(i).get("songNum")).intValue());
                list.add(groupData);
            }
        }
        return list;
    }
    
    /**
     * Counts UTF-16 chars of the current text, the same unit in which MAX_LENGTH is enforced.
     */
    private int getInputStringLength() {
        return editText.getText().length();
    }
    
   @Override 
   public void onPause(){ 
      super.onPause();
   }
   @Override 
   public void onResume(){ 
      super.onResume();
   }
   @Override 
   public void onStart(){ 
      super.onStart();
   }
  @Override 
   public void onStop(){ 
      super.onStop();
   }
   @Override
   public void onDestroy(){
      super.onDestroy();
      // Drops any reply still queued, so that it cannot touch this fragment's views after destroy.
      if (ownHandler != null) {
         ownHandler.removeCallbacksAndMessages(null);
      }
      // An instance created later has already overwritten mHandler, and this guard keeps its
      // handler in place.
      if (mHandler == ownHandler) {
         mHandler = null;
      }
      if (groupListView != null && groupListView.getAdapter() == mItemAdapter) {
         mItemAdapter = null;
      }
   }

    /**
     * Does nothing on empty text; setText("") also runs the watcher, which again disables confirm
     * and hides the clear button.
     */
    class OnClickClearBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (editText.getText().length() > 0) {
                clearBtn.setVisibility(View.INVISIBLE);
                editText.setText("");
                SpeakerFavoriteSceneActivity.setActionBarConfirmBtnEnabled(false);
            }
        }
    }

    /**
     * Holds one row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ItemViewHolder {
        public ImageView icon;
        public TextView groupName;
        public TextView songsNum;
    }

    /**
     * Reads the fragment's groupList field on each call, so a list swapped in by setGroupList
     * shows after the next notifyDataSetChanged.
     */
    public class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return groupList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;

            // A null convertView means there is no recycled row to reuse: inflate one and cache
            // its children; otherwise reuse the holder kept in the tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(
                        R.layout.fragment_speaker_fav_scene_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.speakerIcon);
                holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
                holder.songsNum = (TextView) convertView.findViewById(R.id.songsNum);
                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(R.drawable.list_icon_speaker);
            holder.groupName.setText(groupList.get(position).getGroupNickName());
            if (groupList.get(position).getMediaNumber() <= 1) {
                holder.songsNum.setText(""+groupList.get(position).getMediaNumber());
            }else{
                holder.songsNum.setText(""+groupList.get(position).getMediaNumber());
            }
            this.notifyDataSetChanged();
            return convertView;
        }
    }
    
    /**
     * Runs after every edit and once more from the handler, so the confirm button follows both the
     * text and whether any group is listed.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The selection is captured before trimming, because the loop below removes characters
            // just before the cursor, not at the end of the text.
            int selection = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            // Confirm is enabled only with at least one group and a name holding a non-whitespace
            // character; three spaces, for example, keep it disabled but still show the clear
            // button.
            if (SpeakerFavoriteSceneFragment.this.getGroupList().size() > 0) {
                if (SpeakerFavoriteSceneFragment.this.getInputStringLength() == 0) {
                    SpeakerFavoriteSceneActivity.setActionBarConfirmBtnEnabled(false);
                } else if (editText.getText().toString().trim().length() == 0) {
                    SpeakerFavoriteSceneActivity.setActionBarConfirmBtnEnabled(false);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    SpeakerFavoriteSceneActivity.setActionBarConfirmBtnEnabled(true);
                }
            } else {
                SpeakerFavoriteSceneActivity.setActionBarConfirmBtnEnabled(false);
            }
            // The clear button follows the raw length, so text made only of whitespace still shows
            // it.
            if (editText.getText().length() > 0) {
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.INVISIBLE);
            }
            
            // The counter shows the length capped at MAX_LENGTH; after the trim below, the text
            // ends up no longer than that.
            if(SpeakerFavoriteSceneFragment.this.getInputStringLength() <= MAX_LENGTH){
               counter.setText(""+ SpeakerFavoriteSceneFragment.this.getInputStringLength());
            } else {
               counter.setText("" + MAX_LENGTH);
            }
            
            // Removed so the deletions below do not call this method again; it is added back once
            // the cursor has been restored.
            editText.removeTextChangedListener(mTextWatcher);
            
            // Delete the words that exceed the maximum length
            while (s.length() > MAX_LENGTH) {
               // Example: pasting five chars into 39 gives 44 with the cursor at 20; four passes
               // delete the chars at 19, 18, 17 and 16, which drops the last four pasted and
               // leaves the cursor at 16.
               s.delete(selection - 1, selectionEnd);
               selection --;
               selectionEnd--;
            }
            // Puts the cursor back where the last deletion happened, or where it was if nothing
            // was cut.
            editText.setSelection(selection);
            editText.addTextChangedListener(mTextWatcher);
            // Stores the text after the overflow is cut; leading and trailing spaces are kept.
            SpeakerFavoriteSceneFragment.this.setSceneName(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    };

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String name) {
        this.sceneName = name;
    }    
    
    public List<GroupClass> getGroupList() {
        return groupList;
    }

    /**
     * Only swaps the reference; the list view shows the new data after notifyDataSetChanged.
     */
    public void setGroupList(List<GroupClass> groupList) {
        this.groupList = groupList;
    }

    /**
     *  Handler for SpeakerFavoriteSceneFragment
     */
    public class SpeakerFavoriteSceneFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only the playing-group list reply is handled here; every message, handled or not, is
            // still passed to the base class.
            if(msg.what == HttpServerService.WFS_IPC_MSG_SPEAKER_GROUP_PLAYIN_GROUP_LIST){
                Log.i(TAG, "msg.obj: " + msg.obj);
                // msg.obj is taken as the reply map; a null obj gives an empty list and shows the
                // no-group text.
                setGroupList(getItemList((Map<String, Object>)msg.obj));
                if(getGroupList().size() > 0){
                    groupListView.setVisibility(View.VISIBLE);
                    noGroupLisTextView.setVisibility(View.GONE);
                }else{
                    noGroupLisTextView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                }
                mItemAdapter.notifyDataSetChanged();
                // Reruns the watcher on the current text, so a name typed before the reply becomes
                // confirmable once a non-empty list arrives.
                mTextWatcher.afterTextChanged(editText.getText());
            }
            super.handleMessage(msg);
        }
    }

}
