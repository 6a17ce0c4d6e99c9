/*
 * Carries the details of one session: a session id string, numeric user, profile, channel group,
 * channel and partner ids, a country code, the Client in use, and strings for subscription type,
 * highest sound quality and service. Values go in through setters only.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * A session of the streaming service as its sessions call describes it.
 */
public class Session {
    /**
     * Kept as an opaque string.
     */
    String sessionId;
    /**
     * Numeric ids here and below are plain ints that stay 0 until set.
     */
    int userId;
    int profileId;
    String countryCode;
    int channelGroupId;
    int channelId;
    int partnerId;
    /**
     * Nested Client, held by reference.
     */
    Client client;
    String subscriptionType;
    /**
     * Kept as the raw string that was set; nothing here maps it to a quality level.
     */
    String highestSoundQuality;
    String service;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setChannelGroupId(int channelGroupId) {
        this.channelGroupId = channelGroupId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public void setHighestSoundQuality(String highestSoundQuality) {
        this.highestSoundQuality = highestSoundQuality;
    }

    public void setService(String service) {
        this.service = service;
    }
}
