/*
 * Copies one SDK AnnouncerCategory's id, kind, order value and name into a holder that is read and
 * changed through getters and setters.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategory;

public class XMLYAnnouncerCategory {
	private static final String TAG = "XMLYAnnouncerCategory";

	private int vcategoryId = 0; // 分类Id
	private String kind = null; // 类型
	private String orderName = null; // 排序
	private String vcategoryName = null; // 分类标签

	public XMLYAnnouncerCategory(AnnouncerCategory announcerCategory) {
		if (announcerCategory != null) {
			try {
				// The id is narrowed to an int with Long.intValue, which keeps only the low 32
				// bits, so an id of 4294967297 becomes 1. If this conversion throws, the stack
				// trace is printed and vcategoryId stays 0, while the other three fields are still
				// copied.
				vcategoryId = Long.valueOf(announcerCategory.getId()).intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			kind = announcerCategory.getKind();
			// orderName takes the source's getOrderNum value.
			orderName = announcerCategory.getOrderNum();
			vcategoryName = announcerCategory.getVcategoryName();
		} else {
			Log.e(TAG, "<XMLYAnnouncerCategory> announcerCategory is null");
		}
	}

	public int getVcategoryId() {
		return vcategoryId;
	}

	public void setVcategoryId(int vcategoryId) {
		this.vcategoryId = vcategoryId;
	}

	public String getVcategoryName() {
		return vcategoryName;
	}

	public void setVcategoryName(String vcategoryName) {
		this.vcategoryName = vcategoryName;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

}
