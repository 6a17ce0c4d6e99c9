/*
 * Wraps one page of an SDK announcer list. The announcers are converted one by one into
 * XMLYAnnouncer holders, and the paging numbers and category id are copied beside them. The static
 * helper does the list conversion; the constructor uses it, and other code can also call it on its
 * own.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerList;

import java.util.ArrayList;
import java.util.List;

public class XMLYAnnouncerList {
	private static final String TAG = "XMLYAnnoucerList";

	// 主播列表实体
	private List<XMLYAnnouncer> announcerList = null; // 主播信息结果集
	private int currentPage = 0; // 当前页码
	private int totalCount = 0; // 总记录数
	private int totalPage = 0; // 总页数
	private long vcategoryId = 0; // 主播分类Id

	/**
	 * Returns a new list with one XMLYAnnouncer per input element, in the same order, or null when
	 * the input list is null; an empty input gives an empty list. A null element does not stop the
	 * loop: it becomes a holder with default values, so the result size always equals the input
	 * size.
	 */
	public static List<XMLYAnnouncer> getXmlyAnnouncers(List<Announcer> announcers) {
		List<XMLYAnnouncer> tmpAnnouncers = null;
		if (announcers != null) {
			tmpAnnouncers = new ArrayList<XMLYAnnouncer>();
			int used = announcers.size();
			for (int i = 0; i < used; i++) {
				tmpAnnouncers.add(new XMLYAnnouncer(announcers.get(i)));
			}
		} else {
			Log.e(TAG, "<getXmlyAnnouncers> announcers is null");
		}
		return tmpAnnouncers;
	}

	public XMLYAnnouncerList(AnnouncerList announcerList) {
		if (announcerList != null) {
			// If the source's announcer list is null, this field stays null while the paging
			// fields are still filled in.
			this.announcerList = getXmlyAnnouncers(announcerList.getAnnouncerList());
			this.currentPage = announcerList.getCurrentPage();
			this.totalCount = announcerList.getTotalCount();
			this.totalPage = announcerList.getTotalPage();
			this.vcategoryId = announcerList.getvCategoryId();
		} else {
			// With a null source every field keeps its default: a null list and zero page, count
			// and category values.
			Log.e(TAG, "<XMLYAnnoucerList> announcerList is null");
		}
	}

	public List<XMLYAnnouncer> getAnnouncerList() {
		return announcerList;
	}

	public void setAnnouncerList(List<XMLYAnnouncer> announcerList) {
		this.announcerList = announcerList;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public long getVcategoryId() {
		return vcategoryId;
	}

	public void setVcategoryId(long vcategoryId) {
		this.vcategoryId = vcategoryId;
	}
}
