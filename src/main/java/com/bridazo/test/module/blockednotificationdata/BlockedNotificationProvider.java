package com.bridazo.test.module.blockednotificationdata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.drabevik.max.core.BlockedNotification;
import com.drabevik.max.core.NotificationInfoSource;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The notification organizer's store: the blocked notifications (rows of
 * {@link BlockedNotificationDBHelper}, served and deleted through this provider's URI) and the
 * organizer's switches.
 */
public class BlockedNotificationProvider extends ContentProvider {

    private static final String PREFS = "optimizer_notification_organizer";
    private static final String KEY_ORGANIZER_ENABLED = "organizer_enabled";
    private static final String KEY_BLOCK_ENABLED = "block_enabled";
    private static final String KEY_FEATURE_ENABLED = "feature_enabled";
    private static final String KEY_BLOCKED_APPS = "blocked_apps";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".blocked_notification/"
                + BlockedNotificationDBHelper.TABLE_NOTIFICATIONS);
    }

    public static boolean isOrganizerActivated() {
        return prefs().getBoolean(KEY_ORGANIZER_ENABLED, false);
    }

    public static void setOrganizerEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ORGANIZER_ENABLED, enabled).apply();
    }

    public static boolean isBlockEnabled() {
        return prefs().getBoolean(KEY_BLOCK_ENABLED, false);
    }

    public static void setBlockEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_BLOCK_ENABLED, enabled).apply();
    }

    public static boolean isFeatureEnabled() {
        return prefs().getBoolean(KEY_FEATURE_ENABLED, true);
    }

    /** The apps whose notifications the organizer keeps out of the status bar. */
    public static Set<String> getBlockedApps() {
        return new LinkedHashSet<>(prefs().getStringSet(KEY_BLOCKED_APPS, new LinkedHashSet<String>()));
    }

    public static boolean isAppBlocked(String packageName) {
        return getBlockedApps().contains(packageName);
    }

    public static void setAppBlocked(String packageName, boolean blocked) {
        Set<String> apps = getBlockedApps();
        if (blocked) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        prefs().edit().putStringSet(KEY_BLOCKED_APPS, apps).apply();
    }

    /** Stores one blocked notification; returns its row id, -1 on failure. */
    public static long addBlockedNotification(String packageName, String title, String text, long postTime) {
        ContentValues values = new ContentValues();
        values.put(BlockedNotificationDBHelper.COLUMN_PACKAGE_NAME, packageName);
        values.put(BlockedNotificationDBHelper.COLUMN_TITLE, title);
        values.put(BlockedNotificationDBHelper.COLUMN_TEXT, text);
        values.put(BlockedNotificationDBHelper.COLUMN_POST_TIME, postTime);
        long id = BlockedNotificationDBHelper.getInstance().insertNotification(values);
        notifyChanged();
        return id;
    }

    /** Deletes every stored notification (and its picture). */
    public static int clearAll() {
        int count = BlockedNotificationDBHelper.getInstance().deleteNotifications(null, null);
        notifyChanged();
        return count;
    }

    private static void notifyChanged() {
        Context context = HSApplication.getContext();
        context.getContentResolver().notifyChange(getContentUri(context), null);
    }

    /** Newest first when {@code newestFirst}, else oldest first. */
    public static List<BlockedNotification> getBlockedNotifications(boolean newestFirst) {
        List<BlockedNotification> list = new ArrayList<>();
        Cursor cursor = BlockedNotificationDBHelper.getInstance().queryNotifications(null, null, null, null, null,
                BlockedNotificationDBHelper.COLUMN_POST_TIME + (newestFirst ? " DESC" : " ASC"), null);
        try {
            while (cursor.moveToNext()) {
                list.add(new BlockedNotification(
                        cursor.getLong(cursor.getColumnIndexOrThrow(BlockedNotificationDBHelper.COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(BlockedNotificationDBHelper.COLUMN_PACKAGE_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(BlockedNotificationDBHelper.COLUMN_TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(BlockedNotificationDBHelper.COLUMN_TEXT)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(BlockedNotificationDBHelper.COLUMN_POST_TIME))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static List<NotificationInfoSource> queryAll(boolean newestFirst) {
        return new ArrayList<NotificationInfoSource>(getBlockedNotifications(newestFirst));
    }

    public static int getBlockedNotificationCount() {
        return getBlockedNotifications(true).size();
    }

    /** One "package:" URI per app with blocked notifications, newest app first. */
    public static List<String> getBlockedAppIconUris() {
        Set<String> packages = new LinkedHashSet<>();
        for (BlockedNotification notification : getBlockedNotifications(true)) {
            packages.add(notification.packageName);
        }
        List<String> uris = new ArrayList<>();
        for (String packageName : packages) {
            uris.add("package:" + packageName);
        }
        return uris;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return BlockedNotificationDBHelper.getInstance().queryNotifications(projection, selection, selectionArgs,
                null, null, sortOrder, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = BlockedNotificationDBHelper.getInstance().insertNotification(values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = BlockedNotificationDBHelper.getInstance().deleteNotifications(selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = BlockedNotificationDBHelper.getInstance().updateNotifications(values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
