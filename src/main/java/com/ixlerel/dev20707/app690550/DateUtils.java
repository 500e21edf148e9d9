package com.ixlerel.dev20707.app690550;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date helpers: the stored text format (ISO 8601 in UTC with milliseconds, so text order is time
 * order), parsing of the feeds' own date formats, and the relative display date.
 */
public final class DateUtils {
    private static final String STORED_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * RFC 822 dates as in RSS pubDate, with or without the day name and the seconds.
     */
    private static final String[] RFC822_FORMATS = {
            "EEE, d MMM yyyy HH:mm:ss Z",
            "EEE, d MMM yyyy HH:mm Z",
            "d MMM yyyy HH:mm:ss Z",
            "d MMM yyyy HH:mm Z"
    };

    /**
     * ISO 8601 as in Atom and dc:date: a date, optionally a time with seconds and fraction, and
     * Z or an offset (UTC when absent).
     */
    private static final Pattern ISO8601 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[Tt ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|z|[+-]\\d{2}(?::?\\d{2})?)?");

    private DateUtils() {
    }

    /**
     * The current time in the stored format.
     */
    public static String getCurrentDateString() {
        final SimpleDateFormat format = new SimpleDateFormat(STORED_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Reads the stored format, RFC 822 or ISO 8601; returns null for null or anything else.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        final Matcher m = ISO8601.matcher(text);
        if (m.matches()) {
            return parseIso8601(m);
        }
        for (String pattern : RFC822_FORMATS) {
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            final ParsePosition position = new ParsePosition(0);
            final Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    private static Date parseIso8601(Matcher m) {
        final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        }
        if (m.group(6) != null) {
            calendar.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        }
        if (m.group(7) != null) {
            // Only the first three digits of the fraction are kept: "5" is 500 ms, "123456" 123 ms.
            calendar.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
        }
        final String zone = m.group(8);
        if (zone != null && zone.length() > 1) {
            final String digits = zone.replace(":", "");
            int minutes = Integer.parseInt(digits.substring(1, 3)) * 60;
            if (digits.length() > 3) {
                minutes += Integer.parseInt(digits.substring(3));
            }
            calendar.set(Calendar.ZONE_OFFSET, (zone.charAt(0) == '-' ? -minutes : minutes) * 60000);
        }
        try {
            return calendar.getTime();
        } catch (IllegalArgumentException e) {
            // A field out of range, such as month 13.
            return null;
        }
    }

    /**
     * The date relative to now, e.g. "5 minutes ago" or "in 2 days".
     */
    public static String formatDisplayDate(Date date, Date now) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
