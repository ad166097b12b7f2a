/*
 * Applies two optional settings from a Bundle to the app configuration source: a customer user id
 * and a GDPR consent flag. execute does nothing unless both the Bundle and an AppConfigSource
 * exist, and it always returns null. Each setting is handled only when its key is present. A first
 * non-empty user id, or a change into the agreed state, fires an event on the ActionModule of each
 * qualifying account.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CustomerGdprTask extends BaseModule2 {

    public CustomerGdprTask(Context context, ModuleConfig2 config) {
        super(context, config);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Bundle execute(Bundle args) {
        // A null Bundle or a missing AppConfigSource means nothing is saved. A null return is the
        // only outcome either way.
        if (args == null) return null;
        AppConfigSource appSrc = getConfig().getSources().get(AppConfigSource.class);
        if (appSrc == null) return null;
        saveCustomerId(args, appSrc);
        saveGdprState(args, appSrc);
        return null;
    }

    public final void saveCustomerId(Bundle extras, AppConfigSource appSrc) {
        // An absent key leaves the stored id untouched. A present key writes whatever value it
        // holds, even null.
        if (!extras.containsKey("EXTRA_KEY_CUSTOMER_USERID_VALUE")) {
            return;
        }
        // The old id is read before the edit so the comparison below sees the value that existed
        // before this call.
        String oldUserId = appSrc.getValues().getCustomerUserId();
        String cId = extras.getString("EXTRA_KEY_CUSTOMER_USERID_VALUE");
        AppConfigSource.Editor editor = appSrc.edit();
        editor.setCustomerUserId(cId);
        editor.apply();
        // Event 1010 fires only when the id goes from empty to non-empty. Replacing an existing
        // id, or clearing one, fires nothing.
        if (TextUtils.isEmpty(oldUserId) && !TextUtils.isEmpty(cId) ) {
            for (AutopilotAccount account : getConfig().getAccounts()) {
                ActionModule action = account.getModule(ActionModule.class);
                if (action != null) {
                    action.triggerEvent(1010);
                }
            }
        }
    }

    public final void saveGdprState(@NonNull Bundle extras, AppConfigSource appSrc) {
        if (!extras.containsKey("EXTRA_KEY_GDPR_STATE_VALUE")) {
            return;
        }
        boolean gdprAgreed = extras.getBoolean("EXTRA_KEY_GDPR_STATE_VALUE");
        LogUtils.log("Autopilot-GDPR", "GDPR new status is :" + gdprAgreed);
        int prevGdprState = appSrc.getValues().getGdprState();
        AppConfigSource.Editor editor = appSrc.edit();
        // 1 = agreed, 2 = declined
        editor.setGdprState(gdprAgreed ? 1 : 2);
        editor.apply();
        // Fires when the stored state was anything other than 1 (unset or declined) and is now
        // agreed. Agreeing a second time fires nothing.
        if (prevGdprState != 1 && gdprAgreed) {
            notifyGdprAgreed();
        }
    }

    /**
     * Skips accounts that have no PreferenceModule or whose preference source fails
     * isEnabled(false). Event 1008 goes to the remaining accounts that have an ActionModule.
     */
    public final void notifyGdprAgreed() {
        for (AutopilotAccount account : getConfig().getAccounts()) {
            PreferenceModule preference = account.getModule(PreferenceModule.class);
            if (preference == null) continue;
            if (!preference.getSource().isEnabled(false)) continue;
            ActionModule actionModule = account.getModule(ActionModule.class);
            if (actionModule != null) {
                actionModule.triggerEvent(1008);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
