/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import java.util.List;

public class ScheduleList {
    private List<Schedule> mScheduleList;

    public List<Schedule> getmScheduleList() {
        return mScheduleList;
    }
}
