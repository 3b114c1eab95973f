/*
 * Null-or-empty check, plus a test that a string is made only of ASCII digits.
 */
package com.ad.channel.connection;

/**
 * 字符串判断方法（广告 meta-data 的检查用）
 */
public final class StringUtil {

    /**
     * 判定指定的字符串是否为空。
     */
    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }

    /**
     * True for a non-empty string of ASCII digits only, e.g. "10001"; "", "12a" and "-1" give false.
     */
    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Signs, decimal points and non-ASCII digits are all rejected. There is no length
            // limit, so a 30-digit string still returns true.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
