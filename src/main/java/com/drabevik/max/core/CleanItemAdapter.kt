/*
 * Renders one list row with an icon, a title, and either a spinning loading image or a formatted
 * junk size. Data comes from the CleanItemSource passed in, or from the ScanConfig app worker when
 * the row was built from a description and icon. Each bind chooses between the spinner and the
 * size. One ValueAnimator per item is kept across binds, so a recycled holder takes over a running
 * spin instead of starting a second one.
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

import androidx.annotation.DrawableRes
import com.bridazo.test.R

open class CleanItemAdapter : AbstractFlexibleItem<CleanItemAdapter.ItemHolder> {
    /**
     * When set and test() returns false, bindViewHolder stops after the icon and title and leaves
     * the loading and size views as they were.
     */
    var condition: CleanItemAdapter.Condition? = null
    private var rotateAnimator: ValueAnimator? = null
    private var description: String = ""
    /**
     * Null for rows built with the description constructor. That null switches binding to the
     * stored description and iconRes, and to the ScanConfig app worker.
     */
    var cleanWorker: CleanItemSource? = null
        private set
    @DrawableRes
    private var iconRes: Int = 0

    constructor(cleanWorker: CleanItemSource) : super() {
        this.cleanWorker = cleanWorker
    }

    constructor(description: String, @DrawableRes iconRes: Int) : super() {
        this.description = description
        this.iconRes = iconRes
    }

    interface Condition {
        fun test(): Boolean
    }

    class ItemHolder(itemView: View, adapter: ItemAdapter<*>?) : ItemViewHolder(itemView, adapter) {
        val context: Context = itemView.context
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.iconView)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.titleView)
        val loadingView: ImageView = itemView.findViewById<ImageView>(R.id.loadingView)
        val sizeUnitView: TextView = itemView.findViewById<TextView>(R.id.sizeUnitView)
        val dividerView: View = itemView.findViewById<View>(R.id.dividerView)

        /**
         * Each appearance animation fades the whole row from 0.2 up to full opacity.
         */
        override fun addAnimators(animators: MutableList<Animator>, position: Int, isStickyHeader: Boolean) {
            animators.add(android.animation.ObjectAnimator.ofFloat(this.itemView, "alpha", 0.2f, 1f))
        }
    }

    /**
     * Equality is by identity, so two items on the same worker are still different rows. hashCode
     * keeps the matching identity-based value.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = super.hashCode()

    override fun getLayoutRes(): Int = com.bridazo.test.R.layout.specific_clean_item_scan

    override fun createViewHolder(adapter: ItemAdapter<*>?, inflater: LayoutInflater, parent: ViewGroup): ItemHolder = ItemHolder(inflater.inflate(this.getLayoutRes(), parent, false), adapter)

    override fun bindViewHolder(adapter: ItemAdapter<*>?, holder: ItemHolder, position: Int, payloads: List<*>?) {
        holder.dividerView.setVisibility(if (this.isHidden()) View.GONE else View.VISIBLE)
        val worker = this.cleanWorker
        if (worker != null) {
            holder.iconView.setImageResource(worker.getIconRes())
            holder.titleView.setText(worker.getTitle())
        }
        if (worker == null) {
            holder.iconView.setImageResource(this.iconRes)
            holder.titleView.setText(this.description)
        }
        // Returning here also skips the spinner logic, so an animator left running from an earlier
        // bind keeps going.
        if (this.condition != null && !this.condition!!.test()) {
            return
        }
        val scanning = if (worker != null) worker.isScanning() else ScanConfig.getInstance().getAppWorker().isScanning()
        if (scanning) {
            holder.sizeUnitView.setVisibility(View.INVISIBLE)
            holder.loadingView.setVisibility(View.VISIBLE)
            // A spin that is already running is pointed at this holder. Its old listener is
            // dropped, so the previously bound holder no longer gets rotated by this item.
            if (this.rotateAnimator != null && this.rotateAnimator!!.isStarted) {
                this.rotateAnimator!!.removeAllUpdateListeners()
                this.rotateAnimator!!.addUpdateListener(RotationListener(holder))
                return
            }
            // The value runs from 0 to 1 every 200 ms and repeats forever. RotationListener maps
            // it to 0 to 360 degrees, so the loading image makes five turns per second.
            this.rotateAnimator = ValueAnimator.ofFloat(0f, 1f)
            this.rotateAnimator!!.duration = 200
            this.rotateAnimator!!.interpolator = LinearInterpolator()
            this.rotateAnimator!!.repeatCount  = ValueAnimator.INFINITE
            this.rotateAnimator!!.addUpdateListener(RotationListener(holder))

            this.rotateAnimator!!.start()
            return
        }
        // Scanning has ended, so the spin is stopped and dropped and the next scan starts a new
        // animator.
        this.rotateAnimator?.cancel()
        this.rotateAnimator = null
        holder.sizeUnitView.setVisibility(View.VISIBLE)
        holder.loadingView.setVisibility(View.INVISIBLE)

        // The size is the sum over the worker's files. For example, sizes of 100, 200 and 300 give
        // 600, which is then passed to SizeFormatter.
        if (worker != null) {
            var size: Long = 0
            for (information in worker.getFiles()) {
                size += information.getSize()
            }
            holder.sizeUnitView.setText(SizeFormatter.format(size).toDisplayString())
        }

        if (worker == null) {
            val size = ScanConfig.getInstance().getAppWorker().getJunkSize()
            holder.sizeUnitView.setText(SizeFormatter.format(size).toDisplayString())
        }
    }

    /**
     * Stops the spin but keeps the reference. A cancelled animator reports isStarted as false, so
     * the next scanning bind builds a new one.
     */
    fun cancelRotation() {
        this.rotateAnimator?.cancel()
    }

    /**
     * Keeps the holder it was created for and writes the rotation straight to that holder's
     * loading view on each frame.
     */
    private class RotationListener(private val holder: CleanItemAdapter.ItemHolder) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            holder.loadingView.rotation = (animation.animatedValue as Float) * 360
        }
    }

}
