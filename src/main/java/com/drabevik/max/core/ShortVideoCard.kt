/*
 * Hot-tool card for short-video cleaning, enabled according to ResourceUtils. isNew picks the
 * description and button tint from the current junk size and returns true on every path. openTool
 * runs the interface's default handling, logs a click and starts the short-video clean screen
 * through ResourceUtils.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

class ShortVideoCard(context: Context) : HotToolItem {

    private val mContext = context
    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_hot_tools_short_video_clean))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_hot_action_clean)
        // The title comes from ResourceUtils rather than from a string resource.
        cardViews.titleView.text = ResourceUtils.getToolbarTitle()
        cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_video_scan_desc)

        // The context must be an HSAppCompatActivity, or the click fails with a
        // ClassCastException.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    fun getContext() = mContext

    override fun isEnabled() = ResourceUtils.isShortVideoEnabled()

    override fun getName() = "ShortVideoClean"

    override fun getViewHolder() = cardViews

    override fun isNew(): Boolean {
        // The junk size is read twice; a positive value, for example, puts its formatted size in
        // the text and uses the reminder tint.
        if (ResourceUtils.getJunkSize() > 0) {
            val scanUnit = FormatSizeBuilder(ResourceUtils.getJunkSize()).sizeUnit
            cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_video_scan_desc_with_size, scanUnit)
            cardViews.actionButton.backgroundTintList = ContextCompat.getColorStateList(mContext, R.color.main_hot_tools_button_reminder)
        } else {
            // With no junk, the plain scan description and the normal tint are restored.
            cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_video_scan_desc)
            cardViews.actionButton.backgroundTintList = ContextCompat.getColorStateList(mContext, R.color.main_hot_tools_button_normal)
        }
        return true
    }

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        AnalyticsLogger.logEvent("Main_ShortVideo_Clicked")
        ResourceUtils.startShortVideoClean(activity)
    }
}
