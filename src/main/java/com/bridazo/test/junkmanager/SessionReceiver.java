/*
 * Keeps the junk-clean bookkeeping in JunkCleanStore in step with app session broadcasts. A
 * session start stores the new session id, closes out a real clean still flagged from before, and
 * recomputes whether the last clean result still counts. A session end closes out a real clean
 * made during that session.
 */
package com.bridazo.test.junkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.ConfigProvider;

public class SessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "hs.app.session.SESSION_START":
                // A start broadcast without a session id extra is treated as session -2.
                int sessionId = intent.getIntExtra("hs.app.session.SESSION_ID", -2);
                // A start repeated for the stored session id is ignored, so the end mark and the
                // validity check are not redone.
                if (JunkCleanStore.getCleanSessionId() == sessionId) {
                    break;
                }
                JunkCleanStore.setCleanSessionId(sessionId);
                // A real clean still flagged at a new start gets its end mark here, the same way
                // SESSION_END would have done it.
                if (JunkCleanStore.isRealCleanInCurrentSession()) {
                    JunkCleanStore.setRealCleanInCurrentSession(false);
                    JunkCleanStore.markRealCleanInSessionEnd();
                }
                // The clean result stays valid while the last clean is within the configured expire minutes.
                JunkCleanStore.setCleanValidInCurrentSession(System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime() < 60 * 1000 * ConfigProvider.getConfigInt("Application",
                        "Modules", "Junk", "ExpireTime"));
                break;
            case "hs.app.session.SESSION_END":
                // Only a session that made a real clean has an end time to record.
                if (!JunkCleanStore.isRealCleanInCurrentSession()) {
                    break;
                }
                JunkCleanStore.setRealCleanInCurrentSession(false);
                JunkCleanStore.markRealCleanInSessionEnd();
                break;
        }
    }
}
