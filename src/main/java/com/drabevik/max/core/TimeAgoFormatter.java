/*
 * Turns a Unix time in seconds into a localized "time ago" phrase through cascading thresholds.
 * Below 5 minutes it gives "now", then minutes, hours, days and weeks, a fixed four-week phrase,
 * 30-day months and 365-day years. Each unit is the floor division of the previous one, and the
 * strings come from the application context's resources.
 */
package com.drabevik.max.core;

import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

import java.util.Random;

public class TimeAgoFormatter {
    // these values are computed but not kept
    static {
        String.valueOf(new Random().nextInt(1000000));
        ConfigProvider.getValue("Application", "ToutiaoFeed", "Secure_key");
        long now = System.currentTimeMillis() / 1000;
        Settings.Secure.getString(HSApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String formatRelativeTime(long timestamp) {
        // timestamp must be in seconds. A future timestamp gives negative minutes and lands in the
        // first branch.
        long minutes = (System.currentTimeMillis() / 1000 - timestamp) / 60;

        if (minutes < 5) {
            return HSApplication.getContext().getResources().getString(R.string.before_now);
        } else if (minutes < 60) {
            return HSApplication.getContext().getResources().getString(R.string.before_minutes, minutes);
        }

        long hours = minutes / 60;
        if (hours < 24) {
            return HSApplication.getContext().getResources().getString(R.string.before_hour, hours);
        }

        long days = hours / 24;
        if (days < 7) {
            return HSApplication.getContext().getResources().getString(R.string.before_day, days);
        }

        long weeks = days / 7;
        if (weeks < 4) {
            return HSApplication.getContext().getResources().getString(R.string.before_week, weeks);
        }

        // Reached only for days 28 and 29, whose weeks value is 4.
        if (days < 30) {
            return HSApplication.getContext().getResources().getString(R.string.before_4week);
        }

        // Example: 100 days gives month 3, and 400 days gives month 13, so years = 1. Days 360 to
        // 364 also give month 12, and Math.max keeps the year count at least 1.
        long month = days / 30;
        if (month < 12) {
            return HSApplication.getContext().getResources().getString(R.string.before_month, month);
        }
        long years = Math.max(1, days / 365);
        return HSApplication.getContext().getResources().getString(R.string.before_year, years);
    }

    /**
     * Delegates unchanged to formatRelativeTime.
     */
    public static String getRelativeTime(long timstamp) {
        return formatRelativeTime(timstamp);
    }
}
