/*
 * Grid adapter for navigation entries that folds lists longer than eight items. Collapsed, it
 * shows eight cells and turns the eighth (position 7) into an expand cell. Expanded, it shows
 * every item plus one extra cell at position mList.size() that collapses the list. setExpand only
 * stores the flag.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

import java.util.List;

public class HomeTemplateNaviGridAdapter extends HomeTemplateGridAdapter {
	private static final String TAG = "HomeTemplateNaviGridAdapter";
	
	private boolean expand = false;

	public HomeTemplateNaviGridAdapter(Context context) {
		super(context, null);
		mInflater = LayoutInflater.from(context);
	}
	
	public HomeTemplateNaviGridAdapter(Context context, List<TemplateGridItem> list) {
		super(context, list);
		
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setList(List<TemplateGridItem> list) {
		mList = list;
	}
	
	public List<TemplateGridItem> getList() {
		return mList;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public int getCount() {
		// For example, 10 items give 8 cells collapsed and 11 expanded, while 5 items always give
		// 5.
		if(mList.size() > 8 && !isExpand()) {
			return 8;
		}else if(mList.size() > 8 && isExpand()) {
			return mList.size() + 1;
		} else {

			return mList.size();
		}

	}

	public Object getItem(int position) {
		// Positions come straight from mList, so the extra collapse cell's position is past the
		// end of the list.
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView is called: " + position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.template_home_navi_item_view, null);
			holder.img = (ImageView) convertView.findViewById(R.id.navi_image);
			holder.mainText = (TextView) convertView
					.findViewById(R.id.navi_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The extra cell at mList.size() has no backing item, so it gets its image and text only
		// from the branch below.
		if (position <= mList.size() - 1) {
			holder.img.setImageResource(mList.get(position).getImgSourceId());
			holder.mainText.setText(mList.get(position).getMainText());
		}
		
		// Overwrites the eighth item's image and text, so that item is reachable only when
		// expanded.
		if(mList.size() > 8 && !isExpand() && position == 7) {
			holder.img.setImageResource(R.drawable.device_bluetooth);
			holder.mainText.setText("展开");
		} else if(mList.size() > 8 && isExpand() && position == mList.size() && position == mList.size()) {
			holder.img.setImageResource(R.drawable.device_dlna);
			holder.mainText.setText("收起");
		}
		
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView mainText;
	}
}
