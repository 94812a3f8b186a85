/*
 * A new formatter is built on each call because SimpleDateFormat is not thread-safe, and Locale.US
 * keeps the digits ASCII.
 */
package com.ss.baselib.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Today in the default time zone, for example "2026-12-01".
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
