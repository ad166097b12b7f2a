/*
 * Hosts the home screen's header carousel and the scrollable content beneath it, and follows the
 * activity lifecycle as an observer. The constructor inflates the layout, sizes the action bar and
 * header from screen metrics, and fills a BannerViewPager with HeaderViewHost pages built from
 * PageSpec items. The full set is padded with copies at both ends so swiping wraps around, while a
 * lone junk page is shown when the home flag is off or until a promote event arrives. Vertical
 * scrolling fades the action bar and header and forwards progress to the pages near the current
 * one. Lifecycle callbacks start and stop the header animation, bind the current page's model, and
 * may auto-scroll the pager toward a neighboring page.
 */
package com.bridazo.test.main.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.bridazo.test.R
import com.bridazo.test.module.authoritycenter.AuthorityCenterLottieView
import com.bridazo.test.view.banner.BannerViewPager
import com.bridazo.test.view.banner.CircleIndicatorView
import com.drabevik.max.core.Analytics
import com.drabevik.max.core.AnalyticsLogger
import com.drabevik.max.core.DateUtils
import com.drabevik.max.core.DimensionUtils
import com.drabevik.max.core.EventBus
import com.drabevik.max.core.ExperimentConfig
import com.drabevik.max.core.FirstPageSpec
import com.drabevik.max.core.HeaderViewHost
import com.drabevik.max.core.HomeFlags
import com.drabevik.max.core.HomeViewModel
import com.drabevik.max.core.JunkPageSpec
import com.drabevik.max.core.PageItem
import com.drabevik.max.core.PageProvider
import com.drabevik.max.core.PageSelectable
import com.drabevik.max.core.PageSpec
import com.drabevik.max.core.RemoteConfig
import com.drabevik.max.core.SecondPageSpec
import com.drabevik.max.core.ViewPagerAdapter
import com.drabevik.max.core.WindowInsetUtils

import kotlin.math.min

class HomeContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver, PageSelectable {

    /**
     * Main-thread handler for the delayed auto-scroll and the scroll-guide start, created on first
     * use.
     */
    private val viewHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The view must be inflated with an AppCompatActivity context, or this cast fails during
     * construction.
     */
    private val activity = context as AppCompatActivity
    /**
     * Scoped to the activity, so this view gets the activity's HomeViewModel instance.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity).get(HomeViewModel::class.java) }
    /**
     * Pager views in adapter order; with the full carousel several entries are separate views
     * built from the same spec.
     */
    private val pages = ArrayList<HeaderViewHost>()
    /**
     * One spec per real page; indexes here are what wrapPageIndex returns, not pager positions.
     */
    private val pageItems = ArrayList<PageSpec>()
    /**
     * Horizontal pager padding on each side; on a 1080px wide screen it is 1080 * 0.35444444 / 2 ≈
     * 191px.
     */
    private val sidePadding = (DimensionUtils.getScreenWidth() * 0.35444444f / 2).toInt()
    private val promoteCallback = RefreshCallback
    private val actionbarBgView: View
    private val indicator: CircleIndicatorView
    private val authorityLottieView: AuthorityCenterLottieView
    private val guideLottieView: LottieAnimationView
    private val headerBgView: HomeHeaderBgView
    private val viewPager: BannerViewPager
    private val scrollView: HomeScrollView
    private val pageProvider: PageProvider
    /**
     * Number of real specs; stays 0 in junk-only mode, which makes wrapPageIndex return 0.
     */
    private var pageCount: Int = 0
    /**
     * Real pages plus four wrap-around copies, two on each side.
     */
    private var totalPageCount: Int = 0
    private var started = false
    /**
     * Makes the slide analytics fire once per start; onStart resets it.
     */
    private var hasScrolled = false
    private var pageSelected = false
    /**
     * Auto-scroll deferred by onStart, run and cleared the next time the scroll view reports
     * scrollY 0.
     */
    private var pendingAction: Runnable? = null
    /**
     * One-shot promote listener from initPages, kept so onDestroy can unregister it if it never
     * fired.
     */
    private var promoteListener: EventBus.EventListener? = null
    /**
     * Pager position rather than spec index; wrapPageIndex converts it.
     */
    private var currentPage = 0

    /**
     * Read at click time, so it can be assigned after construction.
     */
    var menuClickListener: OnClickListener? = null

    init {
        activity.lifecycle.addObserver(this)
        inflate(context, R.layout.home_content_container, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.main_content_background))

        actionbarBgView = findViewById(R.id.actionbarBgView)
        indicator = findViewById(R.id.indicatorView)
        authorityLottieView = findViewById<AuthorityCenterLottieView>(R.id.authorityCenterLottieView)
        guideLottieView = findViewById(R.id.guideLottieView)
        headerBgView = findViewById(R.id.headerBgView)
        viewPager = findViewById(R.id.viewPager)
        scrollView = findViewById(R.id.scrollView)

        // Sets the toggle before the first resume; onResume refreshes it afterwards.
        updateToggleView()

        // actionbar related settings
        var actionbarHeight = resources.getDimensionPixelOffset(R.dimen.height_toolbar)
        // On KitKat and later the action bar area also covers the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actionbarHeight += WindowInsetUtils.getStatusBarHeight(activity)
        }
        findViewById<View>(R.id.actionbarContainer).layoutParams.height = actionbarHeight
        findViewById<View>(R.id.sideBarMenuView).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                menuClickListener?.onClick(view)
            }
        })
        val indicatorLp = findViewById<View>(R.id.indicatorTop).layoutParams as ViewGroup.MarginLayoutParams
        indicatorLp.topMargin = WindowInsetUtils.getStatusBarHeight(activity)
        authorityLottieView.bind(activity, object : AuthorityCenterLottieView.VisibilityCallback {
            override fun isPageVisible(): Boolean {
                return isActiveAndSelected
            }
        })

        // Header background and pager share 56% of screen height, e.g. 1120px on a 2000px tall
        // screen.
        val headeHeight = (DimensionUtils.getScreenHeight() * 0.56f).toInt()
        headerBgView.setActionbarBgView(actionbarBgView)
        headerBgView.layoutParams.height = headeHeight
        viewPager.layoutParams.height = headeHeight
        viewPager.setPadding(sidePadding, 0, sidePadding, 0)
        viewPager.setScrollDuration(640)
        // Gives every page read and write access to the header background's color data and the
        // same visibility check used by the authority animation.
        pageProvider = object : PageProvider {
            override fun setPage(colorData: PageItem) {
                headerBgView.setColorData(colorData)
            }

            override fun getPage(): PageItem {
                return headerBgView.colorData
            }

            override fun hasPage(): Boolean {
                return isActiveAndSelected
            }
        }
        // Must come after the pager, indicator and pageProvider are set up, since the pages attach
        // to pageProvider and the pager receives the adapter.
        initPages()
        // Scroll distance over which the header collapses; e.g. header 1120px, action bar 200px,
        // density 3 gives 1120 - 200 - 126 - 12 = 782px.
        scrollView.offsetY = headeHeight - actionbarHeight - DimensionUtils.dpToPx(42) - DimensionUtils.dpToPx(4)
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (!hasScrolled && scrollY > 24) {
                    Analytics.logEvent("mainpage_slide")
                    AnalyticsLogger.logEvent("NewMainPage_Slided")
                    hasScrolled = true
                }

                // Because the pending action runs only at scrollY 0, an auto-scroll requested in
                // onStart waits until the content is back at the top.
                if(scrollY == 0){
                    pendingAction?.run()
                    pendingAction = null
                }
                // Trace with offsetY 800 and scrollY 400: distance 400, scaleF 0.5, offsetScale
                // 0.8; from scrollY 500 offsetScale stays at 1 while scaleF keeps rising to 1 at
                // 800.
                val distance = min(scrollY, scrollView.offsetY)
                val scaleF = (1f * distance) / scrollView.offsetY
                val offsetScale = min(distance * 1.6f /scrollView.offsetY, 1f)

                actionbarBgView.alpha = scaleF
                // Any scroll below the top hides the indicator and pauses the header animation;
                // only scrollY 0 restores them.
                if(offsetScale > 0f) {
                    indicator.alpha = 0f
                    headerBgView.stopAnimation()
                }else{
                    indicator.alpha = 1f
                    headerBgView.playAnimation()
                }
                // The header stays opaque until scaleF 0.8, then fades linearly: 0.9 gives alpha
                // 0.5 and 1 gives 0.
                if(scaleF < 0.8f) {
                    headerBgView.alpha = 1f
                }else{
                    headerBgView.alpha = (1-scaleF) * 5
                }

                // Only the current page and both neighbours receive scroll progress, and only when
                // both neighbours exist; the junk-only case updates page 0.
                if(currentPage - 1 >= 0 && currentPage + 1 < pages.size){
                    pages[currentPage].updateScroll(offsetScale,distance)
                    pages[currentPage-1].updateScroll(offsetScale,distance)
                    pages[currentPage+1].updateScroll(offsetScale,distance)
                }else if(pages.size == 1){
                    pages[0].updateScroll(offsetScale,distance)
                }

            }
        })
    }

    /**
     * Replaces any existing pages, releasing their views first, with the full carousel of three
     * specs, then resets the adapter, indicator, selection and transformer.
     */
    private fun buildPages() {
        if (pages.size > 0) {
            for (page in pages) {
                page.release()
            }
            pages.clear()
        }
        pageItems.clear()
        pageItems.add(JunkPageSpec())
        pageItems.add(FirstPageSpec())
        pageItems.add(SecondPageSpec())
        pageCount = pageItems.size
        totalPageCount = pageCount + 4
        indicator.setIndicatorCount(pageCount)

        // With three specs, positions 0 to 6 map to spec indexes 1, 2, 0, 1, 2, 0, 1, so the real
        // pages sit at positions 2 to 4; each position gets its own view.
        for (i in 0 until totalPageCount) {
            val pageItem = pageItems[wrapPageIndex(i)]
            val view = pageItem.createView(activity)
            view.attach(pageProvider)
            pages.add(view)
            // Every junk view overwrites the header color data, so the last one created decides
            // it.
            if(view is HomeHeaderJunkView){
                pageProvider.setPage(view.colorData)
            }
        }
        viewPager.adapter = ViewPagerAdapter(pages)
        viewPager.addOnPageChangeListener(PageChangeListener())
        // Starts on position 2, the first real page, without animation; the selected header and
        // currentPage are set here directly.
        viewPager.setCurrentItem(2, false)
        pages[2].setHeaderSelected(true)
        currentPage = 2
        // The transformer offset is the total padding as a fraction of screen width, e.g. 2 * 191
        // / 1080 ≈ 0.354.
        viewPager.setPageTransformer(true, DepthPageTransformer(2 * sidePadding.toFloat() / DimensionUtils.getScreenWidth()))
    }

    /**
     * Shifts by the two leading copies and wraps modulo pageCount: with three specs position 0
     * gives -2 % 3 = -2, then 1; position 5 gives 0.
     */
    fun wrapPageIndex(position: Int): Int {
        val idx = if (pageCount == 0) 0 else (position - 2) % pageCount
        return if (idx < 0) idx + pageCount else idx
    }

    /**
     * Handles wrap-around and delayed activation. selectedPage holds the spec index of the last
     * counted selection; skipNextSelect marks a jump between copies so the selection it triggers
     * is ignored.
     */
    inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        var selectedPage = 0
        var skipNextSelect = false

        /**
         * Activates the spec only if it is still the selected one when the delay ends, so swiping
         * past a page within 400ms does not activate it.
         */
        inner class SettleRunnable(private val page: Int, private val spec: PageSpec) : Runnable {
            override fun run() {
                if (selectedPage == page) {
                    spec.activate()
                }
            }
        }

        fun scheduleSettle(page: Int) {
            // Specs already ready get no delayed activation.
            val spec = pageItems[page]
            if (!spec.isReady()) {
                postDelayed(SettleRunnable(page, spec), 400)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Vertical scrolling is blocked while the pager is dragged or settling.
            this@HomeContentView.scrollView.setScrollable(state == ViewPager.SCROLL_STATE_IDLE)
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // Dragging from an edge copy jumps silently to a position with the same spec:
                // position 1 goes to pageCount + 1 (4 with three specs), position totalPageCount -
                // 2 (5) goes to 2, so the drag always has neighbours.
                if (currentPage == 1) {
                    skipNextSelect = true
                    viewPager.setCurrentItem(pageCount + currentPage, false)
                } else if (currentPage == totalPageCount - 2) {
                    skipNextSelect = true
                    viewPager.setCurrentItem(2, false)
                }

                AnalyticsLogger.logEvent("MainPage_TopButton_Slide","method","user")
                Analytics.logTopicEvent("topic-7roccc8kd","topbtn_user_slide")
            }
        }

        override fun onPageSelected(position: Int) {
            // Every page is told whether it is now selected, including during a copy jump.
            for (i in 0 until pages.size) {
                pages[i].setHeaderSelected(i == position)
            }

            currentPage = position

            if (skipNextSelect) {
                // 对于skipNextSelect是true的情况，因为从当前item跳动了一个位置，也会执行到当前的onPageSelected中去，
                // 这个时候不再去执行后续更新indicator等动作。
                skipNextSelect = false
                return
            }
            // Spec index of the new position, used for the indicator, model binding and settling.
            selectedPage = wrapPageIndex(position)
            indicator.onPageSelected(selectedPage)
            bindPageModel(selectedPage)
            scheduleSettle(selectedPage)
        }
    }

    /**
     * Shared singleton listener registered on attach and removed in onDestroy; any event refreshes
     * experiment promote data.
     */
    private object RefreshCallback : EventBus.EventListener {
        override fun onDataChanged(category: String?) {
            ExperimentConfig.onPromoteDataChanged()
        }
    }

    /**
     * Turns each page's position into a progress for HeaderViewHost: pagePosition = position -
     * offset + 0.08. Within -1 to 1 progress is its absolute value, beyond that up to 2 on either
     * side it is 1, and farther pages are untouched. With offset 0.354, position 0.274 gives
     * progress 0. Every page view must be a HeaderViewHost for the cast.
     */
    class DepthPageTransformer internal constructor(private val offset: Float) : ViewPager.PageTransformer {
        private val EFFECT = 1f
        override fun transformPage(view: View, position: Float) {
            val pagePosition = position - offset + 0.08f
            if (pagePosition > -2 && pagePosition < -1 || pagePosition < 2 && pagePosition > 1) {
                setPageProgress(view, EFFECT)
            } else if (pagePosition >= -1 && pagePosition <= 1) {
                setPageProgress(view, Math.abs(pagePosition))
            }
        }

        private fun setPageProgress(view: View, progress: Float) {
            (view as HeaderViewHost).setPageProgress(progress)
        }
    }

    /**
     * Shows a single junk page: added to both lists, selected, given a new adapter and activated
     * at once; pageCount and the indicator are left unchanged.
     */
    private fun addJunkPage() {
        val page = JunkPageSpec()
        pageItems.add(page)
        val v = page.createView(activity)
        v.attach(pageProvider)
        v.setHeaderSelected(true)
        pages.add(v)
        viewPager.adapter = ViewPagerAdapter(pages)
        page.activate()
    }

    /**
     * True only between onStart and onStop while the host has marked this page selected.
     */
    val isActiveAndSelected: Boolean
        get() = started && pageSelected

    /**
     * Shows the toggle only when promote time is positive: remote slide_style 0 keeps it invisible
     * but laid out, 1 uses the arrow icon, any other value the up icon, and both scroll on click;
     * otherwise it is gone.
     */
    private fun updateToggleView() {
        val toggleView = findViewById<ImageView>(R.id.tog_view)
        var promoteVisible = View.GONE
        if (EventBus.promoteTime() > 0) {
            val type: Int = RemoteConfig.getDouble("topic-7wbmd2h6f", "slide_style", 0.0).toInt()
            when (type) {
                0 -> {
                    promoteVisible = View.INVISIBLE
                }
                1 -> {
                    promoteVisible = View.VISIBLE
                    toggleView.setImageResource(R.drawable.ic_tog_arrow)
                    toggleView.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View?) {
                            scrollBackToHeader()
                        }
                    })
                }
                else -> {
                    promoteVisible = View.VISIBLE
                    toggleView.setImageResource(R.drawable.ic_tog_up)
                    toggleView.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View?) {
                            scrollBackToHeader()
                        }
                    })
                }
            }
        }
        toggleView.visibility = promoteVisible
    }

    /**
     * Hides the authority animation when the feature is off; when on, it plays only if the config
     * asks, and visibility is not changed.
     */
    private fun updateLottieVisibility() {
        if (!ExperimentConfig.isAuthorityCenterEnabled()) {
            authorityLottieView.visibility = View.GONE
        } else if (ExperimentConfig.shouldShowAuthorityAnimation()) {
            authorityLottieView.showAnimation()
        }
    }

    /**
     * Indexes past pageItems are ignored; callers pass wrapPageIndex results, which are never
     * negative.
     */
    fun bindPageModel(page: Int) {
        if (page < pageItems.size) {
            pageItems[page].bind(viewModel)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getInstance().register(promoteCallback)
    }

    /**
     * Also removes the one-shot promote listener in case the full pages were never built.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getInstance().unregister(promoteCallback)
        promoteListener?.let { EventBus.getInstance().unregister(it) }
        promoteListener = null
    }

    /**
     * Re-reads the config on every resume so toggle and animation choices follow current values.
     */
    override fun onResume(owner: LifecycleOwner) {
        updateLottieVisibility()
        updateToggleView()
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        hasScrolled = false
        headerBgView.playAnimation()
        showScrollGuide()
        // Converts the pager position to a spec index for binding and auto-scroll.
        val page = wrapPageIndex(currentPage)
        bindPageModel(page)
        if (scrollView.scrollY == 0) {
            scrollToReadyPage(page)
        } else {
            // Not at the top: the scroll listener runs this once scrollY reaches 0.
            pendingAction = object : Runnable {
                override fun run() {
                    scrollToReadyPage(page)
                }
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        headerBgView.stopAnimation()
    }

    override fun setPageSelected(selected: Boolean) {
        pageSelected = selected
    }

    /**
     * Scrolls to offsetY, where scaleF is 1, so the action bar is opaque and the header fully
     * faded.
     */
    private fun scrollBackToHeader() {
        Analytics.logTopicEvent("topic-7wbmd2h6f", "main_slide_clicked")
        scrollView.animateScrollTo(scrollView.offsetY)
    }

    /**
     * Moves to the first neighbour whose spec reports not available, checking the next spec before
     * the previous, and only if the given page itself is available; if both neighbours are
     * available nothing moves.
     */
    fun scrollToReadyPage(page: Int) {
        if (pageItems.isEmpty()) {
            return
        }
        if (pageItems.size <= page) {
            return
        }
        if (!pageItems[page].isAvailable()) {
            return
        }
        // With three specs and page 0: next is 1, and if unavailable p becomes 3, the pager
        // position of spec 1; otherwise previous wraps to 2, and if unavailable p becomes 4.
        // Adding 2 turns a spec index into its real pager position.
        var p = page + 1
        if (p > pageItems.size - 1) {
            p = 0
        }
        if (!pageItems[p].isAvailable()) {
            p += 2
        }else{
            p = page - 1
            if (p < 0) {
                p = pageItems.size - 1
            }
            if (!pageItems[p].isAvailable()) {
                p += 2
            }else{
                return
            }
        }
        smoothScrollToPage(p)
    }

    /**
     * Blocks swiping, then after 500ms animates to the page and re-enables swiping; the auto-slide
     * analytics are logged at once, not after the delay.
     */
    fun smoothScrollToPage(page: Int) {
        viewPager.setScrollable(false)
        viewHandler.postDelayed(object : Runnable {
            override fun run() {
                viewPager.setCurrentItem(page)
                viewPager.setScrollable(true)
            }
        }, 500)

        AnalyticsLogger.logEvent("MainPage_TopButton_Slide","method","auto")
        Analytics.logTopicEvent("topic-7roccc8kd","topbtn_auto_slide")
    }

    /**
     * Builds the full carousel only if the home flag is on and promote is enabled with a recorded
     * time, or the promote time is today; otherwise the flag-on path shows the junk page and waits
     * for a promote event.
     */
    fun initPages() {
        if (HomeFlags.enabled) {
            val promoteTime = EventBus.promoteTime()
            if (!(HomeFlags.promoteEnabled && promoteTime > 0) && !DateUtils.isToday(promoteTime)) {
                val listener = object:EventBus.EventListener{
                    override fun onDataChanged(source: String?) {
                        // Events whose promote source is "JunkCleanFromLaunch" are ignored and the
                        // listener stays; any other rebuilds the pages one second later and
                        // removes the listener.
                        if(!TextUtils.equals(EventBus.getInstance().promoteSource(),"JunkCleanFromLaunch")){
                            // This Handler uses the looper of the thread delivering the event.
                            Handler().postDelayed(object:Runnable{
                                override fun run() {
                                    buildPages()
                                }
                            },1000)
                            EventBus.getInstance().unregister(this)
                            promoteListener = null
                        }
                    }
                }
                promoteListener = listener
                EventBus.getInstance().register(listener)
                addJunkPage()
            } else {
                buildPages()
            }
        } else {
            addJunkPage()
        }
    }

    /**
     * Plays the swipe guide once ever, only with the home flag on and more than one page.
     */
    fun showScrollGuide() {
        if (!HomeFlags.enabled || pages.size == 1) {
            return
        }
        if (HomeFlags.isGuideShown()) {
            return
        }
        // Marked before playing, so the guide is never retried even if loading the animation
        // fails.
        HomeFlags.markGuideShown()
        // Asset loading errors are swallowed; the playback is still scheduled.
        try {
            guideLottieView.setAnimation("lottie/home_header_scroll_guide.json")
            guideLottieView.setImageAssetsFolder("lottie/home_header_scroll_guide_images")
        } catch (e: Exception) {
        }

        guideLottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                guideLottieView.visibility = View.GONE
            }
        })
        viewHandler.postDelayed(object : Runnable {
            override fun run() {
                // Two repeats play the animation three times before the end listener hides it.
                guideLottieView.repeatCount = 2
                guideLottieView.visibility = View.VISIBLE
                guideLottieView.playAnimation()
            }
        }, 800)
    }

}
