/*
 * Adapter for the radiko home navigation grid: the item count comes straight from the supplied
 * list, and the grid always reports itself as expanded.
 */
package com.oppo.swpcontrol.view.radiko.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateNaviGridAdapter;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;

import java.util.List;

public class RadikoNaviGridAdapter extends
		HomeTemplateNaviGridAdapter {
	private static final String TAG = "RadikoNaviGridAdapter";

	
	public RadikoNaviGridAdapter(Context context) {
		super(context, null);
		mInflater=LayoutInflater.from(context);
		
		
	}

	public RadikoNaviGridAdapter(Context context,
			List<TemplateGridItem> list) {
		super(context, list);
		mInflater=LayoutInflater.from(context);
		mList=list;
		
	}

	

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Because this is always true, the navigation click handler opens region 5 at position 7
	 * instead of toggling expansion.
	 */
	@Override
	public boolean isExpand() {
		return true;
	}

}
