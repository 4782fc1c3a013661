/*
 * Null-tolerant string helpers that return a fallback rather than throwing for null, blank or
 * out-of-range input; most build on checkNullOrSpace.
 */
package com.beldatro.tv.tool;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtil {
    /**
     * 判断字符串是否为空或空格
     *
     * @param checkText 需判断的字符串
     * @return 为空返回true 否则返回false
     */
    public static boolean checkNullOrSpace(String checkText) {
        // trim strips every char up to a space, so tabs or newlines alone also count as blank.
        return checkText == null || "".equals(checkText.trim());
    }

    /**
     * Returns the whole string, not an empty one, when the range is reversed or runs past the end:
     * ("abc",1,5) gives "abc", and ("abcdef",4,2) gives "abcdef".
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        if (start > end) {
            return str;
        }
        if (str.length() < start || str.length() < end) {
            return str;
        }
        return str.substring(start, end);
    }

    public static String substring(String str, int start) {
        if (str == null) {
            return "";
        }
        if (str.length() < start) {
            return str;
        }
        return str.substring(start);
    }

    public static String trim(String str) {
        if (checkNullOrSpace(str)) {
            return "";
        }
        return str.trim();
    }

    /**
     * Only an optional minus sign followed by digits is parsed; "+5", " 5" or "5.0" return the
     * fallback. A digit string beyond int range still matches, so Integer.parseInt throws
     * NumberFormatException.
     */
    public static int StringToInt(String str, int zhi) {
        if (checkNullOrSpace(str)) {
            return zhi;
        }
        if (str.matches("^-?\\d+$")) {
            zhi = Integer.parseInt(str);
        }
        return zhi;
    }

    /**
     * Accepts the input only if it is all lowercase ASCII letters: "abc" returns "abc", while
     * "Abc" or "a1" return strtrue.
     */
    public static String StringToStr(String str, String strtrue) {
        if (checkNullOrSpace(str)) {
            return strtrue;
        }
        if (str.matches("[a-z]+")) {
            strtrue = str;
        }
        return strtrue;
    }

    /**
     * Accepts "3.5" as 3.5 and "7" as 7.0, but forms such as ".5", "5." or "1e3" return the
     * fallback.
     */
    public static double StringToDouble(String str, double zhi) {
        if (checkNullOrSpace(str)) {
            return zhi;
        }
        if (str.matches("-?[\\d]+\\.[\\d]+")) {
            zhi = Double.parseDouble(str);
        } else if (str.matches("^-?\\d+$")) {
            zhi = Double.parseDouble(str);
        }
        return zhi;
    }

    /**
     * The flag leaves out the separator before the first item: ["a","b"] with "," gives "a,b". A
     * null item is appended as "null".
     */
    public static String listToString(List<String> stringList, String split) {
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(split);
            } else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * Treats the literal text "null" as empty too, as well as null and blank input.
     */
    public static String getString(String s) {
        if (checkNullOrSpace(s)) {
            return "";
        }
        if ("null".equals(s)) {
            return "";
        }
        return s;
    }
}
