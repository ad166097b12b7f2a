/*
 * Collects an optional user id and GDPR state through chained setters, then apply() packs
 * whichever values were set into a Bundle and sends them in one "CALL_EDIT_USER_PROPERTY" call
 * through AutopilotEventSender. Setters must be called before apply(), and nothing is sent when
 * neither value is present.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.AutopilotProvider;

/**
 * Collects user properties and sends them to the autopilot provider.
 */

public class CustomerPropertyEditor implements AutopilotUserPropertyApi.Editor {
    @NonNull
    public final Context context;
    public String userId;
    public Boolean gdprState;
    /**
     * No setter here assigns this public flag; when it is true, apply() calls
     * AutopilotProvider.sx() before building the bundle.
     */
    public Boolean resetBeforeApply;

    public CustomerPropertyEditor(@NonNull Context context) {
        this.context = context;
    }

    public static CustomerPropertyEditor create(@NonNull Context context) {
        return new CustomerPropertyEditor(context);
    }

    @Override
    public AutopilotUserPropertyApi.Editor setUserId(@NonNull String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public void apply() {
        Bundle extra = new Bundle();
        // Checking for null first keeps an unset flag from failing on unboxing; null and false
        // both skip the call.
        if (resetBeforeApply != null && resetBeforeApply) {
            AutopilotProvider.sx();
        }

        boolean ifUpdatePropertyToCloud = false;
        // A null or empty id is left out of the bundle and does not by itself cause a send.
        if (!TextUtils.isEmpty(userId)) {
            extra.putString("EXTRA_KEY_CUSTOMER_USERID_VALUE", userId);
            ifUpdatePropertyToCloud = true;
        }
        if (gdprState != null) {
            extra.putBoolean("EXTRA_KEY_GDPR_STATE_VALUE", gdprState);
            ifUpdatePropertyToCloud = true;
        }
        // Only sends when at least one of the two values was added.
        if (ifUpdatePropertyToCloud) {
            AutopilotEventSender.call(context, AutopilotProvider.ha(context),
                    "CALL_EDIT_USER_PROPERTY", null, extra);
        }
    }

    @Override
    public AutopilotUserPropertyApi.Editor setGdprState(boolean gdprState) {
        this.gdprState = gdprState;
        return this;
    }

}
