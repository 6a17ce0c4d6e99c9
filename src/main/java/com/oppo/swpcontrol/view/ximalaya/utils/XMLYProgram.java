/*
 * Copies one SDK live Program into a holder. Its announcers are converted into XMLYLiveAnnouncer
 * holders, and its remaining values are copied as they are: name, id, background picture, stream
 * URLs at two bit rates in two formats, supported bit rates and update time. Callers read and
 * change the values through getters and setters.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;

import java.util.ArrayList;
import java.util.List;

public class XMLYProgram {
	private static final String TAG = "XMLYProgram";

	/**
	 * Null when the program or its announcer list was null; otherwise it has one entry per source
	 * announcer, in source order.
	 */
	private List<XMLYLiveAnnouncer> announcerList = null; // 所有主播信息列表
	private String backPicUrl = null; // 背景大图地址
	private long programId = 0; // 节目Id
	private String programName = null; // 节目名称
	private String rate24AacUrl = null; // 24k的aac格式地址
	private String rate24TsUrl = null; // 24k的ts格式地址
	private String rate64AacUrl = null; // 64k的aac格式地址
	private String rate64TsUrl = null; // 64k的ts格式地址
	/**
	 * Holds the array reference the source returns. This class copies the array neither here nor
	 * in its getter and setter.
	 */
	private int[] supportBitrates = null; // 当前节目支持的码率
	private long updateAt = 0; // 当前节目数据更新的时间戳

	public XMLYProgram(Program program) {
		if (program != null) {
			List<LiveAnnouncer> announcers = program.getAnnouncerList();
			// A Program whose announcer list is null leaves only the announcer list null. An
			// empty list still gives an empty announcer list.
			if (announcers != null) {
				int used = announcers.size();
				announcerList = new ArrayList<XMLYLiveAnnouncer>();
				for (int i = 0; i < used; i++) {
					// A null element still adds an entry, since XMLYLiveAnnouncer accepts null and
					// keeps its defaults.
					announcerList.add(new XMLYLiveAnnouncer(announcers.get(i)));
				}
			} else {
				Log.e(TAG, "<XMLYProgram> announcers is null");
			}
			// These copies run whether or not the announcer list was null, so a missing announcer
			// list never blanks the other fields.
			backPicUrl = program.getBackPicUrl();
			programId = program.getProgramId();
			programName = program.getProgramName();
			rate24AacUrl = program.getRate24AacUrl();
			rate24TsUrl = program.getRate24TsUrl();
			rate64AacUrl = program.getRate64AacUrl();
			rate64TsUrl = program.getRate64TsUrl();
			supportBitrates = program.getSupportBitrates();
			// 0 also results from a null program.
			updateAt = program.getUpdateAt();
		} else {
			// With a null program every field keeps its default: a null list, array and strings,
			// and 0 for programId and updateAt.
			Log.e(TAG, "<XMLYProgram> program is null");
		}
	}

	public List<XMLYLiveAnnouncer> getAnnouncerList() {
		return announcerList;
	}

	public void setAnnouncerList(List<XMLYLiveAnnouncer> announcerList) {
		this.announcerList = announcerList;
	}

	public String getBackPicUrl() {
		return backPicUrl;
	}

	public void setBackPicUrl(String backPicUrl) {
		this.backPicUrl = backPicUrl;
	}

	public long getProgramId() {
		return programId;
	}

	public void setProgramId(long programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getRate24AacUrl() {
		return rate24AacUrl;
	}

	public void setRate24AacUrl(String rate24AacUrl) {
		this.rate24AacUrl = rate24AacUrl;
	}

	public String getRate24TsUrl() {
		return rate24TsUrl;
	}

	public void setRate24TsUrl(String rate24TsUrl) {
		this.rate24TsUrl = rate24TsUrl;
	}

	public String getRate64AacUrl() {
		return rate64AacUrl;
	}

	public void setRate64AacUrl(String rate64AacUrl) {
		this.rate64AacUrl = rate64AacUrl;
	}

	public String getRate64TsUrl() {
		return rate64TsUrl;
	}

	public void setRate64TsUrl(String rate64TsUrl) {
		this.rate64TsUrl = rate64TsUrl;
	}

	/**
	 * Returns the stored array itself, so writing into the returned array changes this holder's
	 * bit rates.
	 */
	public int[] getSupportBitrates() {
		return supportBitrates;
	}

	public void setSupportBitrates(int[] supportBitrates) {
		this.supportBitrates = supportBitrates;
	}

	public long getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(long updateAt) {
		this.updateAt = updateAt;
	}

}
