/*
 * Builds the notification-organizer card, whose button opens the notification settings through
 * BlockSettingsHelper. The card is enabled only on API 18 and newer, and it never reports itself
 * as new. The constructor sets every text once and nothing updates them later.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

class NotificationHotToolItem(context: Context) : HotToolItem {

    override fun isEnabled(): Boolean {
        // JELLY_BEAN_MR2 is API 18, so the card reports itself disabled on Android 4.2 and older.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    }

    override fun isNew() = false
    override fun getName() = "NotificationOrganizer"
    private val viewHolder = CardViews(context)
    override fun getViewHolder() = viewHolder

    init {
        viewHolder.iconView.setImageDrawable(
            ResourceStrings.getDrawable(
                context,
                com.bridazo.test.R.drawable.ic_hot_tools_notification
            )
        )
        viewHolder.actionButton.text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_hot_action_enable)
        viewHolder.titleView.text = ResourceStrings.getString(com.bridazo.test.R.string.side_bar_notification_organizer)
        viewHolder.descView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_notification_desc)
        viewHolder.actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cast throws ClassCastException unless the constructor was given an
                // HSAppCompatActivity.
                openNotificationOrganizer(context as com.bridazo.test.HSAppCompatActivity)
            }
        })
    }

    fun openNotificationOrganizer(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this@NotificationHotToolItem, activity)
        // Click tracking and this event both run before the settings are opened.
        AnalyticsLogger.logEvent("Main_Notification_Clicked")
        BlockSettingsHelper.openNotificationSettings(activity)
    }
}
