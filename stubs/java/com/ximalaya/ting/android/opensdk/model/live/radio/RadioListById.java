/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

public class RadioListById {
    private List<Radio> radios;

    public List<Radio> getRadios() {
        return radios;
    }
}
