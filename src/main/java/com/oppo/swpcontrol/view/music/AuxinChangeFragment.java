/*
 * Shows a picker for the groups that should play one speaker's analog input, then sends the choice
 * to the speakers. The constructor or the saved state supplies the source speaker's name, group,
 * mac and DAC flag. onCreateView builds the list through initListView, which resolves a missing
 * group name before getItemList reads it. Every entry starts checked and taps toggle its stored
 * "check" flag. The action bar OK button collects the checked group full names, sends them through
 * AuxinControl and pops the page.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.AuxinControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuxinChangeFragment extends Fragment implements MusicActivity.OnMusicBackClicked
{
    private static final String TAG = "AuxinChangeFragment";
    
    /**
     * One map per selectable group, with keys "check" (the string "true" or "false"), "name" (the
     * label text) and "groupfullName" (the value sent when checked); the adapter and the click
     * listener both index it directly.
     */
    private List<Map<String, Object>> mItemList; 
    private MyItemAdapter mItemAdapter;
    
    private ActionBar actionBar = null;
    TextView pageTitle = null;
    ImageButton btnLeft = null;
    Button btnRight = null;  

    private View myView = null;

    /**
     * Set to false once the first view is built, so the slide-in animation runs only once per
     * fragment instance and not each time the view is recreated.
     */
    private boolean isCreated = true;

    /**
     * Full name of the source speaker; the header row shows its nickname followed by "-AUX".
     */
    String name;
    /**
     * Group of the source speaker; when it is null or empty, initListView looks it up in the
     * current scene.
     */
    String groupname;
    /**
     * Mac address of the source speaker, used to find its group and sent with the play command.
     */
    String mac;
    /**
     * Chooses between the DAC icon and the plain analog-input icon for the header row.
     */
    boolean isDac;

    /**
     * Used when the platform recreates the fragment; the fields then come back from the bundle in
     * onCreate.
     */
    public AuxinChangeFragment(){
    }

    public AuxinChangeFragment(String name,String groupname, String mac,boolean isDac){
  
        this.name = name;
        this.groupname = groupname;
        this.mac = mac;
        this.isDac = isDac;
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("name", name);
        outState.putString("groupname", groupname);
        outState.putString("mac", mac);
        outState.putBoolean("isDac", isDac);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Null on a first start, where the four-argument constructor has already set the fields.
        if(savedInstanceState != null){
            name = savedInstanceState.getString("name");
            groupname = savedInstanceState.getString("groupname");
            mac = savedInstanceState.getString("mac");
            isDac = savedInstanceState.getBoolean("isDac");
        }
    }
    @Override
    public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle){
        
        // Without a container no view is built, so initListView does not run and mItemList stays
        // unset.
        if(paramViewGroup == null){
             return null;
        }
        myView = localLayoutInflater.inflate(R.layout.music_auxin_select_speaker_play_fragment,paramViewGroup,false);
        RelativeLayout fragment_right = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Right);
        RelativeLayout fragment_left = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
        if(true == isCreated){
            FragmentSlideClass.fragmentSlideInAnim(getActivity(),fragment_left, fragment_right);
            isCreated = false;
        }         
    // Runs after inflation because it looks up the list and its context through myView.
    initListView();
        MusicActivity.hideActionbarSearchBtn();
        return myView;
    }
    
    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState){ 
        super.onViewCreated(view, savedInstanceState);
        MusicActivity.setFragmentTitle(R.string.chose_spk);
        MusicActivity.showActionbarStyle(true);
        // OK sends the play command first, then leaves the page; the page is left whether or not
        // any group was checked.
        MusicActivity.showActionbarOkBtn(R.string.share_ok, new View.OnClickListener() {
            public void onClick(View v) {
                setGroupPlay();
                onBackClicked();
            }
        });
        
    }
  @Override 
    public void onDestroyView(){ 
      // The OK button is hidden here and again in onDestroy, so it does not stay on the shared
      // action bar after this page. It is kept while the app is only in the background, since
      // onViewCreated, which shows it, runs again only with a new view.
      MusicActivity.hideActionbarOkBtn();
      super.onDestroyView();
    }
    
  @Override
  public void onDestroy(){
        super.onDestroy();
        MusicActivity.hideActionbarOkBtn();
    }
    
   private class onMyItemClick implements AdapterView.OnItemClickListener{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            Log.i("MusicMoreFavActivity", "index "+ Integer.toString(position)+" is select");
            ImageView iconImageView = null;
            // position 0 is the header view
            if(position == 0){
                return;
            }
            // Toggling is allowed only when there are more than two entries; with one or two
            // entries a tap leaves every entry checked. List positions are one ahead of mItemList
            // indexes because of the header, so position 1 maps to index 0.
            if(mItemList.size() > 2){
                // The flag is stored as a string, so a tap flips "true" to "false" and back, and
                // the row icon is changed in place instead of redrawing the list.
                if(mItemList.get(position-1).get("check").equals("true")){
                    mItemList.get(position-1).put("check","false");
                    iconImageView  =  (ImageView)view.findViewById(R.id.ItemTypeIcon);
                    iconImageView.setImageResource(R.drawable.addspeaker_check);
                }else{
                    mItemList.get(position-1).put("check","true");
                    iconImageView  =  (ImageView)view.findViewById(R.id.ItemTypeIcon);
                    iconImageView.setImageResource(R.drawable.addspeaker_checked);
                }
            }    
        }
    }   
    /**
     * Draws each mItemList entry as a row whose icon shows its checked state; getItem and
     * getItemId return null and 0, so entries are always read from mItemList by position.
     */
    public class MyItemAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
    
        public MyItemAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);
        }
        
        public int getCount()
        {
             return mItemList.size();
        }

        public Object getItem(int arg0){
            return null;
        }

        public long getItemId(int arg0){
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            ItemViewHolder holder = null;

            // A recycled row carries its holder in the view tag, so the view lookups run only when
            // a row is first inflated.
            if(convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_folder_item, null);
                
                holder.icon  =  (ImageView)convertView.findViewById(R.id.ItemTypeIcon);
                holder.name  =  (TextView)convertView.findViewById(R.id.ItemName);
                
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder)convertView.getTag();
            }            
            if(mItemList.get(position).get("check").equals("true")){
                holder.icon.setImageResource(R.drawable.addspeaker_checked);
            }else{
                holder.icon.setImageResource(R.drawable.addspeaker_check);
            }
            // The enter arrow is hidden; a tap on these rows toggles the check and opens no
            // further page.
            View view = convertView.findViewById(R.id.ItemEnter);
            view.setVisibility(View.GONE);
            holder.name.setText(SpeakerClass.getSpeakerNickNameFromFullName((String)mItemList.get(position).get("name")));
            this.notifyDataSetChanged();
            return convertView;
        }
    }
   /**
    * Builds the header row for the source speaker, makes sure groupname is set, then fills the
    * list and attaches the adapter and click listener.
    */
   private void initListView(){
        ListView listview = (ListView)myView.findViewById(R.id.fragment_list_content);
        LayoutInflater inflater = LayoutInflater.from(myView.getContext()); 
        // The header reuses the row layout, so it has the same icon, name and arrow views as the
        // entries.
        View header = inflater.inflate(R.layout.list_folder_item, null); 
        if(isDac){
            ((ImageView)header.findViewById(R.id.ItemTypeIcon)).setImageResource(R.drawable.device_dac_auxin);
        }else{
            ((ImageView)header.findViewById(R.id.ItemTypeIcon)).setImageResource(R.drawable.device_auxin);
        }
        header.findViewById(R.id.ItemEnter).setVisibility(View.GONE);
         Log.d(TAG, "the groupname is "+ groupname);
        // getItemList compares groupname with each group's full name, so it has to be resolved
        // before that call.
        if(groupname == null || groupname.length() == 0)
        {
            groupname = getGroupnameBySpeakerName(name);
        }
        Log.d(TAG, "the mac is "+ mac);
        Log.d(TAG, "the name is "+ name);        
        Log.i(TAG, "name:"+name);
        if(name!=null)
            ((TextView)header.findViewById(R.id.ItemName)).setText(SpeakerClass.getSpeakerNickNameFromFullName(name)+"-AUX");
        // The header is added before the adapter, which shifts every entry's list position by one;
        // onMyItemClick subtracts that one.
        listview.addHeaderView(header); 
        mItemList = getItemList();
        mItemAdapter = new MyItemAdapter(myView.getContext());
        listview.setAdapter(mItemAdapter);
        listview.setOnItemClickListener(new onMyItemClick());
    }    
    /**
     * Finds the scene group that holds the source speaker, falling back to the argument itself
     * when nothing matches. A single-speaker group matches when its speaker's full name equals the
     * argument; a larger group matches when any member has the full name in the name field or the
     * mac in the mac field. The loop does not stop at a match, so the last matching group wins;
     * the only caller passes name, so both checks test the same speaker.
     */
    private String getGroupnameBySpeakerName(String groupname){
        String group_name = groupname.toString();

        Map<String, Object> item;   
        item = new HashMap<String, Object>();

        List<GroupClass> groupNameList = SpeakerManager.getCurrScene().getGroupList();
        Log.d(TAG, "groupNameList size:"+ groupNameList.size());
        for(int i = 0; i< groupNameList.size(); i++){
            if(groupNameList.get(i).getSpeakerListSize() == 1 && groupNameList.get(i).getSpeakerList().get(0).getSpeakerFullName().equals(groupname)){
                group_name = groupNameList.get(i).getGroupFullName();
                Log.d(TAG, "the groupname 2  is "+ group_name);
            }else if(groupNameList.get(i).getSpeakerListSize() > 1){
                List<SpeakerClass> speakerlist = groupNameList.get(i).getSpeakerList();
                for(int j = 0; j< speakerlist.size(); j++){
                    if(speakerlist.get(j).getSpeakerFullName().equals(name)){
                        group_name = groupNameList.get(i).getGroupFullName();
                        Log.d(TAG, "the groupname 3 is "+ group_name);
                    }else if(speakerlist.get(j).getMac_addr().equals(mac))
                    {
                        group_name = groupNameList.get(i).getGroupFullName();
                        Log.d(TAG, "the groupname 3 is "+ group_name);
                    }
                }
            }
        }              
        return group_name;
    }
   /**
    * Builds the entries from the current scene's groups in order. Each group with a member
    * carrying the source mac adds one entry, and the loop ends at the first group whose full name
    * equals groupname, after adding it. Example: groups [G1 holding the mac, G2] with groupname G2
    * give two entries, G1 then G2; with groupname G1 only G1 is added. Every entry starts checked
    * and is labelled with groupname, while groupfullName holds the matched group's own name.
    */
   private List<Map<String, Object>> getItemList() {
        Map<String, Object> item;   
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        item = new HashMap<String, Object>();

        List<GroupClass> groupNameList = SpeakerManager.getCurrScene().getGroupList();
        Log.d(TAG, "groupNameList size:"+ groupNameList.size());
        for(int i = 0; i< groupNameList.size(); i++){
            List<SpeakerClass> speakerlist = groupNameList.get(i).getSpeakerList();
            if(this.groupname.equals(groupNameList.get(i).getGroupFullName())){
                 item = new HashMap<String, Object>();    
                 item.put("check","true");
                 item.put("name",groupname);
                 item.put("groupfullName", groupNameList.get(i).getGroupFullName());
                 list.add(item);
                 break;
            }
            // The break below leaves only this member loop, so the outer loop goes on to the later
            // groups.
            for(int j = 0; j< speakerlist.size(); j++){ 
                if(speakerlist.get(j).getMac_addr().equals(mac))
                {
                    item = new HashMap<String, Object>();    
                    item.put("check","true");
                    item.put("name",groupname);
                    item.put("groupfullName", groupNameList.get(i).getGroupFullName());
                    list.add(item);
                    break;
                }
            }
        }
    return list;
        
    }
    /**
     * Sends nothing when no entry is checked; playList collects the checked groups again before
     * sending.
     */
    private void setGroupPlay(){
        
        Log.i("MusicMoreFavActivity", "setGroupPlay ");
        List<String> checkedGroups = getCheckedGroups();
        if(checkedGroups.size() > 0){
            Log.i(TAG, "getCheckedGroups size is: "+checkedGroups.size());
            playList();    
        }else{
            Log.w(TAG, "getCheckedGroups is null");
        }        
    }
    
    /**
     * Returns the groupfullName of each checked entry in list order; an empty result means there
     * is nothing to play.
     */
    private List<String> getCheckedGroups(){
        List<String> checkedList = new ArrayList<String>();
        
        for (int i=0; i < mItemList.size(); i++){        
                if (mItemList.get(i).get("check").equals("true")) {
                    // An entry whose groupfullName is not a String is logged and left out.
                    try {
                        checkedList.add((String)mItemList.get(i).get("groupfullName") );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
        return checkedList;
    }
    
    //checkbox 连播接口
    private void  playList(){
        // Sends the source speaker's name and mac together with the checked group full names in
        // one command.
        List<String> checkedlist = getCheckedGroups();
        AuxinControl.sendSpeakerGroupListPlayCommand(name,mac,checkedlist);                    
    }
    public class ItemViewHolder {
        public ImageView icon;
        public TextView name;
 
    }
    /**
     * On a tablet the page is popped only while the stack holds more than two entries, otherwise
     * the app exits; on a phone the page is always popped.
     */
    @Override
    public void onBackClicked() {
        if(ApplicationManager.getInstance().isTablet()){
            if (MusicActivity.getmStack().size()>2) {
                MusicActivity.popStackItem();
            }else{            
                ApplicationManager.getInstance().exit();
            }
        }else{
            MusicActivity.popStackItem();
        }
    }

}
