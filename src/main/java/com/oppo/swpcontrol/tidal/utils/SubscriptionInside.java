package com.oppo.swpcontrol.tidal.utils;

/**
 * The tier part of a Subscription (FREE, PREMIUM, HIFI...).
 */
public class SubscriptionInside {
    String type;
    int offlineGracePeriod;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOfflineGracePeriod(int offlineGracePeriod) {
        this.offlineGracePeriod = offlineGracePeriod;
    }
}
