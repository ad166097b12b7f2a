/*
 * Builds the service module that forwards event-log entries to an account's callback.
 * createService returns an always-enabled module with priority 1. Its execute method unpacks a
 * Bundle holding an account id and a parcelled AutopilotEvent, looks up the account in the module
 * config, and hands the event to that account's AutopilotCallback if it has one.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public class AutopilotEventServiceFactory extends ServiceFactory<BaseModule2> {

    @Override
    public BaseModule2 createService(final Context context, final ModuleConfig2 config) {
        return new BaseModule2(context, config) {
            @Override
            public boolean isEnabled() {
                return true;
            }
            @Override
            public int getPriority() {
                return 1;
            }
            @Override
            public Bundle execute(Bundle data) {
                if (data != null) {
                    // The class loader must be set before getParcelable, or unmarshalling cannot
                    // find the AutopilotEvent class.
                    data.setClassLoader(AutopilotEvent.class.getClassLoader());

                    String accountId = data.getString("EXTRA_KEY_ACCOUNT_ID");
                    AutopilotAccount account = getConfig().getAccount(TextKey.of(accountId));
                    // An unknown account id or a missing event ends the call quietly, with nothing
                    // logged.
                    if (account == null) {
                        return null;
                    }

                    AutopilotEvent event = data.getParcelable("EXTRA_KEY_EVENT");
                    if (event == null) {
                        return null;
                    }

                    AutopilotCallback autopilotCallback = account.getService(AutopilotCallback.class);
                    if (autopilotCallback != null) {
                        autopilotCallback.logEvent(event);
                    }
                }
                // Every path returns null; results travel only through the callback.
                return null;
            }

        };
    }
}
