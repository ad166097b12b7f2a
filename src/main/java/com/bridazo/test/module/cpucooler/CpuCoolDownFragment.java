/*
 * Runs the CPU cool-down screen: a timed chain of animations plays while the selected apps are
 * stopped, and it ends by showing a done page and closing the host activity. onViewCreated binds
 * the views and calls startCircleAnimation. When that entry animation ends, it starts the
 * countdown, the falling icons, the falling and growing snow, and the stop request in
 * startCooling. After the circle's cool-down, if the fragment is still started, the fade-out and
 * the reveal run, and the end of the reveal opens the done page. The shared flags resumed and
 * doneReady decide whether the sound, the closing animations and the done page run.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.DeviceManager;
import com.drabevik.max.core.ImageLoader;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.RevealAnimationUtils;
import com.drabevik.max.core.SoundPlayer;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.R;
import com.bridazo.test.module.cpucooler.view.CpuCoolDownCircleView;
import com.bridazo.test.module.cpucooler.view.SnowView;

import java.util.ArrayList;
import java.util.List;

public class CpuCoolDownFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the package list and onCreate reads it back.
     */
    private final static String BUNDLE_KEY_SELECTED_APP_LIST = "BUNDLE_KEY_SELECTED_APP_LIST";

    /**
     * Per-view timing tables for startFallingSnow, all in milliseconds of play time; index 0, 1
     * and 2 are the left, middle and right snow views. phaseOneEnds marks where each fade-in ends:
     * 280, 320 and 360.
     */
    private static final long FALLING_SNOW_VIEW_FIRST_FADEIN_DURATION = 280;
    public static final long[] phaseOneEnds = {FALLING_SNOW_VIEW_FIRST_FADEIN_DURATION, FALLING_SNOW_VIEW_FIRST_FADEIN_DURATION + 40,
            FALLING_SNOW_VIEW_FIRST_FADEIN_DURATION + 80};
    /**
     * phaseTwoEnds marks where each hold at full alpha ends: 280, 320 and 480. For view 0 it
     * equals phaseOneEnds, so that view has no hold phase.
     */
    private static final long FALLING_SNOW_VIEW_FADEOUT_DURATION = 480;
    public static final long[] phaseTwoEnds = {FALLING_SNOW_VIEW_FIRST_FADEIN_DURATION, FALLING_SNOW_VIEW_FIRST_FADEIN_DURATION + 40,
            FALLING_SNOW_VIEW_FADEOUT_DURATION};
    /**
     * Time at which each view's alpha reaches 0 and its path progress reaches 1: 960, 1120 and
     * 1280.
     */
    public static final long[] totalDurations = {FALLING_SNOW_VIEW_FADEOUT_DURATION * 2, FALLING_SNOW_VIEW_FADEOUT_DURATION * 2 + 160,
            FALLING_SNOW_VIEW_FADEOUT_DURATION * 2 + 320};
    /**
     * Start and end alphas are equal, so the hold phase keeps a constant alpha rather than
     * blending.
     */
    public static final float[] startAlphas = {0.6f, 0.3f, 0.3f};
    public static final float[] endAlphas = {0.6f, 0.3f, 0.3f};
    /**
     * Degrees added per unit of path progress, not per second. Because view 0 runs past progress
     * 1, it turns further than its speed suggests.
     */
    public static final float[] rotationSpeeds = {100f, 90f, 138f};
    public static final float[] startRotations = {200f, 200f, 0f};

    public View rootView;
    public AppCompatActivity activity;

    public Toolbar toolbar;

    public SnowView growingSnowView;

    public CpuCoolDownCircleView circleView;

    public LinearLayout appIconLayout;

    public RelativeLayout growingSnowLayout;

    public TextView closeAppHint;

    public TextView closeAppNum;

    /**
     * Screen width read when the fragment is constructed; it is the base for the R.fraction sizes
     * of the circle bound and the icon size.
     */
    public final int fractionBase = DimensionUtils.getScreenWidth();

    public View popBallContainer;

    public View popDescriptionLayout;

    public View revealLayout;

    public TextView closedAppCount;

    public TextView closedAppHint;

    /**
     * True between onStart and onStop. It gates the sound, the closing animations and the done
     * page, so none of them fire while the screen is hidden.
     */
    public boolean resumed = false;

    /**
     * Set only when stopping the apps succeeds, so a return through onStart can still show the
     * done page.
     */
    public boolean doneReady = false;

    /**
     * Package names to stop. Their order decides which four icons fall and the total shown in the
     * counters.
     */
    public ArrayList<String> selectedApps = new ArrayList<>();

    /**
     * Stores the list as fragment arguments, so the same list is available again if the fragment
     * is recreated.
     */
    public static CpuCoolDownFragment newInstance(ArrayList<String> selectedApps) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BUNDLE_KEY_SELECTED_APP_LIST, selectedApps);
        CpuCoolDownFragment fragment = new CpuCoolDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context makes this cast throw. It is
        // needed later for setSupportActionBar.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<String> selectedApps = bundle.getStringArrayList(BUNDLE_KEY_SELECTED_APP_LIST);
            // A null or empty list leaves selectedApps empty, which makes startCountdown return
            // early and adds no falling icons.
            if (selectedApps != null && selectedApps.size() > 0) {
                this.selectedApps.addAll(selectedApps);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpu_cooler_fragment_cool_down, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sound, which startCircleAnimation plays on loop, whenever the screen leaves
        // the foreground.
        SoundPlayer.getInstance().stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
        // If stopping succeeded while the screen was hidden, the done page is shown as soon as the
        // fragment is visible again.
        if (doneReady) {
            showDoneAndFinish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        // Must come after rootView is assigned, because applyStatusBarPadding looks up its views
        // through rootView.
        applyStatusBarPadding();

        growingSnowView = view.findViewById(R.id.growing_snow_view);
        circleView = view.findViewById(R.id.circle_view);

        appIconLayout = view.findViewById(R.id.app_icon_layout);
        growingSnowLayout = view.findViewById(R.id.growing_snow_layout);
        closeAppHint = view.findViewById(R.id.tv_closeapp_hint);
        closeAppNum = view.findViewById(R.id.tv_closeapp_num);

        popBallContainer = view.findViewById(R.id.pop_ball_container);
        popDescriptionLayout = view.findViewById(R.id.pop_description_layout);
        revealLayout = view.findViewById(R.id.reveal_layout);

        closedAppCount = view.findViewById(R.id.tv_closed_app_count);
        closedAppHint = view.findViewById(R.id.tv_closed_app_hint);

        toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // The navigation button closes the whole activity, not just this fragment.
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // Starts the chain only after every view field is bound, because the animation callbacks
        // use all of them.
        startCircleAnimation();
    }

    private void onBackClicked(View view) {
        activity.finish();
    }

    /**
     * A 225 ms entry animation. Its end listener starts all the cool-down work at the same moment.
     */
    public final void startCircleAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(3 * 75);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.VISIBLE);
                growingSnowLayout.setVisibility(View.VISIBLE);
                closeAppHint.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                growingSnowView.setNeedGrow(true);
                growingSnowView.playGrow(850 * 4, null);

                // The circle's 2320 ms cool-down matches the countdown duration. After a further
                // 480 ms, the closing animations run only if the fragment is still started;
                // otherwise the screen stays as it is.
                circleView.playCoolDown(2320, () -> {
                    new Handler().postDelayed(() -> {
                        if (resumed) {
                            circleView.playDisappear(400, null);
                            startFadeOut();
                            startDoneAnimation();
                        }
                    }, 480);
                });

                // The sound is started only if the screen is visible; onPause stops it.
                if (resumed) {
                    SoundPlayer.getInstance().play("CPUSound", true);
                }
                startCountdown();
                addFallingAppIcons();
                startFallingSnow();
                startCooling();
            }
        });
        animator.addUpdateListener(this::applyCircleAnimation);
        animator.start();
    }

    /**
     * Slides views up from 100 px below their place while fading them in; at fraction 0.5 they sit
     * 50 px low at alpha 0.5. The toolbar only fades.
     */
    private void applyCircleAnimation(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        circleView.setTranslationY((1 - fraction) * 100);
        circleView.setAlpha(fraction);
        closeAppHint.setTranslationY((1 - fraction) * 100);
        closeAppHint.setAlpha(fraction);
        growingSnowLayout.setTranslationY((1 - fraction) * 100);
        growingSnowLayout.setAlpha(fraction);
        toolbar.setAlpha(fraction);
    }

    /**
     * Fades the snow layout and the hint out over 400 ms, at the same time as the circle's 400 ms
     * disappear.
     */
    public final void startFadeOut() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(0, 1);
        fadeOutAnimator.addUpdateListener(this::applyFadeOut);
        fadeOutAnimator.setDuration(400).start();
    }

    private void applyFadeOut(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        growingSnowLayout.setAlpha(1 - fraction);
        closeAppHint.setAlpha(1 - fraction);
    }

    /**
     * Fills in the closed-app count, then reveals the pop ball container from a point on its
     * horizontal centre, half the description's height above its bottom. If the size is not 1, the
     * hint text from the layout stays as it is.
     */
    public final void startDoneAnimation() {
        int size = selectedApps.size();
        closedAppCount.setText(String.valueOf(size));
        if (size == 1) {
            closedAppHint.setText(getText(R.string.app_stopped_hint_singular));
        }

        // The screen diagonal is a radius large enough to cover the display from any centre; for
        // 1080x1920 it is about 2203 px.
        float maxRadius = (float) Math.hypot(DeviceManager.getDisplayWidth(), DeviceManager.getDisplayHeight());
        // Half of the circle bound, itself a fraction of the screen width; as a share of maxRadius
        // it becomes the radius at which the reveal pauses.
        float yOffset = activity.getResources().getFraction(R.fraction.circle_bound, fractionBase, 1) / 2;

        Animator revealAnimator = RevealAnimationUtils.createCircularReveal(popBallContainer, popBallContainer.getWidth() / 2,
                popBallContainer.getHeight() - popDescriptionLayout.getHeight() / 2, 0, maxRadius, 1);
        // 0.375 / 1.4 of 1400 ms is 375 ms. The radius eases out to yOffset in the first 375 ms,
        // holds, then grows to full size over the last 375 ms.
        revealAnimator.setDuration(1400)
                .setInterpolator(new SettleInterpolator(0.375f / 1.4f, 0.375f / 1.4f, yOffset / maxRadius));

        ValueAnimator textAnimator = ValueAnimator.ofFloat(0, 1);
        textAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // A delay of 1025 ms plus 375 ms ends at 1400 ms, so the text fades and rises during the
        // reveal's final growth.
        textAnimator.setDuration(375).setStartDelay(1025);
        textAnimator.addUpdateListener(this::applyPopDescription);

        ObjectAnimator textScaleXAnimator = ObjectAnimator.ofFloat(popDescriptionLayout, "scaleX", 1, 1.2f, 1);
        ObjectAnimator textScaleYAnimator = ObjectAnimator.ofFloat(popDescriptionLayout, "scaleY", 1, 1.2f, 1);
        AnimatorSet textBounceAnimator = new AnimatorSet();
        textBounceAnimator.setDuration(375).setInterpolator(new FastOutSlowInInterpolator());
        textBounceAnimator.playTogether(textScaleXAnimator, textScaleYAnimator);
        // The 1 to 1.2 to 1 scale bounce runs from 80 ms to 455 ms, while the reveal is still
        // ramping to its pause radius.
        textBounceAnimator.setStartDelay(80);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) revealLayout.getLayoutParams();
                // An anchor of 0 clears the ALIGN_BOTTOM rule, so the reveal layout is no longer
                // pinned to a sibling's bottom edge while it expands.
                params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                revealLayout.setLayoutParams(params);
                popBallContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the screen is hidden when the reveal ends, onStart shows the done page later
                // only if doneReady was set.
                if (resumed) {
                    showDoneAndFinish();
                }
            }
        });
        animatorSet.playTogether(revealAnimator, textAnimator, textBounceAnimator);
        animatorSet.start();
    }

    /**
     * Fades the description out while moving it up; at fraction 0.5 it has alpha 0.5 and sits 40
     * px higher.
     */
    private void applyPopDescription(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();

        popDescriptionLayout.setAlpha(1 - animation.getAnimatedFraction());
        popDescriptionLayout.setTranslationY(-80 * fraction);
    }

    public final void showDoneAndFinish() {
        Analytics.logEvent("topic-7rtzek6qk", "cpu_donepage_viewed");
        Analytics.logEvent("topic-7wikx2ctw", "cpu_donepage_viewed");
        // The remote flag defaults to false, so the classic title and subtitle strings are used
        // unless the flag is turned on.
        boolean newViewPopulation = RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false);
        if (newViewPopulation) {
            ClickTracker.showDonePage(activity, "CpuCooler", activity.getString(R.string.cpu_cooler_text),
                    activity.getString(R.string.cpu_cool_done_lottie_title), activity.getString(R.string.cpu_cool_done_lottie_desc));
        } else {
            String subtitle = activity.getString(R.string.cpu_cooling_down_done);
            ClickTracker.showDonePage(activity, "CpuCooler", activity.getString(R.string.cpu_cooler_text),
                    activity.getString(R.string.cpu_result_done_title), subtitle);
        }

        // Tells the provider that the cool-down finished before the activity closes.
        CpuContentProvider.onCoolDownFinished();

        activity.finish();
    }

    /**
     * Does nothing for an empty list. Otherwise it animates an integer from 0 up to the list size
     * over 2320 ms, then hides the counter.
     */
    public final void startCountdown() {
        if (selectedApps.isEmpty()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, selectedApps.size());
        animator.addUpdateListener(this::updateCountText);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeAppNum.setVisibility(View.GONE);
            }
        });
        animator.setDuration(2320);
        animator.start();
    }

    @SuppressLint("SetTextI18n")
    private void updateCountText(ValueAnimator animation) {
        int activeAppNum = (int) animation.getAnimatedValue();
        // Shows a one-based position; with 3 apps, a value of 0 shows "1/3".
        closeAppNum.setText((activeAppNum + 1) + "/" + selectedApps.size());
    }

    /**
     * Wraps each package name in an HSAppMemory and asks the scanner to stop them all. Success
     * does not show the done page itself; it only records state for the animation end or for
     * onStart.
     */
    public final void startCooling() {
        List<HSAppMemory> stopApps = new ArrayList<>();
        for (String appPackage : selectedApps) {
            stopApps.add(new HSAppMemory(appPackage));
        }
        MemoryScanner.getInstance().stopApps(stopApps, new MemoryScanner.StopAppsListener() {
            @Override
            public void onProgressUpdated(int index, int total, HSAppMemory hsAppMemory) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> stopApps, long temperature) {
                // Records the success in both this fragment and the provider, including the time.
                doneReady = true;
                CpuContentProvider.setCoolDownDone(true);
                CpuContentProvider.setRecentlyCooled(true);
                CpuContentProvider.setLastCoolDownTime(System.currentTimeMillis());
                // The broadcast carries the measured temperature, and setPackage limits delivery
                // to this app.
                Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_DONE");
                intent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }

            @Override
            public void onFailed(int code, String errorString) {
                // Nothing was cooled, so the screen closes without the done page.
                activity.finish();
            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * Over 1000 ms the icon fades in and back out while dropping 400 px and tilting 90 degrees to
     * a randomly chosen side. At the halfway point it is fully opaque, 200 px down and tilted 45
     * degrees.
     */
    public final void fadeInIcon(ImageView iconView, long startDelay) {
        boolean leftSwing = Math.random() > 0.5;
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "alpha", 0, 1, 0);
        animator.addUpdateListener(((animation) -> {
            float alpha = animation.getAnimatedFraction();
            iconView.setTranslationY(alpha * 400);
            iconView.setRotation((leftSwing ? 1 : -1) * alpha * 90);
        }));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                iconView.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(1000).setStartDelay(startDelay);
        animator.start();
    }

    /**
     * Shows at most the first four apps. The layout params object is shared, and weight 1 spaces
     * the icons evenly across the row. Icons start 250 ms apart: at 0, 250, 500 and 750 ms.
     */
    public final void addFallingAppIcons() {
        int iconSize = (int) activity.getResources().getFraction(R.fraction.falling_app_icon_bound, fractionBase, 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.weight = 1;

        for (int i = 0; i < 4 && i < selectedApps.size(); i++) {
            String appPackage = selectedApps.get(i);
            ImageView appIcon = new ImageView(activity);
            appIcon.setLayoutParams(params);
            ImageLoader.with(activity).load(appPackage).dontAnimate().into(appIcon);
            // Each icon stays invisible until its own animation starts, so delayed icons do not
            // flash at full alpha.
            appIcon.setVisibility(View.INVISIBLE);
            appIconLayout.addView(appIcon);
            fadeInIcon(appIcon, 250 * i);
        }
    }

    /**
     * Runs one animator for all three snow views over the longest total, 1280 ms. Position and
     * rotation follow a per-view progress of fraction times 1280 divided by that view's total, so
     * view 0 reaches progress 1.33 and passes its end Y.
     */
    public final void startFallingSnow() {
        // Height of the screen below the status bar; the start and end Y fractions are measured
        // against it.
        int temperatureAreaHeight = DimensionUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight(activity);
        View[] fallingSnowViews = new View[3];
        fallingSnowViews[0] = rootView.findViewById(R.id.left_falling_snow_view);
        fallingSnowViews[1] = rootView.findViewById(R.id.middle_falling_snow_view);
        fallingSnowViews[2] = rootView.findViewById(R.id.right_falling_snow_view);

        float[] fallingSnowViewStartYs = new float[3];
        fallingSnowViewStartYs[0] = activity.getResources().getFraction(R.fraction.left_falling_snow_start_y, temperatureAreaHeight, 1);
        fallingSnowViewStartYs[1] = activity.getResources().getFraction(R.fraction.middle_falling_snow_start_y, temperatureAreaHeight, 1);
        fallingSnowViewStartYs[2] = activity.getResources().getFraction(R.fraction.right_falling_snow_start_y, temperatureAreaHeight, 1);

        float[] fallingSnowViewEndYs = new float[3];
        fallingSnowViewEndYs[0] = activity.getResources().getFraction(R.fraction.left_falling_snow_end_y, temperatureAreaHeight, 1);
        fallingSnowViewEndYs[1] = activity.getResources().getFraction(R.fraction.middle_falling_snow_end_y, temperatureAreaHeight, 1);
        fallingSnowViewEndYs[2] = activity.getResources().getFraction(R.fraction.right_falling_snow_end_y, temperatureAreaHeight, 1);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        long totalDuration = Math.max(totalDurations[1], totalDurations[2]);
        animator.addUpdateListener(animation -> {
            float animatedFraction = animation.getAnimatedFraction();
            for (int i = 0; i < 3; i++) {
                float playtime = animatedFraction * totalDuration;
                playtime = playtime / totalDurations[i];
                // Linear move from start Y to end Y by progress. At progress 0.5 a view sits
                // halfway between the two.
                fallingSnowViews[i].setTranslationY(fallingSnowViewStartYs[i] + (fallingSnowViewEndYs[i] - fallingSnowViewStartYs[i]) * playtime);
                fallingSnowViews[i].setRotation(startRotations[i] + playtime * rotationSpeeds[i]);

                // The alpha uses raw play time in milliseconds rather than progress.
                playtime = animation.getCurrentPlayTime();
                if (playtime < phaseOneEnds[i]) {
                    fallingSnowViews[i].setAlpha(startAlphas[i] * playtime / phaseOneEnds[i]);
                } else if (playtime < phaseTwoEnds[i]) {
                    fallingSnowViews[i].setAlpha(startAlphas[i] + (endAlphas[i] - startAlphas[i]) * (playtime - phaseOneEnds[i]) /
                            (phaseTwoEnds[i] - phaseOneEnds[i]));
                } else if (playtime < totalDurations[i]) {
                    // Linear fade from the end alpha to 0 between phaseTwoEnds and the total; for
                    // view 2 at 880 ms this is 0.3 times (1 - 400/800) = 0.15.
                    fallingSnowViews[i].setAlpha(endAlphas[i] * (1 - (float) (playtime - phaseTwoEnds[i]) / (totalDurations[i] - phaseTwoEnds[i])));
                } else {
                    fallingSnowViews[i].setAlpha(0);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (int i = 0; i < 3; i++) {
                    fallingSnowViews[i].setVisibility(View.VISIBLE);
                    fallingSnowViews[i].setTranslationY(fallingSnowViewStartYs[i]);
                    fallingSnowViews[i].setRotation(startRotations[i]);
                }
            }
        });
        animator.setDuration(totalDuration).start();
    }

    /**
     * Skipped below KitKat. Otherwise it draws content under a translucent status bar and pads the
     * root down by the bar height; clipToPadding false lets children draw into that padding.
     */
    public final void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        StatusBarUtils.setTranslucentStatusBar(activity);
        StatusBarUtils.setStatusBarAlpha(activity, 44);
        RelativeLayout rootLayout = rootView.findViewById(R.id.root);
        rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        rootLayout.setClipToPadding(false);

        View revealLayout = rootView.findViewById(R.id.reveal_layout);
        View popBallContainer = rootView.findViewById(R.id.pop_ball_container);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) revealLayout.getLayoutParams();
        // The negative top margin pulls the reveal layout up under the status bar, and the
        // matching padding on the pop ball container keeps its content below the bar.
        params.setMargins(0, -StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        popBallContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
    }

    /**
     * Eases up to {@code amplitude} on a half cosine, holds it, then eases on to 1.
     */
    public static class SettleInterpolator implements Interpolator {
        /**
         * Both fields are fractions of the input range: rampEnd is where the first ease ends, and
         * settleStart is the length of the final ease measured back from 1. amplitude is the value
         * held in between.
         */
        public float settleStart;
        public float rampEnd;
        public float amplitude;

        /**
         * The argument order is rampEnd then settleStart, which differs from the order the fields
         * are declared in.
         */
        public SettleInterpolator(float rampEnd, float settleStart, float amplitude) {
            this.rampEnd = rampEnd;
            this.settleStart = settleStart;
            this.amplitude = amplitude;
        }

        @Override
        public float getInterpolation(float v) {
            float value;
            if (v < rampEnd) {
                // Half a cosine period from pi to 2 pi maps v = 0 to 0 and v = rampEnd to
                // amplitude. At v = rampEnd / 2, cos(1.5 pi) = 0 gives amplitude / 2.
                value = (float) ((1 + Math.cos((1 / rampEnd * v + 1) * Math.PI)) * amplitude / 2);
            } else if (v < 1 - settleStart) {
                value = amplitude;
            } else {
                // At v = 1 - settleStart the cosine argument is pi, which gives amplitude; at v =
                // 1 it is 2 pi, which gives exactly 1.
                value = (float) ((1 + Math.cos((1 / settleStart * (v - 1) + 2) * Math.PI)) * (1 - amplitude) / 2 + amplitude);
            }
            return value;
        }
    }
}
