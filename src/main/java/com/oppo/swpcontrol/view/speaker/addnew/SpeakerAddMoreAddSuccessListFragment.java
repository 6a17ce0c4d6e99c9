/*
 * Last step of the wizard: lists the speakers the user checked in the previous list step, each
 * marked success or failure. A speaker counts as a success when SpeakerManager now holds a speaker
 * with the same IP. getSpeakerList builds two parallel lists, mSpeakerlist and successlist, which
 * the adapter reads by position. Confirm (Next) resends the Elian setting to each failed speaker
 * by IP and then closes the activity. The in-layout finish button closes it without resending, and
 * each successful row offers a test ring.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAddMoreAddSuccessListFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
	private static final String TAG = SpeakerAddMoreAddSuccessListFragment.class.getSimpleName();
	ListView speakerListView;
	List<Integer> successlist;
	View myView = null;
	MySpeakerListAdapter mSpeakerListAdapter = null;
	List<SpeakerClass> mSpeakerlist = null;
	List<Integer> IsCheckList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is nowhere to attach the layout, so no view is created.
		if (container == null) {
			return null;
		}

		if( ApplicationManager.getInstance().isTablet() ) {
			myView = inflater.inflate(R.layout.fragment_addspeakersucess_speaker_list_pad, container,
					false);
		}
		else {
			myView = inflater.inflate(R.layout.fragment_addspeakersucess_speaker_list, container,
					false);
		}
		
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Runs after the activity exists, because it changes the activity's shared Prev and Next
		// buttons.
		showView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// The title depends on whether this run adds a DAC or a speaker.
		if( SpeakerAddMoreActivity.isAddDAC ) {
		    SpeakerAddMoreActivity.setFragmentTitle(R.string.add_device_choose_adddac);	
		}
		else {
		    SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);	
		}
		
	}	
	
	private void showView() {
		
		// Prev is hidden because back() ignores this step.
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.GONE);
		SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_confirm);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);

		

				
		getSpeakerList();
		// Display the received speakers   
		speakerListView = (ListView) myView.findViewById(R.id.fragment_list_content);
		mSpeakerListAdapter = new MySpeakerListAdapter(getActivity());
		speakerListView.setAdapter(mSpeakerListAdapter);
		View mbtn = myView.findViewById(R.id.finish);
		mbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpeakerAddMoreAddSuccessListFragment.this.getActivity().finish();
			}
		});
	}


	/**
	 * Keeps only the checked rows and looks up each one by IP. For example, with IsCheckList
	 * [1,0,1] and speakers A,B,C, where only A's IP is now in SpeakerManager, the result is
	 * mSpeakerlist [A,C] and successlist [1,0]. The loop stops at the shorter of the two source
	 * lists.
	 */
	private void getSpeakerList(){
		IsCheckList = SpeakerAddmoreListFragment.IsCheckList;
		mSpeakerlist = new ArrayList<SpeakerClass>();
		successlist = new ArrayList<Integer>();
		for(int i = 0 ; i < IsCheckList.size() && i<SpeakerAddmoreListFragment.mSpeakerlist.size();i++)
		{
			if(IsCheckList.get(i)==1)
			{
				boolean isContain = false;
				SpeakerClass sc = SpeakerAddmoreListFragment.mSpeakerlist.get(i);
				for(SpeakerClass each : SpeakerManager.getInstance().getAllSpeakerList()){
					if(each.getIp_addr().equals(sc.getIp_addr())){
						isContain = true;
						break;
					}
				}
				if(isContain){
					successlist.add(1);
					mSpeakerlist.add(sc);
					Log.d(TAG,"the speaker add to list " + sc.getIp_addr());
				}else{
					successlist.add(0);
					mSpeakerlist.add(sc);
				}
			}
		}
	}
	
	@Override
	public void onNextClicked() {
		
		// A failed speaker is one whose entry in successlist is not 1; each one gets
		// SetSpeakerToElian for its IP before the activity closes.
		for(int i = 0 ; i < successlist.size() && i< SpeakerAddmoreListFragment.mSpeakerlist.size();i++)
		{
			if(successlist.get(i) != 1){
				SpeakerAddnewControl.SetSpeakerToElian(mSpeakerlist.get(i).getIp_addr());
			}
		}
			
		getActivity().finish();
	}
	/**
	 * Only getCount and getView do real work; getItem returns null and every id is 0.
	 */
	public class MySpeakerListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MySpeakerListAdapter(Context context) {
			mInflater = android.view.LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mSpeakerlist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.list_speakeraddsucess_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.ItemName);
				holder.icon = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
				holder.listselected = (ImageView)convertView.findViewById(R.id.listselected);
				holder.test_speaker = (ImageView)convertView.findViewById(R.id.test_speaker);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.name.setText(mSpeakerlist.get(position).getSpeakerNickName());
			// A successful row gets the success icon and a visible test-ring button; a failed row
			// gets the failure icon and no button.
			if(successlist !=null && successlist.get(position) == 1){
				holder.icon.setImageResource(R.drawable.success_icon);
				holder.test_speaker.setVisibility(View.VISIBLE);
			}else{
				holder.icon.setImageResource(R.drawable.failed_icon);
				holder.test_speaker.setVisibility(View.INVISIBLE);
			}
			// In DAC mode the test button is hidden even on successful rows.
			if(SpeakerAddMoreActivity.isAddDAC){
				holder.test_speaker.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on every bind because a recycled row now shows a different
			// position.
			holder.test_speaker.setOnClickListener(new OnClickTestSpeakerListener(position));
			return convertView;
		}
	
		
	}
	/**
	 * Rings the speaker at its IP, plays the tone animation on the tapped icon, and restores the
	 * static icon after 3 × 1000 + 800 = 3800 ms. The Handler is made on the UI thread, so the
	 * reset runs there.
	 */
	class OnClickTestSpeakerListener implements View.OnClickListener
	{
		int pos = 0 ;

		public OnClickTestSpeakerListener(int i) {
			pos = i;
        }

		@Override
		public void onClick(final View v) {

			Log.d(TAG, "the test speaker mac is " + mSpeakerlist.get(pos).getMac_addr());
			Log.d(TAG, "the test speaker ip is " + mSpeakerlist.get(pos).getIp_addr());
			Log.d(TAG, "the test speaker name is " + mSpeakerlist.get(pos).getSpeakerNickName());
			SpeakerAddnewControl.SpeakerTestRing(mSpeakerlist.get(pos).getIp_addr());
			((ImageView) v).setImageResource(R.anim.test_speaker_tone);
			AnimationDrawable frameAnimation = (AnimationDrawable)((ImageView) v).getDrawable();
			frameAnimation.start();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// If the drawable is no longer an AnimationDrawable, the exception is caught
					// and the icon is still reset below.
					try {
						((AnimationDrawable) ((ImageView) v).getDrawable()).stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					((ImageView) v).setImageResource(R.drawable.test_speaker);
				}
			}, 1000 * 3 + 800);
		}
		
	}
	
	public class ItemViewHolder {
		public TextView name;
		public ImageView icon;
		public ImageView listselected;
		public ImageView test_speaker;
	}
}
