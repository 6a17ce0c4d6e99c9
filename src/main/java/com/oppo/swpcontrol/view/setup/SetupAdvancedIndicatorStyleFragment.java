/*
 * Lets the user pick one of two amf indicator styles (breath or always on) for the selected
 * speaker and sends the choice to it. The fragment can be hosted by SetupAdvancedIndicatorActivity
 * or by SetupActivity, and it checks which one for the title, action bar and back navigation. The
 * static selectedNum holds the chosen index. It is loaded from the speaker's setup data in
 * onCreateView, updated on a click, and reloaded when MSG_SETUP_INDICATOR_STYLE reaches the
 * handler. The adapter puts a check mark on the row whose position equals selectedNum.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupIndicatorControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.ArrayList;
import java.util.List;

//指示灯设置界面
public class SetupAdvancedIndicatorStyleFragment extends Fragment 
implements SetupActivity.IOnBackClicked{
	private static final String TAG="SetupAdvancedIndicatorStyleFragment";
	/**
	 * Message code that makes the handler re-read the style from setup data and redraw the list.
	 */
	public static final int MSG_SETUP_INDICATOR_STYLE=0;
	
	private String title="";
	boolean isCreate=false;
	private static SpeakerClass selectedSpeaker=null;
	View myView = null;
	ListView indicatorStyleList=null;
	View auxin_layout=null;
	/**
	 * A list position is used directly as the style value that is stored and sent, so the list
	 * order must match the speaker's style numbering: 0 is the first entry and 1 the second.
	 */
	private static int selectedNum=0;
	/**
	 * Set in onCreateView and set to null in onDetach, so anyone posting to it must check for null
	 * first.
	 */
	public static SetupAdvancedIndicatorStyleHandler mHandler = null;
	private IndicatorStyleListAdapter mAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	isCreate=true;
    }
    
    @Override
    public void onResume() {
    	Log.i(TAG,"onResume");
        // Only these two hosts get a title update; under any other activity the action bar is left
        // as it is.
        if(getActivity() instanceof SetupAdvancedIndicatorActivity){
        	SetupAdvancedIndicatorActivity.setFragmentTitle(title);
        	SetupAdvancedIndicatorActivity.showActionbarStyle(true);
        }else if(getActivity() instanceof SetupActivity){
        	SetupActivity.setFragmentTitle(title);
        	SetupActivity.showActionbarStyle(true);
        }
    	super.onResume();
    }
	//在onCreateView中加载fragment布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG,"onCreateView");
		if(container==null){
			return null;
		}
		selectedSpeaker=SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
		// With no speaker selected no view is returned, and onActivityCreated then skips
		// initViews.
		if(selectedSpeaker==null){
			return null;
		}
		// Must be loaded before the adapter draws, or the check mark would sit on a stale index.
		selectedNum=selectedSpeaker.getSetupData().getAmfStyle();
		mHandler=new SetupAdvancedIndicatorStyleHandler();
		myView = inflater.inflate(R.layout.setup_advanced_auxin_setting_fragment, 
				container, false);
		// The slide-in animation runs only under SetupActivity, and only on the first view
		// creation after onCreate.
		if(getActivity() instanceof SetupActivity){
			View pageRight=myView.findViewById(R.id.fragment_Page_Right);
			View pageLeft=myView.findViewById(R.id.fragment_Page_Left);
			if(isCreate){
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), pageLeft, pageRight);
				isCreate=false;
			}
		}
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if(getView()!=null){
        	initViews();
        }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG,"onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		title=getString(R.string.advanced_indicator_setting_style);
		if(getActivity() instanceof SetupAdvancedIndicatorActivity){
			SetupAdvancedIndicatorActivity.setFragmentTitle(title);
			SetupAdvancedIndicatorActivity.showActionbarStyle(true);
		}else if(getActivity() instanceof SetupActivity){
			SetupActivity.setFragmentTitle(title);
			SetupActivity.showActionbarStyle(true);
		}
	}
	
    @Override
    public void onDetach() {
    	Log.i(TAG,"onDetach");
    	mHandler=null;
    	super.onDetach();
    }

	public static SpeakerClass getSelectedSpeaker(){
		if(selectedSpeaker==null){
			Log.w(TAG,"selectedSpeaker == null");
		}
		return selectedSpeaker;
	}
	
	//初始化控件，设置监听器
	private void initViews(){
		indicatorStyleList=(ListView)myView.findViewById(R.id.setup_auxin_list);
		auxin_layout=myView.findViewById(R.id.rl_auxin_txt);
		// The layout is shared with another settings page; its rl_auxin_txt section is hidden
		// here.
		auxin_layout.setVisibility(View.GONE);
		// Entry order sets the style values: breath is 0 and always-on is 1.
		List<String> styleList=new ArrayList<String>();
		styleList.add(getString(R.string.advanced_indicator_setting_style_breath));
		styleList.add(getString(R.string.advanced_indicator_setting_style_always));
		mAdapter = new IndicatorStyleListAdapter(getActivity(),styleList);
		indicatorStyleList.setAdapter(mAdapter);
		indicatorStyleList.setOnItemClickListener(new OnMyItemClickListener());
	}

	/**
	 * 创建Fragment
	 * 
	 * @param fragment
	 */
	private void showFragment(Fragment fragment) {
		// Replaces the content of fragment_container, with slide animations on enter and on pop,
		// and adds the change to the back stack so Back returns here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
	    ft.replace(R.id.fragment_container, fragment);
	    ft.addToBackStack(null);
	    ft.commit();
	}

	@Override
	public void onFragmentBackClicked() {
		// Pops the stack of whichever host is showing this fragment; under any other host, Back
		// does nothing here.
		if(getActivity() instanceof SetupAdvancedIndicatorActivity){
			SetupAdvancedIndicatorActivity.popStackItem();
		}else if(getActivity() instanceof SetupActivity){
			SetupActivity.popStackItem();
		}
	}
	
    public class OnMyItemClickListener implements AdapterView.OnItemClickListener{
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    		Log.i(TAG, "position: " + position +" is clicked.");
    		// Tapping the second row, for example, sets selectedNum to 1, stores 1, sends 1, and
    		// then moves the check mark on redraw.
    		selectedNum=position;
			selectedSpeaker.getSetupData().setAmfStyle(selectedNum);
			SetupIndicatorControl.setIndicatorStyleCommand(selectedSpeaker, selectedNum);
    		mAdapter.notifyDataSetChanged();
    	}
    }
    
	public class IndicatorStyleListAdapter extends BaseAdapter{
		public class ViewHolder {
			public TextView name;
			public ImageView select;
		}

		private LayoutInflater mInflater;
		private List<String> mList;
		
		/**
		 * This constructor leaves mList null, so setList must be called before the list is shown.
		 */
		public IndicatorStyleListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public IndicatorStyleListAdapter(Context context,List<String> list) {
			mInflater = LayoutInflater.from(context);
			mList=list;
		}

		public void setList(List<String> list) {
			mList = list;
		}

		public List<String> getList() {
			return mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.setup_advanced_auxin_setting_item, null);
				holder.name = (TextView) view.findViewById(R.id.item_name);
				holder.select = (ImageView) view.findViewById(R.id.item_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(mList.get(position));
			// Rows that are not selected use INVISIBLE rather than GONE, so every row keeps the
			// same layout width.
			if(position == selectedNum){
				Log.i(TAG, "speaker: "+mList.get(position)+" is select");
				holder.select.setVisibility(View.VISIBLE);
			}else{
				holder.select.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}
    public class SetupAdvancedIndicatorStyleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SETUP_INDICATOR_STYLE) {
				// The value is re-read from the cached setup data, so a style change made
				// elsewhere moves the check mark.
				selectedNum=selectedSpeaker.getSetupData().getAmfStyle();
				mAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Does nothing for any action, including ACTION_UP, and always returns false, so every touch
	 * passes on to the view.
	 */
	public class OnMyTouchListner implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_UP){
			}
			return false;
		}

	}


}
