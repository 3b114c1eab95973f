/*
 * Converts between bytes and padded Base64 text held in char arrays. encode turns each 3-byte
 * group into 4 characters from alphabet and pads with '='. decode maps each character back through
 * the codes table, collecting 6 bits at a time and emitting a byte whenever 8 are ready. Both
 * tables are built once, when the class loads.
 */
package com.ad.channel.connection;

public class Base64 {
    /**
     * 编码
     *
     * @param original 需要变换的原 BYTE[]
     * @return 需要变为的 CHAR[]
     */
    public static char[] encode(byte[] original) {
        // The output length is always a multiple of 4: 11 input bytes give (11+2)/3*4 = 16
        // characters.
        char[] ret = new char[(original.length + 2) / 3 * 4];
        int ai = 0;//输入下标
        int ri = 0;//输出下标
        //每3个byte，变为4个char
        while (ai < original.length) {
            int b0 = (original[ai] & 0xff) << 8;
            boolean has2 = ai + 1 < original.length;
            if (has2) {
                b0 |= original[ai + 1] & 0xff;
            }
            b0 <<= 8;
            boolean has3 = ai + 2 < original.length;
            if (has3) {
                b0 |= original[ai + 2] & 0xff;
            }

            // Index 64 is '=', so missing bytes become padding. For example, the single byte 0x4D
            // packs as 0x4D0000 and yields T, Q, =, =.
            ret[ri + 3] = alphabet[has3 ? b0 & 0x3f : 64];
            b0 >>= 6;
            ret[ri + 2] = alphabet[has2 ? b0 & 0x3f : 64];
            b0 >>= 6;
            ret[ri + 1] = alphabet[b0 & 0x3f];
            b0 >>= 6;
            ret[ri + 0] = alphabet[b0 & 0x3f];
            ai += 3;
            ri += 4;
        }
        return ret;
    }

    /**
     * 解码
     *
     * @param encoded 需要解码的 CHAR[]
     * @return 解码后的 BYTE[]
     */
    public static byte[] decode(char[] encoded) {
        int bitCount = 0;//计算的是bit
        int temp = 0;//存当前次string输入产生的byte

        // The decoded length assumes padded input whose length is a multiple of 4: "TQ==" gives 3
        // minus 2 = 1 byte.
        int binLen = (encoded.length + 3) / 4 * 3;
        if (encoded.length > 0 && encoded[encoded.length - 1] == '=') {
            binLen--;
        }
        if (encoded.length > 1 && encoded[encoded.length - 2] == '=') {
            binLen--;
        }

        byte[] ret = new byte[binLen];
        int n = 0;
        for (int ch : encoded) {
            // Characters with code -1, such as '=' or whitespace, are skipped but still count
            // toward binLen. Any such character other than trailing padding leaves n short and
            // triggers the exception below.
            byte m = codes[ch & 0xff];
            if (m >= 0) {
                temp <<= 6;
                temp |= m;
                bitCount += 6;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    // Only bits bitCount to bitCount+7 are kept, all below bit 15, so high bits
                    // lost as temp keeps shifting never change the output.
                    ret[n++] = (byte) (temp >> bitCount & 0xff);
                }
            }
        }
        if (n != ret.length) {
            throw new IllegalArgumentException("miscalculated data length!");
        }
        return ret;
    }

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private static byte[] codes = new byte[256];
    static {
        for (int i = 0; i < 256; i++)
            codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++)
            codes[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            codes[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++)
            codes[i] = (byte) (52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    public static void main(String[] args) throws Exception{
        char[] encoded = encode("192.168.1.1".getBytes());
        String base64_str=new String(encoded);
        System.out.println(base64_str);
        char[] toString=base64_str.toCharArray();
        byte[] source = decode(toString);
        String ip=new String(source);
        System.out.println(ip);
    }
}
