package com.oppo.swpcontrol.view.generaltemplate;

/**
 * One cell of a home page grid: texts, an image (online URI or local resource), the data object a
 * tap opens or plays, and a type of the caller's choosing.
 */
public class TemplateGridItem {

	private String mainText;
	private String subText;
	private String imgUri;
	private int imgSourceId;
	private Object object;
	private int type;

	public TemplateGridItem() {
	}

	public String getMainText() {
		return mainText;
	}

	public void setMainText(String mainText) {
		this.mainText = mainText;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public String getImgUri() {
		return imgUri;
	}

	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}

	public int getImgSourceId() {
		return imgSourceId;
	}

	public void setImgSourceId(int imgSourceId) {
		this.imgSourceId = imgSourceId;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
