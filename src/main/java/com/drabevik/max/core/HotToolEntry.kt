/*
 * Declares a tool entry with an enabled flag, view data, a name and a show action. Its tracker
 * logs a click event named "main_", then the name lowercased in the default locale, then
 * "_clicked".
 */
package com.drabevik.max.core

import android.app.Activity
import java.util.Locale

interface HotToolEntry {

    val isEnabled: Boolean

    val viewHolder: PrimaryToolData

    val name: String

    fun show(
        activity: Activity
    )

    object HotToolEntryTracker {

        @JvmStatic
        fun trackClick(item: HotToolEntry, activity: Activity) {

            Analytics.logEvent(
                "topic-7wbmd2h6f",
                String.format(
                    "main_%s_clicked",
                    item.name.lowercase(Locale.getDefault())
                )
            )
        }
    }
}
