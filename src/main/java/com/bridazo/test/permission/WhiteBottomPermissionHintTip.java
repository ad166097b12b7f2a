/*
 * Shows a looping hint in which a hand drags a switch to its on position, as a custom view placed
 * inside a layout. initViews inflates the child views and, on the switch circle's first layout
 * pass, calls startHandFadeIn. Its animator resets the views and fades the hand in, then
 * playSwitchAnimation slides hand, circle and shadow while tinting the circle and track. The hand
 * then fades out and handFadeAnimator is started again. The shared stopped flag is set on detach
 * and cleared on reattach; each listener checks it, so the loop ends once the view leaves the
 * window.
 */
package com.bridazo.test.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bridazo.test.R;

public class WhiteBottomPermissionHintTip extends RelativeLayout {

    /**
     * Durations and delays in milliseconds. TIME_SWITCH_MOVE is both the slide length and the
     * pause before each hand fade-in, so one loop lasts 840 + 240 + 120 + 840 + 280 = 2320 ms.
     */
    private final int TIME_SWITCH_MOVE = 840;
    private final int TIME_ALPHA_FADE = 280;
    private final int TIME_ALPHA_FADE_IN = 240;
    private final int TIME_HAND_APPEAR_TO_SWITCH = 120;

    private AppCompatImageView switchCircle;
    private AppCompatImageView switchBackground;
    private AppCompatImageView hand;
    private ImageView switchCircleShadow;
    /**
     * Frame animation used as the hand's background; it is one-shot, so it is stopped and
     * restarted at the start of every slide.
     */
    private AnimationDrawable fingerAnimation;
    /**
     * Built by startHandFadeIn and started again after every hand fade-out, so each cycle reuses
     * this animator and its 840 ms start delay; it is null until the first layout pass.
     */
    private ObjectAnimator handFadeAnimator;
    /**
     * Set on detach; every listener that would continue the loop returns early while it is true.
     */
    private boolean stopped = false;

    public WhiteBottomPermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WhiteBottomPermissionHintTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Puts hand, shadow and circle back at offset zero and installs fresh unfiltered vector
     * drawables, which undoes the tint left by the color animators so each cycle starts from the
     * off look. The hand's alpha is left to the fade-in animator.
     */
    private void resetViews() {
        hand.setTranslationX(0);
        switchCircleShadow.setAlpha(0f);
        switchCircleShadow.setTranslationX(0f);
        switchCircle.setTranslationX(0f);
        switchCircle.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_circle, null));
        switchCircle.invalidate();
        switchBackground.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_background, null));
        switchBackground.invalidate();
    }

    /**
     * Runs one slide of the switch. Hand, circle and shadow move by the same distance so they stay
     * aligned, and the AnimatorSet gives all six animators one 840 ms duration after a 120 ms
     * delay.
     */
    private void playSwitchAnimation() {
        // New drawables for this run; the update listeners below tint these and set them on the
        // image views each frame.
        final VectorDrawableCompat circleDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_circle, null);
        final VectorDrawableCompat backgroundDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_background, null);

        int marginLeft = (int) getResources().getDimension(R.dimen.white_bottom_tip_circle_margin_left);
        // The slide distance is half the track width minus the circle's left margin, so a 200 px
        // track with a 12 px margin moves everything 88 px. It needs a measured width, which is
        // why the first run waits for a layout pass.
        int distance = switchBackground.getWidth() / 2 - marginLeft;

        ObjectAnimator handAnimator = ObjectAnimator.ofFloat(hand, "translationX", 0, distance);
        // Replays the one-shot finger frames as the slide begins; stop comes first because start
        // has no effect on an AnimationDrawable that is still running.
        handAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stopped) {
                    return;
                }
                if (fingerAnimation.isRunning()) {
                    fingerAnimation.stop();
                }
                fingerAnimation.start();
            }

        });
        handAnimator.setInterpolator(new FastOutSlowInInterpolator());

        ObjectAnimator switchCircleAnimator = ObjectAnimator.ofFloat(switchCircle, "translationX", 0, distance);
        switchCircleAnimator.setInterpolator(new FastOutSlowInInterpolator());

        ObjectAnimator switchCircleShadowTranslateAnimator = ObjectAnimator.ofFloat(switchCircleShadow, "translationX", 0, distance);
        switchCircleShadowTranslateAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // The shadow goes from invisible to 0.7 alpha while it follows the circle.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 0.7f);
        ObjectAnimator switchCircleShadowAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(switchCircleShadow, alphaHolder);

        // Interpolates between the two colors as ARGB ints. Each frame the value becomes an
        // SRC_ATOP filter, which paints the drawable's visible pixels in that color and keeps its
        // shape.
        ValueAnimator switchCircleColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.switch_circle_color), getResources().getColor(R.color.switch_circle_switched_color));
        switchCircleColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // VectorDrawableCompat.create can return null; in that case only the invalidate
                // runs.
                if (circleDrawable != null) {
                    circleDrawable.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    switchCircle.setImageDrawable(circleDrawable);
                }
                switchCircle.invalidate();
            }

        });
        // A factor of 1.5 front-loads the change, so most of the color shift happens early in the
        // 840 ms slide.
        switchCircleColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        ValueAnimator switchBackgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.switch_background_color), getResources().getColor(R.color.switch_background_switched_color));
        switchBackgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (backgroundDrawable != null) {
                    backgroundDrawable.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    switchBackground.setImageDrawable(backgroundDrawable);
                }
                switchBackground.invalidate();
            }

        });
        switchBackgroundColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(handAnimator, switchCircleAnimator, switchCircleShadowTranslateAnimator,
                switchCircleShadowAlphaAnimator, switchCircleColorAnimator, switchBackgroundColorAnimator);
        finalSet.setDuration(TIME_SWITCH_MOVE);
        finalSet.setStartDelay(TIME_HAND_APPEAR_TO_SWITCH);
        // When the slide ends, the hand fades out over 280 ms, and the end of that fade restarts
        // handFadeAnimator, which closes the loop. Each step checks stopped first, so a detach
        // between steps stops the chain.
        finalSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }

                ObjectAnimator handAlphaAnimator = ObjectAnimator.ofFloat(hand, "alpha", 1, 0);
                handAlphaAnimator.setDuration(TIME_ALPHA_FADE);
                handAlphaAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (stopped) {
                            return;
                        }

                        // Loop: fade the hand back in, which restarts the switch animation
                        handFadeAnimator.start();
                    }

                });
                handAlphaAnimator.start();
            }

        });
        finalSet.start();
    }

    /**
     * Builds a fresh handFadeAnimator and starts it. The chain in playSwitchAnimation later
     * restarts whichever animator this field holds, so the newest one drives the loop.
     */
    public void startHandFadeIn() {
        handFadeAnimator = ObjectAnimator.ofFloat(hand, "alpha", 0, 1);
        handFadeAnimator.setDuration(TIME_ALPHA_FADE_IN);
        handFadeAnimator.setStartDelay(TIME_SWITCH_MOVE);
        handFadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The reset runs only when the delayed fade-in really starts. During the 840 ms
                // pause the switch therefore stays in its on state with the hand hidden.
                resetViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }

                playSwitchAnimation();
            }

        });
        handFadeAnimator.start();
    }

    /**
     * Restarts the loop only after an earlier detach. On the first attach stopped is false, and
     * the layout listener in initViews starts the loop instead.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stopped) {
            stopped = false;
            startHandFadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before cancel because cancel also delivers the fade-in's end callback,
        // which must see stopped and not start a slide.
        stopped = true;
        if (handFadeAnimator != null) {
            handFadeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Looks up the description view on each call and replaces its text.
     */
    public void setDescription(String desc) {
        ((TextView) findViewById(R.id.bottom_tip_content_desc)).setText(desc);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_white_bottom_tip, this);
        switchCircle = (AppCompatImageView) findViewById(R.id.bottom_tip_switch_circle);
        switchBackground = (AppCompatImageView) findViewById(R.id.bottom_tip_switch_background);
        hand = (AppCompatImageView) findViewById(R.id.bottom_tip_hand);
        switchCircleShadow = (ImageView) findViewById(R.id.bottom_tip_switch_circle_shadow);
        // One-shot, so each slide plays the finger frames a single time rather than repeating
        // them.
        fingerAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_finger_click_slowly);
        hand.setBackgroundDrawable(fingerAnimation);
        fingerAnimation.setOneShot(true);

        final View rootLayout = findViewById(R.id.hint_tip_root_layout);
        // Posted rather than run at once, so the 350 ms fade of the whole tip starts from the
        // message queue instead of during construction.
        rootLayout.post(new Runnable() {

            @Override
            public void run() {
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0, 1);
                alphaAnimator.setDuration(350);
                alphaAnimator.start();
            }

        });

        // The first loop waits for layout because playSwitchAnimation reads switchBackground's
        // width. The listener removes itself so later layouts start no extra loops, and it uses
        // the older removal method below API 16.
        switchCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                startHandFadeIn();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    switchCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    switchCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }

        });

        // The title is always the app name string; only the description can be changed from
        // outside.
        TextView contentTitle = (TextView) findViewById(R.id.bottom_white_area_title);
        contentTitle.setText(R.string.app_name);
    }

}
