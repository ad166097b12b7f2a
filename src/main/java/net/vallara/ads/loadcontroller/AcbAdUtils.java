/*
 * Static helpers for the load controller: connectivity checks through the system
 * ConnectivityManager obtained from AppContext, a test for an ended activity, and AdEntry list
 * membership.
 */
package net.vallara.ads.loadcontroller;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.drabevik.max.cn.AdEntry;
import com.drabevik.max.core.AppContext;

import java.util.List;

public class AcbAdUtils {
    public static boolean isNetworkAvailable() {
        return isConnected(getActiveNetwork());
    }

    public static NetworkInfo getActiveNetwork() {
        NetworkInfo info = null;
        // Any Throwable here is swallowed and yields null, which isConnected treats as no
        // connection.
        try {
            ConnectivityManager connManager = (ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connManager.getActiveNetworkInfo();
        } catch (Throwable tr) {
        }
        return info;
    }

    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as not finished; isDestroyed is called only from API 17 up, where
        // it exists.
        if (activity == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity.isFinishing();
        }
    }

    public static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean containsItem(List<AdEntry> list, AdEntry item) {
        // Membership uses equals; a null list or null item returns false.
        if (list != null && item != null) {
            for (AdEntry n : list) {
                if (n.equals(item))
                    return true;
            }
        }
        return false;
    }

    public static boolean alwaysAllowed() {
        return true;
    }

    public enum NetworkType {
        Wifi,
        NotWifi,
        NoNetwork;
    }
}
