/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.program.Program (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.program;

import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import java.util.List;

public class Program {
    private List<LiveAnnouncer> announcerList;
    private String backPicUrl;
    private long programId;
    private String programName;
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    private int[] supportBitrates;
    private long updateAt;

    public List<LiveAnnouncer> getAnnouncerList() {
        return announcerList;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public long getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public int[] getSupportBitrates() {
        return supportBitrates;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
