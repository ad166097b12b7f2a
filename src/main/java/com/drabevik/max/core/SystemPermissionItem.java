package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;

/**
 * A permission-center item for one system permission: usage access, display over other apps,
 * notification access or posting notifications.
 */
public class SystemPermissionItem extends PermissionItem {

    private final int iconRes;
    private final int titleRes;
    private final int descriptionRes;

    public SystemPermissionItem(String type, int priority, int iconRes, int titleRes, int descriptionRes) {
        this.permissionType = type;
        this.priority = priority;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(descriptionRes);
    }

    @Override
    public void updateStatus() {
        Context context = com.tormerio.app.framework.HSApplication.getContext();
        switch (permissionType) {
            case "NOTIFICATION_ACCESS":
                granted = NotificationAccessUtils.isAccessGranted(context);
                break;
            case "POST_NOTIFICATION":
                granted = NotificationManagerCompat.from(context).areNotificationsEnabled();
                break;
            default:
                super.updateStatus();
                break;
        }
    }

    @Override
    public void refreshStatus() {
        if ("NOTIFICATION_ACCESS".equals(permissionType) || "POST_NOTIFICATION".equals(permissionType)) {
            updateStatus();
            int newStatus = granted ? 2 : 1;
            if (newStatus != status) {
                changed = status != -1;
                status = newStatus;
            }
            return;
        }
        super.refreshStatus();
    }

    @Override
    public void handleClick(AuthorityCenterActivity activity) {
        Intent intent;
        switch (permissionType) {
            case "NOTIFICATION_ACCESS":
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                break;
            case "POST_NOTIFICATION":
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                break;
            default:
                super.handleClick(activity);
                return;
        }
        try {
            activity.startActivity(intent);
            activity.setCurrentItem(this);
        } catch (RuntimeException ignored) {
        }
    }
}
