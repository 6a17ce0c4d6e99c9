/*
 * Lets the user choose male or female for the current custom from a two-row list; a tap stores the
 * chosen localized string as the sex and pops back. showView fills the list from string resources,
 * hides the activity's right button and binds an adapter that reuses the main info list's row
 * layout with the arrow hidden. The adapter keeps the current row's views in the fragment fields
 * tag and enter rather than in a holder object.
 */
package com.oppo.swpcontrol.custom.info;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomManager;

import java.util.ArrayList;
import java.util.List;

public class CustomInfoSexFragment extends Fragment {
	
	View myView=null;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(container == null){
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_list, container,
				false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	@Override
	public void onResume() {
		super.onResume();	
		Log.d(getTag(),"onResume");
		CustomInfoActivity.setFragmentTitle(R.string.custom_info_sex);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(getTag(), "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		CustomInfoActivity.setFragmentTitle(R.string.custom_info_sex);
	}
	

	/**
	 * Labels in display order: index 0 is male and index 1 is female, matching the click cases.
	 */
	List<String>	mItemList = new ArrayList<String>();
	private MyItemAdapter		mItemAdapter;
	
	/**
	 * Runs from onActivityCreated; a tap saves at once, so the right button is hidden here.
	 */
	private void showView() {
		
		mItemList.add(getResources().getString(R.string.user_info_sex_male));
		mItemList.add(getResources().getString(R.string.user_info_sex_female));
		ListView		mListView = (ListView)myView.findViewById(R.id.fragment_list_content);
		mItemAdapter = new MyItemAdapter(getActivity());
		mListView.setAdapter(mItemAdapter);
		mListView.setOnItemClickListener(new onMyItemClick());
		CustomInfoActivity.RightBtn.setVisibility(View.GONE);
	}
	
	 
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		  @Override
		  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			  
				  Log.i(getTag(), "index "+Integer.toString(arg2)+" is select");
				  // Stores the resource string itself, so the main list's sex row shows exactly
				  // this localized text.
				  switch(arg2)
				  {
					  case 0: {
								 	CustomManager.getCrrCustom().setCustomSex(getResources().getString(R.string.user_info_sex_male));
								 	// Leaving right after storing means the main list is rebuilt
								 	// when it comes back and shows the new value.
								 	CustomInfoActivity.popStackItem();
								   	break;
								   	 }
					  case 1: {
							 		CustomManager.getCrrCustom().setCustomSex(getResources().getString(R.string.user_info_sex_female));
							 		CustomInfoActivity.popStackItem();
								   	break;
					  }				
				  }
		  }
		 
		}
	
	/**
	 * Same placeholder getItem and getItemId as the main list; clicks go by position.
	 */
	public	class MyItemAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public MyItemAdapter(Context context){		
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
						
			// The row's tag is the label TextView itself, so a recycled row gives back only the
			// label.
			if (convertView==null){
				convertView = mInflater.inflate(R.layout.list_custom_info_item, null);
				tag = (TextView)convertView.findViewById(R.id.custom_info_tag);
				enter = (ImageView)convertView.findViewById(R.id.custom_info_enter);
				convertView.setTag(tag);
			}else{
				tag = (TextView)convertView.getTag();
			}
			tag.setText(mItemList.get(index));
			enter.setVisibility(View.GONE);
			this.notifyDataSetChanged();
			return convertView;
		}		
	}
	
	/**
	 * Fragment-level fields that getView overwrites; they hold whichever row's views were set most
	 * recently.
	 */
	TextView 		tag;
	ImageView	enter;
	
}
