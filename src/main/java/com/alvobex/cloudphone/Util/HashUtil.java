/*
 * Turns an MD5 digest of a string or of a file's contents into a 32-character lowercase hex
 * string. Both public methods feed bytes into a MessageDigest and pass the 16-byte result to
 * convertToHexString. Either returns null if MD5 is unavailable, and the file version also returns
 * null on any open or read error.
 */
package com.alvobex.cloudphone.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil
{
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};

    /**
     * Writes two characters per byte, high nibble first. Masking before the unsigned shift stops
     * sign extension: byte 0xAB is -85, (b & 0xf0) >>> 4 gives 10 and b & 0x0f gives 11, so the
     * byte becomes "ab".
     */
    private static String convertToHexString(byte[] bytes)
    {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (byte b : bytes)
        {
            builder.append(HEX_DIGITS[(b & 0xf0) >>> 4]); // 高位
            builder.append(HEX_DIGITS[b & 0x0f]); // 低位
        }

        return builder.toString();
    }


    public static String getMD5String(String text)
    {
        MessageDigest digest = null;

        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // 不会发生
            return null;
        }

        // getBytes uses the platform default charset, so the hash depends on it; text must be
        // non-null.
        digest.update(text.getBytes());

        return convertToHexString(digest.digest());
    }



    public static String getMD5String(File file)
    {
        InputStream in = null;

        String md5 = null;

        MessageDigest digest = null;

        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // 不会发生
            return null;
        }

        int len = -1;
        byte[] buffer = new byte[1024];

        try
        {
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns -1; the finally block closes the stream
            // on every path once it is open.
            while ((len = in.read(buffer)) > 0)
            {
                digest.update(buffer, 0, len);
            }
            md5 = convertToHexString(digest.digest());
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return md5;
    }

}
