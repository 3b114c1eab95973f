/*
 * Provides static string helpers: null-tolerant emptiness and equality tests, case and width
 * conversion, masking, random strings, whitespace removal, URL comparison, clipboard copy, and
 * builders of Spannable text that colour or resize parts of a string. saveString forwards to
 * SpUtils.putEncryptedString, and SpUtils calls isEmpty here, so the two classes depend on each
 * other. The sizing builders take a size from ScreenUtils.scaleSize and apply it in dip units.
 */
package com.elnodex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

    /**
     * Throwing here also stops instantiation through reflection.
     */
    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 保存字符串到SDK的本地存储 (加密)
     */
    public static void saveString(Context ctx, String key, String value) {
        SpUtils.getInstance(ctx).putEncryptedString(key, value);
    }

    /**
     * Returns {@code true} if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return {@code true} if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "".equals(str);
    }

    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static boolean isAllWhitespace(final String str) {
        if (str == null) {
            return true;
        }
        int size = str.length();
        for (int i = 0; i < size; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same reference, including both null, is true. One null or a different length is false.
     * Two Strings use String.equals; any other CharSequence is compared char by char, so a
     * StringBuilder holding "ab" equals the String "ab".
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }

        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

    public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String nullToEmpty(final String string) {
        return string == null ? "" : string;
    }


    public static int lengthOf(CharSequence s) {
        return s == null ? 0 : s.length();
    }


    /**
     * Shifts the first char down by 32, the ASCII gap between 'a' (97) and 'A' (65); "hello"
     * becomes "Hello". decapitalize shifts up by 32 in the same way.
     */
    public static String capitalize(String s) {
        if (!isEmpty(s) && Character.isLowerCase(s.charAt(0))) {
            return String.valueOf((char) (s.charAt(0) - 32)) + s.substring(1);
        }
        return s;
    }


    public static String decapitalize(String s) {
        if (!isEmpty(s) && Character.isUpperCase(s.charAt(0))) {
            return String.valueOf((char) (s.charAt(0) + 32)) + s.substring(1);
        }
        return s;
    }


    /**
     * Swaps the mirrored pairs up to mid = len/2. For "abcde", mid is 2, so index 0 swaps with 4
     * and 1 swaps with 3, and the centre 'c' stays. Null and one-char strings are returned as they
     * are.
     */
    public static String reverse(String s) {
        int len = lengthOf(s);
        if (len <= 1) {
            return s;
        }
        int mid = len >> 1;
        char[] chars = s.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }


    /**
     * U+3000 becomes ' ', and U+FF01..U+FF5E minus 0xFEE0 becomes '!'..'~'; for example U+FF21
     * minus 0xFEE0 gives 0x41, which is 'A'. All other chars are kept.
     */
    public static String toHalfWidth(String s) {
        if (isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if ('\uFF01' <= chars[i] && chars[i] <= '\uFF5E') {
                chars[i] -= 0xfee0;
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * Reverses toHalfWidth: ' ' becomes 12288 (0x3000), and '!'..'~' plus 0xFEE0 becomes
     * U+FF01..U+FF5E.
     */
    public static String toFullWidth(String s) {
        if (isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (chars[i] == ' ') {
                chars[i] = (char) 12288;
            } else if ('!' <= chars[i] && chars[i] <= '~') {
                chars[i] += 0xfee0;
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }


    /**
     * start is 1-based. For ("13812345678", 4, 4), indices 3 to 6 become stars, giving
     * "138****5678". A range past the end throws ArrayIndexOutOfBoundsException.
     */
    public static String maskString(String org, int start, int length) {
        char[] cs = org.toCharArray();
        for (int i = 0; i < length; i++) {
            cs[start + i - 1] = '*';
        }
        return String.valueOf(cs);
    }


    /**
     * round(random*1) gives 0 or 1 with about equal odds. On 1 it returns a digit 0..9 from
     * round(random*9); on 0 it returns a lowercase letter from code 97 to 122. Because rounding is
     * used, the end values (0, 9, 'a' and 'z') come up half as often as the others.
     */
    public static String randomChar() {
        String randChar;
        int index = (int) Math.round(Math.random() * (2 - 1));
        if (index != 0) {
            randChar = String.valueOf(Math.round(Math.random() * 9));
        } else {
            randChar = String.valueOf((char) Math.round(Math.random() * 25 + 97));
        }
        return randChar;
    }


    /**
     * The result is 10^(length-1) plus a truncated random value below 9*10^(length-1), so the
     * first digit is never zero; for length 3 it is 100 plus 0..899, which gives 100..999.
     */
    public static String randomNumeric(int length) {
        if (length < 1 || length > 19) {
            throw new IllegalArgumentException("Length: 0 ~ 19");
        }
        long result = (long) (Math.random() * 9.0 * Math.pow(10.0, (length - 1))) + (long) Math.pow(10, (length - 1));
        if (result < 0) {
            result = Math.abs(result);
        }
        return String.valueOf(result);
    }


    /**
     * Null gives "". Every whitespace run, including tabs and line breaks, is removed, so "a
     * b\tc\n" becomes "abc".
     */
    public static String removeWhitespace(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * A null text is copied as "".
     */
    public static void copyToClipboard(Context ctx, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text == null ? "" : text);
        clipboard.setPrimaryClip(clip);
    }

    public static boolean urlEquals(String url1, String url2) {

        if (isEmpty(url1) || isEmpty(url2)) {
            return false;
        }
        

        String urlA = url1;
        String urlB = url2;

        if (url1.endsWith("/")) {
            urlA = url1.substring(0, url1.length() - 1);
        }

        if (url2.endsWith("/")) {
            urlB = url2.substring(0, url2.length() - 1);
        }

        return urlA.equals(urlB);
    }


    /**
     * part1 always starts at index 0. Both spans are SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
     * their edges later does not take the colour.
     */
    public static Spannable colorTwoParts(String part1, int color1, String part2, int color2) {
        String combined = part1 + part2;
        Spannable spannable = new SpannableString(combined);
        spannable.setSpan(new ForegroundColorSpan(color1), combined.indexOf(part1), combined.indexOf(part1) + part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color2), combined.indexOf(part2), combined.indexOf(part2) + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Only the first occurrence is coloured. The target must occur in the text, because otherwise
     * the start index is -1 and setSpan rejects it.
     */
    public static Spannable colorTarget(String text, String target, int color) {
        int targetIndex = text.indexOf(target);
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), targetIndex, target.length() + targetIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * The size comes from ScreenUtils.scaleSize and is applied in dip units (second
     * AbsoluteSizeSpan argument true). Only the first occurrence of target is sized.
     */
    public static Spannable sizeTarget(Context ctx, String text, String target, int sizeDpIn360) {
        // The target must occur in the text, or the start index passed to setSpan is -1.
        int targetIndex = text.indexOf(target);
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenUtils.scaleSize(ctx, sizeDpIn360), true),
                targetIndex, targetIndex + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Each part's size is scaled separately by ScreenUtils.scaleSize and truncated to an int
     * before it is used.
     */
    public static Spannable sizeTwoParts(Context ctx, String part1, int size1dpIn360, String part2, int size2dpIn360) {
        String combined = part1 + part2;
        Spannable spannable = new SpannableString(combined);
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenUtils.scaleSize(ctx, size1dpIn360), true), combined.indexOf(part1), combined.indexOf(part1) + part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenUtils.scaleSize(ctx, size2dpIn360), true), combined.indexOf(part2), combined.indexOf(part2) + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Combines sizeTwoParts and colorTwoParts: each part gets both a size span and a colour span
     * over the same range.
     */
    public static Spannable styleTwoParts(Context ctx, String part1, int size1dpIn360, int color1, String part2, int size2dpIn360, int color2) {
        String combined = part1 + part2;
        Spannable spannable = new SpannableString(combined);
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenUtils.scaleSize(ctx, size1dpIn360), true), combined.indexOf(part1), combined.indexOf(part1) + part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenUtils.scaleSize(ctx, size2dpIn360), true), combined.indexOf(part2), combined.indexOf(part2) + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color1), combined.indexOf(part1), combined.indexOf(part1) + part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color2), combined.indexOf(part2), combined.indexOf(part2) + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


}
