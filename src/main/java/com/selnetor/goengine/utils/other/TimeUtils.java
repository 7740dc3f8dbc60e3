/*
 * Converts epoch milliseconds to a Date, or to text through the caller's DateFormat with its own
 * pattern and time zone.
 */
package com.selnetor.goengine.utils.other;

import java.text.DateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public final class TimeUtils {

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }
}
