package com.dalravio.gemvpn.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. All timestamps here are in seconds, the unit the server uses for its expiry times.
 */
public class DateUtils {

    private static final String LOCAL_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Seconds since the epoch (UTC), the same scale as the server's expire_timestamp.
     */
    public static long getUTCTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seconds since the epoch at 00:00 of the current day in the device's time zone. It stays the
     * same all day and changes at local midnight.
     */
    public static long getZeroTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Formats a UTC timestamp in seconds as local date and time text, e.g. "2025-03-01 18:30".
     */
    public static String utcTimestamp2LocalDate(long utcTimestamp) {
        SimpleDateFormat format = new SimpleDateFormat(LOCAL_DATE_FORMAT, Locale.getDefault());
        return format.format(new Date(utcTimestamp * 1000));
    }
}
