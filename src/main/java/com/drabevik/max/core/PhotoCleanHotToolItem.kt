/*
 * Builds the photo-cleaner card. isEnabled always returns false, so callers that check it treat
 * the card as disabled. isNew restyles the card from the cleaner's state and always returns true:
 * with photos present and a cleanable size above zero, the description shows the size and the
 * button gets the reminder tint. Otherwise the card reverts to the no-scan text and normal tint. A
 * tap records the click, logs an event and hands off to PhotoCleanerManager.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

class PhotoCleanHotToolItem(val context: Context) : HotToolItem {

    override fun isEnabled(): Boolean {
        return false
    }

    override fun isNew(): Boolean {
        val manager = PhotoCleanerManager.getInstance()
        // getCleanableSize is called again for the description, so the checked value and the shown
        // value come from separate calls.
        if (manager.hasPhotos() && PhotoCleanerManager.getInstance().getCleanableSize() > 0) {
            viewHolder.descView.text = ResourceStrings.getFormattedString(com.bridazo.test.R.string.main_hot_tools_photo_cleaner_desc, PhotoCleanerManager.getInstance().getCleanableSize())
            viewHolder.actionButton.backgroundTintList = ContextCompat.getColorStateList(
                context, com.bridazo.test.R.color.main_hot_tools_button_reminder)
        } else {
            viewHolder.descView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_photo_cleaner_no_scan_desc)
            viewHolder.actionButton.backgroundTintList = ContextCompat.getColorStateList(
                context, com.bridazo.test.R.color.main_hot_tools_button_normal)
        }
        return true
    }
    override fun getName() = "PhotoClean"
    private val viewHolder = CardViews(context)
    override fun getViewHolder() = viewHolder

    init {
        viewHolder.iconView.setImageDrawable(
            ResourceStrings.getDrawable(
                context,
                com.bridazo.test.R.drawable.ic_hot_tools_photo_manager
            )
        )
        viewHolder.actionButton.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_action_clean)
        viewHolder.titleView.text = ResourceStrings.getString(com.bridazo.test.R.string.side_bar_photos_cleaner)
        viewHolder.descView.text = ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_photo_cleaner_no_scan_desc)
        viewHolder.actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cast throws ClassCastException unless the constructor was given an
                // HSAppCompatActivity.
                openPhotoClean(context as com.bridazo.test.HSAppCompatActivity)
            }
        })
    }

    fun openPhotoClean(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this@PhotoCleanHotToolItem, activity)

        AnalyticsLogger.logEvent("Main_DuplicatePhotos_Clicked")
        PhotoCleanerManager.getInstance().openCleaner(activity)
    }

}
