/*
 * Copies one SDK ColumnDetail into a holder and converts its nested editor into an
 * XMLYColumnEditor, so callers of this class never handle the SDK editor type.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.column.ColumnDetail;

public class XMLYColumnDetail {
	private static final String TAG = "XMLYColumnDetail";

	private int columnContentType = 0; // 表示内容类型
	/**
	 * This is null only when the constructor got a null columnDetail or a caller set it to null.
	 */
	private XMLYColumnEditor columnEditor = null; // 表示栏目编辑信息
	private long columnId = 0; // 表示栏目Id
	private String columnIntro = null; // 栏目简介
	private String coverUrlLarge = null; // 封面图片URL
	private String logoSmall = null; // Logo图标

	public XMLYColumnDetail(ColumnDetail columnDetail) {
		if (columnDetail != null) {
			columnContentType = columnDetail.getColumnContentType();
			// The editor is wrapped even when getColumnEditor returns null, because
			// XMLYColumnEditor then logs and keeps its defaults. For a non-null columnDetail this
			// field is therefore always a non-null holder.
			columnEditor = new XMLYColumnEditor(columnDetail.getColumnEditor());
			columnId = columnDetail.getColumnId();
			columnIntro = columnDetail.getColumnIntro();
			coverUrlLarge = columnDetail.getCoverUrlLarge();
			logoSmall = columnDetail.getLogoSmall();
		} else {
			// Here columnEditor stays null, unlike the non-null case above.
			Log.e(TAG, "<XMLYColumnDetail> columnDetail is null");
		}
	}

	public int getColumnContentType() {
		return columnContentType;
	}

	public void setColumnContentType(int columnContentType) {
		this.columnContentType = columnContentType;
	}

	public XMLYColumnEditor getColumnEditor() {
		return columnEditor;
	}

	public void setColumnEditor(XMLYColumnEditor columnEditor) {
		this.columnEditor = columnEditor;
	}

	public long getColumnId() {
		return columnId;
	}

	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}

	public String getColumnIntro() {
		return columnIntro;
	}

	public void setColumnIntro(String columnIntro) {
		this.columnIntro = columnIntro;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}

	public void setCoverUrlLarge(String coverUrlLarge) {
		this.coverUrlLarge = coverUrlLarge;
	}

	public String getLogoSmall() {
		return logoSmall;
	}

	public void setLogoSmall(String logoSmall) {
		this.logoSmall = logoSmall;
	}

}
