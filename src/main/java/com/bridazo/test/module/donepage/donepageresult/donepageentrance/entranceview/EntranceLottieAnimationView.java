/*
 * Shows a completion screen that plays a sound, fades in a subtitle and plays a Lottie animation
 * chosen by a remote config number. When the animation ends, it shows an interstitial ad if the ad
 * policy allows one and one is available; otherwise it reports onEntranceFinished to the listener.
 * dismiss slides the label container up and reports onDismiss when the slide begins. The ad's
 * close or display failure also calls dismiss. The dismissed and released flags are shared by
 * every callback, so dismiss acts at most once and release silences later listener calls.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.support.percent.PercentRelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.SoundPlayer;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.AdShowPolicy;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.EntranceListener;
import com.drabevik.max.core.EntranceController;
import com.bridazo.test.R;

import java.util.List;

public class EntranceLottieAnimationView extends PercentRelativeLayout implements EntranceController {
    public View labelContainer;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Run and cleared by runPendingAction; dismiss drops it without running it.
     */
    public Runnable pendingAction;
    /**
     * Interstitial taken from the fetched list after the Lottie animation ends, kept so release
     * can free it.
     */
    public InterstitialAdWrapper ad;

    public EntranceListener entranceListener;
    /**
     * Set by the first dismiss that gets past the guard, so later calls from the ad callbacks or
     * from callers return at once.
     */
    public boolean dismissed;
    /**
     * Once set by release, dismiss, startEntrance, the subtitle frame updates and the animation
     * callbacks do nothing further.
     */
    public boolean released;
    /**
     * Kept for showing the ad, where it is cast to Activity, so the view must be created with an
     * Activity context.
     */
    public Context context;

    public LottieAnimationView lottieView;

    public EntranceLottieAnimationView(Context context) {
        super(context);
        initViews(context);
    }

    public EntranceLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches its children; the subtitle starts invisible
     * until startEntrance's fade begins. Being focusable lets the view receive the back key
     * handled in onKeyDown.
     */
    public final void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.promote_ad_pre_view_smile_animation, this);
        titleView = findViewById(R.id.promote_ad_label_title);
        subtitleView = findViewById(R.id.promote_ad_label_sub_tile);
        subtitleView.setVisibility(INVISIBLE);
        labelContainer = findViewById(R.id.promote_ad_label_container);
        lottieView = findViewById(R.id.lottie_three_animation_1);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /* ================================= Controller ================================= */

    @Override
    public void setEntranceListener(EntranceListener impl) {
        this.entranceListener = impl;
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
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    @Override
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            // Cleared after running, so a second call does nothing.
            pendingAction = null;
        }
    }

    @Override
    public void dismiss() {
        if (released || dismissed) {
            return;
        }
        dismissed = true;
        pendingAction = null;

        // Distance from the container's current Y up to the toolbar height plus 20dp; for example,
        // Y 600px, toolbar 168px and density 3 give 600 - 168 + 60 = 492px.
        int dismissDistance = (int) (labelContainer.getY() - getResources().getDimensionPixelSize(R.dimen.height_toolbar) + 20 * getResources().getDisplayMetrics().density);

        ObjectAnimator icon = ObjectAnimator.ofFloat(labelContainer, "translationY", new float[] {0, -dismissDistance});
        icon.setInterpolator(new FastOutSlowInInterpolator());
        icon.setDuration(480);
        // Because of this delay, the Lottie view is hidden and onDismiss is reported only about
        // 400 ms after dismiss is called.
        icon.setStartDelay(400);
        icon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                lottieView.setVisibility(GONE);
                // The view may be released during the delay, so the listener is skipped then,
                // while the Lottie view is still hidden.
                if (released) {
                    return;
                }

                if (entranceListener != null) {
                    entranceListener.onDismiss();
                }
            }
        });
        icon.start();
    }

    @Override
    public void startEntrance() {
        if (released) {
            return;
        }
        SoundPlayer soundPlayer = SoundPlayer.getInstance();
        soundPlayer.playSound("DoneSound", false);
        // Starts the subtitle with 30px of top padding, which applyAnimationFrame shrinks to 0 as
        // the fade runs.
        subtitleView.setPadding(0, 30, 0, 0);
        ValueAnimator subtitleAnimator = ValueAnimator.ofFloat(0f, 1f);
        subtitleAnimator.setDuration(600);
        subtitleAnimator.setStartDelay(600);
        subtitleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                subtitleView.setVisibility(VISIBLE);
            }
        });
        subtitleAnimator.addUpdateListener(this::applyAnimationFrame);
        subtitleAnimator.start();
        // Any exception while loading or starting the animation is swallowed, and the end listener
        // below is still attached.
        try {
            lottieView.setImageAssetsFolder("lottie/images");

            // The remote number is truncated to int; values other than 0 to 3 set no animation
            // here before playAnimation.
            int type = (int) RemoteConfig.getDouble("topic-7o82l9zv0", "animation_type", 0.0);
            if (type == 0) {
                lottieView.setAnimation("lottie/smile_animation_yellow_fifth.json");
            } else if (type == 1) {
                lottieView.setAnimation("lottie/thumb.json");
            } else if (type == 2) {
                lottieView.setAnimation("lottie/check_mark.json");
            } else if (type == 3) {
                lottieView.setAnimation("lottie/dog_jump.json");
            }

            lottieView.playAnimation();

        } catch (Exception e) {
            // failures while loading the animation are ignored
        }

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (released) {
                    return;
                }
                lottieView.clearAnimation();
                // Only when the policy allows and the fetched list is non-empty is the first ad
                // shown. The method then returns without onEntranceFinished, and the ad's close or
                // display failure leads to dismiss instead.
                if (AdShowPolicy.canShowAd()) {

                    ActivityHelper.preloadAds("DonePageNewVideo");
                    Analytics.logEvent("interstitial_ad_chance");
                    List<InterstitialAdWrapper> interstitialAds = ActivityHelper.fetchAds("DonePageNewVideo");
                    if (interstitialAds != null && !interstitialAds.isEmpty()) {
                        ad = interstitialAds.get(0);
                        try {
                            ad.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                                @Override
                                public void onAdDisplayFailed(AdError2 adError) {
                                    dismiss();
                                }

                                @Override
                                public void onAdDisplayed() {
                                    // Recorded only on a successful display, not on a fetch or a
                                    // failed show.
                                    AdShowPolicy.recordAdShown();
                                }

                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdClosed() {
                                    dismiss();

                                }
                            });

                            ad.show((Activity) context);

                        } catch (Exception e) {
                            e.printStackTrace();
                            dismiss();
                        }

                        return;

                    }
                }

                if (entranceListener != null) {
                    entranceListener.onEntranceFinished();
                }
            }
        });

    }

    private void applyAnimationFrame(ValueAnimator va) {
        if (released) {
            return;
        }
        float value = (float) va.getAnimatedValue();
        // At value 0 the subtitle is 50px down, transparent and has 30px of padding; at 0.5 it is
        // 25px down, half opaque with 15px; at 1 it rests in place, fully opaque.
        subtitleView.setTranslationY(50 * (1 - value));
        subtitleView.setAlpha(value);
        subtitleView.setPadding(0, (int) (30 * (1 - value)), 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while the Lottie view is shown, and dismiss makes that view GONE
            // when the slide starts; after that, false leaves back unhandled here.
            return lottieView.isShown();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void release() {
        // The flag is set before the ad is freed, so any ad callback that calls dismiss afterwards
        // finds the view released.
        released = true;
        if (ad != null) {
            ad.release();
        }
    }

}
