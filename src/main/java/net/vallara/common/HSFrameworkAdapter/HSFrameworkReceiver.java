/*
 * Turns the two session broadcast actions into named method calls on the session content provider,
 * and ignores every other action.
 */
package net.vallara.common.HSFrameworkAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabevik.max.core.ContentProviderUtils;
import net.vallara.autopilot.session.SessionProvider;

public class HSFrameworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Authority URI of the session provider, which is the target of the call below.
        Uri uri = SessionProvider.getAuthorityUri(context);
        String methodName = null;
        String action = intent.getAction();
        // 0 = session start, 1 = session end, -1 = any other action
        int actionIndex = -1;
        int hashCode = action.hashCode();
        // The hash comparison only narrows the candidates, and equals confirms the exact action
        // string, so another action with a colliding hash still leaves the index at -1.
        if (hashCode != -1323940687) {
            if (hashCode == 753915114 && action.equals("hs.app.session.SESSION_END")) {
                actionIndex = 1;
            }
        } else if (action.equals("hs.app.session.SESSION_START")) {
            actionIndex = 0;
        }
        switch (actionIndex) {
            case 0:
                methodName = "METHOD_MANUAL_SESSION_START";
                break;
            case 1:
                methodName = "METHOD_MANUAL_SESSION_END";
                break;
        }
        // Unmatched actions leave methodName null and never reach the provider; matched ones call
        // it with no argument and no extras.
        if (methodName != null) {
            ContentProviderUtils.call(context, uri, methodName, null, null);
        }
    }
}
