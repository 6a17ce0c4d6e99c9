/*
 * Collects string constants in nested classes by topic: service name, sound quality, search type,
 * sort order and direction, list filters, artist and client filters, subscription tiers, category
 * types, and HTTP status and sub-status codes. The holders hold only constants and no logic, and
 * callers match against them as exact, case-sensitive strings.
 */
package com.oppo.swpcontrol.tidal.utils;

public class TidalUtil {

    /**
     * WIMP and TIDAL are the two service names, and each value matches its constant name.
     */
    public static class Service {

        public static final String WIMP = "WIMP";
        public static final String TIDAL = "TIDAL";

    }

    /**
     * Four quality levels, each value spelled exactly like its constant name.
     */
    public static class SoundQuality {

        public static final String HIGH = "HIGH";
        public static final String LOW = "LOW";
        public static final String LOSSLESS = "LOSSLESS";
        public static final String LOSSLESS_HD = "LOSSLESS_HD";
    }

    /**
     * Search categories; ARTIST, ALBUM and PLAYLIST repeat values also found in PromotionType, but
     * the two classes are separate.
     */
    public static class SearchType {

        public static final String ARTIST = "ARTIST";
        public static final String TRACK = "TRACK";
        public static final String ALBUM = "ALBUM";
        public static final String PLAYLIST = "PLAYLIST";

    }

    /**
     * Sort keys only; the direction is a separate constant in OrderDirection.
     */
    public static class Order {

        public static final String NAME = "NAME";
        public static final String ARTIST = "ARTIST";
        public static final String INDEX = "INDEX";
        public static final String RELEASE_DATE = "RELEASE_DATE";
        public static final String DATE = "DATE";
        public static final String LENGTH = "LENGTH";

    }

    public static class OrderDirection {

        public static final String ASC = "ASC";
        public static final String DESC = "DESC";

    }

    /**
     * Filter and ClientFilter both define ALL with the value "ALL", so either constant gives the
     * same string.
     */
    public static class Filter {

        public static final String ALL = "ALL";
        public static final String PRIVATE = "PRIVATE";
        public static final String PUBLIC = "PUBLIC";

    }

    /**
     * APPEARS_ON holds "APPEARSON" with no underscore, so unlike the others here its value differs
     * from its constant name.
     */
    public static class ArtistFilter {
        public static final String ALL = "ALL";
        public static final String ALBUMS = "ALBUMS";
        public static final String EPSANDSINGLES = "EPSANDSINGLES";
        public static final String COMPILATIONS = "COMPILATIONS";
        public static final String APPEARS_ON = "APPEARSON";
        public static final String ALBUMS_ARTIST_OTHERALBUM = "ALBUMS_ARTIST_OTHERALBUM";
    }

    public static class ClientFilter {
        public static final String ALL = "ALL";
        public static final String AUTHORIZED = "AUTHORIZED";
        public static final String HAS_OFFLINE_CONTENT = "HAS_OFFLINE_CONTENT";
    }

    /**
     * Declared as a non-static inner class, but its fields are compile-time constants, so they are
     * read as TidalUtil.SubscriptionType.FREE without any TidalUtil instance.
     */
    public class SubscriptionType {
        public static final String FREE = "FREE";
        public static final String BASIC = "BASIC";
        public static final String PREMIUM = "PREMIUM";
        public static final String PROFESSIONAL = "PROFESSIONAL";
        public static final String HIFI = "HIFI";
    }

    /**
     * Unlike the other holders, these values are lower case, so comparing them with upper-case
     * strings will not match.
     */
    public class CategoryType {
        public static final String MOODS = "moods";
        public static final String GENRES = "genres";
        public static final String RISING = "rising";
        public static final String DISCOVERY = "discovery";
        public static final String FEATURED = "featured";
    }

    /**
     * HTTP status codes are stored as strings, not ints, so a numeric response code must be turned
     * into a String with String.valueOf before comparing.
     */
    public static class status {

        /**
         * Finer-grained codes kept as strings and grouped by leading digit; each constant's name
         * ends with its own value, e.g. http_subStatus_3004 is "3004".
         */
        public static class subStatus {

            public static final String http_subStatus_1001 = "1001";
            public static final String http_subStatus_1002 = "1002";
            public static final String http_subStatus_1003 = "1003";
            public static final String http_subStatus_1004 = "1004";

            public static final String http_subStatus_2001 = "2001";
            public static final String http_subStatus_2002 = "2002";

            public static final String http_subStatus_3001 = "3001";
            public static final String http_subStatus_3002 = "3002";
            public static final String http_subStatus_3004 = "3004";
            public static final String http_subStatus_3006 = "3006";
            public static final String http_subStatus_3009 = "3009";
            public static final String http_subStatus_3010 = "3010";

            public static final String http_subStatus_4001 = "4001";
            public static final String http_subStatus_4002 = "4002";
            public static final String http_subStatus_4005 = "4005";
            public static final String http_subStatus_4006 = "4006";

            public static final String http_subStatus_5001 = "5001";
            public static final String http_subStatus_5002 = "5002";
            public static final String http_subStatus_5003 = "5003";

            public static final String http_subStatus_6001 = "6001";
            public static final String http_subStatus_6002 = "6002";
            public static final String http_subStatus_6003 = "6003";
            public static final String http_subStatus_6004 = "6004";
            public static final String http_subStatus_6005 = "6005";
            public static final String http_subStatus_6006 = "6006";
            public static final String http_subStatus_6007 = "6007";


            public static final String http_subStatus_7001 = "7001";
            public static final String http_subStatus_7002 = "7002";

            public static final String http_subStatus_8001 = "8001";

            public static final String http_subStatus_9001 = "9001";
            public static final String http_subStatus_9002 = "9002";
            public static final String http_subStatus_9003 = "9003";
            public static final String http_subStatus_9004 = "9004";
            public static final String http_subStatus_9005 = "9005";
            public static final String http_subStatus_9006 = "9006";
            public static final String http_subStatus_9007 = "9007";
            public static final String http_subStatus_9008 = "9008";

            /**
             * The only three-digit sub-status, outside the four-digit groups above.
             */
            public static final String http_subStatus_999 = "999";

        }

        /**
         * Each field's name ends with the value it holds, and comparison is by string equality, so
         * "200" and "200 " do not match.
         */
        public static final String http_status_200 = "200";
        public static final String http_status_204 = "204";
        public static final String http_status_400 = "400";
        public static final String http_status_401 = "401";
        public static final String http_status_404 = "404";
        public static final String http_status_0 = "0";
        public static final String http_status_405 = "405";
        public static final String http_status_500 = "500";

    }

}
