/*
 * Sorts strings into classes by character ranges using regular expressions: U+4E00 to U+9FA5,
 * U+3040 to U+4DFF, ASCII letters and ASCII digits. Each method compiles its pattern on every call
 * and keeps no state. Most methods return false for null, but isChinese and
 * isStartWithSpecialCharacter need a non-null string.
 */
package com.oppo.swpcontrol.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringRegexUtils {

    /**
     * true 为中文
     * 
     */
    public static boolean isChinese(String str) {
        // Every character must lie in U+4E00..U+9FA5. An empty string has no character to fail, so
        // it returns true. Null throws NullPointerException at str.length().
        for (int i = 0; i < str.length(); i++) {
            String regex = "[\u4e00-\u9fa5]";
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(String.valueOf(str.charAt(i)));
            if (m.find()) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * true 为包含日语
     * 
     */
    public static boolean isContainJapanese(String str) {

        if (str == null)
            return false;
        // A single character in U+3040..U+4DFF anywhere in the string is enough.
        String regex = "[\u3040-\u4dff]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * true 开始为日语
     * 
     */
    public static boolean isStartWithJapanese(String str) {
        if (str == null)
            return false;
        String regex = "^[\u3040-\u4dff]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * true 为英语
     * 
     */
    public static boolean isEnglish(String str) {
        if (str == null)
            return false;
        // Anchored at both ends, so the whole string must be ASCII letters. An empty string gives
        // false.
        String regex = "^[A-Za-z]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * true 开始为英语
     * 
     */
    public static boolean isStartWithEnglish(String str) {
        if (str == null)
            return false;
        String regex = "^[A-Za-z]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * true 为数字
     * 
     */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        // matches() with * accepts the empty string: "" gives true and "12a" gives false.
        String regex = "[0-9]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * true 开始为数字
     * 
     */
    public static boolean isStartWithNumeric(String str) {
        if (str == null)
            return false;
        String regex = "^[0-9]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * true 开始为特殊字符
     * 
     */
    public static boolean isStartWithSpecialCharacter(String str) {
        // True when the first character is not an ASCII letter or digit and is not in
        // U+3040..U+9FA5. For example, "#1" gives true, "a#" gives false, and an empty string
        // gives true. Null throws NullPointerException in matcher.
        String regex = "^[A-Za-z0-9\u3040-\u9fa5]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        return m.find() ? false : true;
    }

}
