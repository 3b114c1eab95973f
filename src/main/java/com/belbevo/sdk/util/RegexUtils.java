/*
 * Tests text against regular expressions that must cover the whole input. Null input always fails.
 */
package com.belbevo.sdk.util;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean matches(String regex, String input) {
        // Pattern.matches compiles the regex on every call and needs the whole input to match, not
        // just a part of it.
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * An account name may not be digits only.
     */
    public static boolean isValidAccount(String account) {
        // "123" is rejected, while "a1" or any text with a non-digit in it is accepted.
        return account != null && !matches("\\d+", account);
    }
}
