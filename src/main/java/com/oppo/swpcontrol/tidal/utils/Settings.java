/*
 * Keeps playback and account settings in static fields, so the whole process shares one copy that
 * any caller can read or overwrite through the static accessors, with no instance needed.
 */
package com.oppo.swpcontrol.tidal.utils;

public class Settings {

    /**
     * Defaults hold until a setter runs: user id 0, an empty quality string, optimized playback
     * on, shuffle off, repeat "Off", crossfade 0, and private session and scrobbling off.
     */
    private static int userId;
    private static String wifiStreamingQuality = "";
    private static boolean optimizedPlayback = true;
    private static boolean shuffle;
    /**
     * Repeat is a free-form string, and the setter accepts any value.
     */
    private static String repeat = "Off";
    private static int crossfade;
    private static boolean privateSession;
    private static boolean lastfmScrobbing;

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        Settings.userId = userId;
    }

    public static String getWifiStreamingQuality() {
        return wifiStreamingQuality;
    }

    /**
     * No check is made here, so null or an unknown quality string is stored as given.
     */
    public static void setWifiStreamingQuality(String wifiStreamingQuality) {
        Settings.wifiStreamingQuality = wifiStreamingQuality;
    }

    public static boolean isOptimizedPlayback() {
        return optimizedPlayback;
    }

    public static void setOptimizedPlayback(boolean optimizedPlayback) {
        Settings.optimizedPlayback = optimizedPlayback;
    }

    public static boolean isShuffle() {
        return shuffle;
    }

    public static void setShuffle(boolean shuffle) {
        Settings.shuffle = shuffle;
    }

    public static String getRepeat() {
        return repeat;
    }

    public static void setRepeat(String repeat) {
        Settings.repeat = repeat;
    }

    public static int getCrossfade() {
        return crossfade;
    }

    public static void setCrossfade(int crossfade) {
        Settings.crossfade = crossfade;
    }

    public static boolean isPrivateSession() {
        return privateSession;
    }

    public static void setPrivateSession(boolean privateSession) {
        Settings.privateSession = privateSession;
    }

    public static boolean isLastfmScrobbing() {
        return lastfmScrobbing;
    }

    public static void setLastfmScrobbing(boolean lastfmScrobbing) {
        Settings.lastfmScrobbing = lastfmScrobbing;
    }

}
