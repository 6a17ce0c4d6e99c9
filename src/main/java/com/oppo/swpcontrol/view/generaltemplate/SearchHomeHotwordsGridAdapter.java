package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Hot search words of the search home as grid cells. SearchHomeTemplateFragment keeps one as a
 * field (mHotAdapter) but never creates it.
 */
public class SearchHomeHotwordsGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public SearchHomeHotwordsGridAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		text.setText(mList.get(position));
		return text;
	}
}
