package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;

import java.util.List;

public class PermissionItem implements Comparable<PermissionItem> {
    public String actionTitle;
    public int intentId = -1;
    public boolean isEnabled;
    public List<Integer> actionIdList;
    public String permissionType;
    public int priority;

    /** Granted as last checked by {@link #updateStatus()}. */
    public boolean granted;
    /** 2 granted, 1 not granted (the app can tell), 0 unknown (the user confirms it). */
    public int status = -1;
    public boolean needsConfirm;
    public boolean changed;

    public PermissionItem() {
    }

    // ---- the permission center's items: subclasses name their permission ----

    public int getIconRes() {
        return 0;
    }

    public int getDialogImageRes() {
        return getIconRes();
    }

    public int getGreyIconRes() {
        return getIconRes();
    }

    public String getPermissionKey() {
        return permissionType;
    }

    public String getKey() {
        return getPermissionKey();
    }

    public String getName() {
        return getPermissionKey();
    }

    public int getPriority() {
        return priority;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isSupported() {
        return isAvailable();
    }

    public String getTitle(Context context) {
        return actionTitle;
    }

    public String getDescription(Context context) {
        return "";
    }

    /** The settings page (PermissionChecker2 name) where the permission is granted. */
    public String getSettingsAction() {
        return permissionType;
    }

    /** Opens the permission's settings page; the center polls the item while the user is there. */
    public void handleClick(AuthorityCenterActivity activity) {
        if (PermissionChecker2.openSettings(activity, getSettingsAction())) {
            if (PermissionChecker2.checkPermission(getSettingsAction()) == PermissionChecker2.UNKNOWN) {
                // The app cannot read this one: the user is asked on return whether it is on.
                needsConfirm = true;
            }
            activity.setCurrentItem(this);
        }
    }

    /** Reads whether the permission is granted now (or was confirmed by the user). */
    public void updateStatus() {
        granted = PermissionChecker2.checkPermission(getSettingsAction()) == PermissionChecker2.GRANTED
                || ExperimentConfig.isGranted(getKey());
    }

    public void refreshStatus() {
        updateStatus();
        int newStatus = granted ? 2
                : PermissionChecker2.checkPermission(getSettingsAction()) == PermissionChecker2.UNKNOWN ? 0 : 1;
        if (newStatus != status) {
            changed = status != -1;
            status = newStatus;
        }
    }

    public int getStatus() {
        return status;
    }

    public boolean needsConfirm() {
        return needsConfirm;
    }

    public void setNeedsConfirm(boolean needsConfirm) {
        this.needsConfirm = needsConfirm;
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    @Override
    public int compareTo(@NonNull PermissionItem o) {
        // Sorts in descending priority, so higher priority comes first.
        return o.priority - priority;
    }

    @Override
    public String toString() {
        return "PermissionItem{" +
                "actionTitle='" + actionTitle + '\'' +
                ", mIntentId=" + intentId +
                ", isEnabled=" + isEnabled +
                ", permissionType=" + permissionType +
                ", priority=" + priority +
                ", actionIdList" + (actionIdList == null ? "null" : Integer.valueOf(actionIdList.size())) +
                '}';
    }
}
