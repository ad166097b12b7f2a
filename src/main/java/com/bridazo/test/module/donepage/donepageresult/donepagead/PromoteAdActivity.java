/*
 * Shows a done page. An entrance view plays first, an optional interstitial can appear once the
 * entrance is displayed, and a shared express ad is shown when the entrance completes. In onCreate
 * the express ad is bound (or the activity finishes), an interstitial is created if remote config
 * allows, and the entrance controller is built and started after its first layout. On
 * onEntranceDisplayed, showInterstitialAd either continues the entrance at once or waits for the
 * interstitial, bounded by a timeout on mainHandler. Back navigation goes through
 * finishWithExitAd. onDestroy clears pending handler work and releases every ad object.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagead;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.AdListener;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppNameUtils;
import com.drabevik.max.core.DonePageAdPresenter;
import com.drabevik.max.core.EntranceController;
import com.drabevik.max.core.EntranceListener;
import com.drabevik.max.core.ExpressAd;
import com.drabevik.max.core.ExpressAdManager;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.InterstitialAd;
import com.drabevik.max.core.InterstitialAdLoader;
import com.drabevik.max.core.InterstitialAdShower;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.RemoteConfigManager2;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

public class PromoteAdActivity extends DonePageContentBaseActivity {
    @Nullable
    public InterstitialAdWrapper adHolder;
    public ExpressAd expressAd;
    /**
     * Carries the interstitial timeout and the delayed interstitial attempt from onPostResume.
     * onDestroy clears both.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returned by getContentType. It becomes "ExpressAd" once setupExpressAd runs.
     */
    public String adType = "FullAds";
    public LottieAnimationView backgroundAnimation;
    public EntranceController entranceController;
    /**
     * True unless the intent asks to drop the entrance animation. It selects the controller type
     * and is passed to expressAd.show.
     */
    public boolean entranceAnimated;
    @Nullable
    public InterstitialAd interstitialAd;
    @Nullable
    public InterstitialAd exitAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_ad);
        ActivityHelper.attach(this);
        ExpressAdWrapperView ad = ExpressAdManager.getInstance().getAd();


        // finish() does not stop onCreate, so the remaining setup still runs. The entrance
        // callbacks later check isFinishing before acting.
        if (ad != null) {
            setupExpressAd(ad, findViewById(R.id.content_container));
        } else {
            finish();
        }

        // When the config key is absent the default is true, so the interstitial is created.
        if (RemoteConfig2.getBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
            // setupExpressAd has already run when an ad exists, so getContentType passes
            // "ExpressAd" here rather than "FullAds".
            interstitialAd = InterstitialAdLoader.create(this, moduleName, getContentType(), origin, getPageName());
        }
        if (null != interstitialAd) {
            interstitialAd.load();
        }
        if (null != exitAd) {
            exitAd.load();
            exitAd.awaitLoad(result -> {
            });
        }

        backgroundAnimation = findViewById(R.id.promote_background_lottie);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackButtonClick(view));
        initEntrance();
    }

    public final void updateLottieAnimation() {
        // The background animation stays hidden unless this remote flag is set. The default is
        // false.
        if (!RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            return;
        }

        backgroundAnimation.setVisibility(View.VISIBLE);
        // A missing extra gives 0, the general animation. Values outside 0 to 3 set no animation,
        // but playAnimation is still called.
        int lottieType = getIntent().getIntExtra("EXTRA_KEY_LOTTIE_TYPE", 0);
        switch (lottieType) {
            case 0:
                backgroundAnimation.setAnimation("lottie/done_page_general.json");
                break;
            case 1:
                backgroundAnimation.setAnimation("lottie/done_page_clean.json");
                break;
            case 2:
                backgroundAnimation.setAnimation("lottie/done_page_boost.json");
                break;
            case 3:
                backgroundAnimation.setAnimation("lottie/done_page_cool.json");
                break;
            default:
                break;
        }
        backgroundAnimation.playAnimation();
    }

    @Override
    public String getContentType() {
        return this.adType;
    }

    /**
     * Records the ad opportunity, wraps the view in a presenter bound to the given container, and
     * marks the content type as an express ad. The ad is not shown until the entrance completes.
     */
    public final void setupExpressAd(final ExpressAdWrapperView ev, ConstraintLayout parent) {
        Analytics.recordEvent("doneexpress_chance");
        Analytics.recordTopicEvent("topic-7mlku94vs", "boostdone_chance");

        expressAd = new DonePageAdPresenter(this, ev, parent);
        expressAd.setListener(new ExpressAd.ExpressAdListener() {
            @Override
            public void onAdViewed() {
                AnalyticsLogger.logEvent("donefullads_viewed");
                AnalyticsLogger.logEvent("Donepage_ad_Viewed");
                AnalyticsLogger.logEvent("Donepage_Express_Ad_Viewed");
                Analytics.recordEvent("doneexpress_viewed");
            }

            @Override
            public void onAdClicked() {
                reportFullPageClicked();
                AnalyticsLogger.logEvent("Donepage_Express_Ad_Clicked");
                Analytics.recordTopicEvent("topic-760hqa767", "boostdone_ad_clicked");
                Analytics.recordTopicEvent("topic-7mlku94vs", "boostdone_adclicked");
                Analytics.recordEvent("doneexpress_clicked");
            }

            // Closing the express ad ends the done page.
            @Override
            public void onAdDismiss() {
                AnalyticsLogger.logEvent("Btn_DonePage_Close_Clicked");
                finish();
            }
        });

        adType = "ExpressAd";
    }

    @Override
    public void onResume() {
        super.onResume();
        StringBuilder sb = new StringBuilder("onResume: entranceView != null?");
        sb.append(this.entranceController != null);
        // Passes the activity resume on to the entrance controller when one exists.
        if (this.entranceController != null) {
            this.entranceController.resume();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Two seconds after every resume, a separate interstitial attempt is made through the
        // shared shower, unless the page is already finishing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    InterstitialAdShower.getInstance().tryShow(PromoteAdActivity.this, RemoteConfigManager2.getInstance().getConfig());
                }
            }
        }, 2000);

    }

    public final void showInterstitialAd() {
        // The placement view is logged before checking whether any interstitial exists.
        AnalyticsLogger.logEventWithParams("DonePage_InterstitialAdPlacement_Viewed", "Entrance", moduleName, "Origin", origin);

        // With no interstitial, the entrance continues immediately.
        if (interstitialAd == null) {
            entranceController.continueEntrance();
            updateLottieAnimation();
            return;
        }
        Runnable timeoutRunnable = () -> onInterstitialTimeout();
        // Defaults to 1000 ms. If the load result arrives first, for example after 600 ms, the
        // timeout is removed. If not, the timeout fires at 1000 ms.
        long timeout = RemoteConfig2.getInt(1000, "Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond");
        mainHandler.postDelayed(timeoutRunnable, timeout);
        interstitialAd.awaitLoad(result -> onInterstitialResult(timeoutRunnable, result));
    }

    /**
     * If the ad is still not loaded when the timeout fires, it is released and set to null, and
     * the entrance continues. A later load result then finds null and does nothing, so the
     * entrance is continued only once.
     */
    private void onInterstitialTimeout() {
        if (interstitialAd == null) {
            return;
        }

        if (!interstitialAd.isLoaded()) {
            interstitialAd.release();
            interstitialAd = null;
            entranceController.continueEntrance();
            updateLottieAnimation();
        }
    }

    /**
     * Removing the timeout first stops it from also continuing the entrance. A successful result
     * shows the ad and continues after it closes; a failed result continues at once.
     */
    private void onInterstitialResult(Runnable timeoutRunnable, boolean launched) {
        mainHandler.removeCallbacks(timeoutRunnable);

        if (interstitialAd != null && launched) {
            interstitialAd.show(new AdListener() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    entranceController.continueEntrance();
                    updateLottieAnimation();
                }
            });
        } else if (interstitialAd != null) {
            entranceController.continueEntrance();
            updateLottieAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithExitAd();
    }

    private void onBackButtonClick(View view) {
        AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
        finishWithExitAd();
    }

    /**
     * Back press and the toolbar arrow both come here. A loaded exit ad delays finish until it
     * closes; otherwise the page finishes at once.
     */
    public final void finishWithExitAd() {
        if (exitAd != null && exitAd.isLoaded()) {
            exitAd.show(new AdListener() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            return;
        }

        finish();
    }

    public final void initEntrance() {
        boolean removeEntranceAnim = getIntent().getBooleanExtra(
                "EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        // A missing extra means the animated entrance is used.
        entranceAnimated = !removeEntranceAnim;
        entranceController = entranceAnimated ? new EntranceLottieAnimationView(this) : new EntranceStaticView(this);
        // With no title, the subtitle is moved into the title slot and the subtitle is cleared.
        if (TextUtils.isEmpty(labelTitle)) {
            labelTitle = subtitle;
            subtitle = "";
        }
        entranceController.setLabelTitle(labelTitle);
        entranceController.setLabelSubtitle(subtitle);
        entranceController.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceCompleted() {
                if (isFinishing()) {
                    return;
                }
                // Without an express ad there is nothing to show after the entrance, so the page
                // closes.
                if (expressAd == null) {
                    finish();
                } else {
                    expressAd.show(entranceAnimated);
                    AnalyticsLogger.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content",
                            getContentType(), "origin",
                            origin, "IsNetworkConnected",
                            String.valueOf(AppNameUtils.isNetworkConnected()));
                    // Pages opened from the card list log an extra event with the same parameters.
                    if (TextUtils.equals(origin, "CardList")) {
                        AnalyticsLogger.logEventWithParams("DonePage_Viewed_FromCardList", "Entrance", moduleName, "Content",
                                getContentType(), "origin",
                                origin, "IsNetworkConnected",
                                String.valueOf(AppNameUtils.isNetworkConnected()));
                    }
                    Analytics.recordEvent("donepage_viewed");
                }
            }

            @Override
            public void onEntranceDisplayed() {
                if (isFinishing()) {
                    return;
                }
                // The interstitial flow starts once the entrance has been displayed.
                showInterstitialAd();
            }
        });
        // The listener is added before the view is attached, so the entrance starts on its first
        // layout, when its size is known.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means startEntrance runs only once, even though
                // later layout passes happen.
                entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isFinishing()) {
                    return;
                }
                entranceController.startEntrance();
            }
        });
        ((FrameLayout) findViewById(R.id.entrance_container)).addView(this.entranceController.getEntranceView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending interstitial timeout and the delayed attempt, so neither runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        if (this.entranceController != null) {
            this.entranceController.release();
        }
        // Each ad is released and set to null, so nothing later in the destroyed activity holds a
        // released object.
        if (null != interstitialAd) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (null != exitAd) {
            exitAd.release();
            exitAd = null;
        }
        if (null != expressAd) {
            expressAd.release();
            expressAd = null;
        }
        if (null != this.adHolder) {
            this.adHolder.release();
            this.adHolder = null;
        }
    }

    public final String getPageName() {
        return "DonePage";
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // Before KitKat the status bar is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.makeStatusBarTransparent(this);
        RelativeLayout mainView = findViewById(R.id.main_view);
        // The status bar height is added to the existing top padding, so the content sits below
        // the now-transparent bar.
        mainView.setPadding(mainView.getPaddingLeft(),
                mainView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                mainView.getPaddingRight(), mainView.getPaddingBottom());
    }
}
