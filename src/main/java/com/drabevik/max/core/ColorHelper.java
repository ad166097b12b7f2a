package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The junk clean screens' colours by junk size (blue, yellow from "blue_to_yellow" MB, red from
 * "yellow_to_red" MB, the same thresholds as the main page), the row animation lengths, and the
 * clean flow's entry intent.
 */
public class ColorHelper {

    private static final String TAG = "JunkClean";
    private static final long MB = 1024L * 1024L;

    public static final int blueColor = 0xFF2F80ED;
    public static final int yellowColor = 0xFFF2A60C;
    public static final int redColor = 0xFFEB5757;

    /** The colour of the scan screens with nothing found yet. */
    public static int primaryColor = blueColor;
    /** The colour the result screen fades to once cleaned. */
    public static int cleanedColor = blueColor;

    private static boolean sessionStarted;
    private static boolean cleaned;

    /** Background colour for the junk size in bytes. */
    public static int getColor(long size) {
        long megabytes = size / MB;
        if (megabytes >= (long) RemoteConfig.getDouble("topic-7hn4kxdde", "yellow_to_red", 70.0)) {
            return redColor;
        }
        if (megabytes >= (long) RemoteConfig.getDouble("topic-7hn4iatdd", "blue_to_yellow", 10.0)) {
            return yellowColor;
        }
        return blueColor;
    }

    public static int toColor(long size) {
        return getColor(size);
    }

    public static int getColorForSize(long size) {
        return getColor(size);
    }

    /** A size shown in a row; negative sizes show as 0. */
    public static long adjustSize(long size) {
        return Math.max(0L, size);
    }

    /** How long a row's size animation runs: 0 for nothing, else 100 ms plus 1 ms a MB, at most 1 s. */
    public static long getAnimDuration(long size) {
        if (size <= 0) {
            return 0L;
        }
        return Math.min(1000L, 100L + size / MB);
    }

    /** The junk size as number and unit, for the clean button and the done page. */
    public static SizeFormatter.Formatted formatSize(long size) {
        return SizeFormatter.format(size);
    }

    public static SizeFormatter.Formatted formatJunkSize(long size) {
        return SizeFormatter.format(size);
    }

    /** The classic scan screen of the clean flow. */
    public static Intent createJunkCleanIntent(Context context) {
        return new Intent().setClassName(context, "com.bridazo.test.module.junkclean.JunkScanDotDiffusionActivity");
    }

    public static void setSessionStarted(boolean started) {
        sessionStarted = started;
    }

    /** A scan starts: nothing is cleaned yet. */
    public static void init() {
        cleaned = false;
        Log.d(TAG, "scan started, session started = " + sessionStarted);
    }

    public static void reset() {
        init();
    }

    public static void update() {
        onJunkCleaned();
    }

    public static void onJunkCleaned() {
        cleaned = true;
        Log.d(TAG, "junk cleaned");
    }
}
