package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home page grid adapters: holds the inflater and the cell list. The subclasses make
 * the cells.
 */
public abstract class HomeTemplateGridAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<TemplateGridItem> mList;

	public HomeTemplateGridAdapter(Context context, List<TemplateGridItem> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setList(List<TemplateGridItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<TemplateGridItem> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * The cells whose media item may be streamed (PlayAndSyncMusic.getAllowStreamedList on grid
	 * cells): a cell whose object is a SyncMediaItem that cannot play is left out.
	 */
	public List<TemplateGridItem> getAllowStreamedList(List<TemplateGridItem> list) {
		List<TemplateGridItem> allowed = new ArrayList<TemplateGridItem>();
		for (TemplateGridItem item : list) {
			Object object = item.getObject();
			if (object instanceof Track) {
				if (!((Track) object).isCanPlay()) {
					continue;
				}
			} else if (object instanceof SyncMediaItem && !((SyncMediaItem) object).isCanPlay()) {
				continue;
			}
			allowed.add(item);
		}
		return allowed;
	}
}
