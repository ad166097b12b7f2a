/*
 * Shows the junk scan result screen (the scanned size, a suggestion line and a list panel driven
 * by a JunkCleanHolder), then plays a cleaning animation and hands off to a done page. onCreate
 * reads the total junk size and calls initViews, which binds the views, wires the holder's size
 * and clean callbacks, and starts the entrance animation after the first layout pass. A clean
 * click goes through startCleaning, which either fades the background colour and then the content,
 * or inflates a storm view and plays its animation. Both paths end in showDoneWhenResumed, which
 * uses the resumed flag kept by onResume and onPause to start the done page only while the screen
 * is in the foreground.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.ColorHelper;
import com.drabevik.max.core.DeviceManager;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.CleanStormAnimator;
import com.drabevik.max.core.JunkCleanHolder;
import com.drabevik.max.core.JunkCleanManager;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.JunkListHolder;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.SoundPlayer;
import com.drabevik.max.core.StatsLogger;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.VibrationHelper;
import com.bridazo.test.BackShowAdActivity;
import com.bridazo.test.R;

public class JunkResultActivity extends BackShowAdActivity {
    public ViewGroup rootView;
    public TextView junkSizeText, junkUnitText;
    public View targetJunkText;
    public View descriptionView;
    public TextView subDescriptionText;
    public ViewGroup bottomArea;
    
    public ViewStub stormCleanViewStub;
    @Nullable
    public View stormCleanView;

    /**
     * Set from JunkCleanManager in onCreate and lowered by onSizeRemoved; onSizeChanged adds its
     * offset to this value for display only, without storing the sum.
     */
    public long junkSize;
    public JunkCleanHolder cleaner;
    /**
     * True between onResume and onPause; showDoneWhenResumed reads it to choose between showing
     * the done page now and deferring it.
     */
    public boolean resumed;
    /**
     * Holds the done-page action when cleaning finishes while paused; onResume runs it instead of
     * refreshing the list.
     */
    @Nullable
    public Runnable pendingShowDone;
    /**
     * Set by the back press and by the enter-home click; once true, startCleaning no longer starts
     * the clean sound.
     */
    public boolean leavingForMain;

    /**
     * onActivityResult finishes this screen only when a result for request 101 comes back with
     * result code 102.
     */
    private static final int AUTO_CLEAN_REQUEST_CODE = 101;
    private static final int AUTO_CLEAN_SUCCESS_CODE = 102;

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    private void onCleanClicked() {
        StatsLogger.logEvent(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false), "detailpage_clean_click");
        startCleaning();
    }

    private void onCleanAnimationEnd() {
        showDoneWhenResumed();
    }

    private void onEnterHomeClicked(View view) {
        // Set before finish so a cleaning started afterwards does not play the sound.
        leavingForMain = true;
        StatsLogger.logEvent(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false), "detailpage_entermain");
        finish();
    }

    private void updateBackgroundColor(ValueAnimator animator) {
        // ArgbEvaluator yields a packed ARGB int, so the boxed value is unboxed straight to a
        // colour.
        int color = (Integer) animator.getAnimatedValue();
        rootView.setBackgroundColor(color);
    }

    /**
     * The value runs from 0 to the offset computed in playEntranceAnimation and moves both size
     * texts. Meanwhile bottomArea slides up from its own height to 0: with a height of 400, a
     * fraction of 0.25 gives a translation of 300.
     */
    private void animateDescriptionTranslation(float bottomAreaHeight, ValueAnimator animation) {
        float translationY = (float) animation.getAnimatedValue();
        float fraction = animation.getAnimatedFraction();
        junkSizeText.setTranslationY(translationY);
        junkUnitText.setTranslationY(translationY);
        bottomArea.setTranslationY((1 - fraction) * bottomAreaHeight);
    }

    /**
     * As alpha goes from 0 to 1, each view fades in and its offset shrinks linearly to 0. A
     * starting offset of 80 (twice a 40 px view) is 40 at alpha 0.5.
     */
    private void animateDescriptionAlpha(float viewHeight, float subHeight, ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        descriptionView.setAlpha(alpha);
        subDescriptionText.setAlpha(alpha);
        descriptionView.setTranslationY((1 - alpha) * viewHeight);
        subDescriptionText.setTranslationY((1 - alpha) * subHeight);
    }

    /**
     * Mirrors the entrance: as the value goes from 0 to 1, all four texts fade out and bottomArea
     * slides down by its full height.
     */
    private void animateBottomFade(float bottomAreaHeight, ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        descriptionView.setAlpha((1 - alpha));
        subDescriptionText.setAlpha((1 - alpha));
        junkUnitText.setAlpha((1 - alpha));
        junkSizeText.setAlpha((1 - alpha));
        bottomArea.setTranslationY(alpha * bottomAreaHeight);
    }

    public final void showDoneWhenResumed() {
        if (resumed) {
            showDonePage();
        } else {
            // Deferred until onResume
            pendingShowDone = this::showDonePage;
        }
    }

    /**
     * Records the clean time and gives haptic feedback before either animation, so these happen
     * even if the screen is left mid-animation.
     */
    public final void startCleaning() {
        JunkCleanStore.setJunkCleanDoneTime(System.currentTimeMillis());
        VibrationHelper.getInstance().vibrateWithFeedback();
        if (!leavingForMain) {
            SoundPlayer.getInstance().play("CleanSound", true);
        }

        if (!StatsLogger.isStormCleanEnabled()) {
                cleaner.animateItems();
                // initViews set the background with setBackgroundColor, which leaves a
                // ColorDrawable, so this cast reads the current size-based colour as the fade
                // start.
                int startColor = ((ColorDrawable) rootView.getBackground()).getColor();
                ValueAnimator colorFadeAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, ColorHelper.cleanedColor);
                colorFadeAnim.addUpdateListener(this::updateBackgroundColor);
                colorFadeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeOutThenShowDone();
                    }
                });
                // The value from getTotalSize is used directly as milliseconds plus 600, so a
                // value of 900 gives a 1500 ms fade.
                colorFadeAnim.setDuration(cleaner.getTotalSize() + 300L + 300L);
                colorFadeAnim.start();
        } else {
            cleaner.animateStormClean();
            long totalJunkSize = JunkCleanManager.getInstance().getSelectedJunkSize();
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on a
            // later clean.
            if (stormCleanView == null) {
                stormCleanView = stormCleanViewStub.inflate();
            }
            CleanStormAnimator stormAnimator = new CleanStormAnimator(stormCleanView);
            stormAnimator.playAnimation(totalJunkSize, this::onCleanAnimationEnd);
        }
    }

    /**
     * Reads measured heights and positions, so it is only meaningful after layout; initViews calls
     * it from a one-shot global layout listener.
     */
    public final void playEntranceAnimation() {
            float height = bottomArea.getHeight();
            bottomArea.setTranslationY(height);

            float desHeight = descriptionView.getHeight() * 2;
            descriptionView.setTranslationY(desHeight);
            descriptionView.setAlpha(0);

            float subHeight = subDescriptionText.getHeight() * 2;
            subDescriptionText.setTranslationY(subHeight);
            subDescriptionText.setAlpha(0);

            View desView = findViewById(R.id.junk_description_layout);
            // The end value is targetJunkText's y minus the sum of the description layout's y and
            // junkSizeText's y. For example, 120 - (300 + 20) = -200 moves the size texts up by
            // 200 px.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, targetJunkText.getY() - (desView.getY() + junkSizeText.getY()));
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> animateDescriptionTranslation(height, animation));

            ValueAnimator valueAlphaAnimator = ValueAnimator.ofFloat(0, 1);
            valueAlphaAnimator.setDuration(100);
            // A 200 ms delay plus a 100 ms duration makes the fade-in end together with the 300 ms
            // translation.
            valueAlphaAnimator.setStartDelay(200);
            valueAlphaAnimator.addUpdateListener(animation -> animateDescriptionAlpha(desHeight, subHeight, animation));
            valueAnimator.start();
            valueAlphaAnimator.start();
    }

    public final void fadeOutThenShowDone() {
            // The height is captured once so the slide distance stays fixed for the whole fade.
            float oldHeight = bottomArea.getHeight();

            ValueAnimator valueAlphaAnimator = ValueAnimator.ofFloat(0, 1);
            valueAlphaAnimator.setDuration(100);
            valueAlphaAnimator.addUpdateListener(animation -> animateBottomFade(oldHeight, animation));
            valueAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showDoneWhenResumed();
                }
            });
            valueAlphaAnimator.start();
    }

    /**
     * Records the clean time again, logs the view, and opens the done page with text chosen by a
     * remote flag. It then finishes this activity so back does not return to the result list.
     */
    public final void showDonePage() {
        StatsLogger.logDonePage();
        StatsLogger.logEvent(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false), "firstscan_donepage_viewed");
        Analytics.logEvent("topic-7wikx2ctw", "junk_donepage_viewed");
        ColorHelper.onJunkCleaned();

        JunkCleanStore.setJunkCleanDoneTime(System.currentTimeMillis());
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(JunkCleanStore.getLastCleanJunkSize());
        // The place label separates a clean reached from the launch flow from a normal one.
        String place = getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false) ? "JunkCleanFromLaunch" : "JunkClean";

        // With the flag off (its default is false), the older text is used, whose sub-line formats
        // the last cleaned size from JunkCleanStore.
        if (RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            ClickTracker.startDonePage(this, place, getString(R.string.clean), getString(R.string.junk_done_lottie_title), getString(R.string.junk_done_lottie_desc));
        } else {
            ClickTracker.startDonePage(this, place, getString(R.string.clean), getString(R.string.optimized),
                    getString(R.string.junk_done_sub_desc, fileSizeFormatter.sizeWithUnit));
        }

        finish();
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // On KitKat and later, the status bar is made translucent and the spacer view is given the
        // status bar's height so content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            View statusBarSpaceView = findViewById(R.id.statusBarSpace);
            ViewGroup.LayoutParams statusBarSpaceViewLayoutParams = statusBarSpaceView.getLayoutParams();
            statusBarSpaceViewLayoutParams.height = StatusBarUtils.getStatusBarHeight(this);
        }
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // In the launch flow the toolbar is hidden and an enter-home button takes its place.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false)) {
            View enterHomeView = findViewById(R.id.enterHomeView);
            toolbar.setVisibility(View.GONE);
            enterHomeView.setVisibility(View.VISIBLE);
            enterHomeView.setOnClickListener(this::onEnterHomeClicked);
        }
        rootView = findViewById(R.id.root_view);
        junkSizeText = findViewById(R.id.junk_size);
        junkUnitText = findViewById(R.id.junk_unit);
        targetJunkText = findViewById(R.id.target_junk_text);
        descriptionView = findViewById(R.id.description_test);
        subDescriptionText = findViewById(R.id.sub_description_test);
        bottomArea = findViewById(R.id.bottom_area);
        stormCleanViewStub = findViewById(R.id.stormCleanViewStub);

        // The starting background colour depends on the scanned size, and startCleaning later
        // fades from it to the cleaned colour.
        rootView.setBackgroundColor(ColorHelper.getColorForSize(junkSize));

        FileSizeFormatter sizeFormatter = new FileSizeFormatter(junkSize);
        junkSizeText.setText(sizeFormatter.size);
        junkUnitText.setText(sizeFormatter.unitText);

        // The sub-description shows a suggested clean size from DeviceManager, not the scanned
        // size.
        FileSizeFormatter suggestedSizeFormatter = new FileSizeFormatter(DeviceManager.getSuggestedCleanSize());
        subDescriptionText.setText(getString(R.string.junk_suggest_clean_junks, suggestedSizeFormatter.sizeWithUnit));

        cleaner = new JunkCleanHolder(this, bottomArea, false);
        cleaner.setResultListener(new JunkListHolder.OnJunkSizeChangeListener() {
            @Override
            public void onSizeChanged(long offset) {
                // A new formatter is made on each change, so both texts always show the same size
                // and unit.
                FileSizeFormatter sizeFormatter = new FileSizeFormatter(junkSize + offset);
                junkSizeText.setText(sizeFormatter.size);
                junkUnitText.setText(sizeFormatter.unitText);
            }

            @Override
            public void onSizeRemoved(long size) {
                junkSize -= size;
            }
        });
        cleaner.setCleanCallback(this::onCleanClicked);
        // Whether items start selected follows the launch flag.
        cleaner.setSelected(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false));
        cleaner.refreshView();

        // The listener removes itself on its first call, so the entrance animation plays once,
        // after views have real sizes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playEntranceAnimation();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTO_CLEAN_REQUEST_CODE) {
            if (resultCode == AUTO_CLEAN_SUCCESS_CODE) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        StatsLogger.logBackPressed();
        VibrationHelper.getInstance().cancelVibration();
        SoundPlayer.getInstance().stop();
        leavingForMain = true;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_junk_result);
        Analytics.logEvent("topic-7wikx2ctw", "junk_mainpage_viewed");

        // Read before initViews, which formats this size and picks the background colour from it.
        junkSize = JunkCleanManager.getInstance().getTotalJunkSize();

        initViews();
        StatsLogger.logDetailPage();
        Analytics.logEvent("topic-7vj8k9r0n", "scananime_detailpage_viewed");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Feedback is stopped here, and resumed is cleared so a cleaning that ends while paused is
        // deferred.
        VibrationHelper.getInstance().cancelVibration();
        SoundPlayer.getInstance().stop();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A deferred done page takes priority; otherwise the list is refreshed on each return to
        // the screen.
        if (pendingShowDone != null) {
            pendingShowDone.run();
        } else {
            cleaner.refreshView();
        }
    }

}
