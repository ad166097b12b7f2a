package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/**
 * Hot-tool card of the home page: the Wi-Fi safety and speed check.
 */
class NetworkBoostCard(context: Context) : HotToolItem {

    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_hot_tools_wifi_safe))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_hot_action_look)
        cardViews.titleView.text = ColorUtils.getString(R.string.main_funtion_wifi_safe_title)
        cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_networkboost_desc)

        // The constructor context is cast on click, so it must be an HSAppCompatActivity.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    override fun isEnabled() = true

    override fun getName() = "NetworkBoost"

    override fun getViewHolder() = cardViews

    override fun isNew() = false

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        WifiSafeNavigator.start(activity)
    }
}
