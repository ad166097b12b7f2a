// Stand-in for ByteDance's AppLog analytics SDK (not served): init records nothing.
package com.bytedance.applog;

import android.content.Context;

import com.drabevik.max.core.AppLogConfig;

public class AppLog {

    public static void init(Context context, AppLogConfig config) {
    }
}
