/*
 * Whole-string regex checks that treat null input as no match.
 */
package com.mimeno.core.util;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean matches(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }

    public static boolean containsLetter(String input) {
        return matches(".*[a-zA-Z].*", input);
    }

    public static boolean isPhoneNumber(String input) {
        // Accepts eleven digits starting with 1, such as 13812345678; spaces or a +86 prefix make
        // it fail.
        return matches("1\\d{10}", input);
    }
}
