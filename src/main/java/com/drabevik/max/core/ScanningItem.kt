/*
 * List item that shows one scan category as an icon and title, with a spinning loading icon that
 * turns into a size label once loadState is finished. bindViewHolder either keeps one infinite
 * rotation animator running through RotationListener or cancels it and shows the formatted size.
 * The animator is stored on the item rather than the holder, so rebinds reuse it instead of
 * stacking more.
 */
package com.drabevik.max.core

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.test.R

class ScanningItem(var titleRes: Int, var iconRes: Int) : AbstractFlexibleItem<ScanningItem.ItemHolder>() {
    var dividerHidden = false
    /**
     * Starts unfinished with size 0, so the first bind shows the spinner; the caller replaces it
     * and rebinds to show the result.
     */
    var loadState = ScanResult2(false, 0)
    var rotateAnimator: ValueAnimator? = null

    /**
     * Identity equality: two items with the same resources are still distinct, and hashCode stays
     * consistent with this.
     */
    override fun equals(other: Any?) = this === other

    override fun createViewHolder(adapter: ItemAdapter<*>?, inflater: LayoutInflater, parent: ViewGroup) =
        ItemHolder(inflater.inflate(layoutRes, parent, false), adapter)

    override fun getLayoutRes() = R.layout.specific_clean_item_scan

    override fun hashCode() = super.hashCode()

    override fun bindViewHolder(adapter: ItemAdapter<*>?, holder: ItemHolder, position: Int, payloads: List<*>?) {
        // GONE removes the divider's space instead of only hiding it.
        holder.dividerView.visibility = if (dividerHidden) View.GONE else View.VISIBLE
        holder.iconView.setImageResource(iconRes)
        holder.titleView.setText(titleRes)

        if (!loadState.isFinished) {
            // A rebind while still loading moves the running animator to the bound holder instead of
            // starting a second one.
            if (rotateAnimator?.isStarted == true) {
                rotateAnimator?.removeAllUpdateListeners()
                rotateAnimator?.addUpdateListener(RotationListener(holder))
                return
            }

            // Spin the loading icon until the scan result is completed
            rotateAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                // One full turn every 200 ms, repeated without end at linear speed, which gives a
                // steady five turns per second.
                duration = 200
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(RotationListener(holder))
                start()
            }
        } else {
            rotateAnimator?.cancel()
            // Cleared so that an item set back to unfinished starts a fresh animator on its next
            // bind.
            rotateAnimator = null
            holder.sizeUnitView.visibility = View.VISIBLE
            // INVISIBLE keeps the spinner's space, so the row layout does not shift.
            holder.loadingView.visibility = View.INVISIBLE

            holder.sizeUnitView.text = SizeFormatter.format(loadState.size).sizeUnit
        }
    }

    class ItemHolder(view: View, adapter: ItemAdapter<*>?) : ItemViewHolder(view, adapter) {
        val context: Context = view.context
        var iconView: ImageView = view.findViewById(R.id.iconView)
        var titleView: TextView = view.findViewById(R.id.titleView)
        var loadingView: ImageView = view.findViewById(R.id.loadingView)
        var sizeUnitView: TextView = view.findViewById(R.id.sizeUnitView)
        var dividerView: View = view.findViewById(R.id.dividerView)

        override fun addAnimators(animators: MutableList<Animator>, position: Int, isForward: Boolean) {
            AnimationUtils2.addItemAnimator(animators, itemView, 1f, 0.2f)
        }
    }
}
