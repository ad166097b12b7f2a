/*
 * Runs the battery-usage scan screen animated by a ScanAnimationController. onResume reads
 * ChargeState and either finishes, opens BatterySaverDetailActivity directly, or calls startScan.
 * startScan starts the controller animation, a haptic vibration and AppUsageMonitor3. The
 * monitor's callback filters the received app list, stores it in ChargeState and sets the
 * controller to state 2, on failure as well as success. When the controller reports that its
 * animation has ended, playFadeOutAnimation fades the screen and then opens the detail screen or
 * finishes. onPause pauses the controller, stops vibration and cancels the fade.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.core.AppUsageMonitor3;
import com.drabevik.max.core.ChargeState;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.ScanAnimationController;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.drabevik.max.core.VibrationHelper;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverScanFragment extends Fragment {

    public RelativeLayout animationLayout;
    public RelativeLayout topContainer;
    public TextView analyzingTextView;
    public ImageView shadowView;

    public ScanAnimationController scanAnimation;
    public AnimatorSet fadeAnimatorSet;

    public AppCompatActivity activity;
    /**
     * Set by the layout fade's onAnimationCancel and cleared at its onAnimationStart.
     * onAnimationEnd still runs after cancel(), so the flag keeps a fade cancelled in onPause from
     * navigating away.
     */
    public boolean animationCancelled = false;

    /**
     * Takes no arguments and sets no Bundle.
     */
    public static BatterySaverScanFragment newInstance() {
        return new BatterySaverScanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.battery_saver_fragment_scan, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        this.activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setStatusBarColor(this.activity, ThemeUtils.getStatusBarColor(this.activity));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigationBack(v));
        animationLayout = view.findViewById(R.id.battery_scan_animation);
        topContainer = view.findViewById(R.id.batteryScanAnimTopContainer);
        analyzingTextView = view.findViewById(R.id.analyzing_battery_usage_text_view);
        shadowView = view.findViewById(R.id.batteryScanShadowView);
        // Queued with post rather than called here, because positionShadowView reads sizes that
        // are 0 before layout.
        shadowView.post(() -> positionShadowView());
        // This lambda is the controller's end callback and the only path from the scan animation
        // to playFadeOutAnimation.
        scanAnimation = new ScanAnimationController(() -> onScanAnimationEnd(), animationLayout);
    }

    private void onNavigationBack(View v) {
        activity.finish();
    }

    // Centers the shadow vertically in the top container and tilts it from its left edge
    private void positionShadowView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
        // For example, a container 400 px tall and a shadow 100 px tall give a top margin of (400
        // - 100) / 2 = 150 px.
        params.setMargins(0, (topContainer.getHeight() - shadowView.getHeight()) / 2, 0, 0);
        shadowView.setLayoutParams(params);
        // Shifts the shadow right by half the container width, so its left edge starts at the
        // container's horizontal centre.
        shadowView.setTranslationX(topContainer.getWidth() / 2.0f);
        shadowView.setScaleX(0.75f);
        // With the pivot at the middle of the left edge, scaleX 0.75 shortens the shadow toward
        // its left end, and the rotation turns it about that same point.
        shadowView.setPivotX(0.0f);
        shadowView.setPivotY(((float) shadowView.getHeight()) / 2.0f);
        shadowView.setRotation(27.0f);
    }

    private void onScanAnimationEnd() {
        playFadeOutAnimation();
    }

    public void playFadeOutAnimation() {
        animationLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(analyzingTextView, "alpha", new float[]{1.0f, 0.0f});
        ObjectAnimator layoutFadeOut = ObjectAnimator.ofFloat(animationLayout, "alpha", new float[]{1.0f, 0.0f});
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
                animationLayout.setVisibility(View.GONE);
                analyzingTextView.setVisibility(View.GONE);
                // Marked before routing, whichever branch is taken.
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
        this.fadeAnimatorSet = new AnimatorSet();
        this.fadeAnimatorSet.playTogether(layoutFadeOut, textFadeOut);
        this.fadeAnimatorSet.setDuration(400L).setInterpolator(new LinearInterpolator());
        this.fadeAnimatorSet.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is paused, not cancelled. Cancelling the fade sets animationCancelled, so
        // the fade's end callback does not leave the screen.
        scanAnimation.pauseAnimation();
        VibrationHelper.getInstance().cancelVibration();
        if (fadeAnimatorSet != null && fadeAnimatorSet.isRunning()) {
            fadeAnimatorSet.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing on each resume. If no scan is needed, the activity finishes. If there is no
        // stored list, or a scan is in progress, a scan starts. A stored empty list finishes the
        // activity. A stored non-empty list opens the detail screen without animation and finishes
        // this one.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows no dialog: it reports a ClickTracker event from three string resources and finishes
     * the activity.
     */
    public final void showNoResultDialog() {
        ClickTracker.reportEvent(activity, "BatterySaver", activity.getString(R.string.battery_title), activity.getString(R.string.battery_optimizer), activity.getString(R.string.no_battery_draining_apps));
        activity.finish();
    }

    public final void startScan() {
        // The animation and haptic feedback start before the monitor, so they run while the scan
        // waits for its result.
        this.scanAnimation.startAnimation();
        VibrationHelper.getInstance().vibrateHaptic();
        AppUsageMonitor3.getInstance().setAppFilter(ProtectedAppListProvider.getFilter(true));
        AppUsageMonitor3.getInstance().startAppMonitor(new AppUsageMonitor3.AppUsageCallback() {
            @Override
            public void onAppUsageReceived(List<HSAppUsageInfo> list) {
                String content = "scan onSucceeded() list size = " + list.size();
                List<HSAppUsageInfo> usageInfoList = new ArrayList<>();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (PermissionUtils.isOemRestricted() == false) {
                        // Randomly pick three quarters of the entries, keeping their original order
                        List<Integer> indexList = new ArrayList<>();
                        Random random = new Random();
                        for (int i = 0; i < list.size(); i++) {
                            // The target is ceil(n*3/4); for example, n=8 gives 24/4.0 = 6 picks,
                            // and n=2 gives 1.5, so 2. An empty list skips the loop.
                            if (indexList.size() >= Math.ceil(list.size() * 3 / 4.0)) {
                                break;
                            }
                            int index = random.nextInt(list.size());
                            boolean contain = indexList.contains(index);
                            if (contain) {
                                // A repeated index undoes the increment, so i counts only accepted
                                // picks and drawing continues until the target count is reached.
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
                        // OEM-restricted devices on O and above keep every received entry in
                        // order.
                        usageInfoList.addAll(list);
                    }
                } else {
                    Iterator<HSAppUsageInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HSAppUsageInfo next = iterator.next();
                        String message = "battery scan PowerScoreInRunningApps = " + next.getPowerScore();
                        // Below O, entries with getPowerScore() under 1 are removed from the received list
                        // itself.
                        if (next.getPowerScore() < 1) {
                            iterator.remove();
                        }
                    }
                    // Descending by getPowerScore() truncated to int, so 2.9 and 2.1 tie and keep their
                    // received order.
                    Collections.sort(list, (o1, o2) -> (int) o2.getPowerScore() - (int) o1.getPowerScore());
                    usageInfoList.addAll(list);
                }
                // Stores a new ArrayList; the fade-out's end reads it back to choose between the
                // detail screen and finishing.
                ChargeState.getInstance().setAppUsageList(usageInfoList);
                scanAnimation.setState(2);
            }

            @Override
            public void onError(int failCode, String failMsg) {
                String content = "scan onFailed FailCode = " + (failCode) + "  s = " + failMsg;
                // Failure sets the same state 2 as success but stores no list, so routing after
                // the fade uses whatever ChargeState held before.
                scanAnimation.setState(2);
            }
        });
    }
}
