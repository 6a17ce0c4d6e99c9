/*
 * Lists the USB drives attached to the speaker system and drives the requests that browse them.
 * Static helpers send HTTP GET commands to /usbeventcommand, each carrying a connectId built from
 * the local IP and a fixed port. Messages sent to the static UsbFragmentHandler carry the results
 * back. Code 1 replaces the device list and redraws it. Codes 2 and 4 download a file-list INI or
 * a database file into external storage. Code 3 parses the downloaded filelist.ini into a
 * FileListInfo and pushes it onto UsbFileFragment's stack. The row list, its adapter and the
 * handler are static, so the most recently created instance owns them.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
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
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.net.HttpRequest;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;

public class USBFragment extends Fragment implements MusicActivity.OnMusicBackClicked{
    /**
     * Root view from onCreateView; notifyUsbFresh and ShowDeviceList find their children in it, so
     * they need a view to have been built first.
     */
    View myView = null;
    private ListView speedListView;
    /**
     * Starts true so the slide-in animation runs only on this instance's first onCreateView; later
     * view rebuilds skip it.
     */
    boolean isCreated = true;
    /**
     * Static and shared by every instance; the adapter reads mItemList directly, so changing the
     * list and calling notifyDataSetChanged is enough to redraw.
     */
    private static MyItemAdapter mItemAdapter;
    private static List<Map<String, Object>> mItemList;
    /**
     * The device most recently tapped; the handler's code 3 compares listed directories with its
     * mount path, so it must be set before a file list is parsed.
     */
    public static UsbDevice targetdev=null;
    private LinearLayout noConnLayout;
    /**
     * When true, tapping a device that lacks DB data opens the raw file browser instead of the
     * classify view.
     */
    public static boolean testDebug_file_direct = false;
    /**
     * Replaced with a new handler on each onCreateView, so messages always reach the latest
     * instance.
     */
    public static UsbFragmentHandler mhandler;
    /**
     * Taken from the Summary section of the last parsed filelist.ini and copied into every
     * UsbMediaItem built from it.
     */
    public static String speaker_handler = null;
    
    public static UsbFragmentHandler getUsbFragmentHandler(){
        return mhandler;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container the fragment has no place in a layout, so no view is built and
        // mhandler is not replaced.
        if (container == null) {
            return null;
        }
        mhandler = new UsbFragmentHandler();
        myView = inflater.inflate(R.layout.music_usb_fragment, container, false);
        
        RelativeLayout fragmentCurrent = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Right);
        RelativeLayout fragmentPrevious = (RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
        if (isCreated){
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentPrevious, fragmentCurrent);
            isCreated = false;
        }
        
        UsbAllMusicFragment.cleanDateAndFreeMemory();
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView and onViewCreated, so myView exists; it shows the cached device
        // list while the fresh one requested in onViewCreated is still pending.
        ShowDeviceList();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("USBFragment", "onViewCreated");
        // The reply to this request comes back as handler code 1, which refreshes the list drawn
        // by ShowDeviceList.
        oppoUsbEventGetUsbDevListCommand();
        super.onViewCreated(view, savedInstanceState);
        // Both branches set the same title; the condition only decides whether the unexpected view
        // state is logged.
        if(HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC && isVisible()){
            MusicActivity.setFragmentTitle(R.string.usb);
        }else{
            Log.d("Usbfragment", "waring the HomeActivity.currentViewId is " + HomeActivity.currentViewId);
            Log.d("Usbfragment", "the fragment is visible " + isVisible());
            MusicActivity.setFragmentTitle(R.string.usb);
        }
        // Tablets get the action bar style with false and phones with true.
        if (ApplicationManager.getInstance().isTablet()) {
            MusicActivity.showActionbarStyle(false);
        } else {
            MusicActivity.showActionbarStyle(true);
        }
        MusicActivity.hideActionbarSearchBtn();
    }

    public static void  oppoUsbEventGetUsbDevListCommand() 
    {
        String urlString="/usbeventcommand";
        Map<String, String> map = new HashMap<String, String>();
        map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        map.put("usbEventType", "getUsbList");
        HttpRequest.sendGetCommand(urlString, map, false);
    }
    
    /**
     * Asks the speaker identified by speakerMac to list fullPath on its drive; onItemClick uses it
     * with a drive's mount path to start at the root.
     */
    public static void oppoUsbEventGetUsbFileListCommand(String speakerMac,String fullPath) 
    {
        String urlString="/usbeventcommand";
        Map<String, String> map = new HashMap<String, String>();
        map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        map.put("usbEventType", "getFileList");
        map.put("speakerMac", speakerMac);
        map.put("fullPath", fullPath);
        
        HttpRequest.sendGetCommand(urlString, map, false);
    }

    /**
     * Sent from onItemClick when a drive reports no DB info, naming the drive by its speaker MAC
     * and usbUnique.
     */
    public static void oppoUsbEventGetUsbDBByUsbInfoCommand(String speakerMac,String usbUnique) {
        String urlString="/usbeventcommand";
        Map<String, String> map = new HashMap<String, String>();
        map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        map.put("usbEventType", "getUsbDBByUsbInfo");
        map.put("speakerMac", speakerMac);
        map.put("usbUnique", usbUnique);
        HttpRequest.sendGetCommand(urlString, map, false);
    }
    /**
     * Downloads the listing into external storage as opposwpcontrol/filelist.ini, the same path
     * that code 3 later parses; no Future is produced, so it returns null.
     */
    private Future oppoUsbEventGetUsbFileListByPathCommand(String fileListPath) {
        String urlString="/usbeventcommand";
        Map<String, String> map = new HashMap<String, String>();
        map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        map.put("usbEventType", "getFileListIniFile");
        map.put("fileListPath", fileListPath);
        File file = Environment.getExternalStorageDirectory();
        String iniSaveDir = file.getPath();
        String iniName = "/opposwpcontrol/filelist.ini";
        HttpRequest.sendCommandandgetfile(urlString, iniSaveDir, iniName, map, 0);
        return null;
    }

    /**
     * Saves the database file under external storage in opposwpcontrol, named after the last path
     * segment: "/a/b/music.db" becomes "music.db", and a path with no slash keeps its whole name
     * because lastIndexOf gives -1 and -1 + 1 is 0.
     */
    public static Future oppoUsbEventGetFileListDBFileByPathCommand(String DBFilePath) {
        String urlString="/usbeventcommand";
        Map<String, String> map = new HashMap<String, String>();
        map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        map.put("usbEventType", "getFileListDBFile");
        map.put("fileDBPath", DBFilePath);
        Log.d("test", "the db file get request sended");
        String saveFileName = DBFilePath.substring(DBFilePath.lastIndexOf('/')+1);
        Log.i("test", "the db path is saved to " + saveFileName );
        HttpRequest.sendCommandandgetfile(urlString, Environment.getExternalStorageDirectory().getPath()+"/opposwpcontrol", saveFileName, map, 1);
        return null;
    }
    
    /**
     * Created in onCreateView, so it runs on that thread's looper and may touch views; the what
     * codes 1 to 4 select device list, INI request, INI parse and DB request.
     */
    public class UsbFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d("USBFragment", "msg.obj.toString() is: " + msg.what);
            switch (msg.what) {
                case 1:
                    // msg.obj must be a List of UsbDevice. It is stored in the manager first, and
                    // the rows are rebuilt from the manager's copy, so both lists line up by
                    // position.
                    UsbDeviceManager.getInstance().setUsbDeviceList((List<UsbDevice>) msg.obj);
                    SetUsbItemList(UsbDeviceManager.getInstance().getUsbDevList());
                    MusicActivity.UsbFileTurnToUsbListFragment(getActivity(), UsbDeviceManager.getInstance().getUsbDevList());
                    notifyUsbFresh();
                    break;
                case 2:
                    // msg.obj is the directory path. The helper returns null, so the thread's null
                    // check skips the wait and the thread just ends.
                    final Future iniFuture = oppoUsbEventGetUsbFileListByPathCommand(msg.obj.toString());
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                if (iniFuture != null) Log.i("usbfragment", "the ini file is " + iniFuture.get());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 3:
                  //将filelist.ini文件数据存储至ini并且显示
                    if (UsbFileFragment.mhandler != null) {
                        Message msgfile = new Message();
                        msgfile.what = UsbFileFragment.SHOW_HIDE_LOADING_PROGRESS;
                        msgfile.arg1 = 0;
                        UsbFileFragment.mhandler.sendMessage(msgfile);
                    }
                    
                    // Same path that case 2 writes, so this reads the most recently downloaded
                    // listing.
                    String name= Environment.getExternalStorageDirectory().getPath() + "/opposwpcontrol/filelist.ini";  
                    try {
                        Ini ini = new Ini(new File(name));
                        Log.w("===file summary is ", ini.get("Summary").toString());
                        ini.get("Summary").get("req_dir");
                        FileListInfo filelistinfo = new FileListInfo();
                        filelistinfo.setDir(ini.get("Summary").get("req_dir"));
                        // Updated before the File section is read, so every UsbMediaItem built
                        // below gets this listing's value.
                        USBFragment.speaker_handler = ini.get("Summary").get("speaker_handler");
                        Log.w("filelsitinfo dir", " is " + filelistinfo.getDir());
                        filelistinfo.setFoldercount(-1);
                        
                        //Folder part    
                        int folder_index = 0;
                        // Consumes the Folder section by reading and removing keys "1", "2" and so
                        // on until it is empty: keys 1, 2 and 3 give three folders and
                        // folder_index ends at 3. The keys must run from 1 without gaps; a gap
                        // makes get return null, toString throws, the catch below handles it, and
                        // no list is shown.
                        while (!ini.get("Folder").isEmpty()) {
                            FileListInfo.FileInfo fileinfo = filelistinfo.new FileInfo();
                            folder_index++;
                            fileinfo.setName(ini.get("Folder").get(""+folder_index).toString());
                            fileinfo.setFolder(true);
                            ini.get("Folder").remove(""+folder_index);
                            
                            filelistinfo.getFilelist().add(fileinfo);
                        }
                        
                        // Folders were added first, so the first foldercount entries of filelist
                        // are folders and the rest are files.
                        filelistinfo.setFoldercount(folder_index);

                        //File part
                        int file_index = 0;
                        // Files are consumed the same way. Each file also gets a UsbMediaItem from
                        // the directory, name and speaker_handler, so mediatiemlist holds only the
                        // files, in the same order as in filelist.
                        while (!ini.get("File").isEmpty()) {
                            FileListInfo.FileInfo fileinfo = filelistinfo.new FileInfo();
                            file_index++;
                            fileinfo.setName(ini.get("File").get(""+file_index).toString());
                            fileinfo.setFolder(false);
                            ini.get("File").remove(""+file_index);
                            UsbMediaItem item= new UsbMediaItem(filelistinfo.getDir(),fileinfo.getName(),USBFragment.speaker_handler);
                            item.speaker_handler = USBFragment.speaker_handler;
                            fileinfo.setUsbMediaItem(item);
                            filelistinfo.getFilelist().add(fileinfo);
                            filelistinfo.getMediatiemlist().add(item);
                        }

                        // Below the drive root, lastdir becomes the parent path:
                        // "/mnt/sda1/Music/Rock" gives "/mnt/sda1/Music". At the mount path
                        // itself, lastdir keeps its previous value.
                        if (!filelistinfo.getDir().equals(targetdev.getUsbMntPath())) {
                            int lastSplitdirIndex = filelistinfo.getDir().lastIndexOf("/");
                            FileListInfo.setLastdir(filelistinfo.getDir().substring(0, lastSplitdirIndex));
                        }
                        try {
                            // A top entry keyed "TEMP" is a placeholder; it is popped so the real
                            // listing replaces it instead of stacking on top of it.
                            Map<String, FileListInfo> temp =  UsbFileFragment.listStack.peek();
                            Iterator<String> iterator = temp.keySet().iterator();
                            while (iterator.hasNext()) {
                                String tempKey = iterator.next();
                                if (tempKey.equals("TEMP")) {
                                    UsbFileFragment.listStack.pop();
                                    break;
                                }
                            }
                            Log.i("UsbFragment", "<UsbFragmentHandler:handleMessage> (" + filelistinfo.getDir() + ", " + UsbFileFragment.mEnterToDir +  ", " + UsbFileFragment.mEnterToShowFoldername +  ")");
                            // a reply for a folder other than the one being entered is dropped
                            if ((UsbFileFragment.mEnterToDir != null || UsbFileFragment.mEnterToShowFoldername != null)
                                && !filelistinfo.getDir().equals(UsbFileFragment.mEnterToDir + "/" + UsbFileFragment.mEnterToShowFoldername)) {
                                // If both fields are null, every reply is accepted; with
                                // mEnterToDir "/mnt/sda1" and folder "Music", only
                                // "/mnt/sda1/Music" passes. Returning here also leaves isBusy and
                                // the shown list untouched.
                                return;
                            }
                            // Each stack entry is a one-key map from the directory path to its
                            // listing.
                            Map<String, FileListInfo> mapPath = new HashMap<String, FileListInfo>();
                            mapPath.put(filelistinfo.getDir(), filelistinfo);
                            UsbFileFragment.listStack.push(mapPath);
                        } catch (Exception e) {
                        }
                        // Any exception in the stack block above is swallowed, so the listing is
                        // still stored and shown even when the stack step failed.
                        UsbFileFragment.isBusy = false;
                        UsbFileFragment.setFileListInfo(filelistinfo);   

                        //Message,通知 UsbFileFragment 更新显示
                        msg = new Message();
                        // A fresh Message is used because the incoming one is still being
                        // dispatched; code 1 tells UsbFileFragment to redraw from the listing just
                        // stored.
                        msg.what = 1;
                        UsbFileFragment.mhandler.sendMessage(msg);
                    } catch (InvalidFileFormatException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                  // msg.obj is the database file path on the drive; the download is saved as
                  // described in oppoUsbEventGetFileListDBFileByPathCommand.
                  final Future future = oppoUsbEventGetFileListDBFileByPathCommand(msg.obj.toString());
                  new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            if (future != null) Log.i("usbfragment", "the db file is " + future.get());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                    break;
                    
            }
        }
    }


    /**
     * Needs myView and mItemAdapter from ShowDeviceList. An empty list shows the no-connection
     * panel, otherwise it is hidden; bringToFront keeps the panel drawn above the list.
     */
    public void notifyUsbFresh() {
        Log.d("USBFragment", "notifyUsbFresh mItemList.size(): " + mItemList.size());
        Log.d("USBFragment", "notifyUsbFresh fragment: " + MusicActivity.peekStackItem());
        if (mItemList.size() == 0) {
            noConnLayout = (LinearLayout)myView.findViewById(R.id.usb_no_conn_layout);
            noConnLayout.setVisibility(View.VISIBLE);
        } else {
            noConnLayout = (LinearLayout)myView.findViewById(R.id.usb_no_conn_layout);
            noConnLayout.setVisibility(View.GONE);
        }
        noConnLayout.bringToFront();
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the rows from the manager's cached devices, or leaves them empty if there is no cache,
     * then binds a new adapter and click listener to the list view.
     */
    private void ShowDeviceList() 
    {
        if(UsbDeviceManager.getInstance().getUsbDevList() != null )
        {
            mItemList = getItemList();
            for (UsbDevice usbdev : UsbDeviceManager.getInstance().getUsbDevList()) {
                Map<String, Object> item = new HashMap<String, Object>();
                // Each row map holds a drawable id under "type", the display name under "name",
                // the enter-arrow id under "select" and the device itself under "UsbDevice";
                // getView reads type and name, and onItemClick reads UsbDevice.
                item.put("type", R.drawable.device_usb);
                item.put("name", usbdev.getUsbName());
                item.put("select", R.drawable.list_enter);
                item.put("UsbDevice", usbdev);
                mItemList.add(item);
            }
        } else {
            mItemList = getItemList();
        }  
        speedListView = (ListView) myView.findViewById(R.id.fragment_list_content);
        mItemAdapter = new MyItemAdapter(myView.getContext());
        speedListView.setAdapter(mItemAdapter);
        speedListView.setOnItemClickListener(new onMyItemClick());
    }
    
    /**
     * Clears and refills the existing list, or creates it if this runs before any view was built,
     * so rows are replaced rather than appended.
     */
    public static void SetUsbItemList(List<UsbDevice> usbDevList)
    {
        Map<String, Object> item = new HashMap<String, Object>();
        if (mItemList == null) {
            mItemList = new ArrayList<Map<String, Object>>();
        } else {
            mItemList.clear();
        }
        for (UsbDevice usbdev : usbDevList) {
            item = new HashMap<String, Object>();
            item.put("type", R.drawable.device_usb);
            item.put("name", usbdev.getUsbName());
            item.put("select", R.drawable.list_enter);
            item.put("UsbDevice", usbdev);
            mItemList.add(item);
        }
    }

    /**
     * Returns the devices in the order they are displayed, or null if no row list has been built
     * yet.
     */
    public static List<UsbDevice> getUsbDeviceList()
    {
        UsbDevice dev = null;
        if (mItemList != null) {
            List<UsbDevice> usblist = new ArrayList<UsbDevice>();
            for (int i = 0, j = mItemList.size(); i < j; i++) {
                dev = (UsbDevice) mItemList.get(i).get("UsbDevice");
                usblist.add(dev);
            }
            return usblist;
        } else {
            return null;
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            Log.i("MusicPage", "index " + Integer.toString(position) + " is select");
            
            // A tapped row selects its device. The DB-info request reads the manager list at the
            // same position, which holds because SetUsbItemList builds the rows from that list in
            // order.
            if (position < mItemList.size()) {
                targetdev = (UsbDevice) mItemList.get(position).get("UsbDevice");
                if (!targetdev.getUdevHasDBInfo()) {
                    oppoUsbEventGetUsbDBByUsbInfoCommand(UsbDeviceManager.getInstance().getUsbDevList().get(position).getSpeakerMac(),UsbDeviceManager.getInstance().getUsbDevList().get(position).getUsbUnique());
                }
            }
            
            // A drive with both a DB file and DB info opens the classify view; without them the
            // classify view also opens, unless the debug flag is set.
            if (targetdev.getUdevHasDBFile() && targetdev.getUdevHasDBInfo()) {
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbClassifyFragment());
            } else {
                
                UsbDevice selectedUsb = targetdev;
                // Debug path: stores an empty listing, asks for the drive's root listing (answered
                // through handler code 3), and opens the file browser.
                if (testDebug_file_direct) {
                    FileListInfo filelistinfo = new FileListInfo();
                    UsbFileFragment.setFileListInfo(filelistinfo);
                    if (selectedUsb.getUdevHasDBFile() && selectedUsb.getUdevHasDBInfo()) {
                        UsbFileFragment.setFileListInfo(UsbDeviceManager.getFileListFromDBFileByPath(selectedUsb,  selectedUsb.getUsbMntPath(),selectedUsb.getUsbDBInfo(), filelistinfo));
                    } else {
                        oppoUsbEventGetUsbFileListCommand(selectedUsb.getSpeakerMac(), selectedUsb.getUsbMntPath());
                    }
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbFileFragment());
                } else {
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new UsbClassifyFragment());
                }
            }

            
            
        }
    }
    
    public class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyItemAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }
        
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View v = convertView;
            // A row view is inflated once and its child views are cached in the tag, so recycled
            // rows skip findViewById.
            if (v == null) {
                holder = new ItemViewHolder();
                v = mInflater.inflate(R.layout.list_folder_item, null);

                holder.type = (ImageView) v.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView) v.findViewById(R.id.ItemName);
                holder.select = (ImageView) v.findViewById(R.id.ItemEnter);

                v.setTag(holder);
            } else {
                holder = (ItemViewHolder) v.getTag();
            }
            Object obj = null;
            obj = mItemList.get(position).get("type");
            // The drawable id is stored as an Integer object in the map, so it is turned back into
            // an int through its string form.
            holder.type.setImageResource(Integer.parseInt(obj.toString()));
            obj = mItemList.get(position).get("name");
            holder.name.setText((String)obj);
            notifyDataSetChanged();
            return v;
        }

        
        
    }
    
    public class ItemViewHolder {
        public ImageView type;
        public TextView name;
        public ImageView select;

    }

    /**
     * Returns a new empty row list on each call; callers then fill it.
     */
    private List<Map<String, Object>> getItemList() {
        Map<String, Object> item = new HashMap<String, Object>();
        List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        return itemList;
    }
    /**
     * Replaces the fragment container with slide animations and adds the change to the back stack,
     * so the back action reverses it.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * On tablets, an entry is popped only while the stack holds more than two entries; otherwise
     * the application exits. On phones, an entry is always popped.
     */
    @Override
    public void onBackClicked() {
        if(ApplicationManager.getInstance().isTablet()){
            if(MusicActivity.getmStack().size()>2){
                MusicActivity.popStackItem();
            }else{
                ApplicationManager.getInstance().exit();
            } 
        }else{
            MusicActivity.popStackItem();
        }
    }
}
