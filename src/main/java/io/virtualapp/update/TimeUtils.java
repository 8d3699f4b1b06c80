/*
 * Decides whether two millisecond timestamps fall on the same calendar day in a given time zone.
 */
package io.virtualapp.update;

import android.text.format.DateUtils;

import java.util.TimeZone;

public class TimeUtils {

    private static long getDayNumber(long time, TimeZone timeZone) {
        // Shifts the UTC millis by the zone's offset at that moment (daylight saving included) and
        // divides by the day length, which gives a local day index.
        return (time + timeZone.getOffset(time)) / DateUtils.DAY_IN_MILLIS;
    }

    public static boolean isSameDay(long date1, long date2, TimeZone timeZone) {
        long timeDiff = date1 - date2;
        // Worked example in UTC+8: 15:00 UTC (23:00 local) and 17:00 UTC (01:00 local the next
        // day) are 2 h apart, under a day, but their day numbers differ by one, so the result is
        // false.
        if (timeDiff < DateUtils.DAY_IN_MILLIS
                && timeDiff > -DateUtils.DAY_IN_MILLIS
                && getDayNumber(date1, timeZone) == getDayNumber(date2, timeZone)) {
            return true;
        }
        return false;
    }
}
