/*
 * Holds one subscription record, filled field by field through setters; only the tier object can
 * be read back, the other fields being reachable only from this package.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * The user's subscription: until when, its status, tier and best sound quality.
 */
public class Subscription {
    String validUntil;
    String status;
    /**
     * Tier detail is a separate object. getSubscriptionInside returns whatever was last set, or
     * null before setSubscriptionInside is called.
     */
    SubscriptionInside subscriptionInside;
    String highestSoundQuality;
    boolean premiumAccess;

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SubscriptionInside getSubscriptionInside() {
        return subscriptionInside;
    }

    public void setSubscriptionInside(SubscriptionInside subscriptionInside) {
        this.subscriptionInside = subscriptionInside;
    }

    public void setHighestSoundQuality(String highestSoundQuality) {
        this.highestSoundQuality = highestSoundQuality;
    }

    public void setPremiumAccess(boolean premiumAccess) {
        this.premiumAccess = premiumAccess;
    }
}
