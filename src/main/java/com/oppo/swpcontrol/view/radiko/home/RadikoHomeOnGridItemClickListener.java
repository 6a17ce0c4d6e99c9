/*
 * Opens the program list for a station when a cell of a home station grid is tapped. The grid's
 * adapter must be a HomeTemplateGridAdapter; the tapped position indexes its item list directly.
 */
package com.oppo.swpcontrol.view.radiko.home;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateGridAdapter;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramListFragment;
import com.oppo.swpcontrol.view.radiko.utils.Station;

import java.util.List;

public class RadikoHomeOnGridItemClickListener implements AdapterView.OnItemClickListener{
	private static final String TAG = "RadikoHomeOnGridItemClickListener";
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG,"onItemClick: " + position);
		HomeTemplateGridAdapter adapter = (HomeTemplateGridAdapter) parent.getAdapter();
		List<TemplateGridItem> list = adapter.getList();
		// A null or empty list ignores the tap.
		if (list != null && list.size() > 0){
			Object obj = list.get(position).getObject();
			// Cells whose attached object is not a Station, including null, do nothing.
			if (obj instanceof Station) {
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new ProgramListFragment((Station)obj));
			}
		}		
	}
}
