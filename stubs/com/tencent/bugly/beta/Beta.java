// Stand-in for Tencent Bugly's upgrade module (com.tencent.bugly:crashreport_upgrade), whose AAR
// bundles its own copy of the crash reporter the build already takes from crashreport 4.0.4.
// No upgrade server is contacted: an upgrade check finds nothing and a patch is not applied.
package com.tencent.bugly.beta;

import android.content.Context;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static BetaPatchListener betaPatchListener;

    public static void checkUpgrade() {
    }

    public static void applyTinkerPatch(Context context, String patchFile) {
    }
}
