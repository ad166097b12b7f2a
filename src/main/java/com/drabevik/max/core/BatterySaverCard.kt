package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/**
 * Hot-tool card of the home page: the battery saver.
 */
class BatterySaverCard(context: Context) : HotToolItem {

    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_hot_tools_battery_saver))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_hot_action_look)
        cardViews.titleView.text = ColorUtils.getString(R.string.main_function_battery_title)
        cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_batterysaver_desc)

        // The constructor context is cast on click, so it must be an HSAppCompatActivity.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    override fun isEnabled() = true

    override fun getName() = "BatterySaver"

    override fun getViewHolder() = cardViews

    override fun isNew() = false

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        ActivityLauncher.startBatterySaver(activity)
    }
}
