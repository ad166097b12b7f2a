package com.tormerio.device.monitor.topapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AppEventMonitor;
import com.drabevik.max.core.ContentProviderUtils;
import com.drabevik.max.core.RecentAppManager;
import com.drabevik.max.core.SystemEventMonitor;
import com.drabevik.max.core.TopAppMonitor;

import java.util.ArrayList;

/**
 * Content provider that runs a RecentAppManager and exposes it only through call(). The query,
 * insert, update and delete methods do nothing.
 */
public class RecentAppProvider extends ContentProvider {
    private RecentAppManager recentAppManager;

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The manager is created in the provider's own process, so all of its state lives there.
        // Other processes reach it only through call().
        recentAppManager = new RecentAppManager();
        return true;
    }

    /**
     * Asks the recent app provider to start collecting the apps used in the last three minutes.
     */
    public static void startRecentApp() {
        Bundle bundle = new Bundle();
        // The minute count travels in the bundle. The METHOD_START_RECENT_APP branch copies it
        // into the manager before starting it.
        bundle.putInt("EXTRA_RECENT_MINUTE_COUNT", 3);
        ContentProviderUtils.call(Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".recent_app/"), "METHOD_START_RECENT_APP", null, bundle);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "METHOD_START_RECENT_APP":
                int minuteCount = extras.getInt("EXTRA_RECENT_MINUTE_COUNT");
                // Assigned before start() so the requested count is already in place when the
                // manager starts.
                recentAppManager.minuteCount = minuteCount;
                recentAppManager.start();
                AppEventMonitor.Holder.getInstance().addListener(recentAppManager.appEventListener);
                SystemEventMonitor.Holder.getInstance().addListener(recentAppManager.systemEventListener);
                break;
            case "METHOD_STOP_RECENT_APP":
                // Stopping undoes the start: detach the top-app listener, stop the monitor keyed
                // "RecentAppManager", drop both event listeners, then forget the collected apps.
                TopAppMonitor.getInstance().unsubscribe(recentAppManager.topAppListener);
                TopAppMonitor.getInstance();
                // Stop the top app monitor started for the recent app manager
                TopAppProvider.stopMonitor("RecentAppManager");
                AppEventMonitor.Holder.getInstance().removeListener(recentAppManager.appEventListener);
                SystemEventMonitor.Holder.getInstance().removeListener(recentAppManager.systemEventListener);
                recentAppManager.recentApps.clear();
                break;
            case "METHOD_GET_RECENT_APP_LIST":
                ArrayList<String> runningAppList = recentAppManager.getRecentAppList();
                result.putStringArrayList("EXTRA_RECENT_APP_LIST", runningAppList);
                break;

        }
        // A Bundle is always returned. It is empty for the start and stop methods and for unknown
        // method names.
        return result;
    }

}
