/*
 * Runs an automatic memory boost screen: it measures used memory, scans and kills the processes
 * the scanner reports, and plays a progress animation, and it may show an express ad while this
 * runs. onCreate records the starting memory percentage and starts the ad load and the scan at the
 * same time. When the scan completes, the animation starts and the kill begins together; when the
 * scan is cancelled, only the animation starts. The animation end and the kill completion both
 * call showFullScreenAd, which may show an interstitial ad and then opens the done page with the
 * freed percentage. Back presses are ignored, and stopping the screen finishes it.
 */
package com.bridazo.test.module.memoryboost.autoboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.airbnb.lottie.LottieAnimationView;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AutoBoostManager;
import com.drabevik.max.core.AutoBoostUtils;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.MemoryInfoHelper;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

public class AutoBoostActivity extends ExternalAppCompatActivity {

    /**
     * Counter text that the 3-second ValueAnimator in playProgressAnimation updates from 0 to 99.
     */
    public TextView valueText;

    public LottieAnimationView animationView;

    /**
     * Used memory as a whole percentage of total memory, measured once in onCreate before anything
     * is killed.
     */
    public int initialPercent;
    public int finalPercent;

    /**
     * Set only when killApps completes; showFullScreenAd returns early until it is true.
     */
    public boolean analysisDone = false;

    public ViewGroup adContainer;
    @Nullable
    public ExpressAdWrapperView expressAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_boost);

        logEvent("autoboost_startpage_viewed");
        AnalyticsLogger.logEvent("AutoBoost_StartPage_Viewed");
        Analytics.logTopicEvent("topic-7v66pyr9r", "autoboost_viewed");

        StatusBarUtils.setTransparent(this);

        ((ImageView) findViewById(R.id.boost_icon)).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.auto_boost_function));

        valueText = (TextView) findViewById(R.id.boost_value);
        animationView = (LottieAnimationView) findViewById(R.id.lottie_anim);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);

        // Multiplying by 100L first keeps the math in long and avoids integer division truncating
        // to 0; for example, used 3000 of total 4000 gives 300000 / 4000 = 75.
        initialPercent = (int) ((MemoryInfoHelper.getUsedMemory() * 100L) / MemoryInfoHelper.getTotalMemory());

        loadExpressAd();
        scanMemory();
    }

    /**
     * The override leaves out super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //禁止返回键
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AutoBoostManager.INSTANCE.release();
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
    }

    /**
     * Leaving the screen ends it; after that, isFinishing() makes showFullScreenAd ignore any late
     * animation or kill callbacks.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Starts the screen from any Context; FLAG_ACTIVITY_NEW_TASK allows a non-Activity caller, and
     * CLEAR_TASK clears the task the activity lands in. Any exception from startActivity is
     * swallowed, so the caller never sees a failure.
     */
    public static void launch(Context context) {
        Intent start = new Intent(context, AutoBoostActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(start);
        } catch (Exception ignored) {
        }
    }


    private void onCloseClicked(View view) {
        logEvent("autoboost_startpage_closed");
        AnalyticsLogger.logEvent("AutoBoost_StartPage_Closed");
        AutoBoostUtils.recordStartPageClosed();
        finish();
    }

    /**
     * Both manager checks must pass before an ad is requested; otherwise the ad container is never
     * made visible by this code.
     */
    public final void loadExpressAd() {

        if (!AutoBoostManager.INSTANCE.isChannelAllowed()) return;

        if (!AutoBoostManager.INSTANCE.isAlwaysEnabled()) return;

        AutoBoostManager.INSTANCE.showAd(this, express -> {
            onExpressAdLoaded(express);
        });
    }

    private void onExpressAdLoaded(ExpressAdWrapperView express) {
        expressAdView = express;
        attachExpressAd(express);
    }

    /**
     * The container is cleared before the view is added, so it holds only this ad. The listener
     * callbacks do nothing on this screen.
     */
    public final void attachExpressAd(ExpressAdWrapperView express) {
        express.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(express);
        express.show();
    }

    public final void logEvent(String ev) {
        Analytics.logTopicEvent("topic-7tao3991d", ev);
    }

    public final void scanMemory() {
        // The app filter is set on the shared scanner instance before scan() is called, so it
        // applies to this scan.
        MemoryScanner.getInstance().setAppFilter(ProtectedAppListProvider.getProtectedAppFilter(false));
        MemoryScanner.getInstance().scan(new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int amountScanned, int totalToScan, HSAppMemory processingItem) {

            }

            @Override
            public void onComplete(List<HSAppMemory> processes, long percentToRelease) {
                playProgressAnimation();
                killProcesses(processes);
            }

            @Override
            public void onError(int errorCode, String description) {

            }

            // A cancelled scan still plays the animation but does not kill any processes.
            @Override
            public void onCancel() {
                playProgressAnimation();
            }
        });
    }

    public final void killProcesses(List<HSAppMemory> memoryList) {
        MemoryScanner.getInstance().killApps(memoryList, new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int amountKilled, int totalToKill, HSAppMemory killedApp) {
            }

            @Override
            public void onComplete(List<HSAppMemory> memoryList, long memoryReleased) {
                // Measures used memory again after the kill. The done page shows initialPercent -
                // finalPercent, the share freed. For example, initial 60 and final 55 give 5.
                // Initial 60 and final 65 are lowered to 59, giving 1.
                finalPercent = (int) ((100L * MemoryInfoHelper.getUsedMemory()) / MemoryInfoHelper.getTotalMemory());
                // Keep the reported boost value above zero
                if (finalPercent >= initialPercent) {
                    finalPercent = initialPercent - 1;
                }
                analysisDone = true;
                // If the Lottie animation is still running, this call returns at the guard, and
                // the animation end listener makes the call that goes through.
                showFullScreenAd();
            }

            @Override
            public void onError(int errorCode, String description) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public final void openDonePageAndFinish() {
        // Passes the freed share, for example 75 - 70 = 5, and fades the transition before the
        // screen finishes.
        AutoBoostDoneActivity.launch(AutoBoostActivity.this, initialPercent - finalPercent);
        overridePendingTransition(R.anim.fade_in_short_boost, R.anim.fade_out_short_boost);
        finish();
    }

    public final void playProgressAnimation() {

        // A new end listener is added each time this method runs, and each one routes through the
        // guard in showFullScreenAd.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showFullScreenAd();
            }
        });

        animationView.playAnimation();

        // Counts 0 to 99 over 3000 ms for display only; the guard checks the Lottie animation, not
        // this counter.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 99);
        animator.addUpdateListener(a -> updateValueText(animator, a));
        animator.setDuration(3000);
        animator.start();
    }

    private void updateValueText(ValueAnimator animator, ValueAnimator a) {
        // animator and a are the same instance, so reading either gives the current value.
        valueText.setText(String.valueOf(animator.getAnimatedValue()));
    }

    /**
     * Called from both the Lottie end listener and the kill-complete callback. Whichever of the
     * two finishes last gets past the guard below, so the done page opens once both have happened,
     * unless the screen has been closed or left in the meantime.
     */
    public final void showFullScreenAd() {

        // Continue only while the screen is open, once the animation has stopped and the cleanup
        // has finished
        if (isFinishing() || animationView.isAnimating() || !analysisDone) return;

        // With interstitials disabled, the done page opens right away.
        if (!AutoBoostManager.INSTANCE.isInterstitialEnabled()) {
            openDonePageAndFinish();
            return;
        }

        // A session held by the manager is used first; otherwise the placement is activated and
        // its cached ads are fetched.
        InterstitialAdWrapper adSession = AutoBoostManager.INSTANCE.getAdSession();

        if (adSession == null) {
            String adId = AutoBoostManager.INSTANCE.getPlacementName();

            ActivityHelper.activatePlacement(adId);

            List<InterstitialAdWrapper> interstitialAdSessionList = ActivityHelper.fetchInterstitialAds(adId);
            if (interstitialAdSessionList == null || interstitialAdSessionList.isEmpty()) { //缓存控制直接跳过广告
                openDonePageAndFinish();
                return;
            }

            // Only the first fetched ad is used; a null entry also skips straight to the done
            // page.
            adSession = interstitialAdSessionList.get(0);
            if (adSession == null) {
                openDonePageAndFinish();
                return;
            }
        }

        // A RemoteException from setting the listener or showing the ad opens the done page
        // instead.
        try {
            final InterstitialAdWrapper interstitialRef = adSession;

            adSession.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayFailed(AdError2 error) {
                    // On a display failure, the ad is released before the done page opens; on
                    // close, the order is reversed.
                    interstitialRef.release();
                    openDonePageAndFinish();
                }

                @Override
                public void onAdClicked() {
                    logEvent("autoboost_fullad_clicked");
                    AnalyticsLogger.logEvent("AutoBoost_FullAd_Clicked");
                }

                @Override
                public void onAdClosed() {
                    openDonePageAndFinish();
                    interstitialRef.release();
                }

                @Override
                public void onAdDisplayed() {
                    logEvent("autoboost_fullad_viewed");
                    AnalyticsLogger.logEvent("AutoBoost_FullAd_Viewed");
                }
            });

            // From here the done page opens only from onAdClosed or onAdDisplayFailed.
            adSession.show(AutoBoostActivity.this);
        } catch (RemoteException ignored) {
            openDonePageAndFinish();
        }
    }
}
