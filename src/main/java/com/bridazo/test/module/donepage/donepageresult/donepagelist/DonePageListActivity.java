/*
 * Shows a result page after a task: a header entrance animation followed by a scrolling list of
 * cards, with optional interstitial ads on entry and exit. onCreate builds the entrance view, the
 * card list and the app-bar listeners. When the entrance asks for an interstitial,
 * showOpenInterstitial waits for the open ad, limited by a remote-config timeout, before the
 * entrance continues. When the entrance ends, the app bar shrinks and the card spacing animates,
 * and entranceAnimationDone turns true once the shrink finishes, which unlocks touch, scroll
 * logging and header fading. onResume loads the cards, onPostResume schedules a delayed ad
 * attempt, and onDestroy releases the adapter, the entrance and both ads.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AppNameUtils;
import com.drabevik.max.core.CardSession;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.RemoteConfigManager2;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.CardRepository;
import com.drabevik.max.core.PageActiveTracker;
import com.drabevik.max.core.InterstitialAdLoader;
import com.drabevik.max.core.InterstitialAd;
import com.drabevik.max.core.AdListener;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.EntranceListener;
import com.drabevik.max.core.CardItemAnimator;
import com.drabevik.max.core.EntranceController;
import com.drabevik.max.core.CardSpacingDecoration;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.InterstitialAdShower;
import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

public class DonePageListActivity extends DonePageContentBaseActivity {
    /**
     * Only passed to the CardSpacingDecoration constructor.
     */
    private static final boolean DEBUG = false;
    public RecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public CardSession adapter;
    public CardSpacingDecoration itemDecoration;
    public EntranceController entranceView;
    public LottieAnimationView backgroundLottieView;
    /**
     * Bound to the main looper and shared by the open-ad timeout and the delayed ad, so
     * removeCallbacks in onInterstitialResult can cancel the same timeout runnable that
     * showOpenInterstitial posted.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true only in the end listener of the app-bar collapse; until then the touch overlay
     * consumes events and the scroll and offset listeners return early.
     */
    public boolean entranceAnimationDone;

    /**
     * Stays null when the intent or the remote flag disables it, and is set back to null by
     * skipOpenInterstitial and onDestroy.
     */
    @Nullable
    public InterstitialAd openInterstitialAd;
    @Nullable
    public InterstitialAd exitInterstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_list);
        ActivityHelper.attach(this);
        // The extra defaults to true, so an intent without it still allows ads; a null intent
        // creates neither ad.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", true)) {
            if (RemoteConfig2.optBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
                openInterstitialAd = InterstitialAdLoader.create(this, moduleName,getContentType(), origin,"DonePage");
            }
            if (RemoteConfig2.optBoolean(false, "Application", "Modules", "Promote", "ExitInterstitial")) {
                exitInterstitialAd = InterstitialAdLoader.create(this, moduleName, getContentType(), origin,"DonePageBack");
            }
        }
        // Loading starts at creation so the ad has the whole entrance animation to become ready
        // before showOpenInterstitial needs it.
        if (openInterstitialAd != null) {
            openInterstitialAd.load();
        }
        if (exitInterstitialAd != null) {
            exitInterstitialAd.load();
        }
        backgroundLottieView = findViewById(R.id.promote_background_lottie);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_primary));

        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(DonePageListActivity.this::onBackClicked);
        findViewById(R.id.touch_view).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this view while the entrance runs; once
                // the collapse finishes it returns false and events pass on.
                return !entranceAnimationDone;
            }
        });

        // A true extra selects the static entrance, otherwise the Lottie-based one is used.
        entranceView = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false)
                ? new EntranceStaticView(this) : new EntranceLottieAnimationView(this);
        entranceView.setLabelTitle(labelTitle);
        entranceView.setLabelSubtitle(subtitle);
        entranceView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceEnd() {
                // The entrance may finish after the user has already left, so the UI and analytics
                // work is skipped for a finishing activity.
                if (isFinishing()) {
                    return;
                }

                // Both animations start together: the 275 ms collapse sets entranceAnimationDone,
                // while the 375 ms spacing animation keeps running after it.
                animateAppBarCollapse();

                animateCardSpacing();

                AnalyticsLogger.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected",
                        String.valueOf(AppNameUtils.isNetworkConnected()));
                ClickTracker.record();
                // An extra event is logged only when origin is exactly "CardList".
                if (TextUtils.equals(origin, "CardList")) {
                    AnalyticsLogger.logEventWithParams("DonePage_Viewed_FromCardList", "Entrance", moduleName, "Content", getContentType(), "origin",
                            origin, "IsNetworkConnected", String.valueOf(AppNameUtils.isNetworkConnected()));
                }
                Analytics.track("donepage_cardlist_viewed");
                Analytics.track("donepage_viewed");
            }

            @Override
            public void onShowInterstitial() {
                if (isFinishing()) {
                    return;
                }
                showOpenInterstitial();

            }
        });

        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the entrance start only once, although later
                // layouts fire the observer again.
                entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                entranceView.startEntrance();
            }
        });
        ViewGroup entranceContainer = findViewById(R.id.entrance_container);
        entranceContainer.addView(entranceView.getEntranceView());

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        recyclerView = (RecyclerView) findViewById(R.id.done_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setHasFixedSize(true);

        FrameLayout contentLayout = findViewById(R.id.frame_layout_for_info_list);
        contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.promote_info_list_content_bg));

        // Removed cards slide left by the full width of the root view instead of using the default
        // fade.
        CardItemAnimator itemAnimator = new CardItemAnimator() {
            @Override
            public void animateRemoveItem(final RecyclerView.ViewHolder holder, int position) {
                ViewCompat.animate(holder.itemView)
                        .translationX(-holder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new CardItemAnimator.RemoveAnimationListener(holder))
                        .start();
            }
        };
        // All four item animation types share this 300 ms duration.
        final int animateDuration = 300;
        itemAnimator.setAddDuration(animateDuration);
        itemAnimator.setChangeDuration(animateDuration);
        itemAnimator.setMoveDuration(animateDuration);
        itemAnimator.setRemoveDuration(animateDuration);
        recyclerView.setItemAnimator(itemAnimator);

        // The adapter starts from the repository's cards for moduleName; loadCards is called later
        // from onResume.
        adapter = new CardSession(this, CardRepository.getInstance().getCards(moduleName));
        // The start and end spacing dimensions are the bounds between which animateCardSpacing
        // interpolates.
        itemDecoration = new CardSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.promote_list_cards_interval_space_start),
                getResources().getDimensionPixelSize(R.dimen.promote_list_cards_interval_space_end),
                DEBUG);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls with dy below zero are ignored; dy of zero or more counts once the
                // entrance is done.
                if (dy < 0) {
                    return;
                }
                if (!entranceAnimationDone) {
                    return;
                }
                // The listener removes itself, so "DonePage_PullDown" is logged once per page
                // instance.
                DonePageListActivity.this.recyclerView.removeOnScrollListener(this);
                AnalyticsLogger.logEvent("DonePage_PullDown");
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!entranceAnimationDone) {
                    return;
                }

                int entranceHeight = entranceView.getLabelTitleView().getHeight() + entranceView.getLabelSubtitleView().getHeight();
                // Worked example: verticalOffset -100, total range 400, and a toolbar dimension of
                // 112 give 100*1.8/288 = 0.625. The next line turns that into ratio 0.375. The
                // labels reach zero when |offset| reaches (range - toolbar)/1.8, here 160.
                float ratio = Math.abs(verticalOffset) * 1.8f / (appBarLayout.getTotalScrollRange() - DimensionUtils.getDimension(R.dimen.height_toolbar));

                ratio = 1 - ratio;
                // Clamped so further scrolling keeps the labels hidden instead of producing
                // negative scale or alpha.
                if (ratio < 0) {
                    ratio = 0;
                }
                // Squaring the ratio makes alpha fall faster than scale: a ratio of 0.375 gives
                // alpha of about 0.14.
                entranceView.getLabelTitleView().setAlpha(ratio * ratio);
                entranceView.getLabelTitleView().setScaleX(ratio);
                entranceView.getLabelTitleView().setScaleY(ratio);
                entranceView.getLabelSubtitleView().setAlpha(ratio * ratio);
                entranceView.getLabelSubtitleView().setScaleX(ratio);
                entranceView.getLabelSubtitleView().setScaleY(ratio);
                float marginTop = getResources().getDimensionPixelSize(R.dimen.promote_list_label_subtitle_margin_top);
                // marginTop is a float, so the halving is not truncated. With marginTop 20, label
                // heights 80 and ratio 0.375, the subtitle moves up by 100/2*0.625 = 31.25 px.
                float translateY = -(marginTop + entranceHeight) / 2 * (1 - ratio);
                entranceView.getLabelSubtitleView().setTranslationY(translateY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The toolbar gets a 4 dp shadow only at full collapse and loses it as soon as
                    // the bar expands at all.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimensionUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });
    }

    /**
     * Runs 2 s after each onPostResume and asks the shared shower to try the placement given by
     * remote config, unless the page is finishing.
     */
    private void showDelayedAd() {
        if (isFinishing()) {
            return;
        }
        InterstitialAdShower.getInstance().tryShow(DonePageListActivity.this, RemoteConfigManager2.getInstance().getAdPlacement());
    }

    @Override
    public String getContentType() {
        return "CardList";
    }

    /**
     * The toolbar navigation click goes through the same exit path as the back key, logging its
     * own event first.
     */
    private void onBackClicked(View view) {
        AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
        exitPage();
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // Below KitKat the status bar is left untouched and no padding is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTransparentStatusBar(this);
        FrameLayout entranceOutContainer = findViewById(R.id.entrance_out_container);
        // This adds the status-bar height on top of the existing top padding, so each call shifts
        // the entrance content down again; the toolbar container below sets its padding outright
        // instead.
        entranceOutContainer.setPadding(entranceOutContainer.getPaddingLeft(), entranceOutContainer.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                entranceOutContainer.getPaddingRight(), entranceOutContainer.getPaddingBottom());
        FrameLayout toolbarContainer = findViewById(R.id.toolbar_container);
        toolbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers a resume before onCreate has assigned the entrance view.
        if (entranceView != null) {
            entranceView.resume();
        }
        // This handler is not mHandler, so the load is never cancelled; the cards reload 300 ms
        // after every resume, not only the first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCards();
            }
        }, 300);
        PageActiveTracker.getInstance().setActive(true);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Each post-resume queues another attempt, so coming back to the page retries the delayed
        // ad.
        mHandler.postDelayed(() -> showDelayedAd(), 2000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Active is true between resume and pause; onDestroy clears the tracker entirely.
        PageActiveTracker.getInstance().setActive(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageActiveTracker.getInstance().clear();
        // The adapter is created unconditionally in onCreate, so it is not null-checked here,
        // unlike the entrance view and the ads.
        adapter.destroy();

        if (entranceView != null) {
            entranceView.release();
        }
        if (openInterstitialAd != null) {
            openInterstitialAd.release();
            openInterstitialAd = null;
        }
        if (exitInterstitialAd != null) {
            exitInterstitialAd.release();
            exitInterstitialAd = null;
        }
    }

    private void loadCards() {
        adapter.loadCards();
    }

    /**
     * Captures the app bar's current height when called and moves it linearly to the header
     * dimension. For example, with start 900 and end 300, a fraction of 0.5 gives 900 - 600*0.5 =
     * 600 px. The flag is set only when the animation ends.
     */
    public final void animateAppBarCollapse() {
        final ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        final int startPxHeight = appBarLayout.getHeight();
        int endPxHeight = getResources().getDimensionPixelSize(R.dimen.promote_list_activity_header_height);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(275);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) (startPxHeight - (startPxHeight - endPxHeight) * animation.getAnimatedFraction());
                appBarLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                entranceAnimationDone = true;
            }
        });
        valueAnimator.start();
    }

    /**
     * The animated value runs from 1 to 0, so the extra gap shrinks to nothing, and the first item
     * gets ten times the extra. For example, with start 40, end 10 and a value of 0.5, spacing is
     * 15, the first gap is 160 and the others are 25; at the end both equal 10.
     */
    public final void animateCardSpacing() {
        final int startPxSpace = itemDecoration.getStartSpace();
        final int endPxSpace = itemDecoration.getEndSpace();
        final ValueAnimator spacingValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        spacingValueAnimator.setDuration(375);
        spacingValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int spacing = (int) ((startPxSpace - endPxSpace) * ((Float) animation.getAnimatedValue()));
                itemDecoration.setFirstSpace(endPxSpace + spacing * 10);
                itemDecoration.setSpace(endPxSpace + spacing);
                recyclerView.invalidateItemDecorations();
            }
        });
        spacingValueAnimator.start();
    }

    public final void showOpenInterstitial() {
        AnalyticsLogger.logEventWithParams("DonePage_InterstitialAdPlacement_Viewed", "Entrance", moduleName, "Origin", origin);
        // Without an open ad the entrance continues at once and the background animation starts.
        if (openInterstitialAd == null) {
            entranceView.continueEntrance();
            setLottieAnimation();
        } else {
            // Gives up on the ad if it is not ready within the configured time
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    skipOpenInterstitial();
                }
            };
            final long maxTime = RemoteConfig2.optInteger(1000
                    , "Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond");
            mHandler.postDelayed(runnable, maxTime);
            openInterstitialAd.setLoadCallback(show -> onInterstitialResult(runnable, show));
        }
    }

    /**
     * When the ad loads but should not be shown, the entrance continues directly. If the timeout
     * already released the ad, the null field stops a second continueEntrance.
     */
    private void onInterstitialResult(Runnable runnable, boolean show) {
        mHandler.removeCallbacks(runnable);
        if (openInterstitialAd != null && show) {
            openInterstitialAd.show(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    entranceView.continueEntrance();
                    setLottieAnimation();
                }

                @Override
                public void onAdShown() {

                }
            });
        } else if (openInterstitialAd != null) {
            entranceView.continueEntrance();
            setLottieAnimation();
        }
    }

    /**
     * A ready ad is left alone here, so the pending load callback decides whether to show it.
     * Otherwise the ad is dropped and the entrance continues without it.
     */
    private void skipOpenInterstitial() {
        if (openInterstitialAd == null) {
            return;
        }

        if (openInterstitialAd.isReady()) {
            return;
        }
        openInterstitialAd.release();
        openInterstitialAd = null;
        entranceView.continueEntrance();
        setLottieAnimation();
    }

    /**
     * Without an exit ad the page finishes at once, logging "UserEscape" if an open ad existed but
     * was never shown. An exit ad that is not ready also finishes at once. A ready one is shown,
     * and finish waits for its close.
     */
    public final void exitPage() {
        if (exitInterstitialAd == null) {
            if (openInterstitialAd != null && !openInterstitialAd.hasShown()) {
                AnalyticsLogger.logEvent("UserEscape");
            }
            finish();
        } else {
            if (!exitInterstitialAd.isReady()) {
                finish();
            } else {
                AnalyticsLogger.logEventWithParams("DonePage_InterstitialAdPlacement_Viewed", "Entrance", moduleName, "Origin", origin);
                exitInterstitialAd.show(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShown() {

                    }
                });
            }
        }
    }

    public final void setLottieAnimation() {
        // The background animation is used only when this remote flag is on; otherwise the view is
        // left as the layout defines it.
        if (!RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            return;
        }
        backgroundLottieView.setVisibility(View.VISIBLE);
        // The extra defaults to 0, the general animation. Values outside 0 to 3 set no file, and
        // playAnimation still runs on whatever the view already holds.
        final int donePageType = getIntent().getIntExtra("EXTRA_KEY_LOTTIE_TYPE", 0);
        switch (donePageType) {
            case 0:
                backgroundLottieView.setAnimation("lottie/done_page_general.json");
                break;
            case 1:
                backgroundLottieView.setAnimation("lottie/done_page_clean.json");
                break;
            case 2:
                backgroundLottieView.setAnimation("lottie/done_page_boost.json");
                break;
            case 3:
                backgroundLottieView.setAnimation("lottie/done_page_cool.json");
                break;
        }

        backgroundLottieView.playAnimation();

    }
}
