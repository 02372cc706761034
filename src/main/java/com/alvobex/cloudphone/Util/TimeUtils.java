package com.alvobex.cloudphone.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A new id for a saved scene, from the current time in milliseconds, so ids sort in the order
     * of saving; one made within the same millisecond as the last takes the next number.
     */
    private static long lastID;

    public static synchronized String createID() {
        lastID = Math.max(lastID + 1, System.currentTimeMillis());
        return String.valueOf(lastID);
    }

    /**
     * The current local time as digits, yyyyMMddHHmmss, e.g. "20240131235959".
     */
    public static String getCurrentDateInt() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
