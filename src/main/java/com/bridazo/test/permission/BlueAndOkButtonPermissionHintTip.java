/*
 * Builds a hint overlay that loops a scripted demo. A hand presses, the content scrolls up, the
 * hand taps an item, and then it slides a switch to its on colour. initView inflates the layout,
 * fades the root in, and waits for the first layout pass before calling fadeInHand. Each step
 * starts the next one from its end callback, in this order: fadeInHand, playPressAnimation,
 * slideContentUp, playReleaseAnimation, moveFingerToButton, moveFingerToSwitch,
 * startSwitchAnimation. The last step calls resetViews and restarts the stored alphaAnimator,
 * which replays the whole chain. Every step checks the shared cancelled flag, so cancel() stops
 * the loop at the next step boundary.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

/**
 * The child views are looked up once in initView and kept in public fields, because later steps
 * read their laid-out positions and sizes.
 */
public class BlueAndOkButtonPermissionHintTip extends RelativeLayout {

    /**
     * Called only when the bottom button is clicked, never when the animation finishes; while it
     * is null, clicks do nothing.
     */
    public OnFinishedListener finishedListener;
    public View contentLayout;
    public View fingerCircleLayout;
    public View contentScrollView;
    public AppCompatImageView switchCircle;
    public AppCompatImageView switchBackground;
    public AppCompatImageView hand;
    public AppCompatImageView fingerClickInnerView;
    public AppCompatImageView fingerClickOuterView;
    /**
     * Loaded once and reused. startSwitchAnimation puts it on the hand's background and replays
     * it, and cancel stops it.
     */
    public AnimationDrawable fingerAnimation;
    public ImageView switchCircleShadow;
    public View bottomWhiteArea;
    public View clickItem;
    public View circleBackground;
    public View switchLayout;
    /**
     * Holds the animator built by fadeInHand with its listener still attached.
     * startSwitchAnimation starts it again to loop the hint, and it stays null until the first
     * layout pass has run fadeInHand.
     */
    public ObjectAnimator alphaAnimator;
    /**
     * Every end callback returns early once this is true, so the chain halts after the step that
     * is running. Nothing in this class sets it back to false.
     */
    public boolean cancelled = false;

    /**
     * All three constructors pass straight to initView, so the view is fully built however it is
     * inflated or created.
     */
    public BlueAndOkButtonPermissionHintTip(Context context) {
        super(context);
        initView(context);
    }

    public BlueAndOkButtonPermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BlueAndOkButtonPermissionHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once per instance. It must run before any animation step, because every step uses the
     * fields it fills.
     */
    public final void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.layout_blue_and_ok_tip, this);
        this.switchCircle = (AppCompatImageView) this.findViewById(R.id.bottom_tip_switch_circle);
        this.switchBackground = (AppCompatImageView) this.findViewById(R.id.bottom_tip_switch_background);
        this.hand = (AppCompatImageView) this.findViewById(R.id.bottom_tip_hand);
        this.fingerClickInnerView = (AppCompatImageView) this.findViewById(R.id.finger_click_circle_inner_view);
        this.fingerClickOuterView = (AppCompatImageView) this.findViewById(R.id.finger_click_circle_outer_view);
        this.switchCircleShadow = (ImageView) this.findViewById(R.id.bottom_tip_switch_circle_shadow);
        this.fingerCircleLayout = this.findViewById(R.id.finger_circle_layout);
        this.contentLayout = this.findViewById(R.id.hint_tip_content_layout);
        this.circleBackground = this.findViewById(R.id.finger_click_circle_background_image_view);
        this.clickItem = this.findViewById(R.id.blue_and_ok_button_click_item);
        this.bottomWhiteArea = this.findViewById(R.id.bottom_white_area_second);
        this.contentScrollView = this.findViewById(R.id.hint_tip_content_scroll_view);
        // Swallow touches so the content cannot be scrolled by the user
        this.contentScrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.switchLayout = this.findViewById(R.id.bottom_white_switch_layout);

        // The only route to finishedListener; nothing in the animation chain invokes it.
        final View bottomButton = this.findViewById(R.id.blue_and_ok_button_bottom_button);
        bottomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finishedListener != null) {
                    finishedListener.onFinished();
                }
            }
        });
        // One-shot means the frames play once per start() and then hold on the last frame, instead
        // of cycling.
        this.fingerAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_finger_click);
        this.fingerAnimation.setOneShot(true);

        final View rootLayout = this.findViewById(R.id.hint_tip_root_layout);
        // The fade runs from a posted message rather than inline in the constructor. The local
        // animator is separate from the field, so the root fade-in happens once and is not part of
        // the loop.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", new float[]{0.0f, 1.0f});
                alphaAnimator.setDuration(350);
                alphaAnimator.start();
            }
        });
        final TextView titleView = (TextView) this.findViewById(R.id.bottom_white_area_title);
        // The animation steps compute targets from getX, getY, getWidth and getHeight, which are
        // only meaningful after layout. The chain therefore starts from the first global layout.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fadeInHand();
                // The listener removes itself so fadeInHand runs only once. The version check
                // picks the removal method that exists on the running platform.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        titleView.setText(R.string.app_name);
    }

    /**
     * Returns every property the chain changed to its starting value before a replay: the hand is
     * hidden, the finger and content translations are zeroed, and the finger layout is opaque
     * again after its fade-out. The content is visible again and the shadow is hidden and back at
     * the left.
     */
    public final void resetViews() {
        this.hand.setAlpha(0);

        this.fingerCircleLayout.setAlpha(1.0f);
        this.fingerCircleLayout.setTranslationX(0);
        this.fingerCircleLayout.setTranslationY(0);

        this.contentLayout.setTranslationX(0);
        this.contentLayout.setTranslationY(0);

        this.contentScrollView.setAlpha(1);
        this.switchCircleShadow.setAlpha(0);
        this.switchCircleShadow.setTranslationX(0);
        this.switchCircle.setTranslationX(0);
        // New drawable instances are used because the colour filters were applied to the instances
        // created in startSwitchAnimation. Fresh ones show the switch in its original colours.
        this.switchCircle.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_circle, null));
        this.switchCircle.invalidate();
        this.switchBackground.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_background, null));
        this.switchBackground.invalidate();
    }

    /**
     * Fades the hand from 0 to 1 over 200 ms after a 500 ms delay, then starts the press step. The
     * animator is stored in the field so the loop can restart it with the same delay and listener.
     */
    public final void fadeInHand() {
        this.alphaAnimator = ObjectAnimator.ofFloat(this.hand, "alpha", new float[]{0, 1.0f});
        this.alphaAnimator.setDuration(200);
        this.alphaAnimator.setStartDelay(500);
        this.alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked at the end of every step so that after cancel() no new step is started.
                if (cancelled) {
                    return;
                }
                playPressAnimation();
            }
        });
        this.alphaAnimator.start();
    }

    /**
     * Shows the finger-down frames on the hand's background and scales both click circles from 0
     * to 1 together over 240 ms. When the pair ends, the content slide starts.
     */
    public final void playPressAnimation() {
        final AnimationDrawable upAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_finger_click_dowm);
        this.hand.setBackgroundDrawable(upAnim);
        upAnim.setOneShot(true);
        upAnim.start();

        // The inner and outer circles get separate holder pairs, so each ObjectAnimator has its
        // own.
        final PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        final PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        final ObjectAnimator fingerInnerAnimator = ObjectAnimator.ofPropertyValuesHolder(this.fingerClickInnerView, new PropertyValuesHolder[]{holderX, holderY});

        final PropertyValuesHolder holderX2 = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        final PropertyValuesHolder holderY2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        final ObjectAnimator fingerOuterAnimator = ObjectAnimator.ofPropertyValuesHolder(this.fingerClickOuterView, new PropertyValuesHolder[]{holderX2, holderY2});

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fingerInnerAnimator, fingerOuterAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                slideContentUp();
            }
        });
        animatorSet.setDuration(240);
        animatorSet.start();
    }

    /**
     * Mirrors the press step: finger-up frames, and both circles shrink from 1 to 0 over 160 ms.
     * Then the finger moves on toward the item.
     */
    public final void playReleaseAnimation() {
        final AnimationDrawable upAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_finger_click_up);
        this.hand.setBackgroundDrawable(upAnim);
        upAnim.setOneShot(true);
        upAnim.start();

        final PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        final PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        final ObjectAnimator fingerInnerAnimator = ObjectAnimator.ofPropertyValuesHolder(this.fingerClickInnerView, new PropertyValuesHolder[]{holderX, holderY});

        final PropertyValuesHolder holderX2 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        final PropertyValuesHolder holderY2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        final ObjectAnimator fingerOuterAnimator = ObjectAnimator.ofPropertyValuesHolder(this.fingerClickOuterView, new PropertyValuesHolder[]{holderX2, holderY2});

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fingerInnerAnimator, fingerOuterAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                moveFingerToButton();
            }
        });
        animatorSet.setDuration(160);
        animatorSet.start();
    }

    /**
     * Moves the finger layout and the content layout up by the same amount, so the finger stays
     * over the same point of the content, like a drag. Each holder gives only an end value, so the
     * animation runs from the current translationY. For example, if the dimension resolves to 120
     * px, both views end at translationY -120.
     */
    public final void slideContentUp() {

        // The int cast drops any fractional pixels from the resource dimension.
        int fingerMarginTop = (int) getResources().getDimension(R.dimen.blue_and_ok_button_finger_margin_top);
        final PropertyValuesHolder fingerLayoutHolderX = PropertyValuesHolder.ofFloat("translationY", -1.0f * fingerMarginTop);
        final ObjectAnimator fingerLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(this.fingerCircleLayout, new PropertyValuesHolder[]{fingerLayoutHolderX});

        final PropertyValuesHolder contentHolderX = PropertyValuesHolder.ofFloat("translationY", -1.0f * fingerMarginTop);
        final ObjectAnimator contentAnimator = ObjectAnimator.ofPropertyValuesHolder(this.contentLayout, new PropertyValuesHolder[]{contentHolderX});

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fingerLayoutAnimator, contentAnimator);

        // A cubic-bezier ease with control points (0.4, 0) and (0.2, 1); one interpolator and the
        // 840 ms duration apply to both children of the set.
        animatorSet.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                playReleaseAnimation();
            }
        });
        animatorSet.setDuration(840);
        animatorSet.start();
    }

    /**
     * Moves the finger to the horizontal middle of the content and vertically relative to
     * clickItem. The tap burst, the switch reveal and the content fade-out then run in sequence
     * from nested end callbacks.
     */
    public final void moveFingerToButton() {
        // contentLayout.getWidth() / 2 is integer division. Example: finger x 600, finger width
        // 200, content width 1080 gives -(600 - 540 + 100) = -160, so the finger's left edge moves
        // to 440 and its centre to 540.
        final float fingerTranslationX = -1.0f * (fingerCircleLayout.getX() - contentLayout.getWidth() / 2 + (fingerCircleLayout.getWidth() / 2));
        final float fingerTargetHeight = clickItem.getHeight();
        // getY already includes the current translation, and the translation is added once more.
        // Example: getY 780 with translationY -120, item y 300 and item height 150 gives 780 - 300
        // - 120 + 150 = 510.
        final float fingerTranslationY = (this.fingerCircleLayout.getY() - this.clickItem.getY() + this.fingerCircleLayout.getTranslationY() + fingerTargetHeight);

        final PropertyValuesHolder fingerPvX = PropertyValuesHolder.ofFloat("translationX", fingerTranslationX);
        final ObjectAnimator fingerTranslateAnimatorX = ObjectAnimator.ofPropertyValuesHolder(this.fingerCircleLayout, new PropertyValuesHolder[]{fingerPvX});
        // Only the X animator has a listener. X and Y share the set's 680 ms duration, so its end
        // marks the end of the whole move.
        fingerTranslateAnimatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                final AnimationDrawable upAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_finger_click);
                hand.setBackgroundDrawable(upAnim);
                upAnim.setOneShot(true);
                upAnim.start();
                // The background circle grows from 0 to 8 times its size while a separate animator
                // fades it out, which gives a tap ripple.
                final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 8f);
                final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 8f);
                final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(circleBackground, new PropertyValuesHolder[]{scaleXHolder, scaleYHolder});
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        // The scale is put back to 0 so the circle is hidden until the next loop
                        // grows it again.
                        circleBackground.setScaleX(0);
                        circleBackground.setScaleY(0);
                        final PropertyValuesHolder layoutHolderX = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                        // The switch layout fades in over 80 ms. Only after that does the content
                        // fade out over 80 ms, and only then does the finger head to the switch.
                        final ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(switchLayout, new PropertyValuesHolder[]{layoutHolderX});
                        fadeIn.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (cancelled) {
                                    return;
                                }
                                final PropertyValuesHolder contentHolderX = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                                final ObjectAnimator contentAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(contentScrollView, new PropertyValuesHolder[]{contentHolderX});
                                contentAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (cancelled) {
                                            return;
                                        }
                                        moveFingerToSwitch();
                                    }
                                });
                                contentAlphaAnimator.setDuration(80);
                                contentAlphaAnimator.start();

                            }
                        });
                        fadeIn.setDuration(80);
                        fadeIn.start();
                    }
                });
                // 560 ms, which matches the fade-out below: 80 ms of delay plus 480 ms of fade
                // also ends at 560 ms.
                objectAnimator.setDuration(400 + 160);
                objectAnimator.start();
                final PropertyValuesHolder backgroundHolderX = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                final ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(circleBackground, new PropertyValuesHolder[]{backgroundHolderX});
                fadeOut.setDuration(480);
                fadeOut.setStartDelay(80);
                fadeOut.start();
            }
        });
        fingerTranslateAnimatorX.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.4f, 1));

        final PropertyValuesHolder fingerPvY = PropertyValuesHolder.ofFloat("translationY", fingerTranslationY);
        final ObjectAnimator fingerTranslateAnimatorY = ObjectAnimator.ofPropertyValuesHolder(this.fingerCircleLayout, new PropertyValuesHolder[]{fingerPvY});
        fingerTranslateAnimatorY.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1));

        // Setting the duration on the set overrides the durations of both children, and the 160 ms
        // delay holds the move back after the release step.
        final AnimatorSet animatorSetAll = new AnimatorSet();
        animatorSetAll.playTogether(fingerTranslateAnimatorX, fingerTranslateAnimatorY);
        animatorSetAll.setDuration(680);
        animatorSetAll.setStartDelay(160);
        animatorSetAll.start();
    }

    /**
     * Moves the finger from its place over the item to the switch. Y is aimed at the vertical
     * centre of the shadow and X at a point to the right of the circle; the switch slide starts
     * when the X move ends.
     */
    public final void moveFingerToSwitch() {
        // Despite its name, this is a vertical position: the bottom area's y plus the shadow's y
        // within it plus half the shadow's height.
        final float fingerTargetWidth = this.bottomWhiteArea.getY() + this.switchCircleShadow.getY() + this.switchCircleShadow.getHeight() / 2;
        // getY minus translationY is the untranslated top, so negating this value below gives
        // translationY = target - top. For example, top 900 and target 1400 give a translation of
        // 500.
        final float fingerTranslateY = (this.fingerCircleLayout.getY() - fingerTargetWidth - this.fingerCircleLayout.getTranslationY());
        // The circle's horizontal centre plus dpToPx(17) twice.
        final float fingerX = (this.switchCircle.getX() + this.switchCircle.getWidth() / 2 + DimensionUtils.dpToPx(17) + DimensionUtils.dpToPx(17));
        final float fingerTranslateX = this.fingerCircleLayout.getX() - fingerX + this.fingerCircleLayout.getTranslationX();

        // This holder animates translationX, whatever the variable name suggests.
        final PropertyValuesHolder fingerPvY = PropertyValuesHolder.ofFloat("translationX", fingerTranslateX);
        final ObjectAnimator fingerTranslateAnimatorX = ObjectAnimator.ofPropertyValuesHolder(this.fingerCircleLayout, new PropertyValuesHolder[]{fingerPvY});
        fingerTranslateAnimatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                startSwitchAnimation();
            }
        });
        fingerTranslateAnimatorX.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1));

        final PropertyValuesHolder fingerPv = PropertyValuesHolder.ofFloat("translationY", -1 * fingerTranslateY);
        final ObjectAnimator fingerTranslateAnimatorY = ObjectAnimator.ofPropertyValuesHolder(this.fingerCircleLayout, new PropertyValuesHolder[]{fingerPv});
        fingerTranslateAnimatorY.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.4f, 1));

        // Both moves run together for 560 ms from the current translations, because each holder
        // carries only an end value.
        final AnimatorSet animatorSetAll = new AnimatorSet();
        animatorSetAll.playTogether(fingerTranslateAnimatorX, fingerTranslateAnimatorY);
        animatorSetAll.setDuration(560);
        animatorSetAll.start();
    }

    /**
     * Plays six animators together for 640 ms. The finger moves right by the switch travel, the
     * circle and shadow slide the same distance from 0, and the shadow fades to 0.7. The circle
     * and background also blend to their switched colours. When all end, the switch and finger
     * fade out, then the views reset and the loop restarts.
     */
    public void startSwitchAnimation() {
        this.hand.setBackgroundDrawable(this.fingerAnimation);

        final VectorDrawableCompat circleDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_circle, null);
        // New drawable instances receive the colour filters, so the ones shown before are not
        // tinted; resetViews swaps in fresh ones again.
        final VectorDrawableCompat backgroundDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_hint_tip_switch_background, null);

        final int circleLeftMargin = (int) getResources().getDimension(R.dimen.white_bottom_tip_circle_margin_left);
        // Travel is half the background width minus the circle's left margin. For example, a 120
        // px background and a 10 px margin give 60 - 10 = 50 px.
        final int totalTranslation = switchBackground.getWidth() / 2 + circleLeftMargin * -1;

        // The current translation plus the travel, so the finger moves exactly as far as the
        // circle.
        final PropertyValuesHolder fingerHolder = PropertyValuesHolder.ofFloat("translationX", this.fingerCircleLayout.getTranslationX() + totalTranslation);
        final ObjectAnimator fingerTranslate = ObjectAnimator.ofPropertyValuesHolder(this.fingerCircleLayout, new PropertyValuesHolder[]{fingerHolder});
        fingerTranslate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cancelled) {
                    return;
                }
                // AnimationDrawable.start() has no effect while it is already running, so it is
                // stopped first to replay from the first frame.
                if (fingerAnimation != null) {
                    if (fingerAnimation.isRunning()) {
                        fingerAnimation.stop();
                    }
                    fingerAnimation.start();
                }
            }
        });
        fingerTranslate.setInterpolator(new FastOutSlowInInterpolator());

        final ObjectAnimator circle = ObjectAnimator.ofFloat(this.switchCircle, "translationX", new float[]{0.0f, totalTranslation});
        circle.setInterpolator(new FastOutSlowInInterpolator());

        final ObjectAnimator shadow = ObjectAnimator.ofFloat(this.switchCircleShadow, "translationX", new float[]{0.0f, totalTranslation});
        shadow.setInterpolator(new FastOutSlowInInterpolator());

        final PropertyValuesHolder shadowHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.7f);
        final ObjectAnimator shadowAlpha = ObjectAnimator.ofPropertyValuesHolder(this.switchCircleShadow, new PropertyValuesHolder[]{shadowHolder});

        // ArgbEvaluator blends the two colour ints channel by channel. The animated value is an
        // Integer, which the cast below unboxes.
        final ValueAnimator turnToBlueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.switch_circle_color), getResources().getColor(R.color.switch_circle_switched_color));
        turnToBlueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (circleDrawable != null) {
                    // SRC_ATOP paints the animated colour only where the vector is drawn, so its
                    // shape stays the same. The drawable is set again on each frame, and the
                    // invalidate forces a redraw.
                    circleDrawable.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    switchCircle.setImageDrawable(circleDrawable);
                }
                switchCircle.invalidate();
            }
        });
        turnToBlueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        final ValueAnimator circleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.switch_background_color), getResources().getColor(R.color.switch_background_switched_color));
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (backgroundDrawable != null) {
                    backgroundDrawable.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    switchBackground.setImageDrawable(backgroundDrawable);
                }
                switchBackground.invalidate();
            }
        });
        circleAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        // The set's 640 ms duration applies to all six children, so motion, fade and colour all
        // finish together.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fingerTranslate, circle, shadow, shadowAlpha, turnToBlueAnimator, circleAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The switch layout and the finger layout both fade out over 600 ms. Only the
                // finger's fade has a listener, and that listener restarts the loop.
                final PropertyValuesHolder layoutHolderX = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                final ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(switchLayout, new PropertyValuesHolder[]{layoutHolderX});
                fadeOut.setDuration(600);
                fadeOut.start();
                final PropertyValuesHolder handHolderX = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                final ObjectAnimator handAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(fingerCircleLayout, new PropertyValuesHolder[]{handHolderX});
                handAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        // Restore the initial state and replay the whole hint from the hand fade-in
                        resetViews();
                        // Restarting the stored animator replays its 500 ms delay, the hand fade
                        // and the whole chain, because its listener is still attached.
                        if (alphaAnimator != null) {
                            alphaAnimator.start();
                        }
                    }
                });
                handAlphaAnimator.setDuration(600);
                handAlphaAnimator.start();
            }
        });
        animatorSet.setDuration(400 + 200 + 40);
        animatorSet.start();
    }

    /**
     * Animators already running are not cancelled here. Each one finishes, but its end callback
     * sees the flag and starts nothing further; only the frame animation is stopped at once.
     */
    public void cancel() {
        cancelled = true;
        if (fingerAnimation != null) {
            fingerAnimation.stop();
        }
    }

    /**
     * Looks the text view up on every call and sets the description shown inside the content area.
     */
    public void setDescription(String description) {
        ((TextView) this.findViewById(R.id.bottom_tip_content_desc)).setText(description);
    }

    /**
     * Replaces any earlier listener; passing null turns the bottom button's callback off.
     */
    public void setOnFinishedListener(OnFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * Called from the bottom button's click handler only.
     */
    public interface OnFinishedListener {
        void onFinished();
    }
}
