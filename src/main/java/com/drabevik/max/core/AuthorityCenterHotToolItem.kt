/*
 * Builds the permission-center card for the hot-tools list and sends its button to the
 * permission-center screen. The constructor fills the card's icon and texts once. After that, each
 * isNew call restyles the action button, choosing its text and tint from an experiment flag, and
 * always returns true. A button tap records the click, starts the screen and then logs an
 * analytics event, in that order.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity

class AuthorityCenterHotToolItem(val context: Context) : HotToolItem {

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * This runs for its side effect as well as its answer. Whichever branch runs overwrites the
     * button text that init set, so the init text shows only until the first call.
     */
    override fun isNew(): Boolean {
        if (ExperimentConfig.isPermissionCenterLookOver()) {
            viewHolder.actionButton.text = ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_action_look_over)
            viewHolder.actionButton.backgroundTintList = ContextCompat.getColorStateList(
                context, com.bridazo.test.R.color.main_hot_tools_button_normal)
        } else {
            viewHolder.actionButton.text = ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_action)
            viewHolder.actionButton.backgroundTintList = ContextCompat.getColorStateList(
                context, com.bridazo.test.R.color.main_hot_tools_button_reminder)
        }
        return true
    }
    override fun getName() = "AuthorityCenter"
    /**
     * This must stay above init. Property initializers and init blocks run top to bottom, so if it
     * were moved below init, viewHolder would still be null when init uses it.
     */
    private val viewHolder = CardViews(context)
    override fun getViewHolder() = viewHolder

    init {
        viewHolder.iconView.setImageDrawable(
            ResourceStrings.getDrawable(
                context,
                com.bridazo.test.R.drawable.ic_main_tool_permission_center
            )
        )
        viewHolder.actionButton.text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_action)
        viewHolder.titleView.text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_title)
        viewHolder.descView.text =
            ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_desc)
        viewHolder.actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cast throws ClassCastException if the card was built with any other Context,
                // such as the application context. The constructor therefore needs an
                // HSAppCompatActivity.
                openAuthorityCenter(context as com.bridazo.test.HSAppCompatActivity)
            }
        })
    }

    fun openAuthorityCenter(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this@AuthorityCenterHotToolItem, activity)

        val intent = Intent(activity, AuthorityCenterActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP brings an existing permission-center instance forward
        // and drops the activities above it, instead of stacking a second copy. NEW_TASK starts it
        // in its affinity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)

        Analytics.logEvent(
            "topic-7vg7r7dvg",
            "mainpage_privacy_clicked"
        )
    }
}
