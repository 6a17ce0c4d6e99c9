/*
 * Copies one SDK ColumnEditor's avatar URL, nickname, signature and user id into a holder.
 * XMLYColumnDetail builds one for each column detail it wraps.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.column.ColumnEditor;

public class XMLYColumnEditor {
	private static final String TAG = "XMLYColumnEditor";

	private String avatarUrl = null; // 表示栏目编辑头像URL
	private String nickName = null; // 表示栏目编辑昵称
	private String personalsignature = null; // 表示栏目编辑签名
	private long uid = 0; // 表示栏目编辑的用户ID

	/**
	 * A null editor is accepted: it logs an error and leaves the strings null and uid 0. This lets
	 * XMLYColumnDetail wrap a missing editor without its own null check.
	 */
	public XMLYColumnEditor(ColumnEditor columnEditor) {
		if (columnEditor != null) {
			avatarUrl = columnEditor.getAvatarUrl();
			nickName = columnEditor.getNickName();
			personalsignature = columnEditor.getPersonalsignature();
			uid = columnEditor.getUid();
		} else {
			Log.e(TAG, "<XMLYColumnEditor> columnEditor is null");
		}
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPersonalsignature() {
		return personalsignature;
	}

	public void setPersonalsignature(String personalsignature) {
		this.personalsignature = personalsignature;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

}
