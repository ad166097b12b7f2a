package com.drabevik.max.core

import android.app.Activity
import java.util.Locale

interface HotToolItem {

    fun isNew(): Boolean

    fun isEnabled(): Boolean

    fun getViewHolder(): CardViews

    fun getName(): String

    /**
     * A tap on the card's button: logs the click; each card then opens its tool.
     */
    fun openTool(activity: Activity) {
        HotToolItemTracker.trackClick(this, activity)
    }

    object HotToolItemTracker {
        @JvmStatic
        fun trackClick(item: HotToolItem, activity: Activity) {
            // Logs "mainlist_<name>_clicked" with the name lowercased, e.g.
            // "mainlist_appmanager_clicked" for AppManager.
            Analytics.logEvent("topic-7wbmd2h6f", String.format("mainlist_%s_clicked", item.getName().lowercase(Locale.getDefault())))
        }
    }
}
