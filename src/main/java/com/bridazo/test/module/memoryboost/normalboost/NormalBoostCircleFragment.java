/*
 * Runs a memory-boost screen: 600 ms after the views are set up it scans apps' memory, stores the
 * found apps in appList and tells the NormalBoostCircle view whether there is anything to clean.
 * The circle's listener callbacks drive the rest. When cleaning starts, the scanned list goes to
 * the scanner's clean step while counting, colour and icon animations play. Both endings fade the
 * screen and, after two seconds, open a done page and finish the host activity. The resumed and
 * boostFinished flags are shared between the lifecycle methods and the delayed callbacks, so a
 * result that comes due while paused is shown on the next onResume.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.FormatSizeBuilder;
import com.drabevik.max.core.ImageLoader;
import com.drabevik.max.core.AppPreferences;
import com.drabevik.max.core.VibrationHelper;
import com.drabevik.max.core.WindowInsetUtils;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AppFilterSource;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.MemoryUtils;
import com.drabevik.max.core.BoostColors;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.view.NormalBoostCircle;

import java.util.ArrayList;
import java.util.List;

public class NormalBoostCircleFragment extends Fragment {
    /**
     * Set in onAttach by casting the context, so the host must be an AppCompatActivity or the cast
     * throws.
     */
    public AppCompatActivity activity;
    public View rootView;
    public TextView sizeText;
    public TextView unitText;
    public ViewGroup infoContainer;
    public ViewGroup cleanedAppsContainer;
    public TextView appsProgressText;
    public View contentView;
    public NormalBoostCircle circleView;
    /**
     * Apps from the last scan. Its contents are replaced on a successful scan and emptied on an
     * empty or failed one. Cleaning, the animations and the result text all read it.
     */
    public List<HSAppMemory> appList = new ArrayList<>();

    /**
     * True only between onResume and onPause. The delayed finish steps check it so the done page
     * is launched only while the screen is in front.
     */
    public boolean resumed;
    /**
     * Tells onResume to open the done page at once. onCleanEnd sets it immediately, while the
     * no-apps path sets it only when its delayed finish finds the screen paused.
     */
    public boolean boostFinished;
    /**
     * Built without a looper argument, so it posts to the thread that created the fragment. Every
     * delayed step (scan start, fades, finish) goes through it.
     */
    public Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.normal_boost_fragment_memory_circle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // On KitKat and later the status bar is made translucent, so the root view is padded by
        // the status bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowInsetUtils.applyTranslucentStatus(activity);
            View rootView = view.findViewById(R.id.activity_memory_rootview);
            rootView.setPadding(0, WindowInsetUtils.getStatusBarHeight(activity), 0, 0);
        }
        // Must run after contentView is set, because every view lookup in initViews goes through
        // it. The activity field is already set by onAttach at this point.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The keep-screen-on flag is held only while resumed, matching the flag added in onResume.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Catches up on an ending that came due while paused. An app counts as cleaned if its size
        // is above zero, and the size string is read from the counter's current text, for example
        // "120" plus "MB" gives "120MB", or an empty string when nothing was cleaned.
        if (boostFinished) {
            boolean cleanedSomething = false;
            for (HSAppMemory app : appList) {
                if (app.getSize() > 0) {
                    cleanedSomething = true;
                    break;
                }
            }
            String size = cleanedSomething ? sizeText.getText().toString() + unitText.getText().toString() : "";

            NormalBoostProvider.markResultShown();
            // The remote flag picks the done-page layout. The new one puts the size into a titled
            // string; the old one shows a fixed title with either the size plus the freeable text
            // or the already-sped-up message.
            if (RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
                ClickTracker.startDonePage(activity, "MemoryBoost", activity.getString(R.string.memory_name),
                        activity.getString(R.string.memory_memory_lottie_title, size),
                        activity.getString(R.string.memory_memory_desc));
            } else {
                ClickTracker.startDonePage(activity, "MemoryBoost", activity.getString(R.string.memory_name),
                        activity.getString(R.string.optimized),
                        cleanedSomething ? size + activity.getString(R.string.memory_memory_freeable)
                                : activity.getString(R.string.phone_already_speeded_up));

            }
            activity.finish();
        }

    }

    @SuppressLint("SetTextI18n")
    public final void initViews() {
        rootView = contentView.findViewById(R.id.activity_memory_rootview);
        rootView.setBackgroundColor(BoostColors.startColor);
        Toolbar toolbar = contentView.findViewById(R.id.activity_memory_toolbar);
        activity.setSupportActionBar(toolbar);
        // The toolbar navigation button acts as a back press.
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        sizeText = contentView.findViewById(R.id.activity_memory_tvSize);
        unitText = contentView.findViewById(R.id.activity_memory_tvUnit);
        infoContainer = contentView.findViewById(R.id.activity_memory_vgInfo);
        cleanedAppsContainer = contentView.findViewById(R.id.activity_memory_vgCleanedApps);
        appsProgressText = contentView.findViewById(R.id.activity_memory_tvAppsProgress);
        // Shows a zero count until the apps count animator starts updating it.
        appsProgressText.setText("0/0" + " " + activity.getResources().getQuantityString(R.plurals.battery_saver_apps, 0));
        circleView = contentView.findViewById(R.id.activity_memory_circle);
        circleView.setListener(new NormalBoostCircle.Listener() {
            @Override
            public void onNoAppsToClean() {
                // Cleared first, so only finishIfResumed can set it for the no-apps ending.
                boostFinished = false;

                // The 500 ms fade starts at 1.5 s, so the circle is fully transparent when the 2 s
                // finish step runs.
                handler.postDelayed(() -> fadeOutCircle(), 1500L);
                handler.postDelayed(() -> finishIfResumed(), 2000L);
            }


            private void fadeOutCircle() {
                circleView.animate().alpha(0).setDuration(500).start();
            }

            private void finishIfResumed() {
                // When not in the foreground, nothing is shown here. boostFinished is set so that
                // onResume catches up on return.
                if (!resumed) {
                    boostFinished = true;
                    return;
                }
                showResultPage();
            }

            @Override
            public void onCleanEnd() {
                // Set before the delays, so an onResume that comes any time after this point also
                // opens the done page.
                boostFinished = true;

                handler.postDelayed(() -> fadeOutInfoAndCircle(), 1500L);
                handler.postDelayed(() -> finishAfterBoostIfResumed(), 2000L);

            }

            private void fadeOutInfoAndCircle() {
                infoContainer.animate().alpha(0).setDuration(500).start();
                circleView.animate().alpha(0).setDuration(500).start();
            }

            private void finishAfterBoostIfResumed() {
                // No flag is set here because boostFinished is already true from onCleanEnd.
                if (!resumed) {
                    return;
                }
                showResultPage();

            }

            @Override
            public void onCleanStart() {
                // Both containers are made visible but transparent; updateScaleAnimation fades
                // them in during the 500 ms transition.
                infoContainer.setVisibility(View.VISIBLE);
                infoContainer.setAlpha(0);
                cleanedAppsContainer.setVisibility(View.VISIBLE);
                cleanedAppsContainer.setAlpha(0);
                // Cleaning gets the same appList that playResultAnimations then reads for counts,
                // icons and the total size.
                startCleaning();
                // Vibration and the sound preference happen only when the screen is in front.
                if (resumed) {
                    VibrationHelper.getInstance().vibrateWithFeedback();
                    AppPreferences.getInstance().putBoolean("BoostSound", true);
                }
                playResultAnimations();

            }

        });
        // The scan starts 600 ms after setup.
        handler.postDelayed(() -> startScan(), 600L);
    }

    /**
     * Called from the delayed finish steps once the counters have stopped, so the size text holds
     * the final total. With an empty appList, or only zero-sized apps, the already-sped-up message
     * is used.
     */
    public final void showResultPage() {
        boolean cleanedSomething = false;
        for (HSAppMemory app : appList) {
            if (app.getSize() > 0) {
                cleanedSomething = true;
                break;
            }
        }
        String resultText = cleanedSomething
                ? sizeText.getText().toString() + unitText.getText().toString() + activity.getString(R.string.memory_memory_freeable)
                : activity.getString(R.string.phone_already_speeded_up);

        NormalBoostProvider.markResultShown();
        if (RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            String size = cleanedSomething ? sizeText.getText().toString() + unitText.getText().toString() : "";
            ClickTracker.startDonePage(activity, "MemoryBoost", activity.getString(R.string.memory_name),
                    activity.getString(R.string.memory_memory_lottie_title, size),
                    activity.getString(R.string.memory_memory_desc));
        } else {
            ClickTracker.startDonePage(activity, "MemoryBoost", activity.getString(R.string.memory_name),
                    activity.getString(R.string.optimized),
                    resultText);

        }

        activity.finish();
        // Applied right after finish so the activity closes without the default exit animation.
        activity.overridePendingTransition(R.anim.none, R.anim.none);
        Analytics.logEvent("MainPage_ScanAnimation_Finished", "FunctionName", "Boost");
    }

    private void startScan() {
        circleView.startScanAnimation();
        loadAppMemoryList();
        Analytics.logEvent("MainPage_ScanAnimation_Started", "FunctionName", "Boost");

    }

    public final void loadAppMemoryList() {
        // Stores used memory as the pre-boost baseline: for example, total 4000 and available 1000
        // store 3000.
        NormalBoostProvider.setMemoryBeforeBoost(MemoryUtils.getTotalMemory() - MemoryUtils.getAvailableMemory());
        MemoryScanner.getInstance().setFilter(AppFilterSource.create(false));
        MemoryScanner.getInstance().startScan(new MemoryScanner.MemoryListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> scannedApps, long totalSize) {
                // Either branch resets appList and tells the circle whether there is anything to
                // clean. onFailed below is treated the same as an empty result.
                if (!scannedApps.isEmpty()) {
                    circleView.setHasApps(true);
                    appList.clear();
                    appList.addAll(scannedApps);
                } else {
                    circleView.setHasApps(false);
                    appList.clear();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                circleView.setHasApps(false);
                appList.clear();
            }

            @Override
            public void onProgress(int index, int total, HSAppMemory appMemory) {
            }
        });
    }

    public final void startCleaning() {
        MemoryScanner.getInstance().startClean(appList, new MemoryScanner.MemoryListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleanedApps, long size) {
                // On success the count, flags, time and size are all updated. A broadcast limited
                // to this app's package then reports that the boost is done.
                NormalBoostProvider.setBoostCount(NormalBoostProvider.getBoostCount() + 1);
                NormalBoostProvider.setBoostedOnce(true);
                NormalBoostProvider.setRecentlyBoosted(true);
                NormalBoostProvider.updateLastBoostTime();
                NormalBoostProvider.setLastBoostSize(size);

                Intent sendIntent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                sendIntent.setPackage(activity.getPackageName());
                activity.sendBroadcast(sendIntent);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // For error code 3 only, the flags and boost time are still updated, but not the
                // count or the last size.
                if (errorCode == 3) {
                    NormalBoostProvider.setBoostedOnce(true);
                    NormalBoostProvider.setRecentlyBoosted(true);
                    NormalBoostProvider.updateLastBoostTime();
                }
            }

            @Override
            public void onProgress(int index, int total, HSAppMemory appMemory) {
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public final void playResultAnimations() {
        final int appsSize = appList.size();
        // At most 8 icons are shown. With more than five apps the main phase lasts 3000 ms with 5
        // circle pages, otherwise 1800 ms with 3. For example, 6 apps give 3000 ms, 5 pages and 6
        // icons.
        final int iconCount = Math.min(appsSize, 8);
        final long mainAnimationDuration = appsSize > 5 ? 3000 : 1800;
        final int pagesCount = appsSize > 5 ? 5 : 3;
        // The 500 ms transition runs on its own, matching the animator set's 500 ms start delay,
        // so the main phase begins as it ends.
        ValueAnimator transitionAnimation = ValueAnimator.ofFloat(0, 1);
        transitionAnimation.addUpdateListener(animation -> updateScaleAnimation(animation));
        transitionAnimation.setDuration(500);
        transitionAnimation.start();
        // The circle animation covers both the transition and the main phase.
        circleView.startCleanAnimation(mainAnimationDuration + 500, pagesCount);
        // The background passes through three colours over the main phase.
        ValueAnimator backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), BoostColors.startColor, BoostColors.middleColor, BoostColors.endColor);
        backgroundAnimator.addUpdateListener(animation -> updateBackgroundColor(animation));
        backgroundAnimator.setDuration(mainAnimationDuration);
        final ImageView iconImage = (ImageView) contentView.findViewById(R.id.activity_memory_ivIcon);
        // The value rises and falls from 0 to 1 to 0 for alpha, while the animated fraction drives
        // movement separately.
        final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0, 1, 0);
        iconAnimator.addUpdateListener(animation -> updateIconAnimation(iconImage, animation));
        // Replays the icon animation once per app, showing the next app's icon each time
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            // Position in appList of the icon shown in the current run.
            public int index = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                // Any exception while picking or loading the icon is ignored, so the animation
                // still plays.
                try {
                    final String packageName = appList.get(index).getPackageName();
                    ImageLoader.with(activity).load(packageName).into(iconImage);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                index++;
                // Restarts itself with a 5 ms gap until iconCount runs have played.
                if (index < iconCount) {
                    iconAnimator.setStartDelay(5);
                    iconAnimator.start();
                }
            }
        });
        // Splits the main phase among the icons after the gaps. For 6 apps and 3000 ms this gives
        // (3000 - 30) / 6 = 495 ms each.
        iconAnimator.setDuration((mainAnimationDuration - 5 * iconCount) / iconCount);
        ValueAnimator appsCountAnimator = ValueAnimator.ofInt(0, appList.size());
        appsCountAnimator.addUpdateListener(animation -> updateAppsProgressText(appsSize, animation));
        appsCountAnimator.setDuration(mainAnimationDuration - 500);
        // Starting 500 ms late with a duration 500 ms shorter makes it end together with the other
        // animators in the set.
        appsCountAnimator.setStartDelay(500);
        long totalSize = 0;
        for (HSAppMemory appMemory : appList) {
            totalSize += appMemory.getSize();
        }

        ValueAnimator sizeCountAnimator;
        // When the apps have a total size, that size is counted up. Otherwise the number of apps
        // is counted into the same text views and the progress line is hidden.
        if (totalSize > 0) {
            sizeCountAnimator = ValueAnimator.ofFloat(0f, totalSize);
            sizeCountAnimator.addUpdateListener(animation -> updateSizeText(animation));
        } else {
            sizeCountAnimator = ValueAnimator.ofInt(0, appList.size());
            sizeCountAnimator.addUpdateListener(animation -> updateCountText(animation));
            appsProgressText.setVisibility(View.GONE);
        }
        // Decelerates so the counter slows down near its final value.
        sizeCountAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        sizeCountAnimator.setDuration(mainAnimationDuration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundAnimator, appsCountAnimator, iconAnimator, sizeCountAnimator);
        animatorSet.setStartDelay(500);
        final long finalMainAnimationDuration = mainAnimationDuration;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fades the cleaned-apps list over a fifth of the main phase, for example 600 ms
                // for 3000 ms.
                cleanedAppsContainer.animate().alpha(0).setDuration(finalMainAnimationDuration / 5).start();
            }
        });
        animatorSet.start();
    }

    private void onNavigationClick(View view) {
        activity.onBackPressed();
    }

    private void updateIconAnimation(ImageView iconImage, ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        float alpha = (float) animation.getAnimatedValue();
        // Starts one icon height down and rises by half the info container's height. For example,
        // with a 100 px icon and a 400 px container it moves from 100 to -100.
        iconImage.setTranslationY(iconImage.getHeight() - infoContainer.getHeight() / 2f * value);
        iconImage.setAlpha(alpha);
        // The scale peaks at 1.5 when the icon is fully opaque.
        float scale = 1f + alpha / 2;
        iconImage.setScaleX(scale);
        iconImage.setScaleY(scale);
    }

    private void updateScaleAnimation(ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        // Shrinks from 1.2 to 1.0 while fading in both containers.
        float scale = 1.2f - 0.2f * value;
        infoContainer.setScaleX(scale);
        infoContainer.setScaleY(scale);
        infoContainer.setAlpha(value);
        cleanedAppsContainer.setAlpha(value);
    }

    private void updateSizeText(ValueAnimator animation) {
        // The animated float is truncated to a long and split into a number part and a unit part.
        FormatSizeBuilder builder = new FormatSizeBuilder((long) (float) animation.getAnimatedValue());
        sizeText.setText(builder.size);
        unitText.setText(builder.unit);
    }

    private void updateCountText(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        sizeText.setText(String.valueOf(value));
        // The unit text uses the plural form for the current count.
        unitText.setText(activity.getResources().getQuantityText(R.plurals.battery_saver_apps, value));
    }

    private void updateBackgroundColor(ValueAnimator animation) {
        // ArgbEvaluator yields a packed colour int, so it can be set directly.
        rootView.setBackgroundColor((int) animation.getAnimatedValue());
    }

    private void updateAppsProgressText(int appsSize, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // For example, "3/6" followed by the plural form for 3.
        appsProgressText.setText(value + "/" + appsSize + " " + activity.getResources().getQuantityString(R.plurals.battery_saver_apps, value));
    }

}
