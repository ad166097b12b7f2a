/*
 * Tracks privacy consent in the "optimizer_privacy" preferences. A user marked fresh must grant
 * consent, while others count as granted. One deferred action may be stored and runs once when
 * consent is given.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

public class PrivacyManager {

    private static final String PREF_KEY_FRESH_USER = "PREF_KEY_FRESH_USER";
    private static final String PREF_KEY_PRIVACY_GRANTED = "PREF_KEY_PRIVACY_GRANTED";

    /**
     * Only one action is kept; a later setPendingAction replaces an earlier one.
     */
    public static Runnable pendingAction;

    public static SharedPreferences getPrefs() {
        return HSApplication.getContext().getSharedPreferences("optimizer_privacy", Context.MODE_PRIVATE);
    }

    public static boolean isFreshUser() {
        return getPrefs().getBoolean(PREF_KEY_FRESH_USER, false);
    }

    public static void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    @SuppressLint("ApplySharedPref")
    public static void onPrivacyGranted() {
        // commit() writes synchronously, so the grant is on disk before the pending action runs.
        getPrefs().edit().putBoolean(PREF_KEY_PRIVACY_GRANTED, true).commit();
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public static boolean isPrivacyGranted() {
        // Marks the user fresh first, so on a new install the grant flag decides; the fresh flag
        // is never set back to false here.
        markFreshUser();
        return !isFreshUser() || getPrefs().getBoolean(PREF_KEY_PRIVACY_GRANTED, false);
    }

    @SuppressLint("ApplySharedPref")
    public static void markFreshUser() {
        if (DeviceUtils2.isNewInstall()) {
            getPrefs().edit().putBoolean(PREF_KEY_FRESH_USER, true).commit();
        }
    }
}
