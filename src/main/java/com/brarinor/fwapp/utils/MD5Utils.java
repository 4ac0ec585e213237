/*
 * Produces lower-case hex MD5 digests used as request keys, optionally salted with today's date,
 * plus the current time as a string. Every digest goes through md5(String), so the overloads
 * differ only in the text they hash.
 */
package com.brarinor.fwapp.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MD5 helpers. md5("fwapp") is the ukey the app sends with its requests.
 */
public class MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0 to 255, and values under 0x10 get a leading
                // zero so each byte becomes two chars, e.g. 10 becomes "0a"; the result is always
                // 32 chars.
                int v = b & 0xff;
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The map screens' ukey: the same digest as md5(text). */
    public static String md5_liqin(String text) {
        return md5(text);
    }

    /** MD5 of text followed by the current date written with datePattern, e.g. "yyyy-MM-dd". */
    public static String md5(String text, String datePattern) {
        // The date uses the default time zone, so with pattern "yyyy-MM-dd" the same text hashes
        // differently on each local day.
        return md5(text + new SimpleDateFormat(datePattern).format(new Date()));
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss", the form the callers parse back. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
