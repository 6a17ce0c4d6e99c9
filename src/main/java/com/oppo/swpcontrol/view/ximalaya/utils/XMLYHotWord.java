/*
 * Copies one SDK HotWord's search count, popularity degree and search word into a holder that is
 * read and changed through getters and setters.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.word.HotWord;

public class XMLYHotWord {
	private static final String TAG = "XMLYHotWord";

	private int count = 0; // 搜索次数
	private int degree = 0; // 热词的热门程度
	private String searchWord = null; // 搜索词

	/**
	 * A null hotWord logs an error and leaves count and degree at 0 and searchWord null.
	 */
	public XMLYHotWord(HotWord hotWord) {
		if (hotWord != null) {
			count = hotWord.getCount();
			degree = hotWord.getDegree();
			// The source getter is getSearchword; the holder exposes the value as getSearchWord.
			searchWord = hotWord.getSearchword();
		} else {
			Log.e(TAG, "<XMLYHotWord> hotWord is null");
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

}
