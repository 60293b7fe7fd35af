/*
 * Formats epoch milliseconds as dates, either with the numeric default pattern or with Chinese
 * year, month and day characters. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.cylatro.ghcpatientadr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    private static final String CN_PATTERN = "yyyy年MM月dd日";

    /**
     * @param millis epoch milliseconds as text
     */
    public static String parseDate(String millis, String pattern) {
        // Long.parseLong throws NumberFormatException on null or on text that is not a whole
        // number.
        return formatDateTime(Long.parseLong(millis), pattern);
    }

    public static String formatDateTime(long millis) {
        return formatDateTime(millis, DEFAULT_PATTERN);
    }

    public static String formatDateTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getCNDate(long millis) {
        return formatDateTime(millis, CN_PATTERN);
    }
}
