// Stand-in for the ad framework's log (net.vallara.ads, not served): android.util.Log at debug
// level; the framework is never in debugging mode here.
package net.vallara.ads.common.utils;

import android.util.Log;

public class AcbLog {

    private static final String TAG = "AcbLog";

    public static boolean isDebugging() {
        return false;
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
