/*
 * Builds the game-boost card. Its title and description depend on whether a game is installed, and
 * its badge signals that the entry function is missing. The badge state is shared with
 * GameAcceleratorHelper: init shows the badge when the helper's popup flag is set, an event
 * listener turns both the badge and the flag on, and a tap turns both off before opening the
 * accelerator. isNew is always false.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.view.View
import com.bridazo.test.R

class GameBoostHotToolItem(context: Context) : HotToolItem {

    override fun isEnabled(): Boolean {
        return true
    }

    override fun isNew() = false
    override fun getName() = "GameBoost"
    private val viewHolder = CardViews(context)
    override fun getViewHolder() = viewHolder

    init {
        viewHolder.iconView.setImageDrawable(
            ResourceStrings.getDrawable(
                context,
                com.bridazo.test.R.drawable.ic_hot_tools_game_acc
            )
        )
        viewHolder.actionButton.text =
            ResourceStrings.getString(com.bridazo.test.R.string.game_accelerator_action_title)

        // The title and description are set only when this callback fires. Until then the card has
        // its icon and button text but no title or description.
        GameAcceleratorHelper.checkGameInstalled(object : GameAcceleratorHelper.FinishListener {
            override fun onFinished(result: Boolean) {
                if (result) {
                    viewHolder.titleView.text =
                        ResourceStrings.getString(com.bridazo.test.R.string.game_accelerator_title)

                    viewHolder.descView.text =
                        ResourceStrings.getString(com.bridazo.test.R.string.game_accelerator_sub_title)

                } else {
                    viewHolder.titleView.text =
                        ResourceStrings.getString(R.string.app_accelerator_title)

                    viewHolder.descView.text =
                        ResourceStrings.getString(R.string.app_accelerator_sub_title)
                }
            }
        })

        viewHolder.actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openGameBoost(context as com.bridazo.test.HSAppCompatActivity)
            }
        })
        // This restores a badge raised before this card existed, since the flag lives in
        // GameAcceleratorHelper and outlives the card.
        if (GameAcceleratorHelper.isShowingPopup()) {
            viewHolder.badgeView.visibility = View.VISIBLE
        }

        // Show the badge when the entry function is no longer present
        EventBus.getInstance().register(object : EventBus.EventListener {
            // Every data change re-checks the entry. The listener only ever raises the badge and
            // leaves it as is when the entry exists, so only openGameBoost clears it.
            override fun onDataChanged(source: String?) {
                if (isEntryMissing()) {
                    viewHolder.badgeView.visibility = View.VISIBLE
                    GameAcceleratorHelper.setShowingPopup(true)
                }
            }
        })
    }

    fun openGameBoost(activity: Activity) {
        HotToolItem.HotToolItemTracker.trackClick(this@GameBoostHotToolItem, activity)
        // The badge is hidden and the flag cleared before the accelerator opens. The badge
        // reappears only if a later data change finds the entry still missing.
        viewHolder.badgeView.visibility = View.GONE
        GameAcceleratorHelper.setShowingPopup(false)
        GameAcceleratorHelper.openGameAccelerator(activity)
    }

    private fun isEntryMissing(): Boolean {
        return !GameAcceleratorHelper.hasEntryFunction()
    }
}
