/*
 * Holds one area read from a comma-separated line, and reports the area as out of range when no
 * field could be read.
 */
package com.oppo.swpcontrol.view.radiko.utils;

public class AreaInfo {
	private String areaId = null;
	private String areaName = null;
	private String areaEnglishName = null;
	
	public AreaInfo (String info) {
		if (null == info)
			return;
		// split drops trailing empty fields, so "a,b," gives two parts and leaves every field
		// null; any fields after the third are ignored.
		String[] splitStrings = info.split(",");
		if (splitStrings.length < 3)
			return;
		
		areaId = splitStrings[0];
		areaName = splitStrings[1];
		areaEnglishName = splitStrings[2];
	}
	
	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaEnglishName() {
		return areaEnglishName;
	}

	public void setAreaEnglishName(String areaEnglishName) {
		this.areaEnglishName = areaEnglishName;
	}
	
	public boolean isOutArea() {
		if (areaId == null && areaName == null && areaEnglishName == null)
			return true;
		return false;
	}
}
