/*
 * Sorts media items and strings for display by one shared ordering. Locale collation comes first:
 * a customised Japanese collator when the app language is Japanese, and a pinyin comparison
 * otherwise. Fixed overrides then apply on the first character and on the localised unknown-artist
 * and unknown-album labels. sortList sorts DLNA items in place, either by track number or by a
 * chosen text field with containers ahead of other items. sortMapByKey copies a map into a TreeMap
 * ordered by key, and sortStringList sorts strings in place. The collator is built once and kept
 * in a static field.
 */
package com.oppo.swpcontrol.util;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SortList {
    private final static String TAG = "SortList";
    /**
     * Values for sortList's type. With SORT_BY_DEFAULT or any unknown value, both names stay
     * empty, so only the container rule separates items.
     */
    public static final int SORT_BY_DEFAULT = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_ARTIST = 2;
    public static final int SORT_BY_ALBUM = 3;
    public static final int SORT_BY_TRACK = 4;
    /**
     * Built lazily by getMyJpCollator and then reused. It drives Japanese sorting and, in every
     * language, the placing of names that start with a special character.
     */
    private static RuleBasedCollator myJapaneseCollator = null;

    public static void sortList(List list, final int type) {
        // Asks java.util.Arrays for its legacy merge sort instead of TimSort, which can throw
        // IllegalArgumentException when a comparator is inconsistent. Any exception from the sort
        // is caught below, printed and not rethrown.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(list, new Comparator<DlnaMediaItem>() {
                @Override
                public int compare(DlnaMediaItem lhs, DlnaMediaItem rhs) {

                    String left = "";
                    String right = "";
                    // Null items and the very same object compare equal.
                    if (lhs == null || rhs == null || lhs == rhs) {
                        Log.i(TAG, "NUlllllllllllllllllllll");
                        return 0;
                    }
                    int ret = -1;
                    // Track sort orders only pairs of LocalDlnaMediaItem, and all other pairs
                    // compare equal. Numbered tracks come first in ascending order. For example,
                    // tracks 3 and 0 give -1, so track 3 goes ahead of the unnumbered one.
                    if (type == SORT_BY_TRACK) {
                        ret = 0;
                        if (lhs instanceof LocalDlnaMediaItem && rhs instanceof LocalDlnaMediaItem) {
                            int l = ((LocalDlnaMediaItem) lhs).getTrack();
                            int r = ((LocalDlnaMediaItem) rhs).getTrack();
                            // 有曲目号的排在前面，都没有时视为相等
                            if (l > 0 && r > 0) {
                                ret = l > r ? 1 : (l < r ? -1 : 0);
                            } else if (l > 0) {
                                ret = -1;
                            } else if (r > 0) {
                                ret = 1;
                            }
                        }
                        return ret;
                    }
                    switch (type) {
                        case SORT_BY_NAME:
                            left = lhs.getName();
                            right = rhs.getName();
                            break;
                        case SORT_BY_ARTIST:
                            left = lhs.getArtist();
                            right = rhs.getArtist();
                            break;
                        case SORT_BY_ALBUM:
                            left = lhs.getAlbum();
                            right = rhs.getAlbum();
                            break;
                        default:
                            Log.w(TAG, "type is wrong");
                            break;
                    }
                    // Missing field values compare as empty strings.
                    if (left == null) {
                        left = "";
                    }
                    if (right == null) {
                        right = "";
                    }

                    // The localised labels are fetched from resources on every single comparison.
                    Context context = ApplicationManager.getInstance();
                    String unKnownAnist = context.getString(R.string.unknown_artist);
                    String unKnownAlbum = context.getString(R.string.unknown_album);

                    // Two containers are only collated, with none of the overrides below. A
                    // container always goes before a non-container.
                    if (UpnpUtil.isContainer(lhs) && UpnpUtil.isContainer(rhs)) {
                        ret = ApplicationManager.isJPLanguage() ? getMyJpCollator().compare(left, right)
                                : OppoPinYinSpec.comparepinyinstring(left, right);
                    } else if (UpnpUtil.isContainer(lhs) && !UpnpUtil.isContainer(rhs)) {
                        ret = -1;
                    } else if (!UpnpUtil.isContainer(lhs) && UpnpUtil.isContainer(rhs)) {
                        ret = 1;
                    } else {
                        ret = ApplicationManager.isJPLanguage() ? getMyJpCollator().compare(left, right)
                                : OppoPinYinSpec.comparepinyinstring(left, right);

                        // An empty name keeps the collated order.
                        if (left.isEmpty() || right.isEmpty()) {
                            return ret;
                        }

                        // Overrides are tried in order. If both names start with an ASCII digit,
                        // the collated result stands. If only one does, that one goes first. A
                        // name containing the unknown-artist label goes last, and after that
                        // check, one containing the unknown-album label goes last.
                        if ((left.charAt(0) <= '9') && (left.charAt(0) >= '0')
                                && (right.charAt(0) <= '9') && (right.charAt(0) >= '0')) {
                            return ret;
                        } else if (((left.charAt(0) <= '9') && (left.charAt(0) >= '0'))
                                || ((right.charAt(0) <= '9') && (right.charAt(0) >= '0'))) {
                            if ((left.charAt(0) <= '9') && (left.charAt(0) >= '0')) {
                                ret = -1;
                            } else {
                                ret = 1;
                            }
                        } else if (left.contains(unKnownAnist) || right.contains(unKnownAnist)) {
                            if (left.contains(unKnownAnist)) {
                                ret = 1;
                            } else {
                                ret = -1;
                            }
                        } else if (left.contains(unKnownAlbum) || right.contains(unKnownAlbum)) {
                            if (left.contains(unKnownAlbum)) {
                                ret = 1;
                            } else {
                                ret = -1;
                            }
                        } else if (StringRegexUtils.isStartWithSpecialCharacter(left)
                                && !StringRegexUtils.isStartWithSpecialCharacter(right)) {
                            // A name starting with anything other than an ASCII letter, an ASCII
                            // digit or a character from U+3040 to U+9FA5 is placed by where the
                            // other name collates against U+4E00. It goes after that name if the
                            // other sorts below U+4E00, and before it otherwise. For example, a
                            // special left name and a right name below U+4E00 give 1.
                            Log.d(TAG, "lleft: " + left + ", right: " + right);
                            ret = getMyJpCollator().compare(right, "\u4e00") < 0 ? 1 : -1;
                            Log.i(TAG, "ret: " + ret);
                        } else if (StringRegexUtils.isStartWithSpecialCharacter(right)
                                && !StringRegexUtils.isStartWithSpecialCharacter(left)) {
                            Log.d(TAG, "left: " + left + ", rright: " + right);
                            // Mirror of the case above with the roles swapped, so both argument
                            // orders give opposite signs.
                            ret = getMyJpCollator().compare(left, "\u4e00") < 0 ? -1 : 1;
                            Log.i(TAG, "ret: " + ret);
                        }
                    }
                    return ret;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, List<LocalDlnaMediaItem>> sortMapByKey(Map<String, List<LocalDlnaMediaItem>> map) {
        // Returns null, not an empty map, for null or empty input.
        if (map == null || map.isEmpty()) {
            return null;
        }

        // Keys that the comparator reports as equal share a single entry. TreeMap keeps the key
        // already stored and replaces its value, so the list put later wins.
        Map<String, List<LocalDlnaMediaItem>> TreeMap = new TreeMap<String, List<LocalDlnaMediaItem>>(
                new Comparator<String>() {

                    @Override
                    public int compare(String lhs, String rhs) {
                        if (lhs == null || rhs == null || lhs.equals(rhs)) {
                            Log.i(TAG, "NUlllllllllllllllllllll");
                            return 0;
                        }
                        Context context = ApplicationManager.getInstance();
                        String unKnownAnist = context.getString(R.string.unknown_artist);
                        String unKnownAlbum = context.getString(R.string.unknown_album);
                        int ret = ApplicationManager.isJPLanguage() ? getMyJpCollator().compare(lhs, rhs)
                                : OppoPinYinSpec.comparepinyinstring(lhs, rhs);
                        if (lhs.isEmpty() || rhs.isEmpty()) {
                            return ret;
                        }
                        // Same rules as the non-container branch of sortList. Keeping ret here has
                        // the same effect as the early return there.
                        if ((lhs.charAt(0) <= '9') && (lhs.charAt(0) >= '0')
                                && (rhs.charAt(0) <= '9') && (rhs.charAt(0) >= '0')) {
                            ret = ret;
                        } else if (((lhs.charAt(0) <= '9') && (lhs.charAt(0) >= '0'))
                                || ((rhs.charAt(0) <= '9') && (rhs.charAt(0) >= '0'))) {
                            if ((lhs.charAt(0) <= '9') && (lhs.charAt(0) >= '0')) {
                                ret = -1;
                            } else {
                                ret = 1;
                            }
                        } else if (lhs.contains(unKnownAnist) || rhs.contains(unKnownAnist)) {
                            if (lhs.contains(unKnownAnist)) {
                                ret = 1;
                            } else {
                                ret = -1;
                            }
                        } else if (lhs.contains(unKnownAlbum) || rhs.contains(unKnownAlbum)) {
                            if (lhs.contains(unKnownAlbum)) {
                                ret = 1;
                            } else {
                                ret = -1;
                            }
                        } else if (StringRegexUtils.isStartWithSpecialCharacter(lhs)
                                && !StringRegexUtils.isStartWithSpecialCharacter(rhs)) {
                            Log.d(TAG, "lleft: " + lhs + ", right: " + rhs);
                            // Written as >= 0 ? -1 : 1, which gives the same result as the < 0 ? 1
                            // : -1 in sortList.
                            ret = getMyJpCollator().compare(rhs, "\u4e00") >= 0 ? -1 : 1;
                            Log.i(TAG, "ret: " + ret);
                        } else if (StringRegexUtils.isStartWithSpecialCharacter(rhs)
                                && !StringRegexUtils.isStartWithSpecialCharacter(lhs)) {
                            Log.d(TAG, "left: " + lhs + ", rright: " + rhs);
                            ret = getMyJpCollator().compare(lhs, "\u4e00") >= 0 ? 1 : -1;
                            Log.i(TAG, "ret: " + ret);
                        }
                        return ret;
                    }
                });

        TreeMap.putAll(map);
        return TreeMap;
    }

    /**
     * Same string ordering as sortMapByKey, applied in place, with the same legacy-sort request
     * and the same exception handling.
     */
    public static void sortStringList(List<String> list) {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    if (lhs == null || rhs == null || lhs.equals(rhs)) {
                        Log.i(TAG, "NUlllllllllllllllllllll");
                        return 0;
                    }
                    Context context = ApplicationManager.getInstance();
                    String unKnownAnist = context.getString(R.string.unknown_artist);
                    String unKnownAlbum = context.getString(R.string.unknown_album);
                    int ret = ApplicationManager.isJPLanguage() ? getMyJpCollator().compare(lhs, rhs)
                            : OppoPinYinSpec.comparepinyinstring(lhs, rhs);
                    if (lhs.isEmpty() || rhs.isEmpty()) {
                        return ret;
                    }
                    if ((lhs.charAt(0) <= '9') && (lhs.charAt(0) >= '0') && (rhs.charAt(0) <= '9')
                            && (rhs.charAt(0) >= '0')) {
                        ret = ret;
                    } else if (((lhs.charAt(0) <= '9') && (lhs.charAt(0) >= '0'))
                            || ((rhs.charAt(0) <= '9') && (rhs.charAt(0) >= '0'))) {
                        if ((lhs.charAt(0) <= '9') && (lhs.charAt(0) >= '0')) {
                            ret = -1;
                        } else {
                            ret = 1;
                        }
                    } else if (lhs.contains(unKnownAnist) || rhs.contains(unKnownAnist)) {
                        if (lhs.contains(unKnownAnist)) {
                            ret = 1;
                        } else {
                            ret = -1;
                        }
                    } else if (lhs.contains(unKnownAlbum) || rhs.contains(unKnownAlbum)) {
                        if (lhs.contains(unKnownAlbum)) {
                            ret = 1;
                        } else {
                            ret = -1;
                        }
                    } else if (StringRegexUtils.isStartWithSpecialCharacter(lhs)
                            && !StringRegexUtils.isStartWithSpecialCharacter(rhs)) {
                        Log.d(TAG, "lleft: " + lhs + ", right: " + rhs);
                        ret = getMyJpCollator().compare(rhs, "\u4e00") >= 0 ? -1 : 1;
                        Log.i(TAG, "ret: " + ret);
                    } else if (StringRegexUtils.isStartWithSpecialCharacter(rhs)
                            && !StringRegexUtils.isStartWithSpecialCharacter(lhs)) {
                        Log.d(TAG, "left: " + lhs + ", rright: " + rhs);
                        ret = getMyJpCollator().compare(lhs, "\u4e00") >= 0 ? 1 : -1;
                        Log.i(TAG, "ret: " + ret);
                    }
                    return ret;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the standard Japanese rules with a reset at U+2212 followed by U+3040, so U+3040
     * sorts right after U+2212. If the combined rule string is rejected, the plain Japanese
     * collator is used instead.
     */
    public static RuleBasedCollator getMyJpCollator() {
        if (myJapaneseCollator == null) {
            try {
                RuleBasedCollator baseCollator = (RuleBasedCollator) Collator.getInstance(Locale.JAPAN);
                String baseRules = baseCollator.getRules();
                myJapaneseCollator = new RuleBasedCollator(baseRules + "& \u2212 < \u3040");
            } catch (Exception e) {
                myJapaneseCollator = (RuleBasedCollator) Collator.getInstance(Locale.JAPAN);
                e.printStackTrace();
            }
        }
        return myJapaneseCollator;
    }
}
