/*
 * Builds the tool card for the app manager. At construction it fills a CardViews holder with the
 * icon, button, title and description resources. A tap on its button logs the click through
 * HotToolItemTracker and then starts the app manager screen.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity

class AppManagerCard(context: Context) : HotToolItem {
    override fun isNew() = false
    override fun isEnabled() = true
    override fun getName() = "AppManager"
    private val cardViews = CardViews(context).apply {
        iconView.setImageDrawable(ResourceStrings.getDrawable(context, com.bridazo.test.R.drawable.ic_hot_tools_app_manager))
        actionButton.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_app_manager_button)
        titleView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_app_manager_title)
        descView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_app_manager_content)

        // The cast runs on each tap, so the card must be built from an HSAppCompatActivity
        // context.
        actionButton.setOnClickListener { openAppManager(context as (HSAppCompatActivity)) }
    }

    override fun getViewHolder() = cardViews

    fun openAppManager(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this, activity)
        ActivityLauncher.startAppManager(activity)
    }
}
