/*
 * Stateless static string helpers: null-tolerant emptiness checks, ASCII case change of the first
 * letter, conversion between full-width and half-width characters, byte sizes formatted as K or M,
 * masking with asterisks, random digits or letters, and copying text to the Android clipboard.
 * Only the clipboard methods need a Context.
 */
package com.smart.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Random;

/**
 * 字符串处理相关方法
 *
 */
public final class StringUtil
{
    /**
     * 判定指定的字符串是否为空。
     */
    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0||"".equals(str);
    }

    private static Random randGen = new Random();
    private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
            + "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
    /**
     * If the given string is <code>null</code> or trimmed length is 0
     */
    public static boolean isSpace(String string)
    {
        // Unlike isEmpty, a whitespace-only string such as "  " also counts as blank.
        return (string == null || string.trim().length() == 0);
    }

    public static String null2Length0(String s)
    {
        return s == null ? "" : s;
    }

    public static int length(CharSequence s)
    {
        return s == null ? 0 : s.length();
    }

    public static String upperFirstLetter(String s)
    {
        if (isEmpty(s) || !Character.isLowerCase(s.charAt(0)))
        {
            return s;
        }
        // ASCII upper and lower case differ by 32, so 'a' (97) becomes 'A' (65).
        return String.valueOf((char) (s.charAt(0) - 32)) + s.substring(1);
    }

    public static String lowerFirstLetter(String s)
    {
        if (isEmpty(s) || !Character.isUpperCase(s.charAt(0)))
        {
            return s;
        }
        // Adds the same 32 offset, so 'B' (66) becomes 'b' (98).
        return String.valueOf((char) (s.charAt(0) + 32)) + s.substring(1);
    }

    /**
     * Full-width to half-width: the ideographic space U+3000 becomes ' ', and U+FF01–U+FF5E shift
     * down by 0xFEE0, e.g. '！' U+FF01 becomes '!' U+0021. Other characters are kept as they are.
     */
    public static String toDBC(String input)
    {
        if (isEmpty(input))
        {
            return input;
        }
        char c[] = input.toCharArray();
        int n = c.length;
        int i = 0;
        for (; i < n; i++)
        {
            if (c[i] == '\u3000')
            {
                c[i] = ' ';
            }
            else if ('\uFF01' <= c[i] && c[i] <= '\uFF5E')
            {
                c[i] -= '\uFEE0';
            }
            else
            {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * Reverse of toDBC: ' ' becomes U+3000, and '!'..'~' shift up by 0xFEE0, e.g. 0x21 becomes
     * 0xFF01.
     */
    public static String toSBC(String input)
    {
        if (isEmpty(input))
        {
            return input;
        }
        char c[] = input.toCharArray();
        int n = c.length;
        int i = 0;
        for (; i < n; i++)
        {
            if (c[i] == ' ')
            {
                c[i] = '\u3000';
            }
            else if ('!' <= c[i] && c[i] <= '~')
            {
                c[i] += '\uFEE0';
            }
            else
            {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * Rounds to one decimal by scaling by 10, rounding, then dividing: 1536 gives 15/10 = "1.5K",
     * and 3145728 gives "3.0M".
     */
    public static String convertSpace(long spaceNum)
    {
        if (spaceNum < 1024 * 1024)
        {
            return String.valueOf(Math.round(spaceNum / 1024f * 10f) / 10f) + "K";
        }
        return String.valueOf(Math.round(spaceNum / 1024f / 1024f * 10f) / 10f) + "M";
    }

    /**
     * Returns 0 for null or non-numeric input, so a parsed "0" cannot be told apart from a
     * failure.
     */
    public static long parseLong(String value)
    {
        long l = 0;
        try
        {
            l = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
        }
        return l;
    }

    /**
     * 
     * @param org 原字符串
     * @param start 开始位置
     * @param length 掩盖的长度
     * @return 掩盖后的原字符串
     */
    public static String replaceString(String org, int start, int length)
    {
        // start is 1-based: "13812345678" with start 4 and length 4 masks indexes 3–6 and returns
        // "138****5678". Needs start >= 1 and start + length - 1 <= org.length(); otherwise the
        // array index is out of bounds.
        char[] cs = org.toCharArray();
        for (int i = 0; i < length; i++)
        {
            cs[start + i - 1] = '*';
        }
        return String.valueOf(cs);
    }

    /**
     * 获取一个随机的小写字母或数字
     */
    public static String getRandomChar()
    {
        String str;
        // Rounds a value in [0, 1), so num1 is 0 or 1 and picks letter or digit.
        int num1 = (int) (Math.round(Math.random() * (1 - 0) + 0));
        // 等于0时，产生abcdefghijklmnopqrstuvwxyz中的一个随机数
        if (num1 == 0)
        {
            // Character codes 97–122 are 'a'–'z'.
            char temp = (char) (int) Math.round(Math.random() * (122 - 97) + 97);
            str = String.valueOf(temp);
        }
        else
        {
            // 不等于0时，产生0~9中的一个随机数字
            str = String.valueOf(Math.round(Math.random() * (9 - 0) + 0));
        }
        return str;
    }

    /**
     * 
     * @param length 长度
     * @return 指定个数的随机数字
     */
    public static String getRandomNum(int length)
    {
        // 19 is the digit count of Long.MAX_VALUE.
        if (length < 1 || length > 19)
        {
            throw new IllegalArgumentException("Length: 0 ~ 19");
        }
        // Gives a value in [10^(n-1), 10^n), so it has exactly length digits: for length 3, 100 +
        // [0, 900) yields 100–999.
        long random = (long) (Math.random() * 9 * Math.pow(10, length - 1))
                + (long) Math.pow(10, length - 1);
        if (random < 0)
        {
            random = Math.abs(random);
        }
        return String.valueOf(random);
    }

    /**
     * 将文字复制到系统剪贴板
     * @param ctx 上下文
     * @param content 复制内容
     */
    public static void copyTextToClipboard(Context ctx, String content)
    {
        // Passes a null label to the three-argument overload.
        copyTextToClipboard(ctx, null, content);
    }

    /**
     * 将文字复制到系统剪贴板
     * @param ctx 上下文
     * @param label 标签名称
     * @param content 复制内容
     */
    public static void copyTextToClipboard(Context ctx, String label, String content)
    {
        ClipboardManager clipboard = (ClipboardManager) ctx
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A null content is copied as empty text.
        ClipData clip = ClipData.newPlainText(label, content == null ? "" : content);
        clipboard.setPrimaryClip(clip);
    }
}
