package com.drabevik.max.core;

import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Billing cycles of the mobile data plan. A cycle starts at 00:00 of the billing day (the last day
 * of a shorter month when the day is past its end) and ends where the next one starts.
 */
public class DataMonitorTimeUtils {

    /** The start of the cycle that is monthsBack cycles before the one holding time. */
    static long cycleStart(long time, int monthsBack, int billingDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (calendar.get(Calendar.DAY_OF_MONTH) < billingDayIn(year, month, billingDay)) {
            month--;
        }
        month -= monthsBack;
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(Calendar.YEAR, year);
        start.set(Calendar.MONTH, month);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, billingDayIn(start.get(Calendar.YEAR), start.get(Calendar.MONTH), billingDay));
        return start.getTimeInMillis();
    }

    private static int billingDayIn(int year, int month, int billingDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return Math.min(billingDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The start of the latest cycle that began before time. */
    public static long getPreviousCycleTime(long time, int billingDay) {
        return cycleStart(time - 1, 0, billingDay);
    }

    /** The cycle monthIndex cycles before the one holding time: (start, end). */
    public static Pair<Long, Long> getCyclePeriod(long time, int monthIndex, int billingDay) {
        long start = cycleStart(time, monthIndex, billingDay);
        long end = monthIndex == 0 ? time : cycleStart(time, monthIndex - 1, billingDay);
        return new Pair<>(start, end);
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
