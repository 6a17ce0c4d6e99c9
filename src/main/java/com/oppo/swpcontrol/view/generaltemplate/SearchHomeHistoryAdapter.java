/*
 * Shows search history words from a list held by reference. Each row's delete mark removes its
 * word from the database through the helper, then from the list, and then refreshes the rows. The
 * helper is optional; without it only the in-memory list changes.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the search history (newest first): the word, and a delete mark that removes the word
 * from the history table of the search home's type.
 */
public class SearchHomeHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private MySQLiteHelperTemplate mHelper;
	private List<String> mList;
	private int mType;

	public SearchHomeHistoryAdapter(Context context, MySQLiteHelperTemplate helper, List<String> list, int type) {
		mInflater = LayoutInflater.from(context);
		mHelper = helper;
		// A null list becomes an empty one here and in setList, so getCount never dereferences
		// null.
		mList = list == null ? new ArrayList<String>() : list;
		mType = type;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do so for the new list to show.
	 */
	public void setList(List<String> list) {
		mList = list == null ? new ArrayList<String>() : list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.template_search_history_item, null);
		}
		TextView word = (TextView) convertView.findViewById(R.id.search_history_word);
		ImageView delete = (ImageView) convertView.findViewById(R.id.search_history_delete);
		// The word is captured when the row is bound. A recycled row gets a new listener carrying
		// the current word each time getView runs.
		final String key = mList.get(position);
		word.setText(key);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHelper != null) {
					mHelper.deleteData(key);
				}
				// Removes the first equal string rather than the position. If a word appears
				// twice, the first copy goes, and the rows look the same either way.
				mList.remove(key);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
