/*
 * Builds the storage card, whose description shows how much device storage is in use and whose
 * button opens the big-files screen. init shows 0% until isNew runs. Each isNew call then
 * recomputes the share from the current free space against a total that is read only once, and
 * returns true.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.view.View

class BigFilesHotToolItem(context: Context) : HotToolItem {

    override fun isEnabled() = true

    override fun isNew(): Boolean {
        val totalSize = totalSize
        // Share of the storage that is already in use
        val percent = if (totalSize > 0) ((totalSize - DeviceManager.getAvailableSize()) * 100 / totalSize).toInt() else 0
        viewHolder.descView.text =
            ResourceStrings.getFormattedString(
                com.bridazo.test.R.string.main_hot_tools_big_files_desc,
                percent
            ) + "%"
        return true
    }

    override fun getName() = "BigFiles"
    private val viewHolder = CardViews(context)
    override fun getViewHolder() = viewHolder
    /**
     * This is lazy, so the total is fetched on the first isNew call and reused afterwards. Only
     * the free space is read on every call.
     */
    val totalSize: Long by lazy {
        DeviceManager.getTotalSize()
    }

    init {
        viewHolder.iconView.setImageDrawable(
            ResourceStrings.getDrawable(
                context,
                com.bridazo.test.R.drawable.ic_hot_tools_big_fils
            )
        )
        viewHolder.actionButton.text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_hot_action_look)
        viewHolder.titleView.text =
            ResourceStrings.getString(com.bridazo.test.R.string.space_management)
        viewHolder.descView.text = ResourceStrings.getFormattedString(
            com.bridazo.test.R.string.main_hot_tools_big_files_desc,
            0
        ) + "%"
        viewHolder.actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cast throws ClassCastException unless the constructor was given an
                // HSAppCompatActivity.
                openBigFiles(context as com.bridazo.test.HSAppCompatActivity)
            }
        })
    }

    fun openBigFiles(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this@BigFilesHotToolItem, activity)
        ActivityLauncher.startBigFiles(activity)
    }
}
