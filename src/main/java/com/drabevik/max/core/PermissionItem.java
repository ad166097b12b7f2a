package com.drabevik.max.core;

import androidx.annotation.NonNull;

import java.util.List;

public class PermissionItem implements Comparable<PermissionItem> {
    public String actionTitle;
    public int intentId = -1;
    public boolean isEnabled;
    public List<Integer> actionIdList;
    public String permissionType;
    public int priority;

    public PermissionItem() {
    }

    @Override
    public int compareTo(@NonNull PermissionItem o) {
        // Sorts in descending priority, so higher priority comes first.
        int priorityDiff = o.priority - priority;
        return priorityDiff;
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
