/*
 * Runs the animated one-tap boost. Three things start in parallel when the view is created: the
 * animation plays once, a vibration is scheduled after 500 ms, and a memory scan begins. When the
 * scan finishes, the sub-message is set, a boost percent is computed and stored, and the apps it
 * found are killed. When the animation ends, the vibration stops and the fragment tries to show an
 * interstitial from the WidgetBoost placement. A missing ad, a failure or closing the ad all lead
 * to playExitAnimation, which swaps the animation for the card and loads an express ad. onStop and
 * onDestroyView undo the handler posts, the listener and the ads.
 */
package com.bridazo.test.module.memoryboost.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.NativeAdLayoutBinder;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.BoostStateManager;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.MemoryBoostManager;
import com.drabevik.max.core.MemoryInfoHelper;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.VibrationHelper;
import com.drabevik.max.core.WidgetStatistics;
import com.bridazo.test.R;
import com.bridazo.test.view.LottieView;

import java.util.List;

public class BoostWidgetAnimFragment extends Fragment {

    public ViewGroup cardLayout;
    public ViewGroup adContainer;
    public LottieView lottieView;
    public TextView subMessage;
    public ExpressAdWrapperView expressAd;
    public InterstitialAdWrapper rewardAd;
    public AppCompatActivity hostActivity;
    /**
     * Held so onDestroyView can pass this same instance to removeListener on the MemoryScanner
     * singleton.
     */
    private MemoryScanner.MemoryListener scanListener;
    /**
     * A handler on the main looper for the delayed vibration. onStop clears all of its pending
     * posts.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static BoostWidgetAnimFragment newInstance() {
        return new BoostWidgetAnimFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        hostActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resets the WidgetBoost ad limit and the BoostWidget placement count to 1 each time the
        // view is created. loadExpressAd later checks that count before building its ad.
        ActivityHelper.setAdLimit(1, "WidgetBoost");
        AdAnalytics.setPlacementCount("BoostWidget", 1);
        return inflater.inflate(R.layout.boost_widget_fragment_anim, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before the ads are released. Each field is nulled so a second
        // pass through this method skips it.
        if (scanListener != null) {
            MemoryScanner.getInstance().removeListener(scanListener);
            scanListener = null;
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the 500 ms vibration post if the fragment stops before it runs, and stops any
        // vibration already in progress.
        handler.removeCallbacksAndMessages(null);
        VibrationHelper.getInstance().cancelVibration();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardLayout = (ViewGroup) view.findViewById(R.id.one_tap_boost_card_layout);
        adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        subMessage = (TextView) view.findViewById(R.id.one_tap_boost_card_sub_message);
        View closeButton = view.findViewById(R.id.one_tap_boost_close);

        closeButton.setOnClickListener(v -> fadeOutAndFinish(v));

        lottieView = (LottieView) view.findViewById(R.id.lottieView);
        lottieView.setLottiePathWithFolder("lottie/boost_widget_boost_anim/data.json", "lottie/boost_widget_boost_anim/images");
        lottieView.setListener(() -> onLottieAnimationEnd());
        // The animation plays once, and its end listener drives the ad and exit steps. Because of
        // that, the vibration, the scan and the animation all run at the same time.
        lottieView.playOnce();

        handler.postDelayed(() -> VibrationHelper.getInstance().vibrateWithFeedback(), 500L);
        startBoost();
    }

    private void onLottieAnimationEnd() {
        VibrationHelper.getInstance().cancelVibration();
        loadRewardAd();
    }

    public final void loadRewardAd() {
        // The placement is preloaded, and then the first currently available ad is taken. An empty
        // list skips the interstitial and goes straight to the exit animation.
        ActivityHelper.preloadPlacement("WidgetBoost");
        Analytics.logTopicEvent("topic-7wj1rsuwe","widget_ad1_chance");
        List<InterstitialAdWrapper> ads = ActivityHelper.getPlacementAds("WidgetBoost");
        if (ads.isEmpty()) {
            playExitAnimation();
        } else {
            rewardAd = ads.get(0);
            try {
                rewardAd.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                    @Override
                    public void onAdDisplayed() {
                        Analytics.logTopicEvent("topic-7wj1rsuwe","widget_ad1_viewed");
                    }

                    @Override
                    public void onAdClicked() {
                        Analytics.logTopicEvent("topic-7wj1rsuwe","widget_ad1_clicked");
                    }

                    @Override
                    public void onAdDisplayFailed(AdError2 adError) {
                        runExitAnimation(BoostWidgetAnimFragment.this);
                    }

                    @Override
                    public void onAdClosed() {
                        runExitAnimation(BoostWidgetAnimFragment.this);
                    }
                });
                // In this branch only onAdClosed and onAdDisplayFailed lead to the exit animation;
                // the displayed and clicked callbacks only log events.
                rewardAd.show(hostActivity);
            } catch (RemoteException e) {
                playExitAnimation();
            }
        }
    }

    public final void startBoost() {
        // The app list comes from ProtectedAppListProvider with false. Results arrive through
        // scanListener, which is registered at the end of this method.
        MemoryScanner.getInstance().startScan(ProtectedAppListProvider.getFilteredApps(false));
        scanListener = new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int progress, int total, HSAppMemory appMemory) {
            }

            @Override
            public void onFinished(List<HSAppMemory> releaseList, long releaseSize) {
                String msg;
                // With 3 apps found, msg becomes the apps_release string formatted with 3. With
                // none found, the sub-message is cleared.
                if (!releaseList.isEmpty()) {
                    msg = getHostActivity(BoostWidgetAnimFragment.this).getString(R.string.apps_release, releaseList.size());
                } else {
                    msg = "";
                }

                // A recent boost replaces any count message with boost_invalid_done and leaves the
                // stored percent untouched.
                if (BoostStateManager.getInstance().isBoostedRecently()) {
                    msg = getHostActivity(BoostWidgetAnimFragment.this).getString(R.string.boost_invalid_done);
                } else {
                    long totalMemomery = MemoryBoostManager.getInstance().getTotalMemory();
                    long availableMemomery = MemoryInfoHelper.getAvailableMemory();
                    // This is the percentage of memory in use. With a total of 4000 and 1000
                    // available, the result is 3000 * 100 / 4000 = 75.
                    float percent = totalMemomery - availableMemomery;
                    int currentBoostPercent = Math.round(percent * 100f / totalMemomery);
                    int lastBoostPercent = BoostStateManager.getInstance().getLastBoostPercent();
                    // There are two clamps. If the saved percent is below the last one and the
                    // current percent exceeds the saved one, current becomes saved minus a random
                    // 1 to 5; saved 60, last 70 and current 75 give 55 to 59. Otherwise, any
                    // current value at or above 90% of the last one is cut to that value; last 70
                    // gives 63.0, so a current of 75 becomes 63.
                    if (WidgetStatistics.savedBoostPercent < lastBoostPercent) {
                        if (WidgetStatistics.savedBoostPercent < currentBoostPercent) {
                            // Math.random() * 5 + 1 lies in [1, 6), so the cast subtracts a whole
                            // number from 1 to 5.
                            currentBoostPercent = WidgetStatistics.savedBoostPercent - (int) (Math.random() * 5 + 1);
                            // message is built but never output
                            new StringBuilder().append("large than normal currentBoostPercent = ").append(currentBoostPercent).toString();
                        }
                    } else {
                        float percent2 = lastBoostPercent * 0.9F;
                        if (currentBoostPercent >= percent2) {
                            currentBoostPercent = (int) percent2;
                            // message is built but never output
                            new StringBuilder().append("large than before currentBoostPercent = ").append(currentBoostPercent).toString();
                        }
                    }
                    // Stored so the next finished scan reads it back as lastBoostPercent.
                    BoostStateManager.getInstance().setLastBoostPercent(currentBoostPercent);
                }
                // Only msg reaches the screen; the computed percent is stored but never displayed.
                getSubMessage(BoostWidgetAnimFragment.this).setText(msg);

                // Apps are killed only after the text is updated, through a listener that ignores
                // the outcome.
                releaseSelectedApps(BoostWidgetAnimFragment.this, releaseList);
            }

            @Override
            public void onFailed(int errorType, String errMsg) {
                // A failed scan just blanks the sub-message and kills nothing.
                getSubMessage(BoostWidgetAnimFragment.this).setText("");
            }

            @Override
            public void onCanceled() {
            }
        };
        MemoryScanner.getInstance().addListener(scanListener);
    }

    public final void playExitAnimation() {
        // The animation fades out over 160 ms while the card fades in from 0 to 1 over 240 ms,
        // starting after a 120 ms delay, so the two overlap by 40 ms. The ad load starts
        // immediately and does not wait for the fades.
        lottieView.animate().alpha(0).setDuration(160).start();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(animation -> updateAlpha(animation));
        valueAnimator.setDuration(240);
        valueAnimator.setStartDelay(120);
        valueAnimator.start();

        loadExpressAd();
    }

    private void updateAlpha(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        cardLayout.setAlpha(alpha);
    }

    public final void loadExpressAd() {
        AdAnalytics.incrementPlacement("BoostWidget");
        Analytics.logTopicEvent("topic-7wj1rsuwe","widget_ad2_chance");
        // The count is incremented first. If the value read back is zero or less, the method
        // returns without creating an ad.
        if (AdAnalytics.getPlacementCount("BoostWidget") <= 0) {
            return;
        }

        expressAd = new ExpressAdWrapperView(hostActivity, "BoostWidget", false);

        NativeAdLayoutBinder customLayout = new NativeAdLayoutBinder(R.layout.acb_expressad_native_layout);
        customLayout.setSubtitleId(R.id.ad_subtitle);
        customLayout.setTitleId(R.id.ad_title);
        customLayout.setIconId(R.id.ad_icon);
        customLayout.setActionButtonId(R.id.ad_call_to_action);
        customLayout.setCoverImageId(R.id.ad_cover_img);
        customLayout.setCornerId(R.id.ad_conner);
        expressAd.setCustomLayout(customLayout);
        expressAd.setAutoSwitchAd(3);

        expressAd.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdShown() {
                AnalyticsLogger.logEvent("Widget_OneTapBoost_Ad_Viewed");
                Analytics.logTopicEvent("topic-7wj1rsuwe","widget_ad2_viewed");
            }

            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("Widget_OneTapBoost_Ad_Clicked");
                Analytics.logTopicEvent("topic-7wj1rsuwe","widget_ad2_clicked");
            }
        });
        // Any earlier ad view is cleared before the new one is added. The ad fills the container's
        // width, and its height is 235 dp converted to pixels.
        adContainer.removeAllViews();
        adContainer.addView(expressAd, ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(235));
    }

    private void fadeOutAndFinish(View v) {
        // Fades the card out over 195 ms and then finishes the host, whose finish override
        // suppresses the exit transition.
        cardLayout.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getHostActivity(BoostWidgetAnimFragment.this).finish();
            }
        }).start();
    }

    /**
     * These static helpers give the anonymous listeners access to the fragment's instance members
     * and methods.
     */
    public static void releaseSelectedApps(BoostWidgetAnimFragment boostWidgetAnimFragment, List<HSAppMemory> releaseList) {
        boostWidgetAnimFragment.releaseApps(releaseList);
    }

    public static AppCompatActivity getHostActivity(BoostWidgetAnimFragment fragment) {
        return fragment.hostActivity;
    }

    public static TextView getSubMessage(BoostWidgetAnimFragment fragment) {
        return fragment.subMessage;
    }

    public static void runExitAnimation(BoostWidgetAnimFragment fragment) {
        fragment.playExitAnimation();
    }

    public final void releaseApps(List<HSAppMemory> releaseList) {
        // Every callback is empty, so nothing on screen waits for or reports the result of the
        // kill.
        MemoryScanner.getInstance().killApps(releaseList, new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int progress, int total, HSAppMemory appMemory) {
            }

            @Override
            public void onFinished(List<HSAppMemory> releaseList, long releaseSize) {
            }

            @Override
            public void onFailed(int errorType, String errMsg) {
            }

            @Override
            public void onCanceled() {
            }
        });
    }
}
