/*
 * Exposes a ContentProvider whose only working entry point is call(), which forwards activity
 * start and stop notifications to SessionManager. The query, insert, update, delete and type
 * methods do nothing and return null or 0. getAuthorityUri builds the provider's content URI from
 * the package and class name and caches it in a static field.
 */
package net.vallara.autopilot.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drabevik.max.core.SessionManager;
import com.drabevik.max.core.LogUtils;

public class SessionProvider extends ContentProvider {

    /**
     * Set on the first getAuthorityUri call that has a context, and returned as is afterwards.
     */
    public static Uri sTopicStatsAuthorityUri;
    @NonNull
    public static Uri getAuthorityUri(Context context) {
        // A null context returns Uri.EMPTY without caching, so a later call with a context still
        // builds the URI.
        if (sTopicStatsAuthorityUri != null) {
            return sTopicStatsAuthorityUri;
        }
        if (context == null) {
            return Uri.EMPTY;
        }
        // For package "com.example.app", the authority is
        // "com.example.app.net.vallara.autopilot.session.SessionProvider".
        String authority = context.getPackageName() + "." + SessionProvider.class.getName();
        sTopicStatsAuthorityUri = Uri.parse("content" + "://" + authority);
        return sTopicStatsAuthorityUri;
    }

    @Override
    public boolean onCreate() {

        // No setup is done here; returning true reports that the provider loaded.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {

        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Returns null when there is no context, no SessionManager or no extras. In all other
        // cases it returns an empty Bundle, even for unknown methods or when the activity-name key
        // is absent. Start and stop are forwarded only when extras carry that key.
        if (getContext() == null) {
            return null;
        }
        SessionManager sessionManager = SessionManager.getInstance(getContext());
        if (sessionManager == null || extras == null) {
            return null;
        }
        LogUtils.log("SessionProvider", "call() " + " method = " + method + " extras = " + extras);
        Bundle bundle = new Bundle();
        switch (method) {
            case "CALL_SESSION_ON_ACTIVITY_START": {
                if (extras.containsKey("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME")) {
                    sessionManager.onActivityStart(extras.getString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME"));
                }
                break;
            }
            case "CALL_SESSION_ON_ACTIVITY_STOP": {
                if (extras.containsKey("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME")) {
                    sessionManager.onActivityStop(extras.getString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME"));
                }
                break;
            }
            default: {
                break;
            }
        }
        return bundle;
    }
}
