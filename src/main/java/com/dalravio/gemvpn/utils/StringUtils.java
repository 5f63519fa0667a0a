/*
 * Helpers for Gson conversion, MD5 hex digests, string joining, email format checks and turning a
 * second count into short localized duration text. The Gson helpers log any failure at info level
 * and return null instead of throwing, while md5 rethrows its checked exceptions as
 * RuntimeException. The two format methods clamp negative input to zero and pick singular or
 * plural unit strings from resources by count.
 */
package com.dalravio.gemvpn.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.constants.AppDefine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "StringUtils";

    /**
     * A new Gson per call; parse errors and type mismatches are logged and give null, the same
     * result a null json string gives.
     */
    public static <T> T jsonToModel(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T model = null;
        try {
            model = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.i(TAG, "error" + e.getLocalizedMessage());
            return null;
        }
        return model;
    }

    /**
     * Serializes bean using clazz as its type rather than bean's runtime class.
     */
    public static <T> String beanToJson(Object bean, Class<T> clazz) {
        Gson gson = new Gson();
        String json = null;
        try {
            json = gson.toJson(bean, clazz);
        } catch (Exception e) {
            Log.i(TAG, "error" + e.getLocalizedMessage());
            return null;
        }
        return json;
    }

    /**
     * Converts between model types by a JSON round trip: bean is written by its runtime class and
     * read back as clazz, so fields carry over by matching JSON name and names clazz lacks are
     * dropped.
     */
    public static <T> T objectToModel(Object bean, Class<T> clazz) {
        Gson gson = new Gson();
        T model = null;
        try {
            model = gson.fromJson(gson.toJson(bean), clazz);
        } catch (Exception e) {
            Log.i(TAG, "error" + e.getLocalizedMessage());
            return null;
        }
        return model;
    }

    public static String md5(String string) {

        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF first maps the signed byte to 0–255, so -1 becomes ff; Integer.toHexString
            // drops leading zeros, so values below 0x10 get a 0 prefix, e.g. 0x0A gives 0a,
            // keeping the digest at 32 hex characters.
            if ((b & 0xFF) < 0x10){
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Concatenates with no separator: {"a", "b"} gives "ab".
     */
    public static String join(String[] s) {
        StringBuilder joined = new StringBuilder();
        for (String s1 : s) {
            joined.append(s1);
        }
        return joined.toString();
    }

    /**
     * 邮箱验证
     */
    public static boolean isValidEmail(String email) {

        boolean is_valid = false;

        if ((email != null) && (!email.isEmpty())) {
            String expression = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches()) {
                is_valid = true;
            }
        }

        return is_valid;
    }

    /**
     * Shows only the largest whole unit: days if days > 0, else hours if hours > 0, else minutes
     * and leftover seconds; e.g. seconds = 2 * TIME_DAY + 5 gives "2" with the plural day string.
     */
    public static String format_for_countdown_display(Context context, long seconds) {
        String text = "";

        if (seconds < 0) {
            seconds = 0;
        }

        long hours = seconds / AppDefine.TIME_HOUR;
        long days = seconds / AppDefine.TIME_DAY;
        long minutes = seconds / AppDefine.TIME_MIN;

        String days_unit = context.getResources().getString(R.string.time_days);
        // The count picks the unit: 0 or 1 takes the singular string, 2 or more the plural; both
        // units are looked up even though at most one is shown.
        if (days < 2) {
            days_unit = context.getResources().getString(R.string.time_day);
        }
        String hours_unit = context.getResources().getString(R.string.time_hours);
        if (hours < 2) {
            hours_unit = context.getResources().getString(R.string.time_hour);
        }

        if (days > 0) {

            text = String.format("%d %s", days, days_unit);

        } else if (hours > 0) {

            text = String.format("%d %s", hours, hours_unit);

        } else {
            // ss is the remainder after whole minutes, and %02d pads each field to two digits, so
            // minutes 3 and ss 7 give 03:07.
            long ss = seconds - (minutes * AppDefine.TIME_MIN);
            text = String.format("%02d:%02d", minutes, ss);
        }

        return text;
    }

    /**
     * Same largest-unit choice as format_for_countdown_display with minutes as a third level, but
     * it never shows seconds.
     */
    public static String format_for_reward_display(Context context, long seconds) {
        String text = "";

        if (seconds < 0) {
            seconds = 0;
        }

        long hours = seconds / AppDefine.TIME_HOUR;
        long days = seconds / AppDefine.TIME_DAY;
        long minutes = seconds / AppDefine.TIME_MIN;

        String days_unit = context.getResources().getString(R.string.time_days);
        if (days < 2) {
            days_unit = context.getResources().getString(R.string.time_day);
        }

        String hours_unit = context.getResources().getString(R.string.time_hours);
        if (hours < 2) {
            hours_unit = context.getResources().getString(R.string.time_hour);
        }

        String minutes_unit = context.getResources().getString(R.string.time_minutes);
        if (minutes < 2) {
            minutes_unit = context.getResources().getString(R.string.time_minute);
        }

        if (days > 0) {

            text = String.format("%d %s", days, days_unit);

        } else if (hours > 0) {

            text = String.format("%d %s", hours, hours_unit);

        } else if (minutes > 0) {

            text = String.format("%d %s", minutes, minutes_unit);

        }

        // Still empty when seconds is below TIME_MIN, which includes any negative input clamped to
        // 0.
        return text;
    }
}
