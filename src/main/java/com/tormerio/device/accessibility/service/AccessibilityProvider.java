package com.tormerio.device.accessibility.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;

/**
 * Answers, across processes, whether the app's accessibility service is running
 * ({@code call("ACCESSIBILITY_AVAILABLE")}).
 */
public class AccessibilityProvider extends ContentProvider {

    public static final String METHOD_ACCESSIBILITY_AVAILABLE = "ACCESSIBILITY_AVAILABLE";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_ACCESSIBILITY_AVAILABLE.equals(method)) {
            result.putBoolean(METHOD_ACCESSIBILITY_AVAILABLE, HSAccessibilityService.isServiceAvailable());
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
