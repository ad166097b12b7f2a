/*
 * Shows an animated hint in which a hand turns on a toggle switch, and repeats it until stopped.
 * initViews inflates the layout, caches the switch circle, background, hand and shadow views,
 * gives the hand a frame-by-frame finger drawable and fades the root in. It then waits for the
 * first layout so the widths are known before startHandAnimation runs. The hand fades in, then
 * startSwitchAnimation slides the hand, circle and shadow together while tinting the circle and
 * background; when that set ends, the hand fades out and the stored handAnimator is started again.
 * That restart resets the views and closes the loop, about 840+240+120+840+280 = 2320 ms per
 * cycle. The shared stopped flag is checked in every end callback, so stopFingerAnimation ends the
 * loop once the running stage finishes.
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

public class BlueMiddlePermissionHintTip extends RelativeLayout {
    public AppCompatImageView switchCircle;
    public AppCompatImageView switchBackground;
    public AppCompatImageView hand;
    public ImageView circleShadow;
    /**
     * Holds the fade-in animator so the end of the switch sequence can restart it; it is replaced
     * each time startHandAnimation runs.
     */
    public ObjectAnimator handAnimator;
    public AnimationDrawable fingerAnimation;

    /**
     * Set only by stopFingerAnimation and never cleared here; it does not cancel running
     * animators, it only stops the next stage from being chained.
     */
    public boolean stopped = false;

    public BlueMiddlePermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BlueMiddlePermissionHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void startHandAnimation() {
        // Fades the hand from transparent to opaque over 240 ms after an 840 ms delay, and the
        // delay applies again on each restart from the loop.
        handAnimator = ObjectAnimator.ofFloat(hand, "alpha", new float[]{0.0f, 1.0f});
        handAnimator.setDuration(240);
        handAnimator.setStartDelay(840);
        handAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moves the switch back to its off position before the hand reappears, undoing the
                // translations and tint left by the previous cycle.
                resetViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }
                startSwitchAnimation();
            }
        });
        handAnimator.start();
    }

    /**
     * New VectorDrawableCompat instances carry no color filter, so swapping them in removes the
     * tint that the color animators applied to their own instances; hand alpha is left alone
     * because the fade-in animates it from 0.
     */
    public final void resetViews() {
        hand.setTranslationX(0.0f);
        circleShadow.setAlpha(0.0f);
        circleShadow.setTranslationX(0.0f);
        switchCircle.setTranslationX(0.0f);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_circle, null);
        switchCircle.setImageDrawable(drawable);
        switchCircle.invalidate();
        VectorDrawableCompat drawableTmp = VectorDrawableCompat.create(getResources(),
                R.drawable.svg_hint_tip_switch_background, null);
        switchBackground.setImageDrawable(drawableTmp);
        switchBackground.invalidate();
    }

    /**
     * Running animators still reach their end; the flag makes their end callbacks return instead
     * of starting the next stage.
     */
    public void stopFingerAnimation() {
        stopped = true;
        if (null != fingerAnimation) {
            fingerAnimation.stop();
        }
    }

    public final void startSwitchAnimation() {
        // Each run builds its own drawables for the update listeners to tint, and the null checks
        // below skip tinting if creation returned null.
        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_circle, null);
        final VectorDrawableCompat drawableTmp = VectorDrawableCompat.create(getResources(),
                R.drawable.svg_hint_tip_switch_background, null);
        // Slide distance is half the measured background width minus the margin dimension, e.g.
        // width 120 px and margin 8 px gives 60 - 8 = 52 px, which is why the loop only starts
        // after layout.
        int translation = this.switchBackground.getWidth() / 2 + ((int) getResources().getDimension(R.dimen.white_bottom_tip_circle_margin_left)) * -1;
        // 移动手
        final ObjectAnimator handAnimator = ObjectAnimator.ofFloat(this.hand, "translationX", 0.0f, (float) translation);
        // 当手指移动时才开始播放手指点击的动画
        handAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // AnimationDrawable.start does nothing while already running, so stopping first
                // makes the one-shot finger frames replay from the first frame on every slide.
                if (fingerAnimation.isRunning()) {
                    fingerAnimation.stop();
                }
                fingerAnimation.start();
            }
        });
        handAnimator.setInterpolator(new FastOutSlowInInterpolator());

        final ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(this.switchCircle, "translationX", 0.0f, (float) translation);
        circleAnimator.setInterpolator(new FastOutSlowInInterpolator());

        final ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(this.circleShadow, "translationX", 0.0f, (float) translation);
        shadowAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // The shadow fades up to 0.7 while it slides; resetViews returns it to 0.
        PropertyValuesHolder alphaAnimatorHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.7f);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(circleShadow, alphaAnimatorHolder);

        // ArgbEvaluator blends each color channel from the off color to the switched color and
        // hands the listener a boxed Integer.
        final ValueAnimator circleColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.switch_circle_color),
                getResources().getColor(R.color.switch_circle_switched_color));
        circleColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != drawable) {
                    // SRC_ATOP paints the color only where the vector shape is drawn, so its
                    // outline and transparency are kept.
                    drawable.setColorFilter((Integer) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    switchCircle.setImageDrawable(drawable);
                }
                switchCircle.invalidate();
            }
        });
        circleColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));


        ValueAnimator switchAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.switch_background_color),
                getResources().getColor(R.color.switch_background_switched_color));
        switchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != drawableTmp) {
                    drawableTmp.setColorFilter((Integer) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    switchBackground.setImageDrawable(drawableTmp);
                }
                switchBackground.invalidate();
            }
        });
        switchAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        // The set's 840 ms duration overrides each child's own duration, so all six move in step
        // after the 120 ms delay; the movement eases with FastOutSlowIn and the colors with a
        // decelerate curve.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(handAnimator, circleAnimator, shadowAnimator, alphaAnimator, circleColorAnimator, switchAnimator);
        animatorSet.setDuration(840);
        animatorSet.setStartDelay(120);

        // 回到初始化状态
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }
                // Fades the hand out over 280 ms once the switch has flipped.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(hand, "alpha", new float[]{1.0f, 0.0f});
                alphaAnimator.setDuration(280);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (stopped) {
                            return;
                        }
                        // Restarts the field animator (the fade-in), not the local slide animator
                        // of the same name, so the next cycle begins with resetViews.
                        BlueMiddlePermissionHintTip.this.handAnimator.start();
                    }
                });
                alphaAnimator.start();
            }
        });
        animatorSet.start();
    }

    /**
     * Requires the inflated layout to contain the description view, so call it only after
     * construction.
     */
    public void setDescription(String description) {
        TextView textView = (TextView) this.findViewById(R.id.bottom_tip_content_desc);
        textView.setText(description);
    }

    /**
     * Called from both constructors, so every instance inflates its layout into itself and
     * schedules its own animation.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_blue_middle_tip, this);
        this.switchCircle = (AppCompatImageView) this.findViewById(R.id.bottom_tip_switch_circle);
        this.switchBackground = (AppCompatImageView) this
                .findViewById(R.id.bottom_tip_switch_background);
        this.hand = (AppCompatImageView) this.findViewById(R.id.bottom_tip_hand);

        circleShadow = (ImageView) this.findViewById(R.id.bottom_tip_switch_circle_shadow);

        // The resource is cast to AnimationDrawable, so it must be a frame animation; one-shot
        // makes it play once per slide instead of looping.
        fingerAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_finger_click_slowly);
        this.hand.setBackgroundDrawable(fingerAnimation);
        fingerAnimation.setOneShot(true);

        final View rootLayout = this.findViewById(R.id.hint_tip_root_layout);
        // Posting delays the 350 ms fade-in of the root until the view's message queue runs it.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.0f, 1.0f);
                alphaAnimator.setDuration(350);
                alphaAnimator.start();
            }
        });

        // The first global layout supplies the real switch widths that startSwitchAnimation needs;
        // the listener removes itself so the hint loop starts only once.
        this.switchCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 开始手指动画
                startHandAnimation();

                // removeOnGlobalLayoutListener exists only from API 16, and the older, differently
                // named method is used below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    switchCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    switchCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.bottom_white_area_title);
        title.setText(R.string.app_name);
    }
}
