/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.provinces.Province (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.provinces;

public class Province {
    private long provinceCode;
    private String provinceName;

    public long getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
