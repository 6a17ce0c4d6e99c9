/*
 * Copies id, name and kind from an SDK Category once, in the constructor, and exposes them
 * read-only; with no setters, a copy never changes afterwards.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.category.Category;

/**
 * Plain copy of an SDK Category.
 */
public class XMLYCategory {
	private final String TAG = "XMLYCategory";

	private long id = 0;
	private String categoryName = null;
	private String kind = null;

	public XMLYCategory(Category category) {
		// A null category leaves the defaults: id 0, and null name and kind.
		if (category == null) {
			Log.e(TAG, "<XMLYCategory> category is null");
			return;
		}
		this.id = category.getId();
		this.categoryName = category.getCategoryName();
		this.kind = category.getKind();
	}

	public long getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getKind() {
		return kind;
	}
}
