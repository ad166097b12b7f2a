package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * The permission states the user confirmed by hand (auto-start has no system query), kept where
 * the authority center reads them (AuthorityCenterUtils' "optimizer_authority_center" flags).
 */
public class PermissionStateStore {

    public static void setAutoStartEnabled(boolean enabled) {
        PreferenceHelper.get(HSApplication.getContext(), "optimizer_authority_center")
                .putBoolean("PREF_KEY_IS_OPEN_AUTO_START", enabled);
    }

}
