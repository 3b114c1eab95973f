/*
 * Text helpers for the screens: null-safe emptiness, masking the middle of a string, styling the
 * first match of a substring by colour or size, and random lower-case letters from a SecureRandom.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.security.SecureRandom;

public class StringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Keeps the first {@code start} and the last {@code end} characters and stars the rest, for
     * example 13812345678 gives 1381***5678 with 4 and 4.
     */
    public static String mask(String text, int start, int end) {
        // When the kept ends would meet or overlap the text is returned unmasked, as with "12345"
        // and 3 and 3. Null and empty text come back as given.
        if (isEmpty(text) || text.length() <= start + end) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, start));
        // One star replaces each hidden character, so the length is kept: 11 digits with 4 and 4
        // give 3 stars.
        for (int i = start; i < text.length() - end; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - end)).toString();
    }

    public static String maskMiddle(String text, int start, int end) {
        return mask(text, start, end);
    }

    public static String maskPhone(String text, int start, int end) {
        return mask(text, start, end);
    }

    public static String maskString(String text, int start, int end) {
        return mask(text, start, end);
    }

    /**
     * Colours the first occurrence of {@code part} in {@code text}.
     */
    public static Spannable highlight(String text, String part, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // An empty part would match at 0 with zero length, so it is skipped. A part that is not
        // found gives -1 and the plain text.
        int index = isEmpty(part) || text == null ? -1 : text.indexOf(part);
        if (index >= 0) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge.
            span.setSpan(new ForegroundColorSpan(color), index, index + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static Spannable highlightText(String text, String part, int color) {
        return highlight(text, part, color);
    }

    /**
     * Sets the first occurrence of {@code part} in {@code text} to {@code textSizeDp}.
     */
    public static Spannable highlightText(Context context, String text, String part, int textSizeDp) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int index = isEmpty(part) || text == null ? -1 : text.indexOf(part);
        if (index >= 0) {
            // The true flag makes AbsoluteSizeSpan read the size in dp, so the size scales with
            // screen density.
            span.setSpan(new AbsoluteSizeSpan(textSizeDp, true), index, index + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static String randomLetter() {
        // nextInt(26) picks 0 to 25 evenly, giving one of a to z.
        return String.valueOf(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
    }

    public static String randomString(int length) {
        // A length of zero or less gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(randomLetter());
        }
        return sb.toString();
    }
}
