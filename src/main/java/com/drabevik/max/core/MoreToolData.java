/*
 * Immutable value for one tool row: a module name, an icon resource id, a title and reminder text,
 * with equality, hashing and a text form over all four fields.
 */
package com.drabevik.max.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MoreToolData {
    public final String moduleName;
    public final int iconRes;
    public final String title;
    public final String reminderText;

    public MoreToolData(String moduleName, int iconRes, String title, String reminderText) {
        // Each string must be non-null or NullPointerException is thrown; iconRes is not checked.
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(reminderText, "reminderText");
        this.moduleName = moduleName;
        this.iconRes = iconRes;
        this.title = title;
        this.reminderText = reminderText;
    }

    /**
     * Bit value 8 of the mask marks the fourth argument as omitted. For example, mask 8 ignores
     * reminderText and uses "" instead.
     */
    public /* synthetic */ MoreToolData(String moduleName, int iconRes, String title, String reminderText, int mask, DefaultConstructorMarker marker) {
        // Only bit 8 is read; other mask bits and the marker are ignored, so mask 0 keeps the
        // given reminderText.
        this(moduleName, iconRes, title, (mask & 8) != 0 ? "" : reminderText);

    }

    public final String getModuleName() {
        return moduleName;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final String getTitle() {
        return title;
    }

    public final String getReminderText() {
        return reminderText;
    }


    /**
     * Equal when it is the same reference, or another MoreToolData whose four fields all match,
     * with strings compared by content; null or any other type gives false.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MoreToolData) {
                MoreToolData moreToolData = (MoreToolData) obj;

                if (Intrinsics.areEqual(moduleName, moreToolData.moduleName)) {
                    if ((iconRes == moreToolData.iconRes) && Intrinsics.areEqual(title, moreToolData.title) && Intrinsics.areEqual(reminderText, moreToolData.reminderText)) {
                        return true;
                    }
                    return false;
                }

                return false;
            }
            return false;
        }
        return true;
    }


    /**
     * Combines the fields with the usual multiplier 31. For moduleName "A" (hash 65), iconRes 2
     * and empty title and reminderText: 65*31+2 = 2017, then 2017*31 = 62527, then 62527*31 =
     * 1938337.
     */
    public int hashCode() {
        int result = 0;
        String moduleName = this.moduleName;
        result = (moduleName != null) ? moduleName.hashCode() : 0;
        result = result * 31 + iconRes;
        String title = this.title;
        result = result * 31 + ((title != null) ? title.hashCode() : 0);
        String reminderText = this.reminderText;
        result = result * 31 + ((reminderText != null) ? reminderText.hashCode() : 0);

        return result;
    }

    public String toString() {
        return "MoreToolData(moduleName=" + moduleName + ", iconRes=" + iconRes + ", title=" + title + ", reminderText=" + reminderText + ")";
    }

}
