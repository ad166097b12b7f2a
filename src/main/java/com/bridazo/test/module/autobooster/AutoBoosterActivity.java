/*
 * Runs a transparent boost screen where a spinning wheel and rising rocket play while
 * MemoryReleaser works. Its callback triggers an exit animation, and 300ms later the screen shows
 * either an ad with the release results or a toast with the same results. An ad is loaded in
 * onResume only while today's shown count is below the configured AdsLimit and the placement is
 * not restricted. adReady, set by the load callback, decides which ending runs. Back is disabled
 * and onPause tears everything down and finishes, so each launch runs the sequence once.
 */
package com.bridazo.test.module.autobooster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.ConfigReader;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.AdPlacements;
import com.drabevik.max.cn.ExpressAdView;
import com.drabevik.max.cn.MemoryReleaser;
import com.drabevik.max.cn.AutoBoosterSettings;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.TimeUtils;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.AdRestriction;
import com.drabevik.max.cn.ToastUtils;
import com.drabevik.max.cn.AdError;
import com.drabevik.max.cn.ExpressAd;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class AutoBoosterActivity extends ExternalAppCompatActivity {
    private ImageView wheelImageView;
    private ImageView rocketImageView;
    private LinearLayout alertLayout;

    private ExpressAdView adHelper;
    private ViewGroup adContainer;
    /**
     * Set only by the load listener. It stays false on failure, or when loading takes longer than
     * the animations, and either case sends the ending to the toast path.
     */
    private boolean adReady;

    /**
     * Kept as a field so both onPause and the exit animation can cancel it. Its wheel rotation
     * repeats forever, so the set never ends by itself.
     */
    private AnimatorSet entryAnimatorSet = new AnimatorSet();

    /**
     * Ads shown today. onCreate restores it only when the last ad was shown today, so the count
     * starts over each day.
     */
    private int boostCount = 0;
    private Handler handler = new Handler();

    private MemoryReleaser memoryReleaser = new MemoryReleaser();

    @Override
    protected int getThemeResId() {
        return R.style.auto_booster_transparent_background;
    }

    /**
     * The empty body swallows the back key, leaving the close button or leaving the screen as the
     * only exits.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.none, R.anim.none);
        setContentView(R.layout.layout_auto_booster);
        // Example: if the last ad was shown yesterday, the stored count is ignored and boostCount
        // stays 0, allowing up to AdsLimit ads again.
        if (TimeUtils.isToday(AutoBoosterSettings.getLastAdShownTime())) {
            boostCount = AutoBoosterSettings.getAdShownCount();
        }
        // The wheel, rocket and alert start invisible. The entry and result animations reveal them
        // as they begin, so they never show at full opacity before fading in.
        wheelImageView = (ImageView) findViewById(R.id.wheel_image_view);
        wheelImageView.setVisibility(View.INVISIBLE);
        rocketImageView = (ImageView) findViewById(R.id.rocket_image_view);
        rocketImageView.setVisibility(View.INVISIBLE);
        alertLayout = (LinearLayout) findViewById(R.id.auto_booster_alert_layout);
        alertLayout.setVisibility(View.INVISIBLE);
        adContainer = (ViewGroup) findViewById(R.id.ad_view);

        // 覆盖父布局的点击事件
        alertLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch on the alert card.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adHelper exists only if onResume decided to call loadAd.
        if (adHelper != null) {
            adHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing all callbacks drops a pending 300ms ending runnable, so it cannot show the ad
        // or toast after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        entryAnimatorSet.cancel();
        entryAnimatorSet.removeAllListeners();
        memoryReleaser.cancel();
        // The screen never survives going to the background; the zero transitions suppress the
        // window animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: with AdsLimit 2 and boostCount 2, no ad is loaded, adHelper stays null and the
        // run ends with a toast.
        if (boostCount < ConfigReader.getInt(0, new String[]{"Application", "Modules", "AutoBooster", "AdsLimit"})
                && !AdRestriction.isRestricted("AutoBooster")) {
            loadAd();
        }
        startWheelAnimation();

        // The release runs alongside the entry animation. Its callback passes the stopped-app
        // count and size string unchanged to the ad result or the toast.
        memoryReleaser.start(new MemoryReleaser.Callback() {
            @Override
            public void onReleased(int number, String releasedSize) {
                playExitAnimation(number, releasedSize);
            }
        });
    }

    private void showResult(final int releasedApps, final String memorySize) {
        adContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps a single ad view in the container, sized full width and 250dp high.
        adContainer.removeAllViews();
        adContainer.addView(adHelper, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(250));

        // The daily count grows when an ad is displayed, not when it loads, so loaded ads that
        // never show do not use up the limit.
        AutoBoosterSettings.markAdShown();
        boostCount++;
        AutoBoosterSettings.setAdShownCount(boostCount);

        AnalyticsLogger.logEvent("AutoBooster_Ad_Viewed");
        AnalyticsLogger.logEvent("AutoBooster_Alert_Viewed");

        // 内存清理结果
        TextView memorySizeView = (TextView) findViewById(R.id.released_memory_size_text_view);
        memorySizeView.setText(this.getResources().getString(R.string.auto_booster_memory_released,
                memorySize));
        TextView appNumberView = (TextView) findViewById(R.id.released_app_number_text_view);
        appNumberView.setText(this.getResources().getString(
                R.string.auto_booster_apps_stopped, releasedApps));

        // 关闭按钮
        findViewById(R.id.auto_booster_close_button_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The alert is still INVISIBLE, so the start listener reveals it, and it then fades from 0
        // to 1 over 200ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alertLayout, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                alertLayout.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimator.start();
    }

    /**
     * 整个清理动画结束
     */
    private void playExitAnimation(final int releasedApps, final String memorySize) {
        // Fades the wheel, and lifts the rocket 50dp while fading it, all together over 200ms.
        final AnimatorSet exitAnimatorSet = new AnimatorSet();
        ObjectAnimator wheelAlphaAnimator = ObjectAnimator.ofFloat(wheelImageView, "alpha", 1.0f, 0.0f);
        wheelAlphaAnimator.setDuration(200);
        ObjectAnimator rocketTransAnimator = ObjectAnimator.ofFloat(rocketImageView, "translationY", 0.0f, -DimenUtils.dpToPx(50));
        rocketTransAnimator.setDuration(200);
        ObjectAnimator rocketAlphaAnimator = ObjectAnimator.ofFloat(rocketImageView, "alpha", 1.0f, 0.0f);
        rocketAlphaAnimator.setDuration(200);
        exitAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnalyticsLogger.logEvent("AutoBooster_Anim_Disappear");
                // Cancelling here stops the infinite wheel rotation, which would otherwise keep
                // running on the hidden wheel.
                entryAnimatorSet.cancel();
                entryAnimatorSet.removeAllListeners();
                wheelImageView.setVisibility(View.INVISIBLE);
                rocketImageView.setVisibility(View.INVISIBLE);
                // The 300ms pause gives a late ad load one last chance to set adReady before the
                // ending is chosen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.log("AutoBoosterActivityTAG", "adReady = " + adReady);
                        // adHelper is null when the daily limit or a restriction skipped loadAd.
                        if (adHelper == null || !adReady) {
                            finish();
                            overridePendingTransition(0, 0);
                            // toast 清理结果
                            String toast = getString(R.string.auto_booster_memory_released, memorySize) + '\n'
                                    + getString(R.string.auto_booster_apps_stopped, releasedApps);
                            ToastUtils.show(toast);
                            AnalyticsLogger.logEvent("AutoBooster_Toast_Viewed");
                        } else {
                            showResult(releasedApps, memorySize);
                        }
                    }
                }, 300);
            }
        });
        exitAnimatorSet.playTogether(wheelAlphaAnimator, rocketTransAnimator, rocketAlphaAnimator);
        exitAnimatorSet.start();
    }

    private void startWheelAnimation() {
        ObjectAnimator wheelRotAnimator = ObjectAnimator.ofFloat(wheelImageView, "rotation",
                0, 360);
        // One full turn every 500ms, with a linear interpolator so the speed stays constant across
        // repeats.
        wheelRotAnimator.setDuration(500);
        wheelRotAnimator.setInterpolator(new LinearInterpolator());
        wheelRotAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator wheelAlphaAnimator = ObjectAnimator.ofFloat(wheelImageView, "alpha",
                0.1f, 1.0f);
        wheelAlphaAnimator.setDuration(200);

        // The rocket rises from 50dp below its resting place while fading in, the reverse of the
        // 50dp lift in the exit animation.
        ObjectAnimator rocketTransAnimator = ObjectAnimator.ofFloat(rocketImageView, "translationY",
                DimenUtils.dpToPx(50), 0.0f);
        rocketTransAnimator.setDuration(200);

        ObjectAnimator rocketAlphaAnimator = ObjectAnimator.ofFloat(rocketImageView, "alpha",
                0.1f, 1.0f);
        rocketAlphaAnimator.setDuration(200);

        // Entry animator Set
        entryAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                wheelImageView.setVisibility(View.VISIBLE);
                rocketImageView.setVisibility(View.VISIBLE);
            }
        });
        entryAnimatorSet.playTogether(wheelRotAnimator, wheelAlphaAnimator, rocketTransAnimator, rocketAlphaAnimator);
        entryAnimatorSet.start();
        AnalyticsLogger.logEvent("AutoBooster_Anim_Viewed");
    }

    private void loadAd() {
        // Reset before loading so that only this load's callback can mark the ad ready.
        adReady = false;
        AdPlacements.prepare("AutoBooster");
        adHelper = new ExpressAdView(this, "AutoBooster", false);
        adHelper.setAutoSwitchAd(2);
        adHelper.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdClicked() {
                AdLogger.log("AutoBoosterActivityTAG", "onAdClicked");
            }

            @Override
            public void onAdShown() {
                AdLogger.log("AutoBoosterActivityTAG", "onAdShown");
            }
        });
        adHelper.load(new ExpressAd.LoadListener() {
            @Override
            public void onAdReady(ExpressAd express, float price) {
                AdLogger.log("AutoBoosterActivityTAG", "onAdReady");
                // Read by the delayed runnable in playExitAnimation to choose between the ad
                // result and the toast.
                adReady = true;
            }

            @Override
            public void onAdFailed(ExpressAd express, AdError error) {
            }
        });
    }
}
