/*
 * Handles BadgeUpdater outcomes on the main looper. A reset cancels any pending retry, then,
 * depending on a remote config flag, either clears BadgeCache or writes 0 to the launcher badge on
 * supported devices. An error schedules a BadgeRetryTask one minute later, which sets the badge to
 * 1 through the same two paths.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BadgeCallback implements BadgeUpdater.Callback {

    public final Context context;
    public final Handler handler;

    public BadgeCallback(BadgeManager owner, Context context){
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onReset(int errorCode) {
        // Clears pending BadgeRetryTask posts so an earlier error cannot set the badge back to 1
        // after this reset.
        handler.removeCallbacksAndMessages(null);
        if (RemoteConfig.getBoolean("topic-7maayte7h", "xm_if_open", false)) {
            BadgeCache.getInstance().clear();
        } else {
            if (DeviceChecker.isBadgeSupported()) {
                setBadgeNumber(0);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        handler.postDelayed(new BadgeRetryTask(this), 60000);
    }

    /**
     * Looks up the app's launch activity class and passes package, class and count as extras to
     * the change_badge method of a launcher content provider; any exception, including a missing
     * launch intent, is discarded.
     */
    public final void setBadgeNumber(int n) {
        try {
            String className = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", className);
            extra.putInt("badgenumber", n);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Exception e) {
        }
    }
}
