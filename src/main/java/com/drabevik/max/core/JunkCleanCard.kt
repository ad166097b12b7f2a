package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/**
 * Hot-tool card of the home page: the junk clean.
 */
class JunkCleanCard(context: Context) : HotToolItem {

    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_hot_tools))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_hot_action_clean)
        cardViews.titleView.text = ColorUtils.getString(R.string.clean_uppercase)
        cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_junkclean_desc)

        // The constructor context is cast on click, so it must be an HSAppCompatActivity.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    override fun isEnabled() = true

    override fun getName() = "JunkClean"

    override fun getViewHolder() = cardViews

    override fun isNew() = false

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        ActivityLauncher.openJunkResult(activity)
    }
}
