/*
 * Decides from app-session broadcasts whether the power-boost result stays flagged for display. A
 * successful boost sets PowerBoostProvider's boost flag. When that session ends, its end time
 * becomes the last boost time. If the next new session starts within
 * BoostCacheManager.sessionIntervalMs of it, the result stays shown; otherwise it is cleared.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.BoostCacheManager;
import com.drabevik.max.core.PrefsManager;

public class PowerBoostBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hs.app.session.SESSION_START")) {
                // Handle each session only once
                if (PrefsManager.getPrefs(HSApplication.getContext(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1)
                        == intent.getIntExtra("hs.app.session.SESSION_ID", -1)) {
                    return;
                }
                // The id is stored before the interval check, so even a session that returns early
                // below is not handled a second time.
                PrefsManager.getPrefs(HSApplication.getContext(), "optimizer_session").putInt(
                        "PREF_KEY_SESSION_ID",
                        intent.getIntExtra("hs.app.session.SESSION_ID", -1));
                PowerBoostProvider.setBoostFlag(false);
                if (System.currentTimeMillis() - PowerBoostProvider.getLastBoostTime()
                        < BoostCacheManager.sessionIntervalMs) {
                    PowerBoostProvider.setShowResult(true);
                    return;
                }
            } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
                if (PowerBoostProvider.isBoostFlagSet()) {
                    PowerBoostProvider.setLastBoostTime(System.currentTimeMillis());
                    PowerBoostProvider.setBoostFlag(false);
                }
            } else {
                return;
            }
            // Reached by a new session outside the interval and by every SESSION_END.
            PowerBoostProvider.setShowResult(false);
    }
}
