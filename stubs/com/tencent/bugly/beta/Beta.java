// Stand-in for Tencent Bugly Beta (com.tencent.bugly:crashreport_upgrade): upgrades and hot
// patches come from Bugly's servers, which are not contacted. No upgrade is found and a patch
// is never applied (the listener hears the failure).
package com.tencent.bugly.beta;

import android.content.Context;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {

    public static BetaPatchListener betaPatchListener;

    public static void applyTinkerPatch(Context context, String patchFile) {
        if (betaPatchListener != null) {
            betaPatchListener.onApplyFailure("patching is not available");
        }
    }

    public static void checkUpgrade() {
    }
}
