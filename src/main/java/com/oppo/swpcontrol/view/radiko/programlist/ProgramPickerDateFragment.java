/*
 * Shows the seven days after today as a list for one station and opens that day's program list
 * when a row is tapped. onCreate restores the station from the saved bundle. onCreateView inflates
 * the shared list layout and plays the slide-in animation. onViewCreated sets the host activity's
 * title, fills two parallel date lists and binds the display list to the list view. The click
 * listener uses the row position to read both lists, so their order and length must match.
 */
package com.oppo.swpcontrol.view.radiko.programlist;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.radiko.utils.Station;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


public class ProgramPickerDateFragment extends Fragment {

	private static String TAG = ProgramListFragment.class.getSimpleName();
	
	private View myView;
	private BaseAdapter myAdapter;
	private Station station;
	/**
	 * Set in onCreate and cleared after the first inflation, so the slide-in runs once per
	 * fragment creation and not again when only the view is rebuilt.
	 */
	private boolean isCreated;
	
	/**
	 * Filled by initDateData; entry i here and entry i of the request-format list describe the
	 * same day.
	 */
	List<String> next7DaysList ;     // 未来7天的日期
	List<String> next7DaysListRequestFormat ;     // 未来7天的日期   yyyyMMdd 格式
	
	public ProgramPickerDateFragment() {
		super();
	}

	/**
	 * The no-arg constructor leaves station null until onCreate restores it from saved state.
	 */
	public ProgramPickerDateFragment(Station station) {
		super();
		this.station = station;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate get the station back after the framework recreates the fragment through
		// the no-arg constructor.
		outState.putSerializable("station", station);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			station = (Station) savedInstanceState.getSerializable("station");
		}
		isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is no view to build, and the animation flag stays set.
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(R.layout.fragment_list, container, false);
		
		RelativeLayout page_layout =(RelativeLayout) myView.findViewById(R.id.content_layout);
		RelativeLayout backLayout =(RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		
		// 首次创建时播放滑入动画
		if (isCreated) {
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), backLayout,page_layout);
			isCreated = false;
		}

		return myView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		String fragmentTiltle = getActivity().getResources().getString(
				R.string.radiko_select_date);
		// Title and search-button calls are static on the two known host activities; any other
		// host leaves them unchanged.
		if (getActivity() instanceof MusicActivity) {
			
			MusicActivity.setFragmentTitle(fragmentTiltle);
			MusicActivity.hideActionbarSearchBtn();
		} else if (getActivity() instanceof FavoriteActivity) {
			
			FavoriteActivity.setFragmentTitle(fragmentTiltle);
			FavoriteActivity.hideActionbarSearchBtn();
		}
		
		// initDateData must run first, because initView iterates next7DaysList, which is null
		// until it is filled.
		initDateData();
		initView();
	} 
	
	private void initView(){
		ListView listview = (ListView) myView.findViewById(R.id.fragment_list_content);
        List<GeneralListItem> listData = new ArrayList<GeneralListItem>();
        
        for( String date : next7DaysList){
            GeneralListItem item = new GeneralListItem();
            item.setTitle(date);
            listData.add(item);
		}
		 
        myAdapter = new GeneralListViewAdapter(getActivity(), listData);
		 
		//Binding Data    
        listview.setAdapter(myAdapter); 
	        
        //Set Event of onClickListener  点击每个item时切换到进入详细节目列表界面
        listview.setOnItemClickListener(new onMyItemClick());       
	}
	
	 // 按日期，根据某个频道获取对应的节目列表
   	 private class onMyItemClick implements AdapterView.OnItemClickListener    
   	 {   

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rejects positions outside the request list; the display list is then read with the
			// same position.
			if(next7DaysListRequestFormat == null || position>=next7DaysListRequestFormat.size()) return ;
			
			String date = next7DaysListRequestFormat.get(position);
			String titile = next7DaysList.get(position);
			
			// 进入按列表显示某一天节目列表的界面
			ProgramListFragment fragment = new ProgramListFragment(station, date, titile);			
			if(getActivity() instanceof MusicActivity)
			{
				// Pushes the day's program list on top of the host activity's fragment stack;
				// other host types do nothing.
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
			}
			else if(getActivity() instanceof FavoriteActivity)
			{
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), fragment);
			}
		
		}    	 

   	 } 
   	 
   	 private void initDateData()
   	 {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY); // 设置每周的第一天为星期日

		next7DaysList = new ArrayList<String>();
		next7DaysListRequestFormat = new ArrayList<String>();
		
		SimpleDateFormat sdfTitle = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfRequestFormat = new SimpleDateFormat("yyyyMMdd");

		String days[] = getActivity().getResources().getStringArray(R.array.radiko_week);

		for (int i = 0; i < 7; i++) {
			StringBuilder dayStringBuilder = new StringBuilder();
			// Adding a day before reading makes the first entry tomorrow; on a Friday the loop
			// yields Saturday through the following Friday.
			calendar.add(Calendar.DAY_OF_YEAR, 1);

			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), whatever the first day of the week
			// is, so weekDay - 1 indexes a Sunday-first array of at least seven names.
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			Date date = calendar.getTime();

			try {
				// For a Sunday the title is days[0] followed by " (", the date as yyyy-MM-dd and
				// ")".
				String strWeekDay = dayStringBuilder.append(days[weekDay - 1])
							.append(" (").append(sdfTitle.format(date)).append(")")
							.toString();
				next7DaysList.add(strWeekDay);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Added outside the try, so a request date is stored for every loop pass.
			next7DaysListRequestFormat.add(sdfRequestFormat.format(date));

		}
   	 }
	
	
}
