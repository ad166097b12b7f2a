/*
 * Hot-tool card for QQ cleaning, enabled only when QQ is installed. Every call to isNew rewrites
 * the description and the button tint from the current scan state and returns true on every path.
 * openTool runs the interface's default handling, logs a click event and opens the QQ clean
 * screen.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

class QQCleanCard(context: Context) : HotToolItem {

    private val mContext = context
    private val cardViews = CardViews(context)

    init {
        cardViews.iconView.setImageDrawable(ColorUtils.getDrawable(context, R.drawable.svg_qq))
        cardViews.actionButton.text = ColorUtils.getString(R.string.qq_clean_hot_tools_btn)
        cardViews.titleView.text = ColorUtils.getString(R.string.qq_clean_title)
        cardViews.descView.text = ColorUtils.getString(R.string.qq_clean_hot_tools_no_scan_des)

        // The context must be an HSAppCompatActivity, or the click fails with a
        // ClassCastException.
        cardViews.actionButton.setOnClickListener { openTool(context as HSAppCompatActivity) }
    }

    fun getContext() = mContext

    override fun isEnabled() = QQCleanHelper.isQqInstalled()

    override fun getName() = "QQClean"

    override fun getViewHolder() = cardViews

    /**
     * This check has side effects: each call resets the card's text and tint.
     */
    override fun isNew(): Boolean {
        // Show the cleanable size and the reminder color once a finished scan found something
        if (!QQCleanHelper.isScanning()) {
            val cleanableSize = QQCleanManager.getInstance().cleanableSize
            if (cleanableSize > 0) {
                // The size is formatted through FormatSizeBuilder and inserted into the reminder
                // description.
                cardViews.descView.text = ColorUtils.getString(R.string.main_hot_tools_qq_clean_desc, FormatSizeBuilder(cleanableSize).sizeUnit)
                cardViews.actionButton.backgroundTintList =
                    ContextCompat.getColorStateList(mContext, R.color.main_hot_tools_button_reminder)
                return true
            }
        }
        // Reached while a scan is running, even if an earlier size is known, or when the cleanable
        // size is 0. In that case the normal tint and the no-scan text are restored.
        cardViews.actionButton.backgroundTintList =
            ContextCompat.getColorStateList(mContext, R.color.main_hot_tools_button_normal)
        cardViews.descView.text = ColorUtils.getString(R.string.qq_clean_hot_tools_no_scan_des)
        return true
    }

    override fun openTool(activity: Activity) {
        super.openTool(activity)
        AnalyticsLogger.logEvent("QQclean_clicked")
        QQCleanHelper.openQQClean(activity)
    }
}
