/*
 * Plays a Lottie smile animation and fades in a subtitle when the entrance is shown. Afterwards it
 * may show a video interstitial ad before moving the label block up toward the toolbar.
 * onEntranceShow starts the subtitle animation, loads the Lottie file and registers an end
 * listener. When that listener runs and an ad is allowed and available, the ad is shown and its
 * close or error starts runEntranceAnimation directly. Otherwise the view reports ready and leaves
 * the next step to the listener. The stopped flag and stop() cut off later steps and release the
 * ad and handler callbacks.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cn.AdError;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.AnalyticsTracker;
import com.drabevik.max.cn.EntranceConfig;
import com.drabevik.max.cn.EntranceListener;
import com.drabevik.max.cn.EntranceView;
import com.drabevik.max.cn.InterstitialAd;
import com.drabevik.max.cn.InterstitialAdManager;
import com.drabevik.max.cn.VideoAdPolicy;
import com.bridazo.test.R;

import java.util.List;

/**
 * The type Entrance smile animation view.
 */
public class EntranceSmileAnimationView extends PercentRelativeLayout implements EntranceView {

    private TextView titleView;
    private TextView subtitleView;
    private View labelContainer;

    private LottieAnimationView firstAnimationView;
    private LottieAnimationView secondAnimationView;
    /**
     * Keeps the ad that was shown so stop() can destroy it.
     */
    private InterstitialAd interstitialAd;
    /**
     * The context given to the constructor. It is cast to Activity when the ad is shown.
     */
    private Context context;

    private EntranceListener entranceListener;
    private EntranceConfig config;

    /**
     * Created in every constructor, so stop() can always call removeCallbacksAndMessages on it.
     */
    private Handler handler;

    private Runnable pendingAction;
    /**
     * Set once the label move starts and never reset, so the move runs at most once.
     */
    private boolean animating;
    private boolean stopped;


    /**
     * Instantiates a new Entrance smile animation view.
     *
     * @param context the context
     * @param config  the config
     */
    public EntranceSmileAnimationView(Context context, EntranceConfig config) {
        super(context);
        handler = new Handler();
        this.config = config;
        initView(context);
    }


    /**
     * Instantiates a new Entrance smile animation view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EntranceSmileAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initView(context);
    }

    /**
     * Instantiates a new Entrance smile animation view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public EntranceSmileAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        initView(context);
    }

    /**
     * Instantiates a new Entrance smile animation view.
     *
     * @param context the context
     */
    public EntranceSmileAnimationView(Context context) {
        super(context);
        handler = new Handler();
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.promote_ad_pre_view_smile_animation, this);
        titleView = (TextView) findViewById(R.id.promote_ad_label_title);
        subtitleView = (TextView) findViewById(R.id.promote_ad_label_sub_tile);
        // Starts hidden and becomes visible when the delayed fade-in begins, so it does not flash
        // at full opacity first.
        subtitleView.setVisibility(View.INVISIBLE);
        labelContainer = findViewById(R.id.promote_ad_label_container);

        firstAnimationView = (LottieAnimationView) findViewById(R.id.lottie_three_animation_1);
        secondAnimationView = (LottieAnimationView) findViewById(R.id.lottie_three_animation_2);
    }

    @Override
    public void onEntranceShow() {
        if (stopped) {
            return;
        }

        // Matches the starting padding below, so the subtitle does not jump when the animation
        // begins 600 ms later.
        subtitleView.setPadding(0, 30, 0, 0);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600L);
        animator.setStartDelay(600L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                subtitleView.setVisibility(View.VISIBLE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (stopped) {
                    return;
                }

                float progress = (float) animation.getAnimatedValue();

                float endOffsetY = 50;
                float beginOffsetY = 0;
                // With beginOffsetY at 0, the factor is 1 - progress. For example, progress 0.4
                // gives a 30 px offset, alpha 0.4 and padding (int) 18.0 = 18.
                subtitleView.setTranslationY((beginOffsetY + 1 - progress) * endOffsetY);
                subtitleView.setAlpha(progress);

                int beginPadingOffsetY = 30;

                subtitleView.setPadding(0, (int) (beginPadingOffsetY * (beginOffsetY + 1 - progress)), 0, 0);
            }
        });
        animator.start();

        // Any exception while loading or starting the Lottie animation is swallowed, so the view
        // continues without it.
        try {
            firstAnimationView.setAnimation("lottie/smile_animation_yellow_fifth.json");
            firstAnimationView.a();
        } catch (Exception e) {

        }
        // All of the ad or ready flow hangs off this end listener. If the Lottie animation never
        // ends, the listener is never told ready.
        firstAnimationView.h(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }
                firstAnimationView.clearAnimation();
                // Only when the video ad policy allows does the view preload, log an ad chance and
                // look up ads for the placement. Otherwise it falls through to reporting ready.
                if (VideoAdPolicy.isAllowed()) {
                    InterstitialAdManager.preload("DonePageNewVideo");
                    AnalyticsTracker.logEvent("interstitial_ad_chance");
                    List<InterstitialAd> interstitialAds = InterstitialAdManager.getAds("DonePageNewVideo");
                    AdLogger.log("VideoInterstitialAd_LOG", "取Done Page Video Ad");
                    if (interstitialAds != null && !interstitialAds.isEmpty()) {
                        // Only the first ad in the list is used.
                        interstitialAd = interstitialAds.get(0);
                        try {
                            interstitialAd.setAdListener(new InterstitialAd.AdListener() {
                                @Override
                                public void onAdDisplayed() {
                                    AdLogger.log("VideoInterstitialAd_LOG", "Done Page Video Ad onAdDisplayed()");
                                    // Marks the ad as shown in the policy once it actually
                                    // displays.
                                    VideoAdPolicy.markShown();
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Closing the ad and an ad error both lead straight to the
                                    // label move, skipping onReady.
                                    runEntranceAnimation();
                                }

                                @Override
                                public void onAdError(AdError error) {
                                    runEntranceAnimation();
                                }
                            });
                            AdLogger.log("VideoInterstitialAd_LOG", "Done Page Video Ad show()");
                            // If the context is not an Activity this cast throws. The catch below
                            // then moves the labels just as an ad error would.
                            interstitialAd.show((Activity) context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runEntranceAnimation();
                        }
                    } else {
                        AdLogger.log("VideoInterstitialAd_LOG", "Done Page Video Ad 无广告");
                        // With no ad available the view reports ready. The listener is then
                        // expected to start the entrance, for example via runEntranceAnimation.
                        if (entranceListener != null) {
                            entranceListener.onReady();
                        }
                    }
                } else {
                    if (entranceListener != null) {
                        entranceListener.onReady();
                    }
                }
            }
        });
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return labelContainer;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }

    @Override
    public void setLabelTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public void setLabelSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    @Override
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void runEntranceAnimation() {
        if (stopped || animating) {
            return;
        }
        animating = true;

        pendingAction = null;
        Resources res = getResources();

        // The label block's move is based on the toolbar height and its own current top.
        final int toolbarHeight = res.getDimensionPixelSize(R.dimen.height_toolbar);

        final float topMargin = labelContainer.getY();

        // Distance in px to move up. For example, Y 400, toolbar 168 and density 3 give 400 - 168
        // + 60 = 292, so the block's top ends at 108, which is 20 dp above the toolbar's bottom
        // edge.
        final int tranY = (int) ((topMargin - (toolbarHeight) + 20 * res.getDisplayMetrics().density));

        ObjectAnimator translationY = ObjectAnimator.ofFloat(labelContainer, "translationY", 0F, -tranY);
        translationY.setInterpolator(new FastOutSlowInInterpolator());
        translationY.setDuration(480L);
        translationY.setStartDelay(400L);
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Both Lottie views are hidden before the stopped check, so they vanish even when
                // the view has been stopped.
                firstAnimationView.setVisibility(View.GONE);
                secondAnimationView.setVisibility(View.GONE);
                if (stopped) {
                    return;
                }
                // Dismissal is reported when the move starts, after its 400 ms delay, not when it
                // finishes.
                if (entranceListener != null) {
                    entranceListener.onDismissed();
                }
            }
        });
        translationY.start();
    }

    @Override
    public void setEntranceListener(EntranceListener entranceListener) {
        this.entranceListener = entranceListener;
    }

    @Override
    public void stop() {
        stopped = true;
        // Drops anything queued on this view's handler before releasing the ad.
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
