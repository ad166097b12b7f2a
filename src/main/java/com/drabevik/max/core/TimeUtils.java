package com.drabevik.max.core;

import java.util.Calendar;

/** Calendar-day comparisons and time splitting. */
public class TimeUtils {

    /** The two times fall on the same local calendar day. */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /** Seconds as {minutes, seconds}. */
    public static long[] splitTime(long seconds) {
        return new long[]{seconds / 60, seconds % 60};
    }
}
