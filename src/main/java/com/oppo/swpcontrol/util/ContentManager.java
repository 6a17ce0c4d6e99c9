package com.oppo.swpcontrol.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one list per browse level (device list, then each folder opened below it). The top of
 * the stack is the level on screen.
 */
public class ContentManager {
	private final List<List> mLevels = new ArrayList<List>();

	public synchronized void pushListItem(List list) {
		mLevels.add(list);
	}

	public synchronized List popListItem() {
		if (mLevels.isEmpty()) {
			return null;
		}
		return mLevels.remove(mLevels.size() - 1);
	}

	public synchronized List peekListItem() {
		if (mLevels.isEmpty()) {
			return null;
		}
		return mLevels.get(mLevels.size() - 1);
	}

	/** Appends a further page of items to the level on screen. */
	@SuppressWarnings("unchecked")
	public synchronized void addListItemToPeek(List list) {
		List peek = peekListItem();
		if (peek == null) {
			pushListItem(list);
		} else if (list != null) {
			List merged = new ArrayList(peek);
			merged.addAll(list);
			mLevels.set(mLevels.size() - 1, merged);
		}
	}

	/** Replaces the list of one level; returns that level, or -1 when there is no such level. */
	public synchronized int updateList(int position, List list) {
		if (position < 0 || position >= mLevels.size()) {
			return -1;
		}
		mLevels.set(position, list);
		return position;
	}

	public synchronized int getItemSize() {
		return mLevels.size();
	}

	public synchronized void clear() {
		mLevels.clear();
	}
}
