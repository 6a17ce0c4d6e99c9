/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class LiveAnnouncer {
    private String avatarUrl;
    private long liveAnnouncerId;
    private String nickName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getLiveAnnouncerId() {
        return liveAnnouncerId;
    }

    public String getNickName() {
        return nickName;
    }
}
