package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/**
 * Hot-tool card of the home page: the WeChat cleaner, shown while WeChat is installed.
 */
class WechatCleanCard(context: Context) : HotToolItem {

    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.ic_hot_tools_we_chat))
        cardViews.actionButton.text = ColorUtils.getString(R.string.main_hot_action_clean)
        cardViews.titleView.text = ColorUtils.getString(R.string.we_chat_clean_title)
        cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_wechatclean_desc)

        // The constructor context is cast on click, so it must be an HSAppCompatActivity.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    override fun isEnabled() = CleanerUtils.isInstalled()

    override fun getName() = "WeChatClean"

    override fun getViewHolder() = cardViews

    override fun isNew() = false

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        ActivityLauncher.openCleanup(activity)
    }
}
