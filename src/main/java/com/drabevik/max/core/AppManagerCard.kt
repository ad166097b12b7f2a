package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity

class AppManagerCard(context: Context) : HotToolItem {
    override val isNew = false
    override val isEnabled = true
    override val name = "AppManager"
    override val viewHolder = CardViews(context).apply {
        iconView.setImageDrawable(ResourceStrings.getDrawable(context, com.bridazo.test.R.drawable.ic_hot_tools_app_manager))
        actionButton.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_app_manager_button)
        titleView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_app_manager_title)
        contentView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_app_manager_content)

        // The cast requires the card to be built with an HSAppCompatActivity context; any other
        // context throws ClassCastException on click.
        actionButton.setOnClickListener { openAppManager(context as (HSAppCompatActivity)) }
    }

    /**
     * The click is logged before the launch, so it is recorded even if the launch throws.
     */
    fun openAppManager(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this, activity)
        ActivityLauncher.startAppManager(activity)
    }
}
