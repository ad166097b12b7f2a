/*
 * Stores a monthly plan amount and a settle date in the "optimizer_data_monitor" preferences
 * through PreferenceHelper, and reads storage on every call without caching. A plan counts as set
 * only when it is above 0, and the settle date defaults to 1 when never written.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

public class MonthlyPlanPrefs {

    private static final String PREF_FILE_NAME = "optimizer_data_monitor";
    private static final String PREF_KEY_SETTLE_DATE = "PREF_KEY_SETTLE_DATE";
    private static final String PREF_KEY_MONTHLY_PLAN = "PREF_KEY_MONTHLY_PLAN";

    public static int getSettleDate() {
        return PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME)
                .getInt(PREF_KEY_SETTLE_DATE, 1);
    }

    public static long getMonthlyPlan() {
        return PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME)
                .getLong(PREF_KEY_MONTHLY_PLAN, 0);
    }

    public static boolean hasMonthlyPlan() {
        long monthlyPlan = getMonthlyPlan();
        return monthlyPlan > 0;
    }

    public static void setMonthlyPlan(long monthlyPlan) {
        PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME)
                .putLong(PREF_KEY_MONTHLY_PLAN, monthlyPlan);
    }

    /**
     * The two values are written by separate calls, so a read between them can see the new plan
     * with the old settle date.
     */
    public static void setPlan(long monthlyPlan, int settleDate) {
        setMonthlyPlan(monthlyPlan);
        setSettleDate(settleDate);
    }

    /**
     * Stored as given, with no range check on the day.
     */
    public static void setSettleDate(int settleDate) {
        PreferenceHelper.getPreferences(HSApplication.getContext(), PREF_FILE_NAME)
                .putInt(PREF_KEY_SETTLE_DATE, settleDate);
    }
}
