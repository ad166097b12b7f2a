// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport). The served SDK
// contacts Bugly's servers as soon as it starts, so it is not used here: crash reports are
// kept in the local log only.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d("CrashReport", "crash reporting stays local (app id " + appId + ")");
    }
}
