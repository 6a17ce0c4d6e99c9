/*
 * Records one registered client: its id, name, the Application it runs, a unique key, offline
 * authorisation with its date, last-login and creation strings, and counts of offline albums and
 * playlists. Every field is filled through a setter, and there are no getters.
 */
package com.oppo.swpcontrol.tidal.utils;

/**
 * A client (device) registered to the user's account.
 */
public class Client {
    /**
     * Plain int, 0 until set.
     */
    int id;
    String name;
    /**
     * Nested object held by reference.
     */
    Application application;
    String uniqueKey;
    /**
     * Defaults to false until it is set; the date below is a raw string.
     */
    boolean authorizedForOffline;
    String authorizedForOfflineDate;
    String lastLogin;
    String created;
    /**
     * Both offline counts stay 0 unless they are set.
     */
    int numberOfOfflineAlbums;
    int numberOfOfflinePlaylists;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setAuthorizedForOffline(boolean authorizedForOffline) {
        this.authorizedForOffline = authorizedForOffline;
    }

    public void setAuthorizedForOfflineDate(String authorizedForOfflineDate) {
        this.authorizedForOfflineDate = authorizedForOfflineDate;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setNumberOfOfflineAlbums(int numberOfOfflineAlbums) {
        this.numberOfOfflineAlbums = numberOfOfflineAlbums;
    }

    public void setNumberOfOfflinePlaylists(int numberOfOfflinePlaylists) {
        this.numberOfOfflinePlaylists = numberOfOfflinePlaylists;
    }
}
