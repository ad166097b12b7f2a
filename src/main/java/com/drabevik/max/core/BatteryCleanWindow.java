/*
 * Plays a full-screen battery-cleaning animation, either in a PopupWindow or as an overlay added
 * through WindowManager, and finishes with a circular reveal that reports the saved minutes to a
 * BatteryCleanListener. showWindow is the only place that sets state to STATE_SHOWING, and the
 * animation callbacks and delayed steps that would start more work check state, so they stop once
 * dismissWindow sets STATE_HIDDEN; showWindow must therefore come before show or showCleaningApp.
 * There are two icon paths: show() walks a package array on firstIconView, while repeated
 * showCleaningApp calls alternate between two icon views tracked by lastIconId, with
 * addSavedAmount as the last step. Both paths end in playRevealAnimation, which calls onCleanDone
 * and closes; the back button instead cancels through CleanWindowManager. new Handler() binds to
 * the constructing thread's looper, so the window is built and driven on a looper thread, normally
 * the main one.
 */
package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

public class BatteryCleanWindow {

    // 状态常量
    private static final int STATE_SHOWING = 1;
    private static final int STATE_HIDDEN = 2;

    // 展示方式常量
    private static final int DISPLAY_MODE_FLOATING = 0;
    /**
     * displayMode is only compared with DISPLAY_MODE_POPUP, so any other value takes the overlay
     * path in showWindow and the removeView path in dismissWindow.
     */
    private static final int DISPLAY_MODE_POPUP = 1;

    // 主要 View
    public View contentView;
    /**
     * Fades from alpha 1 to 0 over 500 ms when the reveal starts.
     */
    public RelativeLayout cleanLightView;
    public ImageView backButton;
    /**
     * Target of inLightAnimator, which is attached and started only after the enter animation
     * ends.
     */
    public ImageView inLightView;
    /**
     * Always shows the fixed totalCount; show, showCleaningApp and addSavedAmount rewrite the same
     * value.
     */
    public TextView appCountText;
    /**
     * Shows progress as "done/total", for example "2/5"; the show() path takes the numerator from
     * iconIndex, the showCleaningApp path from cleanedCount.
     */
    public TextView cleanedCountText;

    // 展示方式
    public PopupWindow popupWindow;
    /**
     * Taken from the application context rather than the activity; only the overlay mode uses it.
     */
    public WindowManager windowManager;
    public Activity activity;
    /**
     * Gets onCleanDone after a finished reveal, or onCleanFinished after a back press or
     * startClean.
     */
    public BatteryCleanListener listener;

    // 动画相关
    public ImageView secondIconView;          // 第二个图标
    public ImageView firstIconView;           // 第一个图标
    public RelativeLayout firstGroupLayout;
    public RelativeLayout secondGroupLayout;
    public ImageView firstGroupPlusOne;
    public ImageView firstGroupPlusTwo;
    public ImageView firstGroupPlusThree;
    public ImageView secondGroupPlusOne;
    public ImageView secondGroupPlusTwo;
    public ImageView secondGroupPlusThree;
    /**
     * The six bubbles rise on staggered start delays in startBubbleFloat.
     */
    public ImageView bubbleOne;
    public ImageView bubbleTwo;
    public ImageView bubbleThree;
    public ImageView bubbleFour;
    public ImageView bubbleFive;
    public ImageView bubbleSix;

    // 循环所需状态
    public int savedMinutes = 0;
    /**
     * Denominator of the progress text; it never changes after construction.
     */
    public int totalCount;
    /**
     * Index into show()'s packageNames; it is also the progress numerator on that path.
     */
    public int iconIndex = 0;     // 已经清理到第几个
    /**
     * Rises by one only when an icon's exit animation ends on the showCleaningApp path.
     */
    public int cleanedCount;  // 已清理数量文字显示

    // 颜色灰度滤镜数组（10档）
    public ColorMatrixColorFilter[] colorFilters;

    // 状态管理
    public int displayMode;
    /**
     * Starts hidden; showWindow sets it to STATE_SHOWING only when the popup or overlay was
     * actually attached.
     */
    public int state = STATE_HIDDEN;

    // 动画
    public AnimatorSet bubbleAnimatorSet;
    public Animator inLightAnimator;
    /**
     * The cast needs the drawable of battery_clean_out_light to implement Animatable, or the
     * constructor throws ClassCastException.
     */
    public Animatable outLightAnimatable;
    /**
     * Holds only the latest saturation animator; each startSaturationAnimation overwrites it, so
     * callers cancel the old one first to stop a running pulse.
     */
    public ValueAnimator saturationAnimator;

    /**
     * dismissWindow resets it to 0, so the next showCleaningApp after a close starts a fresh
     * sequence.
     */
    public int lastIconId = 0; // 当前显示图标所在 View 的 ID，0 表示尚未开始
    /**
     * Every delayed step here except the two reveal-close posts goes through this handler, so
     * dismissWindow can drop all of them at once.
     */
    public Handler handler = new Handler();

    /**
     * Each bubble rises by this many pixels per 9-second cycle.
     */
    public int lightTravel;
    /**
     * 图标水平初始位移
     */
    public int slideDistance;
    /**
     * How far each plus group floats up in one 1600 ms pass.
     */
    public int translationDistance;

    /**
     * Inflates the layout and caches its views; nothing is visible until showWindow is called, and
     * a missing id or wrong view type throws here.
     */
    public BatteryCleanWindow(Activity activity, int totalCount, BatteryCleanListener listener) {
        this.activity = activity;
        this.totalCount = totalCount; // 记录总数
        this.listener = listener;
        // 气泡上浮距离
        lightTravel = activity.getResources().getDimensionPixelSize(com.bridazo.test.R.dimen.battery_clean_light_height);
        // 图标水平初始位移
        slideDistance = activity.getResources().getDimensionPixelSize(com.bridazo.test.R.dimen.battery_clean_icon_translation_x);
        translationDistance = DimensionUtils.dpToPx(40);
        windowManager = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

        // With a null root the layout's top-level layout_ attributes are not applied; the popup or
        // overlay size is set in showWindow instead.
        contentView = LayoutInflater.from(activity).inflate(com.bridazo.test.R.layout.battery_saver_window_clean, null);
        cleanLightView = (RelativeLayout) contentView.findViewById(R.id.clean_light_view);
        backButton = (ImageView) contentView.findViewById(R.id.battery_clean_back);
        inLightView = (ImageView) contentView.findViewById(R.id.battery_clean_in_light);
        revealView = contentView.findViewById(R.id.clean_done_reveal_view);
        appCountText = (TextView) contentView.findViewById(R.id.reveal_save_app_count);
        inLightAnimator = AnimatorInflater.loadAnimator(activity, com.bridazo.test.R.animator.in_light_anim);
        outLightAnimatable = (Animatable) (((ImageView) contentView.findViewById(R.id.battery_clean_out_light)).getDrawable());
        firstGroupLayout = (RelativeLayout) contentView.findViewById(R.id.first_group_plus);
        secondGroupLayout = (RelativeLayout) contentView.findViewById(R.id.second_group_plus);
        firstGroupPlusOne = (ImageView) firstGroupLayout.findViewById(R.id.first_group_plus_one);
        firstGroupPlusTwo = (ImageView) firstGroupLayout.findViewById(R.id.first_group_plus_two);
        firstGroupPlusThree = (ImageView) firstGroupLayout.findViewById(R.id.first_group_plus_three);
        secondGroupPlusOne = (ImageView) secondGroupLayout.findViewById(R.id.second_group_plus_one);
        secondGroupPlusTwo = (ImageView) secondGroupLayout.findViewById(R.id.second_group_plus_two);
        secondGroupPlusThree = (ImageView) secondGroupLayout.findViewById(R.id.second_group_plus_three);
        bubbleOne = (ImageView) contentView.findViewById(R.id.bubble_one);
        bubbleTwo = (ImageView) contentView.findViewById(R.id.bubble_two);
        bubbleThree = (ImageView) contentView.findViewById(R.id.bubble_three);
        bubbleFour = (ImageView) contentView.findViewById(R.id.bubble_four);
        bubbleFive = (ImageView) contentView.findViewById(R.id.bubble_five);
        bubbleSix = (ImageView) contentView.findViewById(R.id.bubble_six);

        firstIconView = (ImageView) contentView.findViewById(R.id.first_icon_image_view);
        secondIconView = (ImageView) contentView.findViewById(R.id.second_icon_image_view);

        cleanedCountText = (TextView) contentView.findViewById(R.id.cleaned_count);

        // Builds the ten saturation filters once, before any saturation animation can index them.
        buildColorFilters();
    }

    /**
     * 绑定返回按钮并依次播放各应用图标的滑入滑出动画。
     * savedAmount 为要增加的省电时间。
     */
    public void show(final String[] packageNames, final int savedAmount) {
        // Back cancels through CleanWindowManager, then 500 ms later reports
        // onCleanFinished(savedMinutes) and closes.
        backButton.setOnClickListener(view -> onSoftBackClick(view));

        // 初始状态：iconIndex = 0
        iconIndex = 0;
        // show() starts savedMinutes from savedAmount; showCleaningApp resets it to 0 instead.
        this.savedMinutes = savedAmount;
        // The text uses the fixed totalCount rather than packageNames.length; progress stops when
        // iconIndex reaches packageNames.length, so the text reaches "total/total" only if the two
        // are equal.
        appCountText.setText(String.valueOf(totalCount));

        // 显示第一个图标
        firstIconView.setVisibility(View.VISIBLE);

        // 依次播放图标动画
        startIconSlide(packageNames);
    }

    /**
     * One step of the show() loop: fades firstIconView in while it moves from slideDistance to 0
     * over 250 ms, then 350 ms after the start posts the slide-out, whose end advances iconIndex
     * and calls back here, so each icon takes about 350 + 250 = 600 ms. packageNames needs at
     * least iconIndex + 1 entries, since the start listener reads packageNames[iconIndex].
     */
    @SuppressLint("SetTextI18n")
    public final void startIconSlide(String[] packageNames) {
        // Only the first pass writes "0/total"; later passes get their text from the slide-out's
        // end listener.
        if (iconIndex == 0) {
            cleanedCountText.setText((iconIndex) + "/" + totalCount);
        }
        // 图标从右侧淡入
        ObjectAnimator iconVisible = ObjectAnimator.ofFloat(firstIconView, "alpha", 0f, 1f);
        ObjectAnimator firstIconToRight = ObjectAnimator.ofFloat(firstIconView, "translationX", slideDistance, 0);
        AnimatorSet slideInSet = new AnimatorSet();
        slideInSet.setDuration(250);
        slideInSet.setInterpolator(new LinearInterpolator());
        slideInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The drawable is swapped when the animator starts, so the new icon first appears
                // at alpha 0.
                firstIconView.setImageDrawable(DrawableUtils.getAppIcon(packageNames[iconIndex]));
            }
        });
        slideInSet.playTogether(iconVisible, firstIconToRight);
        slideInSet.start();

        // 等待 350ms 后让图标向左飞出，然后下一个图标从右侧飞入
        handler.postDelayed(() -> slideOutIconSequence(packageNames), 350);
    }

    /**
     * Mirrors the slide-in, moving toward -slideDistance while fading out; its end listener is the
     * only thing that moves the loop forward.
     */
    private void slideOutIconSequence(String[] packageNames) {
        // 让当前 firstIconView 向左飞并消失
        ObjectAnimator iconGone = ObjectAnimator.ofFloat(firstIconView, "alpha", 1f, 0f);
        ObjectAnimator iconToLeft = ObjectAnimator.ofFloat(firstIconView, "translationX", 0, -slideDistance);
        AnimatorSet slideOutSet = new AnimatorSet();
        slideOutSet.setDuration(250);
        slideOutSet.setInterpolator(new LinearInterpolator());
        slideOutSet.playTogether(iconGone, iconToLeft);
        slideOutSet.addListener(new AnimatorListenerAdapter() {
            private void runRevealDone() {
                playRevealAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A closed window stops the loop here; this is also why show() called before
                // showWindow stops after the first icon.
                if (state == STATE_HIDDEN) {
                    return;
                }

                // Worked example with three packages: successive ends set iconIndex to 1, 2 and 3;
                // at 3 the text reads "3/total" and the reveal is scheduled instead of another
                // slide.
                iconIndex++;
                cleanedCountText.setText((iconIndex) + "/" + totalCount);
                //清理完毕，结束清理，播放最后一步动效
                if (iconIndex == packageNames.length) {
                    // Posted on the shared handler, so a dismissWindow within these 50 ms drops
                    // the reveal.
                    handler.postDelayed(() -> runRevealDone(), 50);
                    return;
                }
                startIconSlide(packageNames);
            }
        });
        slideOutSet.start();
    }

    /**
     * Final step: adds amount to savedMinutes, then desaturates the icon on screen, slides it out
     * and plays the reveal. With lastIconId 0 the target is null and no animation or reveal follows.
     */
    public void addSavedAmount(int amount) {
        ImageView targetView;
        // 确定用哪个图标作为目标
        if (lastIconId == R.id.first_icon_image_view) {
            targetView = firstIconView;
        } else if (lastIconId == R.id.second_icon_image_view) {
            targetView = secondIconView;
        } else {
            targetView = null;
        }

        // 先取消之前的渐变动画（避免冲突）
        if (saturationAnimator != null && saturationAnimator.isRunning()) {
            // Cancelling sets that animator's own cancelled flag, so any onEnd it carried never
            // runs; this also stops the looping pulse that showCleaningApp started.
            saturationAnimator.cancel();
        }

        // 更新省电时间
        savedMinutes += amount;

        // 刷新应用数文字
        appCountText.setText(String.valueOf(totalCount));
        // 播放对应的渐变 + 消失动画
        ImageView finalTargetView = targetView;
        // Plays a single 200 ms pass through filters 0 to 9; fadeOutIcon runs only if that pass
        // ends without being cancelled, and a null target makes startSaturationAnimation return,
        // so nothing follows.
        startSaturationAnimation(targetView, 200, () -> fadeOutIcon(finalTargetView), false);
    }

    /**
     * 显示正在清理的应用：首次调用时展示第一个图标，之后累加省电时间并切换到下一个图标
     */
    @SuppressLint("SetTextI18n")
    public void showCleaningApp(String packageName, int amount) {
        // Two icon views take turns, and lastIconId names the one on screen. The first call shows
        // the app with a looping saturation pulse and does not add its amount to savedMinutes. Each
        // later call adds amount, desaturates the current icon, slides it out and brings packageName
        // in on the other view.
        if (lastIconId == 0) {
            // This handler replaces the one set in show(): it cancels and logs but schedules no
            // listener callback and no close.
            backButton.setOnClickListener(view -> {
                CleanWindowManager.getInstance().cancelClean();
                AnalyticsLogger.logEvent("Battery_CleanPage_Disappear", "DisappearWay", "Softback");
            });
            savedMinutes = 0;
            firstIconView.setImageDrawable(DrawableUtils.getAppIcon(packageName));
            firstIconView.setVisibility(View.VISIBLE);
            // 120 ms per pass with infinite reverse repeat moves through filters 0 to 9 and back,
            // a pulse that lasts until the next call cancels it.
            startSaturationAnimation(firstIconView, 120, null, true);
            lastIconId = R.id.first_icon_image_view;
            cleanedCount = 0;
            cleanedCountText.setText(cleanedCount + "/" + totalCount);
        } else {
            // Stops the current pulse; its cancelled flag keeps any onEnd it held from running.
            if (saturationAnimator != null) {
                saturationAnimator.cancel();
            }
            appCountText.setText(String.valueOf(totalCount));
            savedMinutes += amount;
            ImageView targetView;
            Runnable onEnd;
            // A lastIconId that names neither icon view returns without animating, after amount
            // has already been added.
            if (lastIconId == R.id.first_icon_image_view) {
                targetView = firstIconView;
                onEnd = () -> slideOutFirstIcon(packageName);
            } else if (lastIconId == R.id.second_icon_image_view) {
                targetView = secondIconView;
                onEnd = () -> slideOutSecondIcon(packageName);
            } else {
                return;
            }
            // The swap runs only when this one-shot 200 ms pass ends uncancelled; a further call
            // within those 200 ms cancels it, so its slide and packageName are skipped while the
            // earlier amount stays added.
            startSaturationAnimation(targetView, 200, onEnd, false);
        }
    }

    // 第一个图标向左滑出，随后第二个图标滑入
    private void slideOutFirstIcon(String packageName) {
        // Travels 1.7 × slideDistance, farther than the show() path; with slideDistance 100 px the
        // icon ends at -170 px.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(firstIconView, "alpha", 1f, 0f);
        ObjectAnimator toLeft = ObjectAnimator.ofFloat(firstIconView, "translationX", 0f, -slideDistance * 1.7f);
        // The counter advances only after the icon has fully left.
        toLeft.addListener(new AnimatorListenerAdapter() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onAnimationEnd(Animator animation) {
                cleanedCount++;
                cleanedCountText.setText(cleanedCount + "/" + totalCount);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(270);
        animatorSet.playTogether(fadeOut, toLeft);
        animatorSet.start();
        // The second icon starts entering 100 ms into the 270 ms exit, so the two move together
        // for 170 ms.
        handler.postDelayed(() -> slideInSecondIcon(packageName), 100);
    }

    // 第二个图标显示新应用并从右侧滑入
    private void slideInSecondIcon(String packageName) {
        secondIconView.setImageDrawable(DrawableUtils.getAppIcon(packageName));
        secondIconView.setVisibility(View.VISIBLE);
        // lastIconId flips as soon as the entry begins, so a call during the next 270 ms already
        // targets the second view.
        lastIconId = R.id.second_icon_image_view;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(secondIconView, "alpha", 0f, 1f);
        ObjectAnimator fromRight = ObjectAnimator.ofFloat(secondIconView, "translationX", slideDistance * 1.7f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(270);
        animatorSet.playTogether(fadeIn, fromRight);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The first view was left at colorFilters[9] by its one-shot pass; restoring index
                // 0 gives it full colour before it is reused.
                firstIconView.setColorFilter(colorFilters[0]);
                startSaturationAnimation(secondIconView, 120, null, true);
            }
        });
        animatorSet.start();
    }

    // 第一个图标从右侧滑入
    private void slideInFirstIcon() {
        // No end listener here; the pulse on firstIconView is started by slideOutSecondIcon's end
        // listener instead.
        firstIconView.setVisibility(View.VISIBLE);
        lastIconId = R.id.first_icon_image_view;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(firstIconView, "alpha", 0f, 1f);
        ObjectAnimator fromRight = ObjectAnimator.ofFloat(firstIconView, "translationX", slideDistance * 1.7f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(270);
        animatorSet.playTogether(fadeIn, fromRight);
        animatorSet.start();
    }

    // 第二个图标向左滑出，第一个图标换成新应用后滑入
    private void slideOutSecondIcon(String packageName) {
        // After its earlier exit firstIconView sits at alpha 0 off to the left, so its drawable
        // can change unseen before it re-enters 100 ms later.
        firstIconView.setImageDrawable(DrawableUtils.getAppIcon(packageName));
        handler.postDelayed(() -> slideInFirstIcon(), 100);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(secondIconView, "alpha", 1f, 0f);
        ObjectAnimator toLeft = ObjectAnimator.ofFloat(secondIconView, "translationX", 0f, -slideDistance * 1.7f);
        // The counter advances only after the second icon has fully left.
        toLeft.addListener(new AnimatorListenerAdapter() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onAnimationEnd(Animator animation) {
                cleanedCount++;
                cleanedCountText.setText(cleanedCount + "/" + totalCount);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(270);
        animatorSet.playTogether(fadeOut, toLeft);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Timing: the exit ends at 270 ms while firstIconView's entry runs from 100 ms to
                // 370 ms, so the pulse begins before that entry finishes.
                secondIconView.setColorFilter(colorFilters[0]);
                startSaturationAnimation(firstIconView, 120, null, true);
            }
        });
        animatorSet.start();
    }

    // 图标向左滑出并淡出
    private void fadeOutIcon(ImageView icon) {
        // Same 270 ms left exit as the alternating slides, but followed by the reveal rather than
        // by a new icon.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(icon, "alpha", 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, "translationX", 0f, -slideDistance * 1.7f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(270);
        animatorSet.playTogether(fadeOut, scaleX);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private void runRevealDone() {
                playRevealAnimation();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onAnimationEnd(Animator animation) {
                // The counter and colour reset happen even when hidden; only the reveal is
                // skipped.
                cleanedCount++;
                cleanedCountText.setText((cleanedCount) + "/" + totalCount);
                icon.setColorFilter(colorFilters[0]);
                if (state == STATE_HIDDEN) {
                    return;
                }
                // Posted on the shared handler, so dismissWindow within these 50 ms drops the
                // reveal.
                handler.postDelayed(() -> runRevealDone(), 50);
            }
        });
        animatorSet.start();
    }


    /**
     * Target of the circular reveal; assigned in the constructor and made visible when the reveal
     * starts.
     */
    public View revealView;

    /**
     * Fades contentView in while moving it up from 100 px to 0 over 300 ms; the back button stays
     * invisible until that ends, and then the glows, group floats and bubbles start.
     */
    public void showWindow(View anchor, int displayMode) {
        backButton.setVisibility(View.INVISIBLE);
        int bottomEnterAnimStartOffset = 100;
        // Zeroes alpha first so the view is not drawn fully opaque before the animator's first
        // frame.
        contentView.setAlpha(0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(contentView, "translationY", bottomEnterAnimStartOffset, 0);
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.setDuration(300);
        enterAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If attaching failed or the window closed during the 300 ms, none of the looping
                // effects start.
                if (state == STATE_HIDDEN) {
                    return;
                }
                backButton.setVisibility(View.VISIBLE);
                inLightAnimator.setTarget(inLightView);
                inLightAnimator.start();
                outLightAnimatable.start();
                startFirstGroupFloat();
                startBubbleFloat();
            }
        });
        enterAnimatorSet.playTogether(alphaAnimator, translationYAnimator);
        enterAnimatorSet.start();
        this.displayMode = displayMode;
        if (DISPLAY_MODE_POPUP == displayMode) {
            // Replaces an earlier popup; dismissing it fires that popup's listener, which calls
            // dismissWindow.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // Full-screen and focusable; clipping is disabled so the popup may extend beyond the
            // screen bounds.
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setClippingEnabled(false);
            popupWindow.showAtLocation(anchor, 0, 0, 0);
            popupWindow.setOnDismissListener(this::onDismissed);
            state = STATE_SHOWING;
        } else {
            // Without overlay permission nothing is added and state stays STATE_HIDDEN, so later
            // animation steps return early.
            if (DeviceStateUtils.hasOverlayPermission()) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier
                // versions use TYPE_PHONE.
                layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                }
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                // The overlay does not take key focus, and touches outside its bounds go to the
                // windows behind it.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // With a translucent status bar, the top padding keeps clean_layout below it,
                    // and an added bar view tints that area with alpha 44 of 255.
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    contentView.findViewById(R.id.clean_layout)
                            .setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
                    ViewGroup rootView = (ViewGroup) contentView.findViewById(R.id.root_view);
                    rootView.addView(StatusBarUtils.createStatusBarView(activity, Color.argb(44, 0, 0, 0)));
                }
                // Locks the overlay to portrait while it is attached.
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                // If addView throws, the error is printed and state stays STATE_HIDDEN.
                try {
                    windowManager.addView(contentView, layoutParams);
                    state = STATE_SHOWING;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: i = 3 gives saturation 0.7. setSaturation rewrites the whole matrix, so reusing one
     * ColorMatrix across passes does not compound the values.
     */
    public final void buildColorFilters() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorFilters = new ColorMatrixColorFilter[10];
        for (int i = 0; i < 10; i++) {
            colorMatrix.setSaturation((10 - i) / 10f);
            colorFilters[i] = new ColorMatrixColorFilter(colorMatrix);
        }
    }

    /**
     * Each bubble rises lightTravel pixels over 9 s and restarts from 0 forever; with start delays
     * in 1500 ms steps and 9000 / 6 = 1500, one bubble starts a new rise every 1.5 s once all six
     * are running.
     */
    public final void startBubbleFloat() {
        ObjectAnimator bubbleOneAnimator = ObjectAnimator.ofFloat(bubbleOne, "translationY", 0, -lightTravel);
        bubbleOneAnimator.setDuration(9000);
        bubbleOneAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator bubbleTwoAnimator = ObjectAnimator.ofFloat(bubbleTwo, "translationY", 0, -lightTravel);
        bubbleTwoAnimator.setDuration(9000);
        bubbleTwoAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleTwoAnimator.setStartDelay(1500);
        ObjectAnimator bubbleThreeAnimator = ObjectAnimator.ofFloat(bubbleThree, "translationY", 0, -lightTravel);
        bubbleThreeAnimator.setDuration(9000);
        bubbleThreeAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleThreeAnimator.setStartDelay(3000);
        ObjectAnimator bubbleFourAnimator = ObjectAnimator.ofFloat(bubbleFour, "translationY", 0, -lightTravel);
        bubbleFourAnimator.setDuration(9000);
        bubbleFourAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleFourAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleFourAnimator.setStartDelay(4500);
        ObjectAnimator bubbleFiveAnimator = ObjectAnimator.ofFloat(bubbleFive, "translationY", 0, -lightTravel);
        bubbleFiveAnimator.setDuration(9000);
        bubbleFiveAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleFiveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleFiveAnimator.setStartDelay(6000);
        ObjectAnimator bubbleSixAnimator = ObjectAnimator.ofFloat(bubbleSix, "translationY", 0, -lightTravel);
        bubbleSixAnimator.setDuration(9000);
        bubbleSixAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleSixAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleSixAnimator.setStartDelay(7500);
        bubbleAnimatorSet = new AnimatorSet();
        bubbleAnimatorSet.playTogether(bubbleOneAnimator, bubbleTwoAnimator, bubbleThreeAnimator, bubbleFourAnimator, bubbleFiveAnimator, bubbleSixAnimator);
        bubbleAnimatorSet.start();
    }

    /**
     * Last step of both icon paths: pulses the saved-time layout, fades the glow, grows the reveal
     * for 2000 ms, then reports onCleanDone and closes.
     */
    public final void playRevealAnimation() {
        // Once the reveal begins, the back button can no longer cancel.
        backButton.setClickable(false);
        // Once the reveal begins, the back button can no longer cancel.
        backButton.setVisibility(View.GONE);
        // Scales from 1.0 to 1.3 in 200 ms and back in another 200 ms, 400 ms in all.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 1.3F);
        animator.setDuration(200L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.addUpdateListener(valueAnimator -> scaleSaveTimeLayout(valueAnimator));
        animator.start();
        View saveTimeLayoutContent = contentView.findViewById(R.id.clean_done_reveal_view_save_time_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            saveTimeLayoutContent.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }
        RelativeLayout saveTimeLayout = (RelativeLayout) contentView.findViewById(R.id.reveal_save_time_layout);
        // Centre in the parent's coordinates; for example x 0 and width 1080 give cx 540.
        int cx = (int) (saveTimeLayoutContent.getX() + saveTimeLayoutContent.getWidth() / 2);
        int cy = (int) (saveTimeLayoutContent.getY() + saveTimeLayoutContent.getHeight() / 2);
        // A null return skips the reveal; the else branch then closes after 2000 ms without
        // calling the listener.
        Animator animatorReveal = RevealAnimationUtils.createCircularReveal(revealView, cx, cy, 0, revealView.getHeight(), 1);
        if (null != animatorReveal) {
            animatorReveal.setDuration(2000);
            animatorReveal.addListener(new AnimatorListenerAdapter() {
                private void dismissWindowDelayed() {
                    dismissWindow();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener gets savedMinutes before the window closes. The close is posted
                    // 10 ms later so it runs after this callback returns.
                    listener.onCleanDone(savedMinutes);
                    new Handler().postDelayed(() -> dismissWindowDelayed(), 10);
                    AnalyticsLogger.logEvent("Battery_CleanPage_Disappear", "DisappearWay", "Done");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Colours revealView before it appears, then hides the cleaning content while
                    // keeping its layout space.
                    revealView.setBackgroundColor(ThemeUtils.getPrimaryColor());
                    // The INVISIBLE views below keep their space in the layout.
                    revealView.setVisibility(View.VISIBLE);
                    firstGroupLayout.setVisibility(RelativeLayout.INVISIBLE);
                    secondGroupLayout.setVisibility(RelativeLayout.INVISIBLE);
                    contentView.findViewById(R.id.description).setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.icon_layout).setVisibility(View.INVISIBLE);
                    cleanedCountText.setVisibility(View.INVISIBLE);
                    // The glow animations stop here, since the reveal covers them.
                    if (inLightAnimator.isRunning()) {
                        inLightAnimator.cancel();
                    }
                    if (outLightAnimatable.isRunning()) {
                        outLightAnimatable.stop();
                    }
                }
            });
            // With these values the radius reaches 15% of its final size by 500 ms, holds until
            // 1500 ms, then eases to full size at 2000 ms.
            animatorReveal.setInterpolator(new CosineInterpolator(0.25f, 0.25f, 0.15f));
            animatorReveal.start();
        } else {
            Handler localHandler = new Handler();
            localHandler.postDelayed(() -> onDismissDelayed(), 2000);
        }
        // Fades the glow container over the first 500 ms of the reveal.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cleanLightView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
        // The saved-time layout moves up and fades over 300 ms after a 1700 ms delay, finishing
        // with the 2000 ms reveal.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(saveTimeLayout, "translationY", 0, -DimensionUtils.dpToPx(20));
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(saveTimeLayout, "alpha", 1f, 0f);
        AnimatorSet saveTimeAlphaAnimatorSet = new AnimatorSet();
        saveTimeAlphaAnimatorSet.playTogether(alphaAnimator2, translationYAnimator);
        saveTimeAlphaAnimatorSet.setDuration(300);
        saveTimeAlphaAnimatorSet.setStartDelay(1700);
        saveTimeAlphaAnimatorSet.start();
    }

    /**
     * Applies the pulse value to both axes, looking the view up by id on each frame.
     */
    private void scaleSaveTimeLayout(ValueAnimator valueAnimator) {
        contentView.findViewById(R.id.reveal_save_time_layout)
                .setScaleY((float) valueAnimator.getAnimatedValue());
        contentView.findViewById(R.id.reveal_save_time_layout)
                .setScaleX((float) valueAnimator.getAnimatedValue());
    }

    /**
     * 窗口关闭回调
     */
    private void onDismissed() {
        // Routes every popup dismissal through dismissWindow, so animators and pending steps stop
        // as well.
        dismissWindow();
    }

    private void onDismissDelayed() {
        // Close used when no reveal animator was created; the listener is not called on that path.
        dismissWindow();
    }

    /**
     * The analytics event is logged at once; the listener callback and close come 500 ms later,
     * unless dismissWindow runs first and clears the handler.
     */
    private void onSoftBackClick(View view) {
        CleanWindowManager.getInstance().cancelClean();
        handler.postDelayed(() -> onFinishDelayed(), 500);
        AnalyticsLogger.logEvent("Battery_CleanPage_Disappear", "DisappearWay", "Softback");
    }

    private void onFinishDelayed() {
        listener.onCleanFinished(savedMinutes);
        dismissWindow();
    }

    /**
     * Repeated calls return at the state check. Order: stop animators, reset lastIconId, drop
     * every pending step on the shared handler, then detach the view and mark it hidden.
     */
    public final void dismissWindow() {
        // 如果已经隐藏则直接返回
        if (state == STATE_HIDDEN) {
            return;
        }

        if (inLightAnimator.isRunning()) {
            inLightAnimator.cancel();
        }

        if (outLightAnimatable.isRunning()) {
            outLightAnimatable.stop();
        }

        if (saturationAnimator != null && saturationAnimator.isRunning()) {
            saturationAnimator.cancel();
        }

        if (bubbleAnimatorSet != null && bubbleAnimatorSet.isRunning()) {
            bubbleAnimatorSet.cancel();
        }

        lastIconId = 0;
        handler.removeCallbacksAndMessages(null);

        // Any mode other than popup was attached through windowManager; a removeView failure is
        // printed and ignored.
        if (DISPLAY_MODE_POPUP != displayMode) {
            try {
                windowManager.removeView(contentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (popupWindow != null) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupWindow = null;
            }
        }
        // Set last, so a dismissWindow re-entered from the popup's dismiss listener still passes
        // the state check at the top.
        state = STATE_HIDDEN;
    }

    /**
     * 延迟 500ms 后回调并关闭窗口
     */
    public void startClean() {
        // Posted on the shared handler, so a dismissWindow within 500 ms drops the callback.
        handler.postDelayed(() -> onFinish(), 500);
    }

    /**
     * 完成后回调并关闭窗口
     */
    private void onFinish() {
        listener.onCleanFinished(savedMinutes);
        dismissWindow();
    }

    /**
     * The two plus groups take turns: each floats up translationDistance over 1600 ms, and its end
     * starts the other, looping until STATE_HIDDEN. Every pass restarts from translationY 0, and
     * its three plus icons pulse at 0, 300 and 600 ms.
     */
    public final void startFirstGroupFloat() {
        ObjectAnimator floatUp = ObjectAnimator.ofFloat(firstGroupLayout, "translationY", 0, -translationDistance);
        floatUp.setDuration(1600);
        floatUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_HIDDEN) {
                    return;
                }
                startSecondGroupFloat();
            }
        });
        floatUp.start();
        // A delay of 0 still posts, so the pulse runs after this method returns and can be dropped
        // by dismissWindow.
        handler.postDelayed(() -> pulseFirstGroupPlusOne(), 0);
        handler.postDelayed(() -> pulseFirstGroupPlusTwo(), 300);
        handler.postDelayed(() -> pulseFirstGroupPlusThree(), 600);
    }

    /**
     * Replaces saturationAnimator with an animator over filter indices 0 to 9. A null view or a
     * hidden window does nothing and leaves the old reference. With repeat it reverses forever;
     * otherwise it plays once and then runs onEnd unless cancelled.
     */
    public final void startSaturationAnimation(@Nullable ImageView imageView, int duration, Runnable onEnd, boolean repeat) {
        if (state == STATE_HIDDEN) {
            return;
        }
        if (imageView == null) {
            return;
        }
        saturationAnimator = ValueAnimator.ofFloat(0, 9);
        saturationAnimator.setDuration(duration);
        saturationAnimator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);//播放次数
        saturationAnimator.setRepeatMode(ValueAnimator.REVERSE);//循环模式
        saturationAnimator.addUpdateListener(animation -> applySaturation(imageView, animation));
        saturationAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag: Android calls onAnimationEnd after onAnimationCancel, so without
            // it a cancelled step would still run onEnd.
            public boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null && !cancelled) {
                    onEnd.run();
                }
            }
        });
        saturationAnimator.start();
    }

    /**
     * Mirror of startFirstGroupFloat for the second group; its end hands back to the first group.
     */
    public final void startSecondGroupFloat() {
        ObjectAnimator floatUp = ObjectAnimator.ofFloat(secondGroupLayout, "translationY", 0, -translationDistance);
        floatUp.setDuration(1600);
        floatUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_HIDDEN) {
                    return;
                }
                startFirstGroupFloat();
            }
        });
        floatUp.start();
        handler.postDelayed(() -> pulseSecondGroupPlusOne(), 0);
        handler.postDelayed(() -> pulseSecondGroupPlusTwo(), 300);
        handler.postDelayed(() -> pulseSecondGroupPlusThree(), 600);
    }

    /**
     * Truncates the animated value to an index; for example 4.7 selects colorFilters[4],
     * saturation 0.6. The value stays within 0 to 9 and reaches 9 only on the final frame.
     */
    private void applySaturation(ImageView imageView, ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        int index = (int) value;
        imageView.setColorFilter(colorFilters[index]);
    }

    private void pulseFirstGroupPlusOne() {
        pulseView(firstGroupPlusOne);
    }

    private void pulseFirstGroupPlusTwo() {
        pulseView(firstGroupPlusTwo);
    }

    private void pulseFirstGroupPlusThree() {
        pulseView(firstGroupPlusThree);
    }

    private void pulseSecondGroupPlusOne() {
        pulseView(secondGroupPlusOne);
    }

    private void pulseSecondGroupPlusTwo() {
        pulseView(secondGroupPlusTwo);
    }

    private void pulseSecondGroupPlusThree() {
        pulseView(secondGroupPlusThree);
    }

    /**
     * Fades to half opacity over 500 ms and back over 500 ms, 1 s in all, ending at alpha 0; each
     * call builds a new animator.
     */
    public final void pulseView(View view) {
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 0.5F);
        alphaAnimator1.setDuration(500);
        alphaAnimator1.setRepeatCount(1);
        alphaAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator1.start();
    }

    /**
     * Three-phase curve: a cosine ease from 0 up to endValue over [0, easeInEnd), flat at endValue
     * until 1 - easeOutStart, then a cosine ease from endValue up to 1. It expects both ease
     * fractions to be above 0 and to sum to at most 1.
     */
    public static class CosineInterpolator implements Interpolator {
        public float easeInEnd;
        public float easeOutStart;
        public float endValue;

        public CosineInterpolator(float easeInEnd, float easeOutStart, float endValue) {
            this.easeInEnd = easeInEnd;
            this.easeOutStart = easeOutStart;
            this.endValue = endValue;
        }

        @Override
        public float getInterpolation(float input) {
            if (input < easeInEnd) {
                // Example with easeInEnd 0.25 and endValue 0.15: input 0.125 gives cos(1.5π) = 0,
                // so the output is 0.15 / 2 = 0.075.
                return (float) ((1 + Math.cos(Math.PI * (1f / easeInEnd * input + 1))) * endValue / 2);
            } else if (input < 1 - easeOutStart) {
                return endValue;
            } else {
                // Example with easeOutStart 0.25 and endValue 0.15: input 0.875 gives cos(1.5π) =
                // 0, so the output is 0.85 / 2 + 0.15 = 0.575; input 1 gives 1.
                return (float) ((1 + Math.cos(Math.PI * (1f / easeOutStart * (input - 1) + 2))) * (1 - endValue) / 2 + endValue);
            }
        }
    }
}
