package com.alvobex.cloudphone.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TimeUtils {

    /**
     * A new unique id (32 hex characters) for a saved scene.
     */
    public static String createID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The current local time as digits, yyyyMMddHHmmss, e.g. "20240131235959".
     */
    public static String getCurrentDateInt() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
