// Stand-in for the ad framework's ads provider (net.vallara, not served), which set up the ad
// SDKs and heard of ad shows and clicks. No ad SDK runs here; the notices are only logged.
package net.vallara;

import android.content.Context;
import android.util.Log;

public class AcbAdsProvider {

    private static final String TAG = "AcbAdsProvider";

    /** Sets up the ad framework for the application: nothing to set up without ad SDKs. */
    public static void init(Context context) {
        Log.d(TAG, "ads framework ready (no ad SDK)");
    }

    public static void notifyAdShown() {
        Log.d(TAG, "ad shown");
    }

    public static void notifyAdClicked() {
        Log.d(TAG, "ad clicked");
    }
}
