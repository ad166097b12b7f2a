/*
 * Stores which notification ids are unselected, both as an in-memory list and as one comma-joined
 * string in preferences, and works with the blocked-notification content provider. Queries run on
 * TaskRunner and return their results on the main looper; deletes also run on TaskRunner and
 * swallow provider errors. groupByPackage turns a flat notification list into per-package groups,
 * largest first, for display.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationDataManager {

    /**
     * Compared only by hasSizeChanged; starting at 0 means any non-empty list counts as changed
     * until the field is updated.
     */
    public int lastSize = 0;
    public Context context;
    /**
     * Holds whatever setUnselectedIds last copied in; the selection controller passes every
     * displayed id, and isSameSelection compares incoming lists against it.
     */
    public List<Long> unselectedIds = new ArrayList<>();

    public NotificationDataManager(Context context) {
        this.context = context;
    }

    /**
     * Splits the stored string on commas, e.g. "12,7" gives [12, 7]; a stored empty value yields
     * one empty token that fails to parse and is skipped, so the result is an empty list, and any
     * other bad token is likewise dropped.
     */
    public List<Long> loadUnselectedIds() {
        String longIdsInString = PrefsManager.get(context, "optimizer_notification_organizer_detail")
                .getString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
        List<Long> longIds = new ArrayList<>();
        for (String idInString : longIdsInString.split(",")) {
            try {
                longIds.add(Long.parseLong(idInString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return longIds;
    }

    /**
     * Keeps only notifications whose package is in the configured notify-app list or equals the
     * literal "EXAMPLE_PACKAGE_NAME"; the callback's return value is ignored.
     */
    public void queryNotifications(final Function1<List<NotificationInfoSource>, Object> queriedCallback) {
        TaskRunner.runAsync(() -> {
            List<NotificationInfoSource> notifications = BlockedNotificationProvider.queryAll(true);
            List<NotificationInfoSource> includePkgNameList = new ArrayList<>();
            List<String> notifyApps = AppConfigProvider.getInstance().getNotifyApps();
            for (NotificationInfoSource notification : notifications) {
                if (notifyApps.contains(notification.packageName) || TextUtils.equals(notification.packageName, "EXAMPLE_PACKAGE_NAME")) {
                    includePkgNameList.add(notification);
                }
            }
            // The filtered list is complete before posting, and delivery on the main looper lets
            // the callback update the UI.
            new Handler(Looper.getMainLooper()).post(() -> queriedCallback.invoke(includePkgNameList));
        });
    }

    public boolean hasSizeChanged(int listSize) {
        return lastSize != listSize;
    }

    /**
     * Copies into the existing list instead of keeping the caller's reference, so later changes to
     * the argument do not show up here.
     */
    public void setUnselectedIds(@NonNull List<Long> unselectedIds) {
        this.unselectedIds.clear();
        this.unselectedIds.addAll(unselectedIds);
    }

    /**
     * Writes the format loadUnselectedIds reads back, e.g. [3, 9] is stored as "3,9".
     */
    public void saveUnselectedIds(@NonNull List<Long> longIds) {
        PrefsManager.get(context, "optimizer_notification_organizer_detail").putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", TextUtils.join(",", longIds));
    }

    /**
     * Writes an empty string instead of removing the key; loadUnselectedIds then returns an empty
     * list.
     */
    public void clearUnselectedPrefs() {
        PrefsManager.get(context, "optimizer_notification_organizer_detail").putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
    }

    /**
     * The in-memory list is emptied at once, while the provider rows are removed later in the
     * background.
     */
    public void clearSelection() {
        clearUnselectedIds();
        TaskRunner.runAsync(this::deleteAll);
    }

    /**
     * The in-memory list is updated before the background delete of the same ids is started.
     */
    public void deleteNotifications(@NonNull final List<Long> idsSelectedItems) {
        removeFromCache(idsSelectedItems);
        //实际的删除操作
        TaskRunner.runAsync(() -> deleteByIds(idsSelectedItems));
    }

    /**
     * Groups keep first-seen order until sorted; the map only speeds up lookup by package name and
     * is emptied afterwards.
     */
    public List<NotificationInfo> groupByPackage(@NonNull List<NotificationInfoSource> notifications) {
        List<NotificationInfo> notificationsList = new ArrayList<>();
        Map<String, NotificationInfo> notificationsMap = new HashMap<>();
        for (NotificationInfoSource notification : notifications) {
            NotificationInfo notificationPackage = notificationsMap.get(notification.packageName);

            if (notificationPackage == null) {
                notificationPackage = new NotificationInfo(notification.packageName);
                notificationsMap.put(notification.packageName, notificationPackage);
                notificationsList.add(notificationPackage);
            }
            notificationPackage.getNotifications().add(notification);
        }
        notificationsMap.clear();
        // Sorts by descending count, e.g. counts 2, 5, 3 become 5, 3, 2; Collections.sort is
        // stable, so equal counts keep first-seen order.
        Collections.sort(notificationsList, (first, second) -> second.getCount() - first.getCount());

        return notificationsList;
    }

    /**
     * Lists match when sizes are equal and every id is in unselectedIds; two empty lists match.
     */
    public boolean isSameSelection(@NonNull List<NotificationInfoSource> cachedNotifications) {
        if (cachedNotifications.size() != unselectedIds.size()) {
            return false;
        }
        for (NotificationInfoSource notification : cachedNotifications) {
            if (!unselectedIds.contains(notification.id)) {
                return false;
            }
        }
        return true;
    }

    public final void clearUnselectedIds(){
        unselectedIds.clear();
    }

    /**
     * Because id is a Long, this calls List.remove(Object) and removes by value, not remove(int)
     * by position.
     */
    public final void removeFromCache(@NonNull List<Long> ids) {
        for (Long id : ids) {
            unselectedIds.remove(id);
        }
    }

    /**
     * Builds the IN list from the ids, e.g. [4, 8, 15] gives the selection "id IN(4, 8, 15)";
     * get(0) runs before the try, so an empty list throws IndexOutOfBoundsException.
     */
    private void deleteByIds(List idSelectedItems) {
        StringBuilder selection = new StringBuilder("(");
        selection.append(idSelectedItems.get(0));
        for (int i = 1; i < idSelectedItems.size(); i++) {
            selection.append(", ").append(idSelectedItems.get(i));
        }
        selection.append(")");
        // Provider failures are caught here, so the background task does not throw when a delete
        // fails.
        try {
            Uri uri = BlockedNotificationProvider.getContentUri(context);
            int num = context.getContentResolver().delete(uri, "id IN" + selection, null);
            String log = "clearItemStyleType, num = " + num;
        } catch (Exception e) {
            String log = "clearItemStyleType, e = " + e;
        }
    }

    /**
     * A null selection makes the provider delete every row at this content URI.
     */
    private void deleteAll() {
        try {
            Uri uri = BlockedNotificationProvider.getContentUri(context);
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            String log = "clearItemStyleType, e = " + e;
        }
    }
}
