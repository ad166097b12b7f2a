/*
 * Runs the overlay shown while apps are cleaned one by one: a spinning fan, a line animation, an
 * app icon that shakes and is swept into the fan, a counter, and a final circular reveal.
 * showWindow comes first and attaches the view through WindowManager when accessibility is
 * granted. Then comes onAppCleaned with start true, followed by one call per cleaned app, with
 * last set on the final one. The last step chains a scale-up, showDoneAnimation and the activity's
 * result page, after which removeWindow detaches the view. The state field records attachment and
 * guards both removal and the done sequence.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.memoryboost.powerboost.view.CleanLineView;

public class PowerBoostCleanAnimator {

    /**
     * Shapes progress in three parts: a half-cosine rise from 0 to amplitude over the first
     * attackRatio of input, a flat hold at amplitude, then a half-cosine rise from amplitude to 1
     * over the final releaseRatio.
     */
    public static class CosineInterpolator implements Interpolator {
        public float amplitude;
        public float attackRatio;
        public float releaseRatio;

        public CosineInterpolator(float attackRatio, float releaseRatio, float amplitude) {
            this.attackRatio = attackRatio;
            this.releaseRatio = releaseRatio;
            this.amplitude = amplitude;
        }

        @Override
        public float getInterpolation(float input) {
            double cos;
            if (input < this.attackRatio) {
                // At input 0 the angle is π, giving 0; at attackRatio it is 2π, giving amplitude.
                // With 0.25 and 0.18, input 0.125 gives angle 1.5π, whose cosine is 0, so the
                // result is 0.18 / 2 = 0.09.
                cos = (Math.cos(((double) (((1.0f / this.attackRatio) * input) + 1.0f)) * 3.141592653589793d) + 1.0d) * ((double) this.amplitude);
                Double.isNaN(cos);
                cos /= 2.0d;
            } else if (input < 1.0f - this.releaseRatio) {
                return this.amplitude;
            } else {
                // At input 1 - releaseRatio the angle is π, giving amplitude; at input 1 it is 2π,
                // giving (1 - amplitude) + amplitude = 1.
                cos = (Math.cos(((double) ((1.0f / this.releaseRatio) * (input - 1.0f) + 2.0f)) * 3.141592653589793d) + 1.0d) * (1.0f - this.amplitude);
                double amplitude = this.amplitude;
                Double.isNaN(cos);
                cos /= 2.0d;
                Double.isNaN(amplitude);
                cos += amplitude;
            }
            return (float) cos;
        }
    }

    public ObjectAnimator fanRotateAnimator;
    public PowerBoostDetailsActivity activity;

    public WindowManager windowManager;
    public View rootView;
    public ImageView fanBlades;
    public CleanLineView lineView;
    public RelativeLayout animationLayout;
    public ImageView appIcon;
    public TextView cleanedCountText;
    public View doneRevealView;

    public Toolbar toolbar;

    /**
     * 2 means the root is not attached to the window manager and 1 means it is; removeWindow and
     * the final scale-up both check it.
     */
    public int state = 2;
    /**
     * Grows by one on each non-start onAppCleaned call and is passed to the activity for the done
     * and result views.
     */
    public int cleanedCount = 0;

    /**
     * Vertical distance from the icon's center to the animation layout's center, measured on the
     * start call; each swept icon drops by this much.
     */
    public float cleanStepDistance;
    public ObjectAnimator shakeAnimator;

    public PowerBoostCleanAnimator(PowerBoostDetailsActivity activity) {
        this.activity = activity;
        windowManager = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

        // Inflated with no parent because the root is attached later through
        // WindowManager.addView, not to an activity layout.
        rootView = LayoutInflater.from(activity).inflate(com.bridazo.test.R.layout.power_boost_clean_layout, null);
        toolbar = rootView.findViewById(R.id.clean_window_toolbar);
        animationLayout = rootView.findViewById(R.id.clean_animation_layout);
        fanBlades = rootView.findViewById(R.id.fan_blades);
        lineView = rootView.findViewById(R.id.clean_line_view);
        appIcon = rootView.findViewById(R.id.app_icon);
        cleanedCountText = rootView.findViewById(R.id.cleaned_count);
        doneRevealView = rootView.findViewById(R.id.clean_done_reveal_view);
    }

    /**
     * Pulses the done layout from 1.0 to 1.3 and back, 200 ms each way, with repeat mode REVERSE
     * reversing it once. It then reveals a circle from the layout's center out to the reveal
     * view's height.
     */
    public final void showDoneAnimation() {
        toolbar.setVisibility(View.INVISIBLE);
        View doneLayout = rootView.findViewById(R.id.clean_done_layout);
        ValueAnimator doneAnimator = ValueAnimator.ofFloat(1.0f, 1.3f);
        doneAnimator.setDuration(200);
        doneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        doneAnimator.setRepeatCount(1);
        doneAnimator.addUpdateListener(valueAnimator -> {
            doneLayout.setScaleX(((Float) valueAnimator.getAnimatedValue()).floatValue());
            doneLayout.setScaleY(((Float) valueAnimator.getAnimatedValue()).floatValue());
        });
        doneAnimator.start();

        // Center of the done layout in its parent's coordinates; the int halves drop half a pixel
        // on odd sizes.
        int cx = (int) (doneLayout.getX() + doneLayout.getWidth() / 2);
        int cy = (int) (doneLayout.getY() + doneLayout.getHeight() / 2);
        Animator animator = RevealAnimationUtils.createCircularReveal(doneRevealView, cx, cy, 0, doneRevealView.getHeight(), 1);

        // When no reveal animator is returned, the result page is shown at once and the window is
        // removed 10 ms later.
        if (animator == null) {
            activity.showResultPage(cleanedCount);
            Handler handler = new Handler();
            handler.postDelayed(this::onDismissRequested, 10);

        } else {
            animator.setDuration(2000);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    TextView appCount = doneRevealView.findViewById(R.id.clean_app_count);
                    TextView stopRestartApp = doneRevealView.findViewById(R.id.stop_restart_app);
                    // The singular text is used only for exactly one app, so zero also gets the
                    // plural.
                    if (cleanedCount == 1) {
                        stopRestartApp.setText(activity.getString(com.bridazo.test.R.string.restart_app_stopped));
                    } else {
                        stopRestartApp.setText(activity.getString(com.bridazo.test.R.string.restart_apps_stopped));
                    }
                    appCount.setText(String.valueOf(cleanedCount));
                    doneRevealView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The result page is shown before the overlay goes, and removal waits 10 ms on
                    // a new Handler.
                    activity.showResultPage(cleanedCount);
                    new Handler().postDelayed(() -> {
                        hideWindow();
                    }, 10);
                }
            });
            // With these values the reveal reaches 18% of its radius in the first 500 ms of the
            // 2000 ms run, holds until 1500 ms, then opens fully.
            animator.setInterpolator(new CosineInterpolator(0.25f, 0.25f, 0.18f));
            animator.start();
        }
    }

    private void onDismissRequested() {
        removeWindow();
    }

    private void finishCleanStep() {
        activity.finishIfNoApps(cleanedCount);
        removeWindow();
    }

    private void hideWindow() {
        removeWindow();
    }

    public final void removeWindow() {
        // Animators are cancelled even when the root was never attached, so a failed addView still
        // stops the fan and the shake.
        if (fanRotateAnimator != null && fanRotateAnimator.isRunning()) {
            fanRotateAnimator.cancel();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        // WindowManager.removeView throws for a view it does not hold, so an unattached root
        // returns here; this also makes repeated calls harmless.
        if (state == 2) {
            return;
        }

        lineView.stopAnimation();

        windowManager.removeView(rootView);
        // Resetting state lets a pending scale-up listener see the removal and skip the done
        // sequence.
        state = 2;
    }

    public void showWindow() {
        toolbar.setVisibility(View.INVISIBLE);
        animationLayout.setVisibility(View.INVISIBLE);
        appIcon.setVisibility(View.INVISIBLE);
        // The whole overlay fades in while sliding up 100 px over 200 ms.
        ObjectAnimator abAlpha = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
        ObjectAnimator abTranslationY = ObjectAnimator.ofFloat(rootView, "translationY", 100, 0);
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.setDuration(200);
        enterAnimatorSet.playTogether(abAlpha, abTranslationY);
        enterAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The toolbar and its back action appear only after the enter animation ends, so
                // navigation cannot fire mid-entry.
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setNavigationOnClickListener((View view) -> handleNavigationClick(view));
            }

            private void handleNavigationClick(View view) {
                // Navigation reloads the activity's list and cancels the running clean through
                // CleanWindowManager.
                activity.reloadItems();
                CleanWindowManager.getInstance().cancelClean();
            }
        });
        enterAnimatorSet.start();

        // One full turn per second at constant speed, repeated until cancelled and starting 100 ms
        // after the window appears.
        fanRotateAnimator = ObjectAnimator.ofFloat(fanBlades, "rotation", 0, 360);
        fanRotateAnimator.setDuration(1000);
        fanRotateAnimator.setInterpolator(new LinearInterpolator());
        fanRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        fanRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        fanRotateAnimator.setStartDelay(100);
        fanRotateAnimator.start();

        // The blades draw in software during entry and switch to a hardware layer once the
        // animation layout has grown in; the last cleaned app switches them back.
        fanBlades.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ObjectAnimator lhScaleX = ObjectAnimator.ofFloat(animationLayout, "scaleX", 0.9f, 1.0f);
        ObjectAnimator lhScaleY = ObjectAnimator.ofFloat(animationLayout, "scaleY", 0.9f, 1.0f);
        ObjectAnimator lhAlpha = ObjectAnimator.ofFloat(animationLayout, "alpha", 0, 1.0f);
        AnimatorSet lhAnimatorSet = new AnimatorSet();
        lhAnimatorSet.setDuration(400);
        lhAnimatorSet.playTogether(lhScaleX, lhScaleY, lhAlpha);
        lhAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start values are set before the layout is made visible, so it does not show at
                // full size and opacity for a frame.
                animationLayout.setScaleX(0.9f);
                animationLayout.setScaleY(0.9f);
                animationLayout.setAlpha(0f);
                animationLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fanBlades.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // The line animation starts at the layout's position, using half its width as the
                // radius.
                lineView.startAnimation(animationLayout.getX(), animationLayout.getY(), animationLayout.getWidth() / 2);
            }
        });
        lhAnimatorSet.start();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from Android 8 on, where apps can no longer use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // With these flags the overlay takes no key input, and touches outside its bounds pass to
        // the windows below.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the layout draw under it, so the toolbar grows by the
            // status bar height and pads its content down by the same amount.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
            toolbarParams.height += StatusBarUtils.getStatusBarHeight(activity);
            toolbar.setLayoutParams(toolbarParams);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
            // Adds a backdrop to the root to shade the status bar area, in black at alpha
            // (int)(255 * 0.175) = 44.
            View statusBarHolderView = StatusBarUtils.createStatusBarView(activity, Color.argb((int) (255 * 0.175f), 0, 0, 0));
            //fill status bar
            ViewGroup rootViewGroup = rootView.findViewById(R.id.root_view);
            rootViewGroup.addView(statusBarHolderView);
        }

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
            // The root is attached only when AccessibilityUtils reports access as granted;
            // otherwise state stays 2 and removeWindow only cancels animators.
            if (AccessibilityUtils.isGranted()) {
                windowManager.addView(rootView, layoutParams);
                state = 1;
            }
        } catch (SecurityException e) {
            e.toString();
        }
    }

    /**
     * The icon rocks between -10 and 10 degrees every 80 ms until cancelled in onAppCleaned or removeWindow.
     */
    public final void startShakeAnimation() {
        // Each call builds a new animator and overwrites the field, so only the latest shake can
        // be cancelled through it.
        shakeAnimator = ObjectAnimator.ofFloat(appIcon, "rotation", -10, 10);
        shakeAnimator.setDuration(80);
        shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shakeAnimator.start();
    }

    public void scheduleCleanFinish() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(() -> {
            // After 500 ms the activity decides from cleanedCount whether to finish, and then the
            // overlay is removed.
            finishCleanStep();
        }, 500);
    }

    public void onAppCleaned(String packageName, boolean start, boolean last, int size) {
        // The start call only sets up the first icon and the counter, which reads 0/size; it does
        // not count an app.
        if (start) {
            cleanedCountText.setText("0/" + size);
            cleanedCount = 0;
            // Example: a layout at y 200 with height 400 has its center at 400, and an icon at y
            // 100 with height 80 has its center at 140, so the icon drops 260 px.
            cleanStepDistance = animationLayout.getY() + animationLayout.getHeight() / 2.0f - (appIcon.getY() + appIcon.getHeight() / 2.0f);
            appIcon.setVisibility(View.VISIBLE);
            appIcon.setImageDrawable(AppIconUtils.getAppIcon(packageName));
            startShakeAnimation();

        } else {
            // The null check covers a call that arrives without an earlier start call.
            if (shakeAnimator != null) {
                shakeAnimator.cancel();
            }

            cleanedCount++;
            // Over 300 ms the icon drops to the fan's center, turns once and fades out, all
            // together.
            ObjectAnimator alTrans = ObjectAnimator.ofFloat(appIcon, "translationY", 0, cleanStepDistance);
            ObjectAnimator alRota = ObjectAnimator.ofFloat(appIcon, "rotation", 0, 360);
            ObjectAnimator alAlph = ObjectAnimator.ofFloat(appIcon, "alpha", 1, 0);
            AnimatorSet removeAnimatorSet = new AnimatorSet();
            removeAnimatorSet.setDuration(300);
            removeAnimatorSet.playTogether(alTrans, alRota, alAlph);
            removeAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    appIcon.setVisibility(View.INVISIBLE);
                    // Translation is reset so the next icon starts from its layout position.
                    appIcon.setTranslationY(0);
                    // For three apps the counter reads 1/3, 2/3, then 3/3 after the last.
                    cleanedCountText.setText(cleanedCount + "/" + size);
                    if (last) {
                        fanBlades.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        lineView.stopAnimation();

                        ValueAnimator scaleUp = ValueAnimator.ofFloat(1.0f, 1.1f);
                        scaleUp.setInterpolator(new LinearInterpolator());
                        scaleUp.setDuration(100);
                        scaleUp.addUpdateListener(valueAnimator -> updateScale(valueAnimator));

                        scaleUp.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Skips the done sequence if removeWindow ran during the 100 ms
                                // scale-up, for example after the clean was cancelled.
                                if (state == 2) return;
                                // Alpha starts at 0.5 because updateScale has just left the layout
                                // at that value.
                                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animationLayout, "alpha", 0.5f, 0f);
                                fadeOut.setDuration(100);
                                fadeOut.setInterpolator(new LinearInterpolator());
                                fadeOut.start();
                                activity.showCleanDoneView(cleanedCount);
                                showDoneAnimation();
                            }
                        });

                        scaleUp.start();
                    } else {
                        // The incoming icon belongs to this same call's packageName, so each
                        // non-start call names the app shown next, not the one just swept away.
                        ObjectAnimator alTransX = ObjectAnimator.ofFloat(appIcon, "translationX", 100, 0);
                        ObjectAnimator alAlphNext = ObjectAnimator.ofFloat(appIcon, "alpha", 0, 1);
                        AnimatorSet nextAppAnimatorSet = new AnimatorSet();
                        nextAppAnimatorSet.setDuration(200);
                        nextAppAnimatorSet.playTogether(alTransX, alAlphNext);
                        nextAppAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                appIcon.setVisibility(View.VISIBLE);
                                appIcon.setImageDrawable(AppIconUtils.getAppIcon(packageName));
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Shaking resumes only once the new icon has fully slid in from
                                // 100 px to the right.
                                startShakeAnimation();
                            }
                        });
                        nextAppAnimatorSet.start();
                    }
                }
            });
            removeAnimatorSet.start();
        }
    }

    private void updateScale(ValueAnimator animatedVal) {
        animationLayout.setScaleX(((Float) (animatedVal.getAnimatedValue())).floatValue());
        animationLayout.setScaleY(((Float) (animatedVal.getAnimatedValue())).floatValue());
        // Alpha falls as the scale grows: 1.0 gives 1, 1.05 gives 0.75 and 1.1 gives 0.5.
        animationLayout.setAlpha(1 - (((Float) (animatedVal.getAnimatedValue())).floatValue() - 1) * 5);

    }

}
