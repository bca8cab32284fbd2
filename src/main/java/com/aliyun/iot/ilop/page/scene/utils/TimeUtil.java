/*
 * Each call builds its own SimpleDateFormat, so callers on different threads never share a
 * formatter. The two-argument forms pass the default time zone on to the three-argument ones.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and formatting with a pattern, in the default time zone or a given one. The text
 * is read and written with Western digits (Locale.US), as the crons built from it need, whatever
 * the phone's language.
 */
public class TimeUtil {

    public static Date parseDate(String date, String pattern) throws ParseException {
        return parseDate(date, pattern, TimeZone.getDefault());
    }

    public static Date parseDate(String date, String pattern, TimeZone timeZone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        // Throws ParseException when the text doesn't start with something the pattern matches;
        // text after the match is ignored.
        return format.parse(date);
    }

    public static String formatDate(long time, String pattern) {
        return formatDate(time, pattern, TimeZone.getDefault());
    }

    public static String formatDate(long time, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        // time is epoch milliseconds; for example, 0 with "HH:mm" in UTC gives "00:00".
        return format.format(new Date(time));
    }
}
