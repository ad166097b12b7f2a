package com.drabevik.max.core

import android.app.Activity
import java.util.Locale

interface HotToolItem {

    val isNew: Boolean

    val isEnabled: Boolean

    val viewHolder: CardViews

    val name: String

    object HotToolItemTracker {
        @JvmStatic
        fun trackClick(item: HotToolItem, activity: Activity) {
            // Logs "mainlist_<name>_clicked" with the name lowercased, e.g.
            // "mainlist_appmanager_clicked" for AppManager.
            Analytics.logEvent("topic-7wbmd2h6f", String.format("mainlist_%s_clicked", item.name.lowercase(Locale.getDefault())))
        }
    }
}
