package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/**
 * Hot-tool card of the home page: the big-files manager.
 */
class FileManagerCard(context: Context) : HotToolItem {

    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_hot_tools_big_fils))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_hot_action_look)
        cardViews.titleView.text = ColorUtils.getString(R.string.space_management)
        cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_filemanager_desc)

        // The constructor context is cast on click, so it must be an HSAppCompatActivity.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    override fun isEnabled() = true

    override fun getName() = "FileManager"

    override fun getViewHolder() = cardViews

    override fun isNew() = false

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        ActivityLauncher.startBigFiles(activity)
    }
}
