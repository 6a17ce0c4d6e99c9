/*
 * Setup page, shown inside SetupActivity, that lists two setting nodes and opens a
 * SetupGroupListFragment in timing-play mode when the second is tapped; tapping the first does
 * nothing. The slide-in animation runs only on the first view creation after onCreate. The title
 * and action bar style are set both when the view is created and on resume. The list is built in
 * onActivityCreated, after onCreateView has set myView. Back pops SetupActivity's fragment stack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.ArrayList;
import java.util.List;

public class SetupTimingPlayFragment extends Fragment implements SetupActivity.IOnBackClicked
{
	private static final String TAG = "SetupTimingPlayFragment";
	View myView=null;
    private SetupNodeListAdapter mItemAdapter;
    SettingNode node1;
    SettingNode node2;
    List<SettingNode>	nodeList;
    /**
     * This is true from onCreate until the first onCreateView, so recreating only the view, as on
     * return from the back stack, skips the animation.
     */
    private boolean isCreate = false;

	public static SetupTimingPlayHandler mHandler;
	
	class SetupTimingPlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
            super.handleMessage(msg);
        }

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
	}
	
	public void onResume() {
		Log.i(TAG,"onResume");
		SetupActivity.setFragmentTitle(R.string.setup_timeing_play);
		SetupActivity.showActionbarStyle(true);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		Log.i(TAG,"onCreateView");
		
		// With no container, no view is inflated and myView stays as it was.
		if(container==null)
		{
			return null;
		}
		// A new handler replaces the static one on every view creation; its switch has only a
		// default case, so every message is ignored.
		mHandler=new SetupTimingPlayHandler();
		myView=inflater.inflate(R.layout.fragment_list, container, false);
		if(isCreate == true) {
		    RelativeLayout pageRight=(RelativeLayout)myView.findViewById(R.id.content_layout);
		    RelativeLayout pageLeft=(RelativeLayout)myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(this.getActivity(),pageLeft,pageRight);
			isCreate = false;
		}
		return myView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG,"onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Runs here because ShowDeviceList reads myView, which onCreateView set.
		ShowDeviceList();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG,"onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupActivity.setFragmentTitle(R.string.setup_timeing_play);
		SetupActivity.showActionbarStyle(true);
	}
	


	private void ShowDeviceList()
    {
  	
    	ListView nodeLv = (ListView)myView.findViewById(R.id.fragment_list_content);
        mItemAdapter = new SetupNodeListAdapter(myView.getContext(),this.getNodeItemList());
        nodeLv.setAdapter(mItemAdapter);
        nodeLv.setOnItemClickListener(new onMyItemClick());
        
        
    }
	
	/**
	 * Builds a fresh list on each call. The order in which nodes are added sets their positions,
	 * which the click handler's switch depends on.
	 */
	private List<SettingNode> getNodeItemList(){	
		nodeList = new ArrayList<SettingNode>();
	    node1=new SettingNode(0,getString(R.string.timing_clock),R.drawable.setup_alarm_icon,true);
	    node2=new SettingNode(0,getString(R.string.timing_play),R.drawable.setup_timing_play,true);
        nodeList.add(node1);
        nodeList.add(node2);
        return nodeList;
	}
	
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, // The AdapterView
                // where the
                // click happened.
                View view, // The view within the AdapterView that was
                // clicked.
                int position, // The position of the view in the list
                long id // The row id of the item that was clicked
        ) {

            Log.i(TAG, "index " + Integer.toString(position) + " is select");

   		    SettingNode tmp = (SettingNode)parent.getItemAtPosition(position);
   		    
   		    // Positions match the order in getNodeItemList: 0 does nothing, and 1 opens the group
   		    // list with the timing-play origin constant.
   		    switch(position) {
   		    case 0:
			
				break;
   		    case 1:
   		        showFragment(new SetupGroupListFragment(SetupGroupListFragment.FROM_SETUP_TIMING_PLAY));
				break;
   		    }
        }
    }

	private void showFragment(Fragment fragment) {
		// FragmentSlideClass receives the current top of SetupActivity's stack together with the
		// new fragment.
		FragmentSlideClass.showFragment(SetupActivity.peekStackItem(),fragment);
	}

    @Override
    public void onFragmentBackClicked() {
        // Back from this page only pops SetupActivity's stack.
        SetupActivity.popStackItem();
    }

}
