/*
 * Static text helpers whose only shared state is one Random: emptiness and equality checks that
 * answer null arguments rather than throwing, case, width and order changes, random strings, URL
 * coding, Android clipboard and span building, and gzip compression, which ReportRequest calls for
 * its compressed body. The span builders and mask expect their arguments to be present and in
 * range.
 */
package com.ew.rpt.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "".contentEquals(str);
    }

    public static boolean allEmpty(CharSequence... css) {
        // Null or no arguments count as all empty; one non-empty value is enough to return false.
        if (css == null || css.length == 0) return true;
        for (CharSequence s : css) {
            if (!TextUtils.isEmpty(s))
                return false;
        }
        return true;
    }

    public static boolean notEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean allNotEmpty(CharSequence... css) {
        // Unlike allEmpty, no arguments give false; every value must be non-null and non-empty.
        if (css == null || css.length == 0) return false;
        for (CharSequence s : css) {
            if (TextUtils.isEmpty(s))
                return false;
        }
        return true;
    }

    public static boolean isBlank(String str) {
        // Uses trim, which strips chars up to U+0020, so a lone U+0001 is blank here while
        // isWhitespaceOnly, which asks Character.isWhitespace, says no; the reverse holds for
        // U+2003.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmptyValue(Object value) {
        // Only null, an empty CharSequence and a JSONArray or JSONObject with no entries count as
        // empty; any other object, including 0 or false, does not.
        if (value == null) return true;
        if (value instanceof CharSequence)
            return isEmpty((CharSequence) value);
        else if (value instanceof JSONArray && ((JSONArray) value).length() == 0)
            return true;
        else if (value instanceof JSONObject && ((JSONObject) value).length() == 0)
            return true;

        return false;
    }

    public static boolean isWhitespaceOnly(String str) {
        if (str == null) return true;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        int length = a.length();
        if (length != b.length()) return false;
        // Two Strings use String.equals; any other mix is compared char by char, so a
        // StringBuilder holding "ab" equals the String "ab".
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        } else {
            for (int i = 0; i < length; i++) {
                if (a.charAt(i) != b.charAt(i))
                    return false;
            }
        }
        return true;
    }

    public static boolean equalsAll(String str, String... strs) {
        // A null array matches only a null str; an empty array gives true, since nothing can
        // differ.
        if (strs == null) return TextUtils.equals(str, null);
        for (String s : strs) {
            if (!TextUtils.equals(str, s))
                return false;
        }
        return true;
    }

    public static boolean containsAll(String str, String... strs) {
        // A null str or array gives false; an empty array gives true.
        if (str == null || strs == null) return false;
        for (String s : strs) {
            if (!str.contains(s))
                return false;
        }
        return true;
    }

    public static boolean equalsIgnoreCaseNullable(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    public static String nullIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }

    public static int length(CharSequence str) {
        return str == null ? 0 : str.length();
    }

    public static String capitalize(String str) {
        // Shifts the first char down by 32 when it is lower case, so 'a' (97) becomes 'A' (65);
        // any other first char is left as it is.
        if (!isEmpty(str) && Character.isLowerCase(str.charAt(0))) {
            return (char) (str.charAt(0) - 32) + str.substring(1);
        }
        return str;
    }

    public static String uncapitalize(String str) {
        // Mirror of capitalize, adding 32, so 'B' (66) becomes 'b' (98).
        if (!isEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            return (char) (str.charAt(0) + 32) + str.substring(1);
        }
        return str;
    }

    public static String reverse(String str) {
        int len = length(str);
        if (len <= 1) return str;
        // Swaps from both ends toward the middle: for "abcde" mid is 2, so indexes 0 and 4, then 1
        // and 3, trade places and 'c' stays put.
        int mid = len >> 1;
        char[] arr = str.toCharArray();
        char c;
        for (int i = 0; i < mid; i++) {
            c = arr[i];
            arr[i] = arr[len - i - 1];
            arr[len - i - 1] = c;
        }
        return new String(arr);
    }

    public static String bytesToHex(final byte[] hash) {
        if (hash == null) return null;
        if (hash.length == 0) return "";
        StringBuilder hex = new StringBuilder(hash.length);
        String plainText;
        for (byte b : hash) {
            // Each byte is masked to 0..255 and padded to two upper-case digits: 0x0A gives "0A",
            // and -1 gives "FF".
            plainText = Integer.toHexString(0xFF & b);
            if (plainText.length() < 2) hex.append(0);
            hex.append(plainText.toUpperCase());
        }
        return hex.toString();
    }

    public static String toHalfWidth(String str) {
        if (isEmpty(str)) return str;
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // U+3000, the ideographic space, becomes an ASCII space, and U+FF01..U+FF5E move down
            // by 65248 (0xFEE0): '！' 65281 becomes '!' 33; every other char is kept.
            if (chars[i] == 12288)
                chars[i] = 32;
            else if ('！' <= chars[i] && chars[i] <= '～')
                chars[i] -= 65248;
            else
                chars[i] = chars[i];
        }
        return new String(chars);
    }

    public static String toFullWidth(String str) {
        if (isEmpty(str)) return str;
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // The reverse mapping: an ASCII space becomes U+3000 and '!'..'~' move up by 65248.
            if (chars[i] == 32)
                chars[i] = 12288;
            else if ('!' <= chars[i] && chars[i] <= '~')
                chars[i] += 65248;
            else
                chars[i] = chars[i];
        }
        return new String(chars);
    }

    public static String join(CharSequence delimiter, Iterable tokens) {
        // Null tokens give "" instead of reaching TextUtils.join.
        return tokens == null ? "" : TextUtils.join(delimiter, tokens);
    }

    public static String mask(String str, int offset, int total) {
        // offset is 1-based: mask("123456", 2, 3) writes '*' (42) at indexes 1..3 and returns
        // "1***56"; the range must lie within str, or the array access throws.
        char[] value = str.toCharArray();
        for (int i = 0; i < total; i++) {
            value[offset + i - 1] = 42;
        }
        return String.valueOf(value);
    }

    /**
     * Shared by the random-string methods; randomDigits, randomChar and randomNumber use
     * Math.random instead.
     */
    private static Random random = new Random();
    private static final String LOWER_ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    /**
     * Digits appear twice among the 72 entries, so each digit is drawn with chance 2/72 and each
     * letter with 1/72.
     */
    private static char[] ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String randomAlphanumeric(int count) {
        if (count < 1) return "";
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = ALPHANUMERIC_CHARS[random.nextInt(ALPHANUMERIC_CHARS.length)];
        }
        return new String(chars);
    }

    public static String randomLowerAlphanumeric(int count) {
        if (count < 1) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(LOWER_ALPHANUMERIC.charAt(random.nextInt(LOWER_ALPHANUMERIC.length())));
        }
        return builder.toString();
    }

    public static String randomDigits(int count) {
        if (count < 1) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Math.random() * 10 lies in [0, 10), so the cast gives an index from 0 to 9.
            builder.append(DIGITS.charAt((int) (Math.random() * 10)));
        }
        return builder.toString();
    }

    public static String randomChar() {
        // Rounding a value in [0, 1) gives 0 or 1 to pick digit or letter; the digit is 0..9 and
        // the letter comes from rounding into 97..122, 'a' to 'z'.
        if ((int) Math.round(Math.random() * 1) != 0) {
            return String.valueOf((int) Math.round(Math.random() * 9));
        } else {
            char letters = (char) ((int) Math.round(Math.random() * 25 + 97));
            return String.valueOf(letters);
        }
    }

    public static String randomNumber(int length) {
        if (length < 1 || length > 19) throw new IllegalArgumentException("Length: 0 ~ 19");
        // For length 3 the first term lies in [0, 900) and 100 is added, giving a value from 100
        // to 999.
        long number = (long) (Math.random() * 9 * Math.pow(10, length - 1)) + (long) Math.pow(10, length - 1);
        return String.valueOf(number < 0 ? Math.abs(number) : number);
    }

    public static String removeWhitespace(String content) {
        String dest = "";
        if (content != null) {
            // \s already covers tab, CR and LF, and \s* also matches empty spans, so every
            // whitespace char is removed; null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            dest = m.replaceAll("");
        }
        return dest;
    }

    @SuppressWarnings("ConstantConditions")
    public static void copyToClipboard(Context context, String tag, String content) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(tag, content == null ? "" : content));
    }

    public static String urlEncode(String url) {
        try {
            // Form encoding, so a space becomes '+'; any exception gives "".
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String urlDecode(String url) {
        try {
            // A malformed escape such as "%zz" makes decode throw, and that, like any exception,
            // gives "".
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception ignore) {
        }
        return "";
    }

    public static boolean equalsIgnoreTrailingSlash(String str1, String str2) {
        // Either value null or empty gives false, even when both are; then one trailing slash is
        // cut from each, so "a/" equals "a" but "a//" does not.
        if (isEmpty(str1) || isEmpty(str2)) {
            return false;
        }
        if (str1.endsWith("/")) {
            str1 = str1.substring(0, str1.length() - 1);
        }
        if (str2.endsWith("/")) {
            str2 = str2.substring(0, str2.length() - 1);
        }
        return str1.equals(str2);
    }

    public static Spannable colorTwoParts(String part1, int colorPart1, String part2, int colorPart2) {
        String dataStr = part1 + part2;
        Spannable span = new SpannableString(dataStr);
        // Positions come from indexOf, the first occurrence within the joined text, with an
        // exclusive end.
        span.setSpan(new ForegroundColorSpan(colorPart1), dataStr.indexOf(part1),
                dataStr.indexOf(part1) + part1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(colorPart2), dataStr.indexOf(part2),
                dataStr.indexOf(part2) + part2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Spannable colorPart(String text, String part, int color) {
        // part must occur in text; only its first occurrence is colored.
        int indexStart = text.indexOf(part);
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), indexStart,
                indexStart + part.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Spannable applyTextSize(Context context, String text, String part, int textSize) {
        Spannable span = new SpannableString(text);
        // The size goes through DensityUtils.toPx and is truncated to int before the span is made
        // with its dip flag set.
        span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.toPx(context, textSize), true),
                text.indexOf(part),
                text.indexOf(part) + part.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Spannable applyTwoTextSizes(Context context, String part1, int textSize1, String part2, int textSize2) {
        String dataStr = part1 + part2;
        Spannable span = new SpannableString(dataStr);
        span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.toPx(context, textSize1), true),
                dataStr.indexOf(part1),
                dataStr.indexOf(part1) + part1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.toPx(context, textSize2), true),
                dataStr.indexOf(part2),
                dataStr.indexOf(part2) + part2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Spannable applyTextSizesAndColors(Context context, String part1, int textSize1, int colorPart1,
                                                    String part2, int textSize2, int colorPart2) {
        String dataStr = part1 + part2;
        Spannable span = new SpannableString(dataStr);
        // Each part gets a size span and then a color span over the same first-occurrence range.
        span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.toPx(context, textSize1), true),
                dataStr.indexOf(part1),
                dataStr.indexOf(part1) + part1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.toPx(context, textSize2), true),
                dataStr.indexOf(part2),
                dataStr.indexOf(part2) + part2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(colorPart1), dataStr.indexOf(part1),
                dataStr.indexOf(part1) + part1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(colorPart2), dataStr.indexOf(part2),
                dataStr.indexOf(part2) + part2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Null or empty data gives "". The gzip bytes are turned into chars with ISO-8859-1, one char
     * per byte.
     */
    public static String gzipToString(String data) {
        byte[] gzipData = toGzipBytes(data, "UTF-8");
        return gzipData == null ? "" : new String(gzipData, Charset.forName("ISO-8859-1"));
    }

    public static byte[] toGzipBytes(String str, String charsetName) {
        // Null or empty input and an unknown charset name both give null.
        if (str == null || str.length() == 0) return null;
        byte[] bytes;
        try {
            bytes = str.getBytes(charsetName);
        } catch (Exception ignore) {
            return null;
        }
        return gzip(bytes);
    }

    public static byte[] gzip(byte[] bytes) {
        // Null or empty input gives null.
        if (bytes == null || bytes.length == 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            // close finishes the stream and writes the gzip trailer, so it must come before
            // toByteArray; if writing throws, whatever reached out so far is returned.
            gzip.close();
        } catch (Exception ignore) {
        }
        return out.toByteArray();
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
