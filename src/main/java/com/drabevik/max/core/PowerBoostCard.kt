/*
 * Hot-tool card for power boost. It fills a CardViews holder with an icon and strings and wires
 * the button to openTool. The card is always enabled and never reports itself as new. openTool
 * runs the interface's default handling, logs two events, then starts PowerBoostScanActivity.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity

class PowerBoostCard(context: Context) : HotToolItem {

    private val mContext = context
    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_main_list_hot_tools_power_boost))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_function_power_boost_action)
        cardViews.titleView.text = ColorUtils.getString(R.string.main_function_power_boost_title)
        cardViews.descView.text = ColorUtils.getString(R.string.main_function_power_boost_desc)

        // The context must be an HSAppCompatActivity, or the click fails with a
        // ClassCastException.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    fun getContext() = mContext

    override fun isEnabled() = true

    override fun getName() = "PowerBoost"

    override fun getViewHolder() = cardViews

    /**
     * Always false, so this card never updates its views from a scan result as the other cards do.
     */
    override fun isNew(): Boolean {
        return false
    }

    override fun openTool(activity: Activity) {
        // Run the interface's default click handling first
        super.openTool(activity)
        AnalyticsLogger.logEvent("Main_PowerBoost_Clicked")
        Analytics.logEvent("main_powerboost_click")
        val intent = Intent(activity, PowerBoostScanActivity::class.java)
        activity.startActivity(intent)
    }
}
