/*
 * Runs a junk scan with a live progress bar and a background colour that follows the junk size,
 * then hands the user to a clean panel and finishes the activity once cleaning ends. The
 * ENTER_RESULT intent extra skips the scan and opens the clean panel for the size already held by
 * JunkSortingCenter. Otherwise scanListener feeds scannedSize, the colour animator and the
 * progress animator until onFinished moves the scan animation to its finished state.
 * setupBottomController marks the scan finished and wires JunkCleanHolder, whose clean callback
 * starts playCompletionAnimation. Both completion paths end in showResultAndFinish, which records
 * the clean, reports it and closes the activity.
 */
package com.bridazo.test.module.junkclean

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.bridazo.test.R
import com.drabevik.max.core.CleanProgressListener
import com.drabevik.max.core.CleanResult
import com.drabevik.max.core.CleanStormAnimator
import com.drabevik.max.core.ClickTracker
import com.drabevik.max.core.ColorHelper
import com.drabevik.max.core.ExitDialogBuilder
import com.drabevik.max.core.JunkCleanHolder
import com.drabevik.max.core.JunkCleanStore
import com.drabevik.max.core.JunkScanAnimHolder
import com.drabevik.max.core.JunkScanner
import com.drabevik.max.core.JunkSortingCenter
import com.drabevik.max.core.PermissionUtils
import com.drabevik.max.core.SoundPlayer
import com.drabevik.max.core.StatsLogger
import com.drabevik.max.core.StatusBarUtils
import com.drabevik.max.core.VibrationHelper

class JunkScanResultFragment : Fragment() {
    /**
     * Set in onAttach, so the fragment must not touch it before attachment.
     */
    private lateinit var activity: Activity
    private lateinit var rootView : View
    private lateinit var toolbar : Toolbar
    private lateinit var progressBar : ProgressBar
    private lateinit var scanningTipView : View
    /**
     * Last target colour of the scan background, starting at the colour for size 0;
     * animateBackgroundColor compares against it to skip repeated targets.
     */
    private var backgroundColor = ColorHelper.toColor(0)

    private lateinit var bottomLayout : ViewGroup
    /**
     * Stays null until setupBottomController runs, which is why onResume and the completion
     * animation use safe calls.
     */
    private var bottomController: JunkCleanHolder? = null
    /**
     * Kept so the storm view is inflated from this stub at most once; stormCleanView caches the
     * result, because a ViewStub cannot be inflated a second time.
     */
    private var stormCleanViewStub: ViewStub?= null
    private var stormCleanView: View? = null

    private var colorAnimator: ValueAnimator? = null
    private lateinit var animHolder: JunkScanAnimHolder

    private var progressAnimator: ValueAnimator? = null

    /**
     * Decides whether onExitRequested closes at once or first asks for confirmation.
     */
    private var scanFinished: Boolean = false
    /**
     * Size found so far; the exit dialog quotes it while the scan is still running.
     */
    private var scannedSize: Long = 0
    /**
     * Remaining junk size during cleaning, lowered by each onDecrease callback.
     */
    private var junkSize: Long = 0

    /**
     * Lazy, so one instance is registered with the scanner and the same instance is removed in
     * onDestroyView.
     */
    private val scanListener: JunkScanner.ScanListener by lazy {
          object : JunkScanner.ScanListener {
            override fun onProgress(scanDesc: JunkScanner.ScanResult2) {
                scannedSize = scanDesc.totalJunkSize
                animateBackgroundColor(scanDesc.totalJunkSize)
                // Overall progress is the sum of four partial values, for example 20 + 15 + 10 + 5
                // = 50; animateProgressTo ignores any total that is not higher than the bar's
                // current value.
                animateProgressTo(scanDesc.appJunkProgress
                        + scanDesc.systemProgress
                        + scanDesc.memoryProgress
                        + scanDesc.adProgress)
            }

            /**
             * The final size replaces the running size, and the bar runs to 100 using the short
             * 1500 ms duration.
             */
            override fun onFinished(dustbin: CleanResult) {
                scannedSize = dustbin.junkSize
                animHolder.setFinalSize(dustbin.junkSize)
                // switch the scan animation to its finished state
                animHolder.setState(2)

                animateBackgroundColor(dustbin.junkSize)
                animateProgressTo(100)

            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is hosted by something other than an Activity.
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.junk_fragment_scan_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onExitRequested() }

        // Below KITKAT the spacer keeps the height given in its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarSpace = view.findViewById<View>(R.id.statusBarSpace)
            val params = statusBarSpace.layoutParams
            params.height = StatusBarUtils.getHeight(activity)
        }

        scanningTipView = view.findViewById(R.id.scanningTipView)

        progressBar = view.findViewById(R.id.progressBar)

        val scanAnimHost = view.findViewById<View>(R.id.junkScanAnimView)
        animHolder = JunkScanAnimHolder(this, scanAnimHost)

        // Result mode builds no scan listener; the colour and the animation come straight from the
        // stored junk size.
        if (activity.intent.getBooleanExtra("INTENT_EXTRA_ENTER_RESULT", false)) {
            val junkCreaner = JunkSortingCenter.getInstance()
            val size = junkCreaner.junkSize
            setRootBackgroundColor(ColorHelper.toColor(size))
            animHolder.showResult(size)
            setupBottomController()
        } else {
            startScanFlow()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener stops scan callbacks from reaching views that no longer exist.
        animHolder.release()

        JunkScanner.getInstance().removeListener(scanListener)
    }

    override fun onPause() {
        super.onPause()
        // Sound and vibration stop whenever the fragment leaves the foreground.
        SoundPlayer.getInstance().stop()
        VibrationHelper.getInstance().cancelVibration()
    }

    override fun onResume() {
        super.onResume()
        bottomController?.refreshView()
    }

    private fun startScanFlow() {
        ColorHelper.init()
        StatsLogger.logStart()

        setRootBackgroundColor(backgroundColor)

        // When opened from launch, the toolbar is swapped for a skip button that only finishes the
        // activity.
        val fromLaunch = activity.intent.getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false)
        if (fromLaunch) {
            val enterHomeView = rootView.findViewById<TextView>(R.id.enterHomeView)
            toolbar.visibility = View.GONE
            enterHomeView.visibility = View.VISIBLE
            enterHomeView.setText(R.string.skip)
            enterHomeView.setOnClickListener {
                activity.finish()
            }
        }

        // Without storage access, both permissions are requested with code 101, and the answer
        // arrives in onRequestPermissionsResult.
        if (PermissionUtils.hasStoragePermission(activity)) {
            animHolder.startScan()
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 101)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial, or any other request code, finishes the activity.
        if (requestCode == 101 && PermissionUtils.hasStoragePermission(activity)) {
            animHolder.startScan()
        } else activity.finish()
    }

    /**
     * Once the scan is done this closes immediately; before that a non-cancelable dialog shows the
     * size scanned so far.
     */
    fun onExitRequested() {
        if (scanFinished) {
            StatsLogger.logExit()
            activity.finish()
        } else {
            StatsLogger.logCancel()
            val dialog = ExitDialogBuilder(activity)
            dialog.setImage(R.drawable.image_quit_scan)
            dialog.setTitleText(R.string.scan_not_complete)
            dialog.setMessage(getString(R.string.scan_junk_progress, ColorHelper.formatSize(scannedSize).formatted()))
            dialog.setNegativeButton(R.string.next_time) {
                StatsLogger.logNextTime()
                dialog.dismiss()
                activity.finish()
            }
            // Keep scanning only dismisses the dialog, because the scan was never stopped.
            dialog.setPositiveButton(R.string.keep_scanning, DismissClickListener(dialog))
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Holds the dialog so that the positive button can close it.
     */
    class DismissClickListener(private val dialog: ExitDialogBuilder): View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }

    }

    /**
     * Makes the progress bar and scanning tip visible, then starts the shared scanner with
     * scanListener.
     */
    fun startScanning() {
        progressBar.visibility = View.VISIBLE
        scanningTipView.visibility = View.VISIBLE
        JunkScanner.getInstance().startScanWithDefaults(scanListener)
    }

    private fun setRootBackgroundColor(color: Int) {
        rootView.setBackgroundColor(color)
        animHolder.setBackgroundColor(color)
    }

    /**
     * Also re-run by resetScan after the sorting center is cleared.
     */
    fun setupBottomController() {
        scanFinished = true

        val junkCleaner= JunkSortingCenter.getInstance()
        junkSize = junkCleaner.junkSize

        val fromLaunch = activity.intent.getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false)
        if (fromLaunch) {
            val enterHomeView = rootView.findViewById<TextView>(R.id.enterHomeView)
            toolbar.visibility = View.GONE
            enterHomeView.visibility = View.VISIBLE
            enterHomeView.setText(R.string.junk_enter_home)
            enterHomeView.setOnClickListener {
                activity.finish()
            }
        }

        stormCleanViewStub = rootView.findViewById<ViewStub>(R.id.stormCleanViewStub)

        bottomLayout = rootView.findViewById(R.id.bottom_area)
        val bottomController = JunkCleanHolder(activity, bottomLayout, true)
        // onDecrease lowers junkSize, while onIncrease only displays a sum without storing it;
        // with junkSize 500, onIncrease(100) shows 600 and junkSize stays 500.
        bottomController.resultListener = object: CleanProgressListener.Callback {
            override fun onDecrease(size: Long) {
                junkSize -= size
            }

            override fun onIncrease(size: Long) {
                animHolder.updateProgress(junkSize + size)
            }

        }
        // Cleaning completion starts playCompletionAnimation.
        bottomController.cleanCallback = Runnable { playCompletionAnimation() }
        bottomController.refreshView()
        this.bottomController = bottomController
        // The wait for a layout pass gives bottomLayout a measured height before
        // fadeInBottomLayout reads it; the listener removes itself so it runs only once.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                fadeInBottomLayout()
            }
        })
        StatsLogger.logEnter()
    }

    private fun fadeInBottomLayout() {
        // Starts half its height lower and slides up while alpha rises from 0.2 to 1 over 300 ms;
        // for a height of 400 it starts 200 px down, and at fraction 0.5 it sits 100 px down with
        // alpha 0.6.
        val offset = bottomLayout.height / 2.0f
        bottomLayout.translationY = offset
        bottomLayout.visibility = View.VISIBLE

        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val value = animation.animatedFraction
            bottomLayout.alpha = 0.2f + 0.8f * value
            bottomLayout.translationY = offset * (1 - value)
        }
        animator.start()
    }

    private fun playCompletionAnimation() {
        VibrationHelper.getInstance().vibrateWithFeedback()
        SoundPlayer.getInstance().setEnabled("CleanSound", true)

        // Either plays the storm animation or fades the background and slides the panel away; both
        // paths end in showResultAndFinish.
        val shouldShowStorm = StatsLogger.shouldShowStorm()
        if (shouldShowStorm) {
            bottomController?.animateStormClean()
            if (stormCleanView == null) stormCleanView = stormCleanViewStub?.inflate()
            stormCleanView?.let {
                val animator = CleanStormAnimator(it)
                val junkCleaner = JunkSortingCenter.getInstance()
                // The storm animation shows the cleaned size from the sorting center and calls
                // showResultAndFinish when it ends.
                animator.playAnimation(junkCleaner.cleanedSize, Runnable { showResultAndFinish() })
            }
        } else {
            bottomController?.animateItems()

            // This cast holds because setRootBackgroundColor has already set the root background
            // through setBackgroundColor.
            val startColor = (rootView.background as ColorDrawable).color
            val endColor = ColorHelper.toColor(0)
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
            val delay: Long = 300
            // Duration is the controller's total size plus 300 plus 300 ms; a total of 1000 gives
            // 1600 ms, and a missing controller gives 600 ms.
            animator.duration = (bottomController?.getTotalSize() ?: 0L) + delay + 300
            animator.addUpdateListener { animation ->
                val value: Int = animation.animatedValue as Int
                setRootBackgroundColor(value)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showBottomLayout()
                }
            })
            animator.start()
        }
    }

    /**
     * Clears the sorting center and rebuilds the clean panel from its new state.
     */
    private fun resetScan() {
        val cleaner = JunkSortingCenter.getInstance()
        cleaner.reset()

        StatsLogger.logReset()
        setupBottomController()
    }

    private fun showBottomLayout() {
        // Slides the panel down by its full height over 100 ms, then finishes.
        val offset = bottomLayout.height.toFloat()
        val fadeOutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        fadeOutAnimator.duration = 100
        fadeOutAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            bottomLayout.translationY = value * offset
        }
        fadeOutAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showResultAndFinish()
            }
        })
        fadeOutAnimator.start()
    }

    private fun showResultAndFinish() {
        StatsLogger.logDone()
        ColorHelper.reset()

        JunkCleanStore.setJunkCleanDoneTime(System.currentTimeMillis())
        // The reported size comes from JunkCleanStore and not from the fragment's junkSize field.
        val junkSize = JunkCleanStore.getLastCleanJunkSize()
        val junkSizeText = ColorHelper.formatSize(junkSize).formatted()
        // The report tag depends on whether the activity was opened from launch.
        val where = if (activity.intent.getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false)) "JunkCleanFromLaunch" else "JunkClean"
        ClickTracker.report(activity,
                where,
                activity.getString(R.string.clean), activity.getString(R.string.optimized),
                activity.getString(R.string.junk_done_sub_desc, junkSizeText))
        activity.finish()
    }

    private fun animateProgressTo(target: Int) {
        val from = progressBar.progress
        // Progress only moves forward; a lower or equal target returns early and leaves any
        // running animator untouched.
        if (target <= from) {
            return
        }
        // Listeners are removed before cancel, so the old animator sends no more updates to the
        // bar.
        progressAnimator?.let {
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }

        // The final 100 animates quickly, while intermediate targets creep over 5000 ms; for
        // example, moving from 30 to 50 takes five seconds unless a newer target cancels it first.
        val animDuration = if (target == 100) 1500L else 5000L
        val animator = ValueAnimator.ofInt(from, target)
        animator.duration = animDuration
        animator.addUpdateListener { animation ->
            progressBar.progress = animation.animatedValue as Int
        }
        animator.start()

        progressAnimator = animator
    }

    private fun animateBackgroundColor(size: Long) {
        val endColor = ColorHelper.toColor(size)
        // Scan updates that map to the same colour do not restart the animation.
        if (endColor == backgroundColor) {
            return
        }
        backgroundColor = endColor

        colorAnimator?.cancel()

        // Starts from the colour on screen, so a cancelled animation continues smoothly from
        // wherever it stopped.
        val drawable = rootView.background as ColorDrawable
        val startColor = drawable.color
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
        animator.duration = 500
        animator.addUpdateListener {animation ->
            val value = animation.animatedValue as Int
            setRootBackgroundColor(value)
        }
        animator.start()

        colorAnimator = animator
    }

    companion object Factory {
        /**
         * Returns a new fragment with no arguments; its mode comes from the activity's intent
         * extras.
         */
        fun create() = JunkScanResultFragment()
    }
}
