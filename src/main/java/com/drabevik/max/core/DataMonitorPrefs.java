package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/** The mobile data plan the user set: its size in bytes and the billing day of the month. */
public class DataMonitorPrefs {
    private static final String PREFS = "optimizer_data_monitor";
    private static final String KEY_PLAN = "PREF_KEY_MONTHLY_PLAN";
    private static final String KEY_BILLING_DAY = "PREF_KEY_BILLING_DAY";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether a plan was set (the guide has been completed). */
    public static boolean hasPlan() {
        return prefs().contains(KEY_PLAN);
    }

    public static void savePlan(long planBytes, int billingDay) {
        prefs().edit().putLong(KEY_PLAN, planBytes).putInt(KEY_BILLING_DAY, billingDay).apply();
    }

    public static long getMonthlyPlan() {
        return prefs().getLong(KEY_PLAN, 0);
    }

    public static long getPlanBytes() {
        return getMonthlyPlan();
    }

    public static void setMonthlyPlan(long planBytes) {
        prefs().edit().putLong(KEY_PLAN, planBytes).apply();
    }

    /** 1 to 31; 1 when none was set. */
    public static int getBillingDay() {
        return prefs().getInt(KEY_BILLING_DAY, 1);
    }

    public static void setBillingDay(int day) {
        prefs().edit().putInt(KEY_BILLING_DAY, day).apply();
    }
}
