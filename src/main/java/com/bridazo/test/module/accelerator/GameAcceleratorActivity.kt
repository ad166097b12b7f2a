/*
 * Runs a screen where the user picks an app from a swipeable row of icons, starts a boost whose
 * percentage comes from GameBoostViewModel, and then launches or stops the boosted app. Three
 * LiveData streams drive the screen: the package list builds the icon views and the pager, the
 * progress value fills the fire view and starts the accelerator at 100, and the boost-enabled flag
 * switches between the accelerating layout and the idle layout. The gameIcons list is shared by
 * the pager adapter, the page listener and every layout method, and each of them indexes it by
 * pager position or by the view model's selectedIndex. A boost runs through playStartTransition,
 * then playStopTransition once progress reaches 100, and then the endless rotation of the progress
 * background.
 */
package com.bridazo.test.module.accelerator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.tormerio.app.framework.HSApplication
import com.drabevik.max.core.AnalyticsHelper
import com.drabevik.max.core.AnalyticsLogger
import com.drabevik.max.core.CardPageTransformer
import com.drabevik.max.core.GameAcceleratorHelper
import com.drabevik.max.core.GameBoostViewModel
import com.drabevik.max.core.GameIconPagerAdapter
import com.drabevik.max.core.StatusBarUtils
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.accelerator.appselect.AppSelectActivity
import com.bridazo.test.module.accelerator.view.AcceleratorProgressView
import com.bridazo.test.module.accelerator.view.GameIconView

/**
 * The boolean extra "EXTRA_NAME_STOP_ACCELERATOR" is checked in both onCreate and onNewIntent.
 * When it is true, the code simulates a tap on the stop button, so a caller can open this screen
 * just to end an acceleration.
 */
class GameAcceleratorActivity : HSAppCompatActivity() {
    private lateinit var playGameView: TextView
    private lateinit var stopGameView: TextView
    private lateinit var startGameAccView: TextView
    private lateinit var viewPager: ViewPager
    private lateinit var progressTextView: TextView
    /**
     * The progress of this view also marks the screen's phase: 0 while idle, 1 to 99 while a boost
     * runs, and 100 once accelerating. Both the progress observer and the add-app menu item read
     * it.
     */
    private lateinit var gameAccFireView: AcceleratorProgressView
    private lateinit var actionNameView: TextView
    /**
     * This view is shown from the moment a boost starts and while accelerating, and hidden again
     * in showIdleState. It blocks swipes to another icon while the selected package is in use.
     */
    private lateinit var viewPagerTouchMaskView: View
    private lateinit var startGameAccTextView: TextView
    private lateinit var startGameAccImgView: ImageView
    private lateinit var accLottieView: LottieAnimationView
    private lateinit var lottieView: LottieAnimationView
    private lateinit var accGameNameView: TextView
    private lateinit var acceleratingTextView: TextView
    private lateinit var accLightView: ImageView
    private lateinit var progressAlphaView: ImageView
    private lateinit var progressBackgroundView: ImageView
    private lateinit var gameNameTextView: TextView
    private lateinit var acceleratorTextView: TextView
    private lateinit var addGameView: ImageView

    /**
     * Holds one GameIconView per package, in the order of the view model's list. The same list is
     * handed to GameIconPagerAdapter, so a pager position indexes straight into it. It is cleared
     * and refilled whenever a new package list arrives.
     */
    private val gameIcons = mutableListOf<GameIconView>()
    /**
     * Assigned in onCreate, but every use goes through a safe call, so callbacks become no-ops if
     * it is null.
     */
    private var viewModel: GameBoostViewModel? = null
    /**
     * Created once by initRotateAnimator. It is started when the accelerating state is reached and
     * cancelled in showIdleState and onDestroy.
     */
    private var rotateAnimator: ValueAnimator? = null
    private var stopRequested = false
    /**
     * Mirrors the pager's scroll state through the page-change listener. The start button only
     * acts when this equals SCROLL_STATE_IDLE, which is also the initial value 0.
     */
    private var scrollState: Int = 0

    /**
     * Routes the base class's status-bar hook to initStatusBar.
     */
    override fun applyToolbarColorToStatusBar() {
        initStatusBar()
    }

    /**
     * Below KitKat the status bar is left alone. Otherwise it becomes translucent, and
     * toolbar_layout gets top padding equal to the status bar height so the toolbar is not drawn
     * beneath it.
     */
    private fun initStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }

        StatusBarUtils.applyTranslucentStatusBar(this)

        val rootLayout = findViewById<View>(R.id.toolbar_layout)
        rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
    }

    /**
     * The lint suppression covers the "$progress%" label built in the progress observer.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_accelerator)
        AnalyticsHelper.logFeatureUsage("GameBoost")
        playGameView = findViewById(R.id.playGame)
        stopGameView = findViewById(R.id.stopGame)
        startGameAccView = findViewById(R.id.startGameAcc)
        viewPager = findViewById(R.id.viewPager)
        progressTextView = findViewById(R.id.progressText)
        gameAccFireView = findViewById(R.id.gameAccFire)
        actionNameView = findViewById(R.id.actionNameView)
        viewPagerTouchMaskView = findViewById(R.id.viewPagerTouchMask)
        startGameAccTextView = findViewById(R.id.startGameAccText)
        startGameAccImgView = findViewById(R.id.startGameAccImg)
        lottieView = findViewById(R.id.lottieView)
        accLottieView = findViewById(R.id.accLottieView)
        accGameNameView = findViewById(R.id.gameNameAccelerating)
        acceleratingTextView = findViewById(R.id.acceleratingTextView)
        accLightView = findViewById(R.id.accLightImage)
        progressAlphaView = findViewById(R.id.gameAccProgressAlpha)
        progressBackgroundView = findViewById(R.id.gameAccProgressBackground)
        gameNameTextView = findViewById(R.id.gameNameTextView)
        acceleratorTextView = findViewById(R.id.acceleratorTextView)
        addGameView = findViewById(R.id.addGameView)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar title and the play-button wording depend on whether GameAcceleratorHelper
        // reports a game app installed; otherwise the generic app strings are used.
        if (GameAcceleratorHelper.isGameAppInstalled()) {
            toolbar.title = getString(R.string.game_accelerator_title)
            playGameView.text = getString(R.string.game_accelerator_play)
        } else {
            toolbar.title = getString(R.string.app_accelerator_title)
            playGameView.text = getString(R.string.app_accelerator_play)
        }

        // The view model is scoped to this activity, so it survives configuration changes and its
        // current LiveData values reach the newly registered observers.
        viewModel = ViewModelProviders.of(this).get(GameBoostViewModel::class.java)

        // With no icons, the tap only shows a toast. During a swipe or settle it does nothing.
        // Otherwise it disables the button against repeat taps until resetStartButtons re-enables
        // it, plays the start animation and asks the view model to boost.
        startGameAccView.setOnClickListener {
            if (gameIcons.isEmpty()) {
                Toast.makeText(HSApplication.getContext(), R.string.toast_add_game, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                return@setOnClickListener
            }
            startGameAccView.isClickable = false
            playStartTransition()
            viewModel?.boost()
        }
        stopGameView.setOnClickListener {
            viewModel?.stopAccelerator(this)
            stopRequested = true
        }
        playGameView.setOnClickListener {
            viewModel?.launchGame(this)
        }
        // Once the fire view holds 100, later values are dropped, so the accelerator is started
        // only once per boost. A null value counts as 0. For example, 45 sets the label to "45%"
        // and the fire view to 45, while 100 sets "100%", posts startAccelerator and fills the
        // fire view to 100.
        viewModel?.progressData?.observe(this, Observer { progress ->
            if (gameAccFireView.progress == 100) {
                return@Observer
            }
            progressTextView.text = "$progress%"
            if ((progress ?: 0) >= 100) {
                // The 500 ms delay equals the start delay of the fade in playStopTransition, so
                // the accelerator is started as the stop and play buttons begin to appear.
                Handler().postDelayed(Runnable {
                    viewModel?.startAccelerator(this)
                }, 500)
                playStopTransition()
            }
            gameAccFireView.progress = progress ?: 0
        })
        // A null list is ignored. The first list, when no icons exist yet, goes through
        // setGamePackages, which also sets up the pager and its listener. Later lists rebuild the
        // icon views and refresh the adapter. While a boost is enabled the observer stops there,
        // leaving the accelerating layout alone. Otherwise it installs a new adapter on the first
        // page and selects that package.
        viewModel?.packageListData?.observe(this, Observer<List<String>> { packages ->
            if (packages == null) {
                return@Observer
            }
            if (gameIcons.isEmpty()) {
                setGamePackages(packages)
            } else {
                gameIcons.clear()
                packages.forEach {
                    gameIcons.add(GameIconView(this@GameAcceleratorActivity).apply { gamePackage = it })
                }

                viewPager.adapter?.notifyDataSetChanged()
                if (viewModel?.boostEnabledData?.value == true) {
                    return@Observer
                }

                viewPager.adapter = GameIconPagerAdapter(gameIcons)
                viewPager.setCurrentItem(0)
                // After the refill the list can only be empty if the package list was empty, and
                // setGamePackages then shows the add-game prompt.
                if (gameIcons.isEmpty()) {
                    setGamePackages(packages)
                    return@Observer
                }
                actionNameView.text = gameIcons[viewPager.currentItem].gameName
                viewModel?.selectPackage(gameIcons[viewPager.currentItem].gamePackage)
            }
        })
        // True shows the accelerating layout. False shows the idle layout only when there are
        // icons to put back in the pager. Null is ignored.
        viewModel?.boostEnabledData?.observe(this, Observer { enabled ->
            if (enabled == null) {
                return@Observer
            }

            if (enabled) {
                showAcceleratingState()
            } else {
                if (gameIcons.isNotEmpty()) {
                    showIdleState()
                }
            }
        })

        // The observers above receive values only once the activity is started, so the animator
        // already exists when showAcceleratingState or playStopTransition starts it.
        initRotateAnimator()

        // callOnClick runs the stop listener directly, which tells the view model to stop and sets
        // stopRequested.
        if (intent.getBooleanExtra("EXTRA_NAME_STOP_ACCELERATOR", false)) {
            stopGameView.callOnClick()
        }
    }

    /**
     * Cancels the endlessly repeating rotation so it no longer updates progressBackgroundView
     * after the activity is gone.
     */
    override fun onDestroy() {
        rotateAnimator?.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * Handles the same stop extra as onCreate for an intent delivered to a running instance. A
     * null intent does nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("EXTRA_NAME_STOP_ACCELERATOR", false) == true) {
            stopGameView.callOnClick()
        }
    }

    /**
     * Adding an app is refused with a toast while progress is between 1 and 99, so it is only
     * allowed when idle at 0 or accelerating at 100. Any other menu item, including the toolbar's
     * home item, finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add_app) {
            val progress = gameAccFireView.progress
            if (progress in 1..99) {
                Toast.makeText(this, R.string.game_add_acc_fail, Toast.LENGTH_SHORT).show()
            } else {
                startActivity(Intent(this@GameAcceleratorActivity, AppSelectActivity::class.java))
            }
        } else {
            finish()
        }
        return true
    }

    /**
     * Only when the view model explicitly reports boosting as false, and icons exist, does this
     * rebuild the adapter. It then restores the page from selectedIndex, falling back to 0, and
     * shows that icon's name. A null flag leaves the pager untouched.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel?.boostEnabledData?.value == false) {
            if (gameIcons.isEmpty()) {
                return
            }

            viewPager.adapter = GameIconPagerAdapter(gameIcons)
            viewPager.setCurrentItem(viewModel?.selectedIndex ?: 0)
            actionNameView.text = gameIcons[viewPager.currentItem].gameName
        }
    }

    /**
     * Shows the finished accelerating layout at once, with no fades, and starts the looping Lottie
     * file and the rotation. Setting progress to 100 makes the progress observer drop further
     * values. The neighbouring icons are pushed 300 px out on each side, matching where
     * playStartTransition leaves them. The accelerating label uses the view model's selectedIndex,
     * or 0.
     */
    private fun showAcceleratingState() {
        viewPagerTouchMaskView.visibility = View.VISIBLE
        startGameAccView.visibility = View.GONE
        startGameAccTextView.visibility = View.GONE
        startGameAccImgView.visibility = View.GONE
        stopGameView.alpha = 1f
        playGameView.alpha = 1f
        stopGameView.visibility = View.VISIBLE
        playGameView.visibility = View.VISIBLE
        accLottieView.alpha = 1f
        lottieView.alpha = 0f
        lottieView.cancelAnimation()
        accLottieView.setAnimation("lottie/game_acc_ing.json")
        accLottieView.playAnimation()
        rotateAnimator?.start()
        actionNameView.alpha = 0f
        accGameNameView.alpha = 1f
        acceleratingTextView.alpha = 1f
        accLightView.alpha = 1f
        progressAlphaView.alpha = 1f
        progressBackgroundView.alpha = 1f
        gameAccFireView.progress = 100
        lottieView.alpha = 0f
        accLottieView.alpha = 1f
        if (gameIcons.isEmpty()) {
            return
        }
        accGameNameView.text = gameIcons[viewModel?.selectedIndex ?: 0].gameName
        val pre = if (viewPager.currentItem - 1 >= 0) gameIcons[viewPager.currentItem - 1] else null
        pre?.translationX = -300f
        val next = if (viewPager.currentItem + 1 < gameIcons.size) gameIcons[viewPager.currentItem + 1] else null
        next?.translationX = 300f
        AnalyticsLogger.logEvent("Gameboost_Boosting_Viewed")

    }

    /**
     * Called from the page-change listener so the start-button check sees the latest scroll state.
     */
    private fun setScrollState(scrollState: Int) {
        this.scrollState = scrollState
    }

    /**
     * Undoes what the start tap and playStartTransition did: it makes the button clickable again,
     * restores full alpha and visibility, and hides the stop and play buttons.
     */
    private fun resetStartButtons() {
        startGameAccView.isClickable = true
        startGameAccView.alpha = 1f
        startGameAccTextView.alpha = 1f
        startGameAccImgView.alpha = 1f
        startGameAccView.visibility = View.VISIBLE
        startGameAccTextView.visibility = View.VISIBLE
        startGameAccImgView.visibility = View.VISIBLE
        stopGameView.visibility = View.GONE
        playGameView.visibility = View.GONE
    }

    /**
     * Reverses the accelerating layout and stops the rotation. Resetting progress to 0 lets the
     * progress observer accept a new boost. The icons and the pager are then rebuilt from the view
     * model's last package list.
     */
    private fun showIdleState() {
        resetStartButtons()
        viewPagerTouchMaskView.visibility = View.GONE
        rotateAnimator?.cancel()
        actionNameView.alpha = 1f
        accGameNameView.alpha = 0f
        acceleratingTextView.alpha = 0f
        accLightView.alpha = 0f
        progressAlphaView.alpha = 0f
        progressBackgroundView.alpha = 0f
        gameAccFireView.progress = 0
        lottieView.alpha = 0f
        accLottieView.alpha = 0f
        // With no list yet, an empty list is used, so setGamePackages shows the add-game prompt.
        val packages = viewModel?.packageListData?.value ?: listOf()
        setGamePackages(packages)
        if (gameIcons.isEmpty()) {
            return
        }
        val pre = if (viewPager.currentItem - 1 >= 0) gameIcons[viewPager.currentItem - 1] else null
        pre?.translationX = 0f
        val next = if (viewPager.currentItem + 1 < gameIcons.size) gameIcons[viewPager.currentItem + 1] else null
        next?.translationX = 0f
    }

    /**
     * Rebuilds gameIcons from the package names and sets up the pager. With zero packages it shows
     * the add-game image, which opens AppSelectActivity when tapped, and puts a prompt in the
     * action label. Otherwise it shows the first package's name in all three labels and passes
     * that package to initDefaultPackage. It then installs a fresh adapter, card transformer and
     * page listener, and moves to selectedIndex.
     */
    private fun setGamePackages(packages: List<String>) {
        gameIcons.clear()
        packages.forEach {
            gameIcons.add(GameIconView(this@GameAcceleratorActivity).apply { gamePackage = it })
        }
        val size = gameIcons.size
        if (size == 0) {
            addGameView.visibility = View.VISIBLE
            addGameView.setOnClickListener {
                startActivity(Intent(this@GameAcceleratorActivity, AppSelectActivity::class.java))
            }
            actionNameView.setText(R.string.game_accelerator_add_game)
            return
        }
        addGameView.visibility = View.GONE
        actionNameView.text = gameIcons[0].gameName
        gameNameTextView.text = gameIcons[0].gameName
        accGameNameView.text = gameIcons[0].gameName
        viewModel?.initDefaultPackage(gameIcons[0].gamePackage)
        val pagerPadding = GameIconView.getHalfIconSize()
        val log = "pagerPadding$pagerPadding, transformOffset=${GameIconView.getTransformOffset()}"
        viewPager.adapter = GameIconPagerAdapter(gameIcons)
        // Padding both sides by half an icon leaves room for the neighbouring icons to show beside
        // the centred one.
        viewPager.setPadding(pagerPadding, 0, pagerPadding, 0)
        viewPager.setPageTransformer(false, CardPageTransformer())
        // Keeps up to two pages on each side of the current one attached, so neighbours stay built
        // while the transformer and the translations act on them.
        viewPager.offscreenPageLimit = 2
        viewPager.setCurrentItem(viewModel?.selectedIndex ?: 0)
        // The listeners are cleared before one is added, because this method runs each time the
        // icons are rebuilt and would otherwise stack duplicate listeners.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                setScrollState(state)
            }

            override fun onPageSelected(position: Int) {
                // Skips positions that the current icon list does not cover. A valid position
                // updates the three labels and tells the view model which package is selected.
                if (position < gameIcons.size) {
                    actionNameView.text = gameIcons[position].gameName
                    gameNameTextView.text = gameIcons[position].gameName
                    accGameNameView.text = gameIcons[position].gameName
                    viewModel?.selectPackage(gameIcons[position].gamePackage)
                }
            }
        })
    }

    /**
     * Animates from idle into boosting. The touch mask and the percentage label are shown at once.
     * Over 400 ms the neighbouring icons slide 300 px outward while fading out, and the centre
     * controls cross-fade. The Lottie views switch from the accelerating file to the start file.
     */
    private fun playStartTransition() {
        viewPagerTouchMaskView.visibility = View.VISIBLE
        progressTextView.visibility = View.VISIBLE
        progressTextView.alpha = 1f
        accLightView.alpha = 0f
        if (gameIcons.isEmpty()) {
            return
        }
        val pre = if (viewPager.currentItem - 1 >= 0) gameIcons[viewPager.currentItem - 1] else null
        val next = if (viewPager.currentItem + 1 < gameIcons.size) gameIcons[viewPager.currentItem + 1] else null
        if (pre != null) {
            val translationX = ObjectAnimator.ofFloat(pre, "translationX", 0f, -300f)
            val alpha = ObjectAnimator.ofFloat(pre, "alpha", 1f, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 400
            animatorSet.playTogether(translationX, alpha)
            animatorSet.start()
        }
        if (next != null) {
            val translationX = ObjectAnimator.ofFloat(next, "translationX", 0f, 300f)
            val alpha = ObjectAnimator.ofFloat(next, "alpha", 1f, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 400
            animatorSet.playTogether(translationX, alpha)
            animatorSet.start()
        }
        // The fire view and the name and accelerator labels fade in while the start button parts
        // and the action name fade out, all linearly over 400 ms.
        val alphaProgress = ObjectAnimator.ofFloat(gameAccFireView, "alpha", 0f, 1f)
        val alphaStartGameAccView = ObjectAnimator.ofFloat(startGameAccView, "alpha", 1f, 0f)
        val alphaStartGameAccTextView = ObjectAnimator.ofFloat(startGameAccTextView, "alpha", 1f, 0f)
        val alphaStartGameAccImgView = ObjectAnimator.ofFloat(startGameAccImgView, "alpha", 1f, 0f)
        val alphActionNameView = ObjectAnimator.ofFloat(actionNameView, "alpha", 1f, 0f)
        val alphGameNameTextView = ObjectAnimator.ofFloat(gameNameTextView, "alpha", 0f, 1f)
        val alphaAcceleratorTextView = ObjectAnimator.ofFloat(acceleratorTextView, "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaProgress, alphaStartGameAccView,
                alphaStartGameAccTextView, alphaStartGameAccImgView, alphActionNameView, alphGameNameTextView, alphaAcceleratorTextView)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 400L
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // The start button views are hidden only when the fade ends, so the fade-out stays
            // visible. While GONE they cannot be tapped.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                startGameAccView.visibility = View.GONE
                startGameAccTextView.visibility = View.GONE
                startGameAccImgView.visibility = View.GONE
            }
        })
        animatorSet.start()
        accLottieView.alpha = 0f
        lottieView.alpha = 1f
        accLottieView.cancelAnimation()
        lottieView.setAnimation("lottie/game_acc_start.json")
        lottieView.playAnimation()
    }

    /**
     * After a 500 ms delay, and over 500 ms, value v rises linearly from 0 to 1. It fades in the
     * stop and play buttons, the accelerating labels, the progress ring images and the light, and
     * it fades out the game name, the accelerator label, the start Lottie and the percentage label
     * as 1 - v. For example, at v = 0.25 the stop button has alpha 0.25 and the percentage label
     * 0.75. The Lottie swap below happens at once, not after the delay.
     */
    private fun playStopTransition() {
        val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 500
        valueAnimator.startDelay = 500
        valueAnimator.addUpdateListener { animation ->
            stopGameView.alpha = animation.animatedValue as Float
            playGameView.alpha = animation.animatedValue as Float

            accGameNameView.alpha = animation.animatedValue as Float
            acceleratingTextView.alpha = animation.animatedValue as Float
            progressAlphaView.alpha = animation.animatedValue as Float
            progressBackgroundView.alpha = animation.animatedValue as Float
            accLightView.alpha = animation.animatedValue as Float

            gameNameTextView.alpha = 1 - animation.animatedValue as Float
            acceleratorTextView.alpha = 1 - animation.animatedValue as Float
            lottieView.alpha = 1 - animation.animatedValue as Float

            progressTextView.alpha = 1 - animation.animatedValue as Float
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            // The buttons are made visible at alpha 0 so they appear from transparent, not at
            // whatever alpha they held before.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                stopGameView.alpha = 0f
                playGameView.alpha = 0f
                stopGameView.visibility = View.VISIBLE
                playGameView.visibility = View.VISIBLE
            }

            // The ring starts spinning only after the fade completes.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                rotateAnimator?.start()
            }
        })
        valueAnimator.start()
        accLottieView.alpha = 1f
        lottieView.alpha = 0f
        lottieView.cancelAnimation()
        accLottieView.setAnimation("lottie/game_acc_ing.json")
        accLottieView.playAnimation()
    }

    /**
     * Builds the animator only once. It rotates progressBackgroundView linearly from 0 to 360
     * degrees every 2000 ms and repeats forever, so at 500 ms into a cycle the angle is 90
     * degrees.
     */
    private fun initRotateAnimator() {
        if (rotateAnimator != null) {
            return
        }

        rotateAnimator = ValueAnimator.ofFloat(0f, 360f)
        rotateAnimator?.let {
            it.interpolator = LinearInterpolator()
            it.duration = 2000L
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener { animation: ValueAnimator ->
                progressBackgroundView.setRotation(animation.animatedValue as Float)
            }
        }
    }
}
