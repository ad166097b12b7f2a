/*
 * Runs the circular battery-usage scan screen. onResume reads ChargeState and either finishes,
 * opens BatterySaverDetailActivity straight away, or calls startScan. startScan starts
 * AppUsageMonitor3 with a callback that filters the received app list, stores it in ChargeState
 * and marks scanView done. A ten-second handler timeout marks scanView done if no callback arrives
 * first. scanView then drives the rest through its listener: onRotationEnd tints the background
 * toward red, and onScanFinished runs playFadeOutAnimation, whose end opens the detail screen or
 * finishes. onPause cancels the timeout and the stored animators that are running, and
 * onDestroyView also stops the monitor.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.core.AppUsageMonitor3;
import com.drabevik.max.core.ChargeState;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.view.BatteryScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverScanCircleFragment extends Fragment {

    public AppCompatActivity activity;
    public View rootView;
    public RelativeLayout centerLayout;
    public BatteryScanView scanView;
    public RelativeLayout firstGroupBubble;
    public RelativeLayout secondGroupBubble;
    public RelativeLayout thirdGroupBubble;
    public RelativeLayout fourthGroupBubble;
    public TextView analyzingTextView;
    public AnimatorSet bubbleAnimatorSet;
    public AnimatorSet fadeAnimatorSet;
    /**
     * Set by the fade listener's onAnimationCancel and cleared at its onAnimationStart.
     * onAnimationEnd checks it because the framework still calls onAnimationEnd after cancel(), so
     * a fade cancelled in onPause does not navigate away.
     */
    public boolean animationCancelled = false;

    /**
     * Carries only the ten-second timeout. Both monitor callbacks, onPause and onDestroyView clear
     * it with removeCallbacksAndMessages(null), so onScanTimeout cannot run after a result or once
     * the screen is gone.
     */
    public Handler handler = new Handler();
    /**
     * Kept so onPause can cancel the background tint started in onRotationEnd; it stays null until
     * the first rotation ends.
     */
    public ObjectAnimator colorAnimator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return (inflater.inflate(R.layout.battery_saver_fragment_scan_circle, container, false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException. The field
        // is later used for the toolbar, strings, intents and finish().
        this.activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From KITKAT the status bar is translucent, so the view is padded down by the status bar
        // height to keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(activity);
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigationBack(v));
        rootView = view.findViewById(R.id.root_view);
        centerLayout = view.findViewById(R.id.battery_scan_center_layout);
        scanView = view.findViewById(R.id.battery_scan_view);
        analyzingTextView = view.findViewById(R.id.analyzing_battery_usage_text_view);
        firstGroupBubble = view.findViewById(R.id.first_group_bubble);
        secondGroupBubble = view.findViewById(R.id.second_group_bubble);
        thirdGroupBubble = view.findViewById(R.id.third_group_bubble);
        fourthGroupBubble = view.findViewById(R.id.forth_group_bubble);
        // The battery background's top margin is 10.82% of the screen height; for example, 1920 px
        // gives round(207.744) = 208 px.
        int battery_scan_circle_layout_top_margin = Math.round(DimensionUtils.getScreenHeight() * 0.1082f);
        View batteryBg = view.findViewById(R.id.battery_scan_center_view_battery_bg);
        ((RelativeLayout.LayoutParams) batteryBg.getLayoutParams()).topMargin = battery_scan_circle_layout_top_margin;
    }

    private void onNavigationBack(View v) {
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing on each resume. If no scan is needed, the activity finishes. If there is no
        // stored list, or a scan is still in progress, a scan starts. A stored empty list finishes
        // the activity. A stored non-empty list opens the detail screen without its entry
        // animation and finishes this one.
        if (!ChargeState.getInstance().isScanNeeded()) {
            showNoResultDialog();
            return;
        }
        List<HSAppUsageInfo> appUsageList = ChargeState.getInstance().getAppUsageList();
        if (appUsageList == null || ChargeState.getInstance().isScanInProgress()) {
            startScan();
        } else {
            boolean isAppUsageEmpty = appUsageList.isEmpty();
            if (isAppUsageEmpty) {
                showNoResultDialog();
            } else {
                Intent intent = new Intent(activity, BatterySaverDetailActivity.class);
                intent.putExtra("EXTRA_IS_NEED_ANIMATION", false);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * Despite the name, it shows no dialog: it only reports a ClickTracker event built from three
     * string resources and finishes the activity.
     */
    public final void showNoResultDialog() {
        ClickTracker.reportEvent(activity, "BatterySaver", activity.getString(R.string.battery_title), activity.getString(R.string.battery_optimizer), activity.getString(R.string.no_battery_draining_apps));
        activity.finish();
    }

    public final void startScan() {
        AppUsageMonitor3.getInstance().setAppFilter(ProtectedAppListProvider.getFilter(true));
        AppUsageMonitor3.getInstance().startAppMonitor(new AppUsageMonitor3.AppUsageCallback() {
            @Override
            public void onAppUsageReceived(List<HSAppUsageInfo> list) {
                String content = "scan onSucceeded() list size = " + list.size();
                // Cancels the pending ten-second timeout, so onScanTimeout cannot stop the monitor
                // after a result has arrived.
                handler.removeCallbacksAndMessages(null);
                List<HSAppUsageInfo> usageInfoList = new ArrayList<>();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (PermissionUtils.isOemRestricted() == false) {
                        // Randomly pick three quarters of the entries, keeping their original order
                        List<Integer> indexList = new ArrayList<>();
                        Random random = new Random();
                        for (int i = 0; i < list.size(); i++) {
                            // The target count is ceil(n*3/4). For n=4 that is 3; for n=5, 15/4.0
                            // = 3.75, so 4; for n=1 it is 1. An empty list never enters the loop
                            // and gives an empty result.
                            if (indexList.size() >= Math.ceil(list.size() * 3 / 4.0)) {
                                break;
                            }
                            int index = random.nextInt(list.size());
                            boolean contain = indexList.contains(index);
                            if (contain) {
                                // A repeated index undoes the increment, so i counts only accepted
                                // picks and drawing goes on until the target count is reached.
                                i--;
                                continue;
                            }
                            indexList.add(index);
                        }
                        Collections.sort(indexList);
                        for (Integer index : indexList) {
                            usageInfoList.add(list.get(index));
                        }
                    } else {
                        // OEM-restricted devices on O and above keep every received entry,
                        // unfiltered and in received order.
                        usageInfoList.addAll(list);
                    }
                } else {
                    // Below O, entries with getPowerScore() under 1 are removed from the received list itself,
                    // not from a copy.
                    Iterator<HSAppUsageInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HSAppUsageInfo next = iterator.next();
                        String message = "battery scan PowerScoreInRunningApps = " + next.getPowerScore();
                        if (next.getPowerScore() < 1) {
                            iterator.remove();
                        }
                    }
                    // Descending by getPowerScore(). Values are truncated to int before comparing, so 2.9 and
                    // 2.1 count as equal. The stable sort then keeps their received order.
                    Collections.sort(list, (o1, o2) -> (int) o2.getPowerScore() - (int) o1.getPowerScore());
                    usageInfoList.addAll(list);
                }
                // Every branch stores a new ArrayList here. playFadeOutAnimation later reads it
                // back to choose between the detail screen and finishing.
                ChargeState.getInstance().setAppUsageList(usageInfoList);
                scanView.setIsScanDone(true);
            }

            @Override
            public void onError(int failCode, String failMsg) {
                String content = "scan onFailed FailCode = " + (failCode) + "  s = " + failMsg;
                handler.removeCallbacksAndMessages(null);
                // On failure no list is stored, so ChargeState keeps whatever list it already
                // held, and the fade-out routes on that.
                scanView.setIsScanDone(true);
            }
        });
        // Give up waiting for the scan result after ten seconds
        handler.postDelayed(() -> onScanTimeout(), 10000L);
        this.scanView.setIsScanDone(false);
        rootView.setBackgroundColor(ThemeUtils.getBackgroundColor());
        // Bubbles, centre layout and text go back to their start positions and full opacity,
        // because onResume can call startScan again after onPause cancelled the animators midway.
        firstGroupBubble.setTranslationY(0.0f);
        secondGroupBubble.setTranslationY(0.0f);
        thirdGroupBubble.setTranslationY(0.0f);
        fourthGroupBubble.setTranslationY(0.0f);
        centerLayout.setAlpha(1.0f);
        analyzingTextView.setAlpha(1.0f);
        this.scanView.startScanAnimation();
        // Posted through the root view, not handler, so removeCallbacksAndMessages does not remove
        // it. startBubbleAnimations sizes its travel from firstGroupBubble.getHeight(), which is 0
        // until layout has happened.
        rootView.postDelayed(() -> startBubbles(), 300L);
        this.scanView.setListener(new BatteryScanView.ScanListener() {
            @Override
            public void onRotationEnd() {
                // Animates the background colour through three stops over 500 ms: the theme
                // background, then cpu_scan_middle_time, then primary_red. ArgbEvaluator blends
                // each channel; otherwise the packed ints would be interpolated as plain numbers
                // and pass through unrelated colours.
                colorAnimator = ObjectAnimator.ofInt(rootView, "BackgroundColor", new int[]{ThemeUtils.getBackgroundColor(), ContextCompat.getColor(activity, R.color.cpu_scan_middle_time), ContextCompat.getColor(activity, R.color.primary_red)});
                colorAnimator.setDuration(500L);
                colorAnimator.setInterpolator(new LinearInterpolator());
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.start();
            }

            @Override
            public void onScanFinished() {
                playFadeOutAnimation();
            }
        });
    }

    /**
     * Does nothing if the activity is already finishing. Otherwise it stops the monitor and marks
     * the view done without storing a list, so later routing uses whatever ChargeState already
     * holds.
     */
    private void onScanTimeout() {
        if (activity.isFinishing()) {
            return;
        }
        AppUsageMonitor3.getInstance().stopAppMonitor();
        scanView.setIsScanDone(true);
    }

    private void startBubbles() {
        startBubbleAnimations();
    }

    public final void startBubbleAnimations() {
        // Each group rises from 0 to minus three times the first group's height; for example, 60
        // px gives -180 px. All four animators use firstGroupBubble's height.
        ObjectAnimator bubbleAnimation1 = ObjectAnimator.ofFloat(firstGroupBubble, "translationY", new float[]{0.0f, (float) (-(firstGroupBubble.getHeight() * 3))});
        bubbleAnimation1.setRepeatCount(ValueAnimator.INFINITE);
        bubbleAnimation1.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator bubbleAnimation2 = ObjectAnimator.ofFloat(secondGroupBubble, "translationY", new float[]{0.0f, (float) (-(firstGroupBubble.getHeight() * 3))});
        bubbleAnimation2.setRepeatCount(ValueAnimator.INFINITE);
        bubbleAnimation2.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimation2.setStartDelay(1000L);
        ObjectAnimator bubbleAnimation3 = ObjectAnimator.ofFloat(thirdGroupBubble, "translationY", new float[]{0.0f, (float) (-(firstGroupBubble.getHeight() * 3))});
        bubbleAnimation3.setRepeatCount(ValueAnimator.INFINITE);
        bubbleAnimation3.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimation3.setStartDelay(2000L);
        ObjectAnimator bubbleAnimation4 = ObjectAnimator.ofFloat(fourthGroupBubble, "translationY", new float[]{0.0f, (float) (-(firstGroupBubble.getHeight() * 3))});
        bubbleAnimation4.setRepeatCount(ValueAnimator.INFINITE);
        bubbleAnimation4.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimation4.setStartDelay(3000L);
        bubbleAnimatorSet = new AnimatorSet();
        bubbleAnimatorSet.playTogether(bubbleAnimation1, bubbleAnimation2, bubbleAnimation3, bubbleAnimation4);
        // The set's 4000 ms duration overrides each child's. With start delays of 0, 1, 2 and 3 s,
        // the groups rise one after another, and each loops until onPause cancels
        // bubbleAnimatorSet.
        bubbleAnimatorSet.setDuration(4000L);
        bubbleAnimatorSet.start();
    }

    public final void playFadeOutAnimation() {
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(analyzingTextView, "alpha", new float[]{1.0f, 0.0f});
        ObjectAnimator layoutFadeOut = ObjectAnimator.ofFloat(centerLayout, "alpha", new float[]{1.0f, 0.0f});
        // Only the layout fade carries the listener. Both fades share the same start and duration,
        // so its end stands for the whole set.
        layoutFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationCancelled) {
                    return;
                }
                centerLayout.setVisibility(View.GONE);
                analyzingTextView.setVisibility(View.GONE);
                ChargeState.getInstance().setScanResultShown(true);
                List<HSAppUsageInfo> appUsageList = ChargeState.getInstance().getAppUsageList();
                // A null or empty list reports the no-result event. Otherwise the detail screen
                // opens with its entry animation and no transition. activity.finish() below runs
                // in both cases.
                if (appUsageList == null || appUsageList.isEmpty()) {
                    showNoResultDialog();
                } else {
                    Intent intent = new Intent(activity, BatterySaverDetailActivity.class);
                    intent.putExtra("EXTRA_IS_NEED_ANIMATION", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.none, R.anim.none);
                }
                activity.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }
        });
        fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.playTogether(layoutFadeOut, textFadeOut);
        fadeAnimatorSet.setDuration(400L).setInterpolator(new LinearInterpolator());
        fadeAnimatorSet.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Besides clearing the timeout, this stops the monitor, which onPause leaves running.
        this.handler.removeCallbacksAndMessages(null);
        AppUsageMonitor3.getInstance().stopAppMonitor();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the fade here sets animationCancelled, so its onAnimationEnd returns without
        // routing. Cancelling the handler drops a pending timeout.
        scanView.cancelAll();
        handler.removeCallbacksAndMessages(null);
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
        if (bubbleAnimatorSet != null && bubbleAnimatorSet.isRunning()) {
            bubbleAnimatorSet.cancel();
        }
        if (fadeAnimatorSet != null && fadeAnimatorSet.isRunning()) {
            fadeAnimatorSet.cancel();
        }
    }
}
