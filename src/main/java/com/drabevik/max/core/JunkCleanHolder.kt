/*
 * Drives a junk-clean result card made of three result rows, a tip, a detail button and a flashing
 * clean button, all looked up in itemView. init wires the clicks. refreshView pulls sizes from
 * JunkCleanManager into the rows and, until cleaning starts, into the button. startClean sets the
 * cleaning flag and disables both buttons before asking the manager to clean. Once cleaning is
 * true, refreshView stops updating totalSize and the button, and animateItems and getTotalSize
 * work from the last stored totalSize.
 */
package com.drabevik.max.core

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import com.bridazo.test.module.junkclean.JunkDetailActivity
import com.bridazo.test.view.FlashButton
import com.bridazo.test.R

class JunkCleanHolder(private val activity: Activity, private val itemView: View, private val junkMode: Boolean) {
    private val cleanButton: FlashButton = itemView.findViewById<FlashButton>(R.id.junkCleanButton)
    private val detailButton: View = itemView.findViewById<View>(R.id.toDetailButton)
    private val titleView: View = itemView.findViewById<View>(R.id.junkCleanTitleView)
    private val tipView: TextView = itemView.findViewById<TextView>(R.id.junkCleanTipView)
    private val systemJunkView: View = itemView.findViewById<View>(R.id.junkResultItem1)
    private val appJunkView: View = itemView.findViewById<View>(R.id.junkResultItem2)
    private val adJunkView: View = itemView.findViewById<View>(R.id.junkResultItem3)
    private val systemJunkItem: JunkResultItem = JunkResultItem(this.systemJunkView, getString(com.bridazo.test.R.string.system_junk), com.bridazo.test.R.drawable.svg_bg_sys_junk)
    private val appJunkItem: JunkResultItem = JunkResultItem(this.appJunkView, getString(R.string.app_junk_cache_install), com.bridazo.test.R.drawable.svg_bg_app_junk)
    private val adJunkItem: JunkResultItem = JunkResultItem(this.adJunkView, getString(com.bridazo.test.R.string.path_rule_file_cache), com.bridazo.test.R.drawable.svg_bg_ad_junk)
    private var totalSize: Long = 0
    /**
     * Setting the listener passes it on to all three rows, so it can be assigned after
     * construction.
     */
    var resultListener: JunkResultItem.SizeListener? = null
        set(value) {
            field = value
            this.systemJunkItem.setSizeListener(field)
            this.appJunkItem.setSizeListener(field)
            this.adJunkItem.setSizeListener(field)
        }
    private var cleaning = false
    /**
     * Used only as the first argument to StatsLogger.logEvent when the detail page is opened.
     */
    var selected = false

    /**
     * Run at the end of startClean, after the manager has been told to clean.
     */
    var cleanCallback: Runnable? = null

    init {

        // When permission is still needed, tapping the system row starts the permission guide,
        // whose callback starts cleaning only if it has not already begun. Otherwise the tap acts
        // as the detail button, which startClean makes unclickable.
        systemJunkView.setOnClickListener {
            if (JunkPermissionHelper.needRequestPermission()) {
                PermissionGuideManager.getInstance().startJunkCleanPermission(Runnable { if (!this.cleaning) this.startClean() }, null, this.formatString(com.bridazo.test.R.string.permission_details, this.getString(R.string.app_name)), "JunkClean", true)
            } else if (this.detailButton.isClickable) {
                this.detailButton.callOnClick()
            }
        }
        appJunkView.setOnClickListener {
            if (this.detailButton.isClickable) this.detailButton.callOnClick()
        }
        adJunkView.setOnClickListener {
            if (this.detailButton.isClickable) this.detailButton.callOnClick()
        }
        val tip: String
        // In junkMode the title is shown and the tip names the suggested junk size. Otherwise the
        // title is hidden and the tip is formatted with the app name.
        if (this.junkMode) {
            titleView.setVisibility(View.VISIBLE)
            tip = formatString(com.bridazo.test.R.string.junk_suggest_clean_junks, SizeFormatter.format(DeviceManager.getSuggestJunkSize()).toDisplayString())
        } else {
            titleView.setVisibility(View.GONE)
            tip = formatString(R.string.app_doesnt_collect_private_data, getString(R.string.app_name))
        }
        tipView.setText(tip)
        detailButton.setOnClickListener {
            StatsLogger.logEvent(selected, "detailpage_detail_click")
            StatsLogger.onDetailPageOpened()
            activity.startActivityForResult(Intent(activity, JunkDetailActivity::class.java), 101)
        }
        // The first tap while permission is still needed shows the deep-clean dialog instead of
        // cleaning. The dialog records itself as shown, so later taps clean directly.
        cleanButton.setOnClickListener(View.OnClickListener {
            StatsLogger.onCleanClicked()
            Analytics.logEvent("topic-7vj8k9r0n", "scananime_clean_clicked")
            if (!StatsLogger.isDeepCleanDialogShown() && JunkPermissionHelper.needRequestPermission()) {
                this.showDeepCleanDialog()
                return@OnClickListener
            }
            this.startClean()
        })
        this.cleanButton.setRepeatCount(5)
        this.cleanButton.startFlash()
    }

    fun formatString(resId: Int, vararg formatArgs: Any): String = this.activity.getString(resId, *formatArgs)

    private fun getString(resId: Int): String = this.activity.getString(resId)

    fun refreshView() {
        val center = JunkCleanManager.getInstance()
        // Without permission, the system row shows an underlined, coloured prompt instead of a
        // size.
        if (JunkPermissionHelper.needRequestPermission()) {
            val tip = this.getString(com.bridazo.test.R.string.need_request_permission)
            val spannable = SpannableString(tip)
            spannable.setSpan(ForegroundColorSpan(-0xffff01), 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(UnderlineSpan(), 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.systemJunkItem.setSizeText(spannable)
        } else {
            this.systemJunkItem.setSize(ColorHelper.adjustSize(center.getSystemJunkSize()))
        }
        this.appJunkItem.setSize(ColorHelper.adjustSize(center.getAppJunkSize()))
        this.adJunkItem.setSize(ColorHelper.adjustSize(center.getFileCacheSize()))

        // During cleaning, the button keeps its cleaning text and totalSize keeps the value it had
        // when cleaning began.
        if (!this.cleaning) {
            this.totalSize = center.getTotalSize()

            val size = if (this.junkMode) ColorHelper.formatJunkSize(this.totalSize) else SizeFormatter.format(this.totalSize)
            this.cleanButton.setText(this.formatString(com.bridazo.test.R.string.clean_junks, size.toDisplayString()))
            // A total of zero or less makes the button unclickable and gives it the disabled
            // background.
            this.cleanButton.setClickable(this.totalSize > 0)
            this.cleanButton.setBackgroundResource(if (totalSize <= 0) com.bridazo.test.R.drawable.shape_disable_button_backgound else com.bridazo.test.R.drawable.button_custom_4dp)
        }

    }

    /**
     * The flag is set first so that any later refreshView leaves the button alone. The detail
     * button is also disabled, which stops the rows from opening the detail page.
     */
    private fun startClean() {
        this.cleaning = true
        this.cleanButton.setText(com.bridazo.test.R.string.text_cleaning)
        this.cleanButton.setClickable(false)
        this.detailButton.setClickable(false)

        JunkCleanStore.incrementCleanCount()
        JunkCleanManager.getInstance().startClean()

        this.cleanCallback?.run()
    }

    /**
     * Returns the sum of four ColorHelper.getAnimDuration values: one for each row and one for
     * what is left of totalSize. This equals the start delay plus the duration of the last
     * animator in animateItems when that animator runs. For example, a totalSize of 1000 with rows
     * of 300, 200 and 100 feeds 400 to the fourth call.
     */
    fun getTotalSize(): Long {
        var totalSize = 0L
        totalSize += ColorHelper.getAnimDuration(this.systemJunkItem.getSize())
        totalSize += ColorHelper.getAnimDuration(this.appJunkItem.getSize())
        totalSize += ColorHelper.getAnimDuration(this.adJunkItem.getSize())
        totalSize += ColorHelper.getAnimDuration(this.totalSize - this.systemJunkItem.getSize() - this.appJunkItem.getSize() - this.adJunkItem.getSize())
        return totalSize
    }

    /**
     * Slides the card down by its own height while fading it out over 150 ms. With a height of
     * 400, halfway through the card sits 200 px lower at alpha 0.5.
     */
    fun animateStormClean() {
        val h = this.itemView.height

        val animator = ValueAnimator.ofFloat(0F, 1F)
        animator.duration = 150

        animator.addUpdateListener {
            val tens = h * (it.animatedValue as Float)
            this.itemView.translationY = tens
            this.itemView.alpha = 1 - (it.animatedValue as Float)

            "onStartStormClean: $h, tens=$tens"
        }
        animator.start()
    }

    /**
     * The second animateSize argument is the running sum of earlier durations, giving 0, system
     * and system+app. The remainder animator starts after system+app+ad.
     */
    fun animateItems() {
        val system = ColorHelper.getAnimDuration(this.systemJunkItem.getSize())
        val app = ColorHelper.getAnimDuration(this.appJunkItem.getSize())
        val ad = ColorHelper.getAnimDuration(this.adJunkItem.getSize())
        val others = this.totalSize - this.systemJunkItem.getSize() - this.appJunkItem.getSize() - this.adJunkItem.getSize()
        val other = ColorHelper.getAnimDuration(others)

        this.systemJunkItem.animateSize(system, 0)
        this.appJunkItem.animateSize(app, system)
        this.adJunkItem.animateSize(ad, system + app)

        // Counts down the remaining size once the three items have finished
        if (other > 0) {
            val start = 1F
            val end = 0F
            val animator = ValueAnimator.ofFloat(start, end)
            animator.duration = other
            animator.startDelay = system + app + ad
            animator.addUpdateListener { animation ->
                val remaining = (animation.animatedValue as Float) * others
                // The value runs from 1 to 0, so with others of 400 the listener gets 0 at the
                // start and -400 at the end.
                this.resultListener?.onSizeChanged((remaining - others).toLong())
            }
            animator.start()
        }
    }

    /**
     * Both buttons end in startClean. "Next time" cleans at once, and the permission button passes
     * startClean as both Runnables given to the guide.
     */
    private fun showDeepCleanDialog() {
        val builder = ExitDialogBuilder(this.activity)
        builder.setTitleRes(com.bridazo.test.R.string.open_deep_clean)
        builder.setMessageText(this.formatString(com.bridazo.test.R.string.deep_clean_desc, this.getString(R.string.app_name)))
        builder.setNegativeButton(com.bridazo.test.R.string.next_time, View.OnClickListener {
            builder.dismiss()
            this.startClean()
        })
        builder.setPositiveButton(com.bridazo.test.R.string.go_to_request_permission, View.OnClickListener {
            builder.dismiss()
            PermissionGuideManager.getInstance().startJunkCleanPermission(Runnable {
                this.startClean()
            }, Runnable {
                this.startClean()
            }, this.formatString(com.bridazo.test.R.string.permission_details, this.getString(R.string.app_name)), "JunkClean", true)
        })
        builder.show()
        // Marking the dialog as shown keeps the clean button from opening it again.
        StatsLogger.onDeepCleanDialogShown()
    }

}
