/*
 * Exposes reminder scheduling from RemindManager through ContentProvider.call(), so callers can
 * trigger an alarm update or read the next reminder time by method name. The query, insert,
 * update, delete and getType operations are inert and return 0 or null. Results come back in a
 * Bundle under the EXTRA_ key declared next to each method name.
 */
package com.bridazo.test.module.remind;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.drabevik.max.core.RemindManager;

public class RemindProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.drabevik.max.cn.remind");

    /**
     * Read-only: returns the stored next reminder time without recomputing it.
     */
    public static final String METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME = "METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME";
    public static final String EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME = "EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME";

    /**
     * Triggers an alarm update; the reply bundle is empty.
     */
    public static final String METHOD_UPDATE_REMIND_ALARM = "METHOD_UPDATE_REMIND_ALARM";

    /**
     * Recomputes the next reminder time first, then returns it.
     */
    public static final String METHOD_GET_NEXT_REMIND_TIME = "METHOD_GET_NEXT_REMIND_TIME";
    public static final String EXTRA_NEXT_REMIND_TIME = "EXTRA_NEXT_REMIND_TIME";

    public RemindProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        // Returning true reports the provider as loaded. No setup happens here because all work
        // goes through the RemindManager singleton.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A new bundle is returned for every call, so unknown method names and the alarm update
        // get an empty bundle rather than null.
        Bundle bundle = new Bundle();
        long defValue = 0;
        String key;

        switch (method) {
            case METHOD_UPDATE_REMIND_ALARM:
                RemindManager.getInstance().updateRemindAlarm();
                break;
            case METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME:
                defValue = RemindManager.getInstance().getNextRemindTime();
                key = EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME;
                bundle.putLong(key, defValue);
                break;
            case METHOD_GET_NEXT_REMIND_TIME:
                // The update must run before the read; otherwise the caller would get the
                // previously stored time.
                RemindManager.getInstance().updateNextRemindTime();
                defValue = RemindManager.getInstance().getNextRemindTime();
                key = EXTRA_NEXT_REMIND_TIME;
                bundle.putLong(key, defValue);
                break;
            default:
                break;
        }
        return bundle;
    }
}
