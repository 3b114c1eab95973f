/*
 * Adds up the decimal digits in a text and ignores every other character.
 */
package com.ew.rpt.util;

/**
 * Number derived from an id for the request key: the sum of its digits, 0 for null.
 */
public class KeyUtil {

    public static int numberOf(String id) {
        int sum = 0;
        if (id == null) {
            return sum;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c >= '0' && c <= '9') {
                // Example: "a1b23" gives 1 + 2 + 3 = 6.
                sum += c - '0';
            }
        }
        return sum;
    }
}
