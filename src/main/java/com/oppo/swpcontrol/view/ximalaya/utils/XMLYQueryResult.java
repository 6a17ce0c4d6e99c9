/*
 * Copies one SDK QueryResult's preprocessed highlight keyword, raw keyword and server-made query
 * id into a holder that is read and changed through getters and setters.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.word.QueryResult;

public class XMLYQueryResult {
	private static final String TAG = "XMLYQueryResult";

	// 请求服务器生成的queryId以及keyword，
	// highlightKeyword表示经过预处理后的query关键字，为后续关键字高亮做准备
	private String highlightKeyword = null; // 被高亮过的搜索关键字 被预处理过的字符串
	private String keyword = null; // 搜索关键字
	private long queryId = 0; // 请求服务器生成的Id

	/**
	 * A null queryResult logs an error and leaves both keywords null and queryId 0, so a queryId
	 * of 0 may mean that no result was given.
	 */
	public XMLYQueryResult(QueryResult queryResult) {
		if (queryResult != null) {
			highlightKeyword = queryResult.getHighlightKeyword();
			keyword = queryResult.getKeyword();
			queryId = queryResult.getQueryId();
		} else {
			Log.e(TAG, "<XMLYQueryResult> queryResult is null");
		}
	}

	public String getHighlightKeyword() {
		return highlightKeyword;
	}

	public void setHighlightKeyword(String highlightKeyword) {
		this.highlightKeyword = highlightKeyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

}
