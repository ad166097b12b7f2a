/*
 * Keeps per-day counts of app installs, uninstalls and updates in one preferences store, each
 * paired with the time of its last record. Record methods increment a counter while its stored
 * time counts as today, and otherwise restamp the time and restart the counter at 1. Getters
 * return 0 once that time is no longer today, so old counts are ignored rather than erased.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

public class AppActionStats {
    /**
     * Reads the uninstall counter, gated on the last uninstall time passing DateUtils.isToday;
     * otherwise it returns 0 whatever is stored.
     */
    public static int getInstalledCountToday() {
        if (DateUtils.isToday(getLastUninstallDate())) {
            return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").getInt("PREF_KEY_APP_COUNT_UNINSTALLED_TODAY", 0);
        }
        return 0;
    }

    /**
     * Example: three uninstalls recorded yesterday leave count 3. The first one today fails the
     * date check, so the time is set to now and the count is written as 1, and the next call makes
     * it 2. A stored time of 0L, the default before any record, also takes the reset branch.
     */
    public static void recordUninstalledToday() {
        if (DateUtils.isToday(getLastUninstallDate())) {
            // Goes through the getter above, so the increment reads and writes the same uninstall
            // key.
            int count = getInstalledCountToday() + 1;
            PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UNINSTALLED_TODAY", count);
        } else {
            // Stamping now makes later calls on the same day take the increment branch.
            setLastUninstallDate(System.currentTimeMillis());
            PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UNINSTALLED_TODAY", 1);
        }
    }

    /**
     * Same increment-or-restart rule as uninstalls, applied to the install time and counter.
     */
    public static void recordInstalledToday() {
        if (DateUtils.isToday(getLastInstallDate())) {
            int count = getInstalledToday() + 1;
            PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_INSTALLED_TODAY", count);
        } else {
            setLastInstallDate(System.currentTimeMillis());
            PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_INSTALLED_TODAY", 1);
        }
    }

    public static void recordUpdatedToday() {
        if (DateUtils.isToday(getLastUpdateDate())) {
            int count = getUpdatedToday() + 1;
            PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UPDATED_TODAY", count);
        } else {
            setLastUpdateDate(System.currentTimeMillis());
            PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UPDATED_TODAY", 1);
        }
    }

    /**
     * Zero when the last install time is not today, even if a count from an earlier day is still
     * stored.
     */
    public static int getInstalledToday() {
        if (DateUtils.isToday(getLastInstallDate())) {
            return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").getInt("PREF_KEY_APP_COUNT_INSTALLED_TODAY", 0);
        }
        return 0;
    }

    public static int getUpdatedToday() {
        if (DateUtils.isToday(getLastUpdateDate())) {
            return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").getInt("PREF_KEY_APP_COUNT_UPDATED_TODAY", 0);
        }
        return 0;
    }

    /**
     * Writing a time alone leaves the counter untouched, so setting today's time directly makes a
     * stale count readable again.
     */
    public static void setLastInstallDate(long date) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putLong("PREF_KEY_LAST_INSTALL_RECORD_DATE", date);
    }

    public static void setLastUpdateDate(long date) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putLong("PREF_KEY_LAST_UPDATE_RECORD_DATE", date);
    }

    /**
     * 0L is returned until the first uninstall is recorded.
     */
    public static long getLastUninstallDate() {
        return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").getLong("PREF_KEY_LAST_UNINSTALL_RECORD_DATE", 0L);
    }

    public static void setLastUninstallDate(long date) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").putLong("PREF_KEY_LAST_UNINSTALL_RECORD_DATE", date);
    }

    public static long getLastInstallDate() {
        return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").getLong("PREF_KEY_LAST_INSTALL_RECORD_DATE", 0L);
    }

    public static long getLastUpdateDate() {
        return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_action_utils").getLong("PREF_KEY_LAST_UPDATE_RECORD_DATE", 0L);
    }
}
