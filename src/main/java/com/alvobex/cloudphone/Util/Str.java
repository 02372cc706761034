/*
 * Converts between byte arrays and hexadecimal strings.
 */
package com.alvobex.cloudphone.Util;

public class Str {
    /**
     * Writes two lowercase hex digits per byte, zero-padded: {0x0A, (byte) 0xFF} gives "0aff". A
     * null or empty array gives null.
     */
    public static String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder();
        if (null != b && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff".
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() < 2) {
                    ret.append(0);
                }
                ret.append(hex);
            }
            return ret.toString();
        }else{
            return null;
        }
    }

    /**
     * Reads digit pairs in either case, so "aB01" gives {0xAB, 0x01}. An odd trailing character is
     * ignored because length is halved, so "abc" yields one byte.
     */
    public static byte[] getHexBytes(String string) {
        if (null == string || string.equals("")) {
            return null;
        } else {
            string = string.toUpperCase();
            int length = string.length() / 2;
            char[] hexChars = string.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
            return d;
        }
    }

    private static byte charToByte(char c) {
        // Gives 0–15 for 0–9 and A–F. Any other character gives -1, because indexOf finds no
        // match.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
