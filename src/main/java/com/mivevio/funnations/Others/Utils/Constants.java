/*
 * Turns document values into text: numbers and null become display strings, and epoch-second times
 * become dates.
 */
package com.mivevio.funnations.Others.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {

    /**
     * Document value as text; "" for null. Whole numbers lose the ".0" that numbers read as Double
     * carry, e.g. 12.0 gives "12", so ids and order numbers can be parsed as ints.
     */
    public static String ConvertToString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            // The rint equality keeps 12.5 as "12.5" and fails for NaN; infinities are excluded
            // because casting them to long would clamp.
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return String.valueOf((long) number);
            }
        }
        return value.toString();
    }

    // A time in epoch seconds as display text, e.g. "25 Dec 2026 07:30 PM".
    public static String TimeStampToDate(Double timestamp) {
        // Seconds are multiplied by 1000 for Date, and the device's default locale and time zone
        // apply. A null timestamp throws.
        return new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date(timestamp.longValue() * 1000L));
    }
}
