/*
 * Copies one SDK Column, meaning its identity, titles, cover images and release time, into a
 * holder that callers read and change through getters and setters.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.column.Column;

public class XMLYColumn {
	private static final String TAG = "XMLYColumn";

	private int columnContentType = 0; // 表示内容类型
	private String columnFootNote = null; // 表示栏目角标
	private long columnId = 0; // 表示栏目Id
	private String columnSubTitle = null; // 表示栏目的副标题
	private String columnTitle = null; // 表示栏目标题
	private String coverUrlLarge = null; // 表示封面图片URL
	private String coverUrlSmall = null;
	/**
	 * Kept as the raw long the source returns; no unit conversion happens here.
	 */
	private long releasedAt = 0; // 表示栏目的更新时间

	/**
	 * When column is null, an error is logged and the object keeps its defaults: 0 for content
	 * type, id and release time, and null for every string. Callers must therefore allow null
	 * titles and URLs.
	 */
	public XMLYColumn(Column column) {
		if (column != null) {
			// Each value is copied once, here. Later changes to the source Column are not seen by
			// this holder, and the setters change only the holder.
			columnContentType = column.getColumnContentType();
			columnFootNote = column.getColumnFootNote();
			columnId = column.getColumnId();
			columnSubTitle = column.getColumnSubTitle();
			columnTitle = column.getColumnTitle();
			coverUrlLarge = column.getCoverUrlLarge();
			coverUrlSmall = column.getCoverUrlSmall();
			releasedAt = column.getReleasedAt();
		} else {
			Log.e(TAG, "<XMLYColumn> column is null");
		}
	}

	public int getColumnContentType() {
		return columnContentType;
	}

	public void setColumnContentType(int columnContentType) {
		this.columnContentType = columnContentType;
	}

	public String getColumnFootNote() {
		return columnFootNote;
	}

	public void setColumnFootNote(String columnFootNote) {
		this.columnFootNote = columnFootNote;
	}

	public long getColumnId() {
		return columnId;
	}

	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}

	public String getColumnSubTitle() {
		return columnSubTitle;
	}

	public void setColumnSubTitle(String columnSubTitle) {
		this.columnSubTitle = columnSubTitle;
	}

	public String getColumnTitle() {
		return columnTitle;
	}

	public void setColumnTitle(String columnTitle) {
		this.columnTitle = columnTitle;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}

	public void setCoverUrlLarge(String coverUrlLarge) {
		this.coverUrlLarge = coverUrlLarge;
	}

	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public void setCoverUrlSmall(String coverUrlSmall) {
		this.coverUrlSmall = coverUrlSmall;
	}

	public long getReleasedAt() {
		return releasedAt;
	}

	public void setReleasedAt(long releasedAt) {
		this.releasedAt = releasedAt;
	}

}
