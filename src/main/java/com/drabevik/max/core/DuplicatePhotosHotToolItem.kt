/*
 * Builds the duplicate-photos card. isEnabled turns false while the photo cleaner is cleaning, and
 * isNew, read as a property, restyles the card from the photo scan state and always yields true.
 * When both photo and duplicate data are ready and the image size is above zero, the button gets
 * the reminder tint and the description shows the size. Otherwise the card falls back to the
 * normal tint and the not-scanned text that init also sets. A tap records the click, logs an event
 * and opens the photo manager.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity

class DuplicatePhotosHotToolItem(val context: Context) : HotToolItem {

    override val isEnabled: Boolean
        get() {
            return !PhotoCleanerManager.getInstance().isCleaning()
        }

    override val isNew: Boolean
        get() {
            val manager = PhotoManagerMgr.getInstance()
            // Both readiness checks must pass before the size is read. A ready scan that finds 0
            // bytes still takes the fallback path below.
            if (manager.isPhotoReady() && PhotoManagerMgr.getInstance().isDuplicateReady()) {
                val size = PhotoManagerMgr.getInstance().getAllImagesSize()
                if (size > 0) {
                    viewHolder.actionButton().backgroundTintList = ContextCompat.getColorStateList(
                        context, com.bridazo.test.R.color.main_hot_tools_button_reminder)
                    viewHolder.descriptionView().text =
                        ResourceStrings.getFormattedString(
                            com.bridazo.test.R.string.main_hot_tools_photo_manager_desc,
                            FormatSizeBuilder(size).sizeUnit
                        )
                    return true;
                }
            }

            // This is reached both when nothing was found and when the scan is not ready. It
            // resets the tint, so a card that once showed the reminder returns to normal.
            viewHolder.actionButton().backgroundTintList = ContextCompat.getColorStateList(
                context, com.bridazo.test.R.color.main_hot_tools_button_normal)
            viewHolder.descriptionView().text =
                ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_photo_manager_no_scan_desc)
            return true
        }
    override val name = "DuplicatePhotos"
    /**
     * The getters above read this safely because they run only after construction. init below
     * needs it already set, so it must stay above init.
     */
    override val viewHolder = CardViews(context)

    init {
        viewHolder.imageView().setImageDrawable(
            ResourceStrings.getDrawable(
                context,
                com.bridazo.test.R.drawable.ic_hot_tools_photo_manager
            )
        )
        viewHolder.actionButton().text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_hot_action_clean)
        viewHolder.titleView().text = ResourceStrings.getString(com.bridazo.test.R.string.side_bar_duplicate_photos)
        viewHolder.descriptionView().text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_hot_tools_photo_manager_no_scan_desc)
        viewHolder.actionButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openDuplicatePhotos(context as com.bridazo.test.HSAppCompatActivity)
            }
        })
    }

    fun openDuplicatePhotos(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this@DuplicatePhotosHotToolItem, activity)

        AnalyticsLogger.logEvent("Main_DuplicatePhotos_Clicked")
        val intent = Intent(activity, PhotoManagerMainActivity::class.java)
        // SINGLE_TOP reuses the photo manager only when it is already on top of the task.
        // Otherwise a new instance is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }
}
