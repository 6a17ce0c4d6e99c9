package com.oppo.swpcontrol.view.radiko.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stations of one area that area-free listening does not cover, from one entry
 * {"stations": [ids]} of the exclude_areafree list. The area id is the entry's key.
 */
public class NotAreafreeStation {
	private static final String TAG = "NotAreafreeStation";

	private String areaId = null;
	private List<String> stations = new ArrayList<String>();

	public NotAreafreeStation(JSONObject json) {
		if (null == json)
			return;
		JSONArray array = json.optJSONArray("stations");
		if (null == array)
			return;
		for (int i = 0; i < array.length(); i++) {
			String id = array.optString(i, null);
			if (id != null && id.length() > 0) {
				stations.add(id);
			}
		}
	}

	public boolean hasNotAreafreeStations() {
		return !stations.isEmpty();
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public List<String> getStations() {
		return stations;
	}
}
