/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.List;

public class ProvinceList {
    private List<Province> provinceList;

    public List<Province> getProvinceList() {
        return provinceList;
    }
}
