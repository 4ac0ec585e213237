/*
 * Formats dates for display in the device's default time zone and locale, building a new
 * SimpleDateFormat on every call so no formatter instance is shared.
 */
package com.brarinor.fwapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for display.
 */
public class DateUtils {

    /** "yyyy-MM-dd HH:mm". */
    public static String getYMDHMTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** "yyyy-MM-dd" of a time in milliseconds. */
    public static String getYMD(long millis) {
        // millis counts from the epoch, e.g. 0 gives "1970-01-01" when the default zone is UTC.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
