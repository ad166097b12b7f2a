/*
 * Exposes the usage monitors to other processes through the content-provider interface. call()
 * takes a method name and starts or stops the app, mobile and steal monitors, or sets or clears a
 * monthly data threshold. It can also return the total mobile usage for a time window in a Bundle.
 * query() routes the URIs registered in onCreate to the app-usage and app-mobile-usage query
 * helpers, passing the selection string through. Insert, update and delete throw
 * UnsupportedOperationException.
 */
package com.tormerio.device.monitor.usage.query;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AppMobileUsageQuery;
import com.drabevik.max.core.AppUsageMonitor;
import com.drabevik.max.core.AppUsageQuery;
import com.drabevik.max.core.MobileUsageMonitor;
import com.drabevik.max.core.UsageStatsProvider;

public class AppUsageProvider extends ContentProvider {

    /**
     * Static and filled in onCreate, so URIs match only after the provider is created; the
     * authority is the package name, a dot and this class's full name.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public AppUsageProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        // Codes 1, 2 and 3 are what query() switches on, and these path segments must match the
        // URIs that callers build.
        uriMatcher.addURI(HSApplication.getContext().getPackageName() + "." + getClass().getName(), "query_app_usage", 1);
        uriMatcher.addURI(HSApplication.getContext().getPackageName() + "." + getClass().getName(), "query_app_mobile_usage", 2);
        uriMatcher.addURI(HSApplication.getContext().getPackageName() + "." + getClass().getName(), "query_app_mobile_usage_detail", 3);
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // The method name doubles as the result key, so the total for GET_MOBILE_USAGE_TOTAL is
        // read back under "GET_MOBILE_USAGE_TOTAL".
        String callResult = method;
        // Unknown methods, and calls whose extras are null, get this empty Bundle back rather than
        // null.
        Bundle bundle = new Bundle();
        switch (method) {
            case "START_APP_MONITOR":
                AppUsageMonitor.getInstance().startMonitor();
                break;
            case "STOP_APP_MONITOR":
                AppUsageMonitor.getInstance().stopMonitor();
                break;
            case "START_MOBILE_MONITOR":
                MobileUsageMonitor.getInstance().startMonitor();
                break;
            case "STOP_MOBILE_MONITOR":
                MobileUsageMonitor.getInstance().stopMonitor();
                break;
            case "START_MOBILE_STEAL_MONITOR":
                MobileUsageMonitor.getInstance().setStealMonitorEnabled(true);
                break;
            case "STOP_MOBILE_STEAL_MONITOR":
                MobileUsageMonitor.getInstance().setStealMonitorEnabled(false);
                break;
            case "START_MOBILE_THRESHOLD":
                // Bundle getters return 0 for absent keys, so extras lacking them pass 0 for both
                // the start day and the byte limit.
                if (extras != null) {
                    int startDateInMonth = extras.getInt("startDateInMonth");
                    long thresholdBytes = extras.getLong("thresholdBytes");
                    MobileUsageMonitor.getInstance().startThreshold(startDateInMonth, thresholdBytes);
                }
                break;
            case "STOP_MOBILE_THRESHOLD":
                MobileUsageMonitor.getInstance().stopThreshold();
                break;
            case "GET_MOBILE_USAGE_TOTAL":
                if (extras != null) {
                    long startTime = extras.getLong("startTime");
                    long endTime = extras.getLong("endTime");
                    try {
                        // Any failure in the lookup is reported as 0 bytes instead of being thrown
                        // back to the caller.
                        long sum = UsageStatsProvider.getInstance().getMobileUsageTotal(startTime, endTime);
                        bundle.putLong(callResult, sum);
                    } catch (Exception ignore) {
                        bundle.putLong(callResult, 0L);
                    }
                }
                break;
        }
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI that matches nothing gives NO_MATCH (-1) and returns null, and code 3 falls
        // through to that same null.
        switch (uriMatcher.match(uri)) {
            case 1:
                return AppUsageQuery.query(selection);
            case 2:
                return AppMobileUsageQuery.query(selection);
            case 3:

            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
