/*
 * Copies the code and name from an SDK Province once, in the constructor; the getters return those
 * copies, and nothing changes them later.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;

/**
 * Plain copy of an SDK Province.
 */
public class XMLYProvince {
	private final String TAG = "XMLYProvince";

	private long provinceCode = 0;
	private String provinceName = null;

	public XMLYProvince(Province province) {
		// Null input keeps code 0 and a null name.
		if (province == null) {
			Log.e(TAG, "<XMLYProvince> province is null");
			return;
		}
		this.provinceCode = province.getProvinceCode();
		this.provinceName = province.getProvinceName();
	}

	public long getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
