/*
 * Turns a list of stations into rows in the base list fragment and opens a station's program list
 * when its row is tapped. The handler is created with the fragment, so it runs on the thread that
 * constructs the fragment. showItemlist binds the adapter and, while no rows exist, posts
 * requestData 300 ms later. requestData feeds stationList to updateData, which converts each
 * station into a row and sends the batch to MyHandler, whose handleMessage appends it to itemlist.
 * The station list is carried across recreation through the saved bundle.
 */
package com.oppo.swpcontrol.view.radiko.stationlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramListFragment;
import com.oppo.swpcontrol.view.radiko.utils.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stations handed to the constructor. Loading reuses that same list, paging adds nothing,
 * and neither fetches anything here.
 */
public class RadikoAllStationListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener{
    private static final String TAG = "RadikoAllStationListFragment";

    private Handler mHandler = new MyHandler();
    /**
     * Starts empty; the list constructor replaces it with the caller's list reference.
     */
    List<Station> stationList = new ArrayList<Station>();;
    private int mTotal = 0;
    private int mPage = 1;
    private boolean hasMore = false;


    public RadikoAllStationListFragment() {
        super();
    }

    public RadikoAllStationListFragment(List<Station> stationList) {
        super();
        this.stationList = stationList;
    }
    
   
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wrapped in an ArrayList because the bundle needs a Serializable value and the List type
        // alone is not one.
        outState.putSerializable("stationList", new ArrayList<Station>(stationList));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The stored value is the ArrayList written in onSaveInstanceState.
            stationList = (List<Station>) savedInstanceState.getSerializable("stationList");
        }
        // The title comes from a string resource and does not depend on the stations.
        setFragmentTitle(getString(R.string.radiko_hot_stations));

    };
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void showItemlist() {
        //Use Customized Adapter
        myAdapter = new RadikoStationListAdapter(myView.getContext(),itemlist);		
        //Binding Data      
        gListView.setAdapter(myAdapter);
  
        //Set Event of onClickListener
        gListView.setOnItemClickListener(new onMyItemClick());  
        gListView.setOnLoadListener(this);
        //初始化数据： 列表为空时延迟执行取数据的任务
        
        
        if(itemlist == null || itemlist.size() <= 0)
        {
            // Reached only while there are no rows, so the first load appends once; when rows
            // already exist, as on a rebuilt view, loading is just marked done.
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    requestData();
                }
            }, 300);
        }
        else
        {
            gListView.setLoadingDone(true);
        }
        

    }
    
    @Override
    protected void requestData(){
        // Each call appends another full set of rows for stationList, because addListData never
        // clears itemlist.
        updateData(stationList);
        super.requestData();
    }
    

    @Override
    public void updateData(Object object) {
        super.updateData(object);
        // A null argument fails at size() below; anything other than a List fails this cast.
        stationList = (List<Station>)object;
        Log.i(TAG, "object = " + object);
        int stationCount = stationList.size();
        Log.i(TAG, "updateData stationCount = " + stationCount);
        List<GeneralListItem> listData = new ArrayList<GeneralListItem>();
        for (int i = 0; i < stationCount; i++) {
            GeneralListItem item = new GeneralListItem();
            Station Station = stationList.get(i);
            item.setTitle(Station.getName());
            item.setObject(Station);
            item.setlogOnline(Station.getLargeLogoUrl());
            listData.add(item);
        }
        // Rows are built on the calling thread but appended by the handler, so itemlist and the
        // adapter are only changed on the handler's thread.
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = listData;
        mHandler.sendMessage(msg);
        
        super.updateData(object);
    }
    
    private void addListData(List<GeneralListItem> listData) {
        if (listData == null)
            return;
        if(itemlist == null){
            itemlist = new ArrayList<GeneralListItem>();
        }
        // New items are added after the existing ones; nothing here clears itemlist.
        itemlist.addAll(listData);
        myAdapter.notifyDataSetChanged();
        // Ends the loading state after each append, including an empty batch.
        gListView.setLoadingDone(true);
    }
    
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            // Any other message type is ignored.
            if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
                List<GeneralListItem> listData = (List<GeneralListItem>) msg.obj;
                addListData(listData);
            }
        }
    }
    
    private class onMyItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.i(TAG, "Item clicked");
            
            // Rows whose object is not a Station do nothing; a station always opens over
            // MusicActivity's top stack item, whatever the host activity.
            if(itemlist.get(position).getObject()instanceof Station){//判断ITEM对象类型，做到通用
                Station station = (Station) itemlist.get(position).getObject();
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new ProgramListFragment(station));
                Log.i(TAG, "ID : "+station.getId());
                Log.i(TAG, "Name : "+station.getName());
            
            }
            
        }
        
    } 


    @Override
    public void onLoad() {
        Log.i(TAG, "onLoad is called.");
        // A pull to load adds no rows here; it only reports loading as finished.
        gListView.setLoadingDone(true);
    }


    @Override
    public void onRefesh(boolean isRefesh) {
        // Only redraws the current rows; it does not request data again.
        if(myAdapter != null)
        {
            myAdapter.notifyDataSetChanged();
        }
        
    }
    
    private String getCacheKey() {
        return "RADIKO.getAllStation";
    };

}
