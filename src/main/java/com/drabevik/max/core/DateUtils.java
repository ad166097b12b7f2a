package com.drabevik.max.core;

/** Another name of {@link TimeUtils}, with the "recent" check. */
public class DateUtils extends TimeUtils {

    /** A time within this long before now counts as recent. */
    public static final long RECENT_MILLIS = 5 * 60 * 1000L;

    // Kotlin callers reach only members declared here, not the inherited statics.
    public static boolean isToday(long time) {
        return TimeUtils.isToday(time);
    }

    public static boolean isRecent(long time) {
        long now = System.currentTimeMillis();
        return time <= now && now - time < RECENT_MILLIS;
    }
}
