/*
 * Lists the speakers that can act as an analog input source and opens the group picker for the one
 * tapped. onCreate creates the list and the static handler, then requests the analog-input speaker
 * list. The view is built once and first shows only the DAC devices known locally. When a
 * WFS_IPC_MSG_AUX_IN_SPEAKER_LIST message reaches mHandler, the list is cleared, rebuilt with the
 * reported speakers and given a new adapter. A tap on an enabled row opens AuxinChangeFragment
 * with that row's name, mac, group name and DAC flag.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.AuxinControl;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuxinFragment extends Fragment implements MusicActivity.OnMusicBackClicked
{
    private static final String TAG = "AuxinFragment";
    /**
     * Kept across onCreateView calls, so the list is inflated and filled only once per fragment
     * instance.
     */
    View myView = null;
    /**
     * One map per row, with keys "type" (an icon resource id), "name", "mac", "groupname",
     * "select" and "isDac"; it is created in onCreate, so the handler and the view code find it
     * set.
     */
    private List<Map<String, Object>> mItemList;    
    private MyItemAdapter mItemAdapter;  
    /**
     * Static and public so the analog-input list message can be handed to it from outside; each
     * onCreate replaces it with a handler bound to the newest instance.
     */
    public static AuxinFragmentHandler mHandler;
    /**
     * Message shown in place of the list when there are no rows.
     */
    LinearLayout noConnLayout = null;
    
    boolean isCreated = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        // The list and the handler exist before the request goes out, so a message handled
        // afterwards finds both already set.
        mItemList = new ArrayList<Map<String, Object>>();
        mHandler = new AuxinFragmentHandler(this);
        super.onCreate(savedInstanceState);    
        // The handler below rebuilds the list when a WFS_IPC_MSG_AUX_IN_SPEAKER_LIST message
        // arrives.
        AuxinControl.getAuxInSpeakerListCommand();

    }
    @Override
    public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle){
        Log.i(TAG, "onCreateView");
        if(paramViewGroup == null){
            return null;
        }
        // Later calls return the cached view unchanged, with its current rows.
        if(myView == null){
            myView = localLayoutInflater.inflate(R.layout.music_auxin_fragment, paramViewGroup, false);
            RelativeLayout fragment_right = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Right);
            RelativeLayout fragment_left = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
            if(true == isCreated){
                FragmentSlideClass.fragmentSlideInAnim(getActivity(),fragment_left, fragment_right);                 
                isCreated = false;
            }         
            // initViews has to come first, because getItemList sets the visibility of the
            // no-connection message that it looks up. Passing null adds only the local DAC
            // devices.
            initViews();
            getItemList(null);
            ShowDeviceList();
                   
        }
        MusicActivity.hideActionbarSearchBtn();                 
        return myView;
    }

   @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        
    }
   
   @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        
        MusicActivity.setFragmentTitle(R.string.analog_input);
        // Tablets use the other action bar style for this page.
        if(ApplicationManager.getInstance().isTablet()) 
            MusicActivity.showActionbarStyle(false);
        else 
            MusicActivity.showActionbarStyle(true);
      
    }
    
    private class onMyItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.i(getTag(), "index " + Integer.toString(position) + " is select");
           
            // There is no header here, so the list position indexes mItemList directly; the DAC
            // flag is unboxed from the Boolean stored in each entry.
            startAuxinChangeActivity((String)mItemList.get(position).get("name"),(String)mItemList.get(position).get("mac"),(String)mItemList.get(position).get("groupname"),(Boolean)mItemList.get(position).get("isDac"));
            
        }
        
    }   
    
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

            if(convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_folder_item, null);
                
                holder.type  =  (ImageView)convertView.findViewById(R.id.ItemTypeIcon);
                holder.name  =  (TextView)convertView.findViewById(R.id.ItemName);
                holder.select  =  (ImageView)convertView.findViewById(R.id.ItemEnter);
                
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder)convertView.getTag();
            }
            // The icon id is stored as an Integer object, so it is turned back into an int through
            // its string form.
            holder.type.setImageResource(Integer.parseInt(mItemList.get(position).get("type").toString()));
            holder.name.setText(SpeakerClass.getSpeakerNickNameFromFullName((String)mItemList.get(position).get("name"))+"-AUX");
            holder.name.setSelected(true);
            // A clickable row view takes the touch itself, so the list's item listener never sees
            // it. Enabled speakers therefore get an opaque row that is not clickable, and their
            // taps reach onMyItemClick; the rest get a clickable row at 40% opacity that swallows
            // the tap.
            if(isSpeakerEnable(mItemList.get(position).get("mac").toString())){
                convertView.setFocusable(false);
                convertView.setClickable(false);
                convertView.setAlpha(1f);
            }else{
                convertView.setFocusable(true);
                convertView.setClickable(true);
                convertView.setAlpha(0.4f);    
            }
            this.notifyDataSetChanged();
            return convertView;
        }
    }
    
    private void initViews() {
        noConnLayout = (LinearLayout) myView.findViewById(R.id.auxin_no_conn_layout);
        ((TextView) noConnLayout.findViewById(R.id.auxin_text)).setText(R.string.auxin_noconncet_text);
    }
    /**
     * Sets a new adapter over mItemList on each call; this is how the rows are refreshed after the
     * handler rebuilds the list.
     */
    private void ShowDeviceList(){
        if(mItemList == null){
             return;
        }
        Log.i(TAG, "ShowDeviceList");
        ListView listview = (ListView)myView.findViewById(R.id.auxin_list);
        
        mItemAdapter = new MyItemAdapter(myView.getContext());
        
        listview.setAdapter(mItemAdapter);
        listview.setOnItemClickListener(new onMyItemClick());
    }
       
    
    /**
     * Fills mItemList only when it is empty, which is why the handler clears it first. Local DAC
     * devices come first, then each reported speaker whose local copy is not a DAC, read from the
     * keys "speakerName" and "speakerMac". The group name and DAC flag of a reported speaker come
     * from the local speaker with the same mac. Example: two local DAC devices and three reported
     * speakers, one of them a DAC, give four rows.
     */
    private void getItemList(List<Map<String, Object>> auxInSpeakerList) {
        if(mItemList == null){
             return;
        }
        if(mItemList.size()>0){
             Log.w(TAG, "No need to init list again.");
        }else{
            Map<String, Object> item;   
            item = new HashMap<String, Object>();
            for(int i=0;i<SpeakerManager.getAllSpeakerList().size();i++){
                if(SpeakerManager.getAllSpeakerList().get(i).isDacDevice()){
                    item = new HashMap<String, Object>();    
                    item.put("type",R.drawable.device_dac_auxin);
                    item.put("name", SpeakerManager.getAllSpeakerList().get(i).getSpeakerNickName());
                    item.put("mac", SpeakerManager.getAllSpeakerList().get(i).getMac_addr());
                    item.put("groupname", SpeakerManager.getAllSpeakerList().get(i).getSpeakerGroupFullName());
                    item.put("select", R.drawable.list_enter); 
                    item.put("isDac",SpeakerManager.getAllSpeakerList().get(i).isDacDevice());            
                    mItemList.add(item);
                }
            }
            
            if(auxInSpeakerList != null){
                Log.i(TAG,"getItemList: "+auxInSpeakerList);
                for(int i=0;i<auxInSpeakerList.size();i++){
                    // Reported DAC devices are skipped here; the first pass already adds DAC
                    // devices from the local list.
                    if(SpeakerManager.getSeparateSpeakerClassByMac((String)auxInSpeakerList.get(i).get("speakerMac")).isDacDevice() == true){
                        continue;
                    }
                    item = new HashMap<String, Object>();    
                    item.put("type",R.drawable.device_auxin);
                    item.put("name", (String)auxInSpeakerList.get(i).get("speakerName"));
                    item.put("mac", auxInSpeakerList.get(i).get("speakerMac"));
                    item.put("groupname", SpeakerManager.getSeparateSpeakerClassByMac((String)auxInSpeakerList.get(i).get("speakerMac")).getSpeakerGroupFullName());
                    item.put("select", R.drawable.list_enter); 
                    item.put("isDac", SpeakerManager.getSeparateSpeakerClassByMac((String)auxInSpeakerList.get(i).get("speakerMac")).isDacDevice());            
                    mItemList.add(item);
                }
             }              
         }
        
        // The no-connection message is shown only when no row was added.
        if(mItemList.size() > 0){
            noConnLayout.setVisibility(View.GONE);
        }else{
        noConnLayout.setVisibility(View.VISIBLE);
    }
    }
    
    private List<Map<String, Object>> getItemList() {
        Map<String, Object> item;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        item = new HashMap<String, Object>();
        item.put("type",R.drawable.device_auxin);
        item.put("name", "Aux in 1");
        item.put("select", R.drawable.list_enter); 
        list.add(item);
        
        item = new HashMap<String, Object>();                
        item.put("type",R.drawable.device_auxin);
        item.put("name", "Aux in 2");
        item.put("select", R.drawable.list_enter);  
        list.add(item);
        
        return list;
    }
    
    public class ItemViewHolder {
        public ImageView type;
        public TextView name;
        public ImageView select;
    }
    /**
     * Returns true when the mac belongs to a speaker in the current list, either directly or as
     * the left or right half of a stereo pair; a null or empty list disables every row.
     */
    private boolean isSpeakerEnable(String mac)
    {
        List<SpeakerClass> speakers = SpeakerManager.getAllSpeakerListWithoutDacGroupSpeaker();
        if (speakers == null || speakers.size() <= 0) {
            return false;
        }
        for (int i = 0; i < speakers.size(); i++) {
            SpeakerClass speaker = speakers.get(i);
            if (speaker instanceof StereoClass) {

                if (((StereoClass) speaker).getLeftSpeaker().getMac_addr().equals(mac)
                        || ((StereoClass) speaker).getRightSpeaker().getMac_addr().equals(mac)) {
                    return true;
                }
            } else {
                if (speaker.getMac_addr().equals(mac)) {
                    return true;
                }
            }
        }
        return false;
    }   
    /**
     * The AuxinChangeFragment constructor takes the group name before the mac, so the two are
     * passed in that order here.
     */
    private void startAuxinChangeActivity(String name,String mac,String groupname, boolean isDac){    
        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),new AuxinChangeFragment(name,groupname,mac, isDac));                    
    }

    @Override
    public void onBackClicked() {
        // On a tablet the page is popped only while the stack holds more than two entries,
        // otherwise the app exits; on a phone it is always popped.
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

    /**
     * Holds the fragment through a weak reference, so a pending message does not keep a destroyed
     * fragment alive; messages that arrive after it has been collected are dropped.
     */
    public static class AuxinFragmentHandler extends Handler {
        private final WeakReference<AuxinFragment> mFragment;

        public AuxinFragmentHandler(AuxinFragment fragment) {
            mFragment = new WeakReference<AuxinFragment>(fragment);
        }
    
        @Override
        public void handleMessage(Message msg){
            AuxinFragment mFragmentInstance = mFragment.get();
            
            if (null == mFragmentInstance) {
                return;
            }
            if (msg.what == HttpServerService.WFS_IPC_MSG_AUX_IN_SPEAKER_LIST){
                // Clearing first lets getItemList refill the list, since it leaves a non-empty
                // list untouched; msg.obj is cast to the list of reported speaker maps.
                if(mFragmentInstance.mItemList!=null)
                    mFragmentInstance.mItemList.clear();
               mFragmentInstance.getItemList((List<Map<String, Object>>)msg.obj);
               mFragmentInstance.ShowDeviceList();
            }
            
            super.handleMessage(msg);
        }
    }

}
