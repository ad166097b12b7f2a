package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

/** Opens this app's page in an installed app store, to rate it. */
public class AppStoreUtils {

    public static String getRateUrl() {
        return "market://details?id=" + HSApplication.getContext().getPackageName();
    }

    /** True when some installed app store can open the rating page. */
    public static boolean isRatingSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getRateUrl()));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the url in a store; runs noStore when no store can open it. */
    public static void openAppStore(Activity activity, String url, Runnable noStore) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            if (noStore != null) {
                noStore.run();
            }
        }
    }
}
