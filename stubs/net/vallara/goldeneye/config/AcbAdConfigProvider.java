// Stand-in for the ad framework's ad config provider (net.vallara.goldeneye, not served): only
// its address. No such provider is installed, so calls to it find none.
package net.vallara.goldeneye.config;

import android.content.Context;
import android.net.Uri;

public class AcbAdConfigProvider {

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".ad_config_provider");
    }
}
