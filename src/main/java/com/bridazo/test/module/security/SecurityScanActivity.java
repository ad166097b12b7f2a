/*
 * Runs a security-scan screen that walks five checks (real-time protection, browsing history,
 * clipboard, Wi‑Fi, installed apps) while an app scan from the scan engine runs in parallel, then
 * plays a reveal animation and hands off to the result screen. Device checks fire from
 * SecurityScanView's item callbacks and add to threatCount, while the engine listener adds flagged
 * apps to dangerCount; both feed the plural summary text and the shared progressValue shown
 * through updateProgress. The percentage may reach 100 only once the fifth item has scrolled to
 * the top (scanComplete) and the engine has reported a result (scanResult non-null), whichever
 * happens last. SecurityScanProgressView then calls onScanFinished, which runs the finishing
 * animation and opens the result page, or defers that to onStart if the screen is not visible.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.support.percent.PercentRelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.BaseToolbarActivity;
import com.drabevik.max.core.CircularRevealAnimator;
import com.drabevik.max.core.ColorUtils;
import com.drabevik.max.core.DimensUtils;
import com.drabevik.max.cn.R;
import com.drabevik.max.core.ScanConfig;
import com.drabevik.max.core.ScanEngine;
import com.drabevik.max.core.ScanItemView;
import com.drabevik.max.core.SecurityHistory;
import com.drabevik.max.core.SecurityResultActivity;
import com.drabevik.max.core.SecurityScanCache;
import com.drabevik.max.core.SessionReporter;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThreatFilter;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.ScanItemProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields read by onCreate (toolbar, scanIconView, bottomContainer, progressView) are assigned in
 * initViews, so initViews must have run before the body of onCreate after setContentView reaches
 * them.
 */
public class SecurityScanActivity extends BaseToolbarActivity {
    private ScanEngine.ScanEngineListener scanListener;
    /**
     * Integer value currently shown in percentText; each new progress animation starts from it so
     * the number never jumps back.
     */
    private int displayedProgress = 0;
    private ValueAnimator progressAnimator;
    private RelativeLayout rootLayout;
    View bottomBar;
    View bottomContainer;
    /**
     * Running total of progress points: each of the four device checks adds 3 (12 in all) and the
     * app scan spreads 88 over its apps, so the parts add up to 100.
     */
    float progressValue;
    /**
     * Becomes true when the item at index 4 scrolls to the top; until then updateProgress refuses
     * any target of 100 or more and the per-app text is not written to the item.
     */
    boolean scanComplete;
    /**
     * Tri-state engine outcome: null while the app scan is running, true after onFailed, and
     * !threatFound after onSucceeded; non-null also slows the final progress animation and lets
     * onStart jump straight to the result page.
     */
    Boolean scanResult = null;
    private TextView percentText;
    View resultCard;
    View scanIconView;
    View resultIcon;
    ImageView shieldIcon;
    TextView resultTitle;
    SecurityScanProgressView progressView;
    /**
     * Number of apps the engine flagged as threats; added to threatCount for the summary text and
     * checked by the safe test in onScanFinished.
     */
    int dangerCount = 0;
    Toolbar toolbar;
    Toolbar secondaryToolbar;
    TextView scanHint;
    TextView summaryText;
    SecurityScanView scanView;
    /**
     * Number of device checks (items 0 to 3) that failed, each check adding at most 1, so it
     * ranges from 0 to 4.
     */
    int threatCount;
    int browsingHistoryCount;
    /**
     * True between onStart and onStop; the finishing animation and the result-page launch run only
     * while it is set.
     */
    boolean resumed;
    /**
     * Created on the thread that builds the activity, so posted runnables (the first-run hint and
     * the browsing-history result) run on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Stays -1 until onCreate records the start time; onScanFinished logs the duration only when
     * it is positive.
     */
    long scanStartTime = -1;
    /**
     * Animates percentText from displayedProgress to the truncated target; for example
     * displayedProgress 40 and target 46.8 give ofInt(40, 46) over 300 ms.
     */
    private void updateProgress(float targetProgress) {
        // Keeps 100% off the screen until the last item is at the top; onProgress also avoids
        // calling this once progressValue reaches 100.
        if (targetProgress >= 100 && !scanComplete) {
            return;
        }
        // The old animator is cancelled and its update listener removed so it cannot keep writing
        // displayedProgress while the new one runs.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        progressAnimator = ValueAnimator.ofInt(displayedProgress, (int) targetProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                displayedProgress = (int) animation.getAnimatedValue();
                percentText.setText(Integer.valueOf(displayedProgress).toString());
            }
        });
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Once the engine result is in, the duration is tied to the progress view's rotation: with
        // getRotateFraction 0.25 it is 1240 × 0.75 = 930 ms; otherwise each step takes 300 ms.
        progressAnimator.setDuration(scanResult != null ? (long) (1240 * (1 - progressView.getRotateFraction())) : 300).start();
    }
    /**
     * Three-phase easing: a cosine ease from 0 up to fraction, a flat hold at fraction, then a
     * cosine ease from fraction up to 1.
     */
    final class CosineEaseInterpolator implements Interpolator {
        /**
         * Share of the input spent in each ease; with the 1400 ms reveal it is 0.26785713 × 1400 ≈
         * 375 ms, the same length as the icon animation that starts at 1025 ms.
         */
        private float accelerateTime = 0.26785713f;
        private float decelerateTime = accelerateTime;
        private float fraction;
        CosineEaseInterpolator(float fraction) {
            this.fraction = fraction;
        }

        @Override
        public final float getInterpolation(float input) {
            // At input 0 the cosine term is cos(π) = -1, giving 0; at input accelerateTime it is
            // cos(2π) = 1, giving exactly fraction, so the first phase meets the hold with no
            // jump.
            if (input < accelerateTime) {
                return (float) ((Math.cos((1 / accelerateTime * input + 1) * Math.PI) + 1) * fraction / 2);
            } else if (input < 1 - decelerateTime) {
                return fraction;
            } else {
                // At input 1 - decelerateTime the argument is π, giving fraction, and at input 1
                // it is 2π, giving 1, so the curve rises continuously from the hold to the end.
                return (float) ((Math.cos((1 / decelerateTime * (input - 1) + 2) * Math.PI) + 1) * (1 - fraction) / 2 + fraction);
            }
        }
    }

    /**
     * Records the issue count and scan time, launches SecurityResultActivity, and finishes this
     * screen so back does not return to the scan.
     */
    final void openResultPage() {
        SecurityHistory.saveIssueCount(SecurityScanActivity.this, threatCount);
        ColorUtils.saveLastScanTime(System.currentTimeMillis());
        Intent intent = new Intent(SecurityScanActivity.this, SecurityResultActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        // Read before the result screen starts, so the flag reflects history as it stood before
        // SecurityResultActivity runs.
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityHistory.hasScannedBefore(SecurityScanActivity.this));
        startActivity(intent);
        // The same animation resource is used for entering and leaving.
        overridePendingTransition(R.anim.a5, R.anim.a5);
        finish();
    }

    /**
     * Shows the combined device and app issue count in the plural summary and switches the
     * progress view to the danger color; with both counts at zero it does nothing, leaving the
     * zero-count text set in initViews.
     */
    final void refreshSummary() {
        if (threatCount > 0 || dangerCount > 0) {
            summaryText.setText(Html.fromHtml(
                    getResources().getQuantityString(
                            R.plurals.a0,
                            threatCount + dangerCount,
                            threatCount + dangerCount)));
            progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(20, this));
        }
    }

    /**
     * Binds the views, styles both toolbars, builds the five scan items and registers the per-item
     * check logic before starting the item scan.
     */
    @Override
    protected final void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.aei);
        toolbar = (Toolbar) findViewById(R.id.b7p);
        toolbar.setTitleTextColor(getResources().getColor(R.color.cp));
        toolbar.setTitle(getString(R.string.a8h));
        // A null return from VectorDrawableCompat.create is not checked here, unlike the item
        // drawables below.
        android.graphics.drawable.Drawable navigationIcon = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(
                getResources(), R.drawable.in, null);
        navigationIcon.setColorFilter(getResources().getColor(R.color.cp), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        secondaryToolbar = (Toolbar) findViewById(R.id.aky);
        secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.p_));
        secondaryToolbar.setTitle(getString(R.string.a8h));
        progressView = (SecurityScanProgressView) findViewById(R.id.ap7);
        // mutate gives the copy its own state, so tinting it with p_ leaves the main toolbar's
        // icon tinted with cp.
        Drawable navigationIcon2 = navigationIcon.getConstantState().newDrawable().mutate();
        navigationIcon2.setColorFilter(getResources().getColor(R.color.p_), PorterDuff.Mode.SRC_ATOP);
        secondaryToolbar.setNavigationIcon(navigationIcon2);

        scanIconView = findViewById(R.id.ajm);
        percentText = (TextView) findViewById(R.id.ajk);
        resultCard = findViewById(R.id.as1);
        bottomBar = findViewById(R.id.akt);
        resultIcon = findViewById(R.id.aku);
        resultTitle = (TextView) findViewById(R.id.atv);
        shieldIcon = (ImageView) findViewById(R.id.atu);
        bottomContainer = findViewById(R.id.lo);
        summaryText = (TextView) findViewById(R.id.ato);
        // Starts the summary at the zero-count plural; refreshSummary replaces it once any issue
        // is found.
        summaryText.setText(Html.fromHtml(
                getResources().getQuantityString(R.plurals.a0, 0, 0)));
        scanView = (SecurityScanView) findViewById(R.id.ax3);

        // Each item icon is tinted only when creation succeeded; a null drawable is still passed
        // on to its ScanItemView.
        VectorDrawableCompat realtimeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a30, null);
        if (realtimeDrawable != null) {
            realtimeDrawable.setColorFilter(ContextCompat.getColor(this, R.color.eh), PorterDuff.Mode.SRC_ATOP);
        }

        VectorDrawableCompat browsingDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a2x, null);
        if (browsingDrawable != null) {
            browsingDrawable.setColorFilter(ContextCompat.getColor(this, R.color.eh), PorterDuff.Mode.SRC_ATOP);
        }

        VectorDrawableCompat clipboardDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a2z, null);
        if (clipboardDrawable != null) {
            clipboardDrawable.setColorFilter(ContextCompat.getColor(this, R.color.eh), PorterDuff.Mode.SRC_ATOP);
        }

        VectorDrawableCompat wifiDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a2w, null);
        if (wifiDrawable != null) {
            wifiDrawable.setColorFilter(ContextCompat.getColor(this, R.color.eh), PorterDuff.Mode.SRC_ATOP);
        }

        VectorDrawableCompat appDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a31, null);
        if (appDrawable != null) {
            appDrawable.setColorFilter(ContextCompat.getColor(this, R.color.eh), PorterDuff.Mode.SRC_ATOP);
        }

        ScanItemView viewItem1 = new ScanItemView(
                this, getString(R.string.a7f), realtimeDrawable);
        ScanItemView viewItem2 = new ScanItemView(
                this, getString(R.string.a7b), browsingDrawable);
        ScanItemView viewItem3 = new ScanItemView(
                this, getString(R.string.a7c), clipboardDrawable);
        ScanItemView viewItem4 = new ScanItemView(
                this, getString(R.string.a7a), wifiDrawable);
        ScanItemView viewItem5 = new ScanItemView(
                this, getString(R.string.a7k), appDrawable);

        // List order fixes the item index used in onItemScrollToTop: 0 real-time protection, 1
        // browsing history, 2 clipboard, 3 Wi‑Fi, 4 the app scan.
        List<ScanItemView> viewItemList = new ArrayList<>();
        viewItemList.add(viewItem1);
        viewItemList.add(viewItem2);
        viewItemList.add(viewItem3);
        viewItemList.add(viewItem4);
        viewItemList.add(viewItem5);
        // The progress view's scan-over state is set from onLastItemTipEnd, while each check runs
        // when its item reaches the top.
        scanView.setListItemListener(new SecurityScanView.ListItemListener() {
            @Override
            public final void onLastItemTipEnd() {
                progressView.setSecurityScanOver(true);
            }

            @Override
            public final void onItemScrollToTop(int itemIndex) {
                // Each of items 0 to 3 marks its item at 100 with the check's outcome and adds 3
                // progress points; item 4 only finishes once the engine has reported.
                boolean safe = false;
                if (itemIndex == 0) {
                    // Passes when protection is on or when that issue type is disabled, so a
                    // disabled type never counts as a threat.
                    safe = SecurityHistory.isRealTimeProtectionEnabled(SecurityScanActivity.this) || !ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
                    if (!safe) {
                        threatCount++;
                        ColorUtils.saveLastScanTime(System.currentTimeMillis());
                        SecurityHistory.saveIssueCount(SecurityScanActivity.this, threatCount);
                        refreshSummary();
                    }
                    progressValue += 3;
                    updateProgress(progressValue);
                    scanView.getCurrentTopItemView().setProgress(100, safe);
                } else if (itemIndex == 1) {
                    // The browsing-history count is read on a new thread; counting, saving and UI
                    // updates happen in the runnable posted back through handler.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            if (ColorUtils.isIssueTypeEnabled(
                                    "SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                                browsingHistoryCount = ColorUtils.getBrowsingHistoryCount();
                            }

                            // The count is saved even when it is zero, and threatCount goes up by
                            // one however large the count is.
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    SecurityHistory.saveBrowsingHistoryCount(SecurityScanActivity.this,
                                            browsingHistoryCount);
                                    if (browsingHistoryCount > 0) {
                                        threatCount++;
                                        refreshSummary();
                                    }
                                    // Issue count and scan time are saved only when some issue
                                    // exists, so a clean pass leaves earlier saved values
                                    // untouched.
                                    if (threatCount > 0) {
                                        SecurityHistory.saveIssueCount(SecurityScanActivity.this,
                                                threatCount);
                                        ColorUtils.saveLastScanTime(System.currentTimeMillis());
                                    }
                                    progressValue += 3;
                                    updateProgress(progressValue);
                                    scanView.getCurrentTopItemView().setProgress(100, browsingHistoryCount <= 0);
                                }
                            });
                        }
                    }).start();
                } else if (itemIndex == 2) {
                    // Passes when the clipboard is judged safe or the clipboard issue type is
                    // disabled.
                    safe = ColorUtils.isClipboardSafe() || !ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CLIPBOARD");

                    if (!safe) {
                        threatCount++;
                        refreshSummary();
                    }
                    if (threatCount > 0) {
                        SecurityHistory.saveIssueCount(SecurityScanActivity.this, threatCount);
                        ColorUtils.saveLastScanTime(System.currentTimeMillis());
                    }

                    progressValue += 3;
                    updateProgress(progressValue);

                    scanView.getCurrentTopItemView().setProgress(100, safe);
                } else if (itemIndex == 3) {
                    // Unlike the other checks, the Wi‑Fi result is not gated by an issue-type
                    // setting.
                    safe = !ColorUtils.isWifiUnsafe();

                    if (!safe) {
                        threatCount++;
                        refreshSummary();
                    }
                    if (threatCount > 0) {
                        SecurityHistory.saveIssueCount(SecurityScanActivity.this, threatCount);
                        ColorUtils.saveLastScanTime(System.currentTimeMillis());
                    }

                    progressValue += 3;
                    updateProgress(progressValue);

                    scanView.getCurrentTopItemView().setProgress(100, safe);
                } else if (itemIndex == 4) {
                    // Marks the app item as reached; from now on engine progress is written to
                    // this item and updateProgress accepts 100.
                    scanComplete = true;

                    // If the engine has already finished, finishing happens here; otherwise
                    // onFailed or onSucceeded does the same steps when they arrive.
                    if (scanResult != null) {
                        // The green (level 0) color is set only when no app was flagged and no
                        // unhandled risks or viruses remain; device-check failures alone do not
                        // block it.
                        if (dangerCount == 0 && SecurityHistory.getUnhandledRiskCount(SecurityScanActivity.this) <= 0 && SecurityHistory.getUnhandledVirusCount(SecurityScanActivity.this) <= 0) {
                            progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                        }

                        updateProgress(100);

                        scanView.getCurrentTopItemView().setProgress(100, scanResult);
                    }
                }
            }
        });
        scanView.setCustomScanItemViewList(viewItemList);
        scanView.startScan();

        // On KitKat and above the layout extends under a translucent status bar, so the root is
        // padded by the bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setLayoutFullscreen(this);
            // Padding the root would push resultCard down, so the card gets a matching negative
            // top margin and bottomBar is padded instead, letting both reach the top edge.
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rootLayout.setClipToPadding(false);
            ((ViewGroup.MarginLayoutParams) resultCard.getLayoutParams()).setMargins(0, -StatusBarUtils.getStatusBarHeight(this), 0, 0);
            bottomBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d8);
        scanHint = (TextView) findViewById(R.id.b7o);
        // The flag is written before the hint is shown, so the hint appears on the first scan
        // only, even if the screen closes before the 5 s delay ends.
        if (!ColorUtils.getPreferences().getBoolean("PREF_KEY_HAS_SCANNED", false)) {
            ColorUtils.getPreferences().putBoolean("PREF_KEY_HAS_SCANNED", true);
            // Timeline: the hint fades in 5000 ms after creation over 150 ms, the fade-out is
            // posted 2000 ms after that and lasts 150 ms, and onDestroy removes any still-pending
            // step.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ObjectAnimator appearAnim = ObjectAnimator.ofFloat(scanHint, "alpha", 0.0f, 1.0f);
                    appearAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                            // Half the smaller side as corner radius turns the background into a
                            // pill; the size is read when the fade starts, after layout.
                            scanHint.setVisibility(View.VISIBLE);
                            ((GradientDrawable) scanHint.getBackground()).setCornerRadius(Math.min(scanHint.getWidth(), scanHint.getHeight()) / 2);
                        }
                    });
                    appearAnim.setDuration(150).start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(scanHint, "alpha", 1.0f, 0.0f);
                            disappearAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    scanHint.setVisibility(View.GONE);
                                }
                            });
                            disappearAnim.setDuration(150).start();
                        }
                    }, 2000);
                }
            }, 5000);
        }

        // Only an intent with this action string logs the shortcut event.
        if (TextUtils.equals(getIntent().getAction(), "ACTION_ENTER_FROM_SHORTCUT")) {
            Analytics.logEvent("Shortcut_Click", new String[]{"Type", "Security"});
        }

        threatCount = 0;
        browsingHistoryCount = 0;

        // Start state for the entrance: toolbar hidden, and icon and bottom area 100 px lower and
        // transparent; the animator below brings them in together.
        toolbar.setAlpha(0);
        scanIconView.setTranslationY(100);
        scanIconView.setAlpha(0);
        bottomContainer.setTranslationY(100);
        bottomContainer.setAlpha(0);

        // After a 100 ms delay, over 375 ms, translation goes from 100 to 0 and alpha from 0 to 1
        // on the same fraction, so movement and fade stay in step.
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1f);
        animation.setDuration(375).setStartDelay(100);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float fraction = animator.getAnimatedFraction();

                scanIconView.setTranslationY(100 * (1 - fraction));
                scanIconView.setAlpha(fraction);
                bottomContainer.setTranslationY(100 * (1 - fraction));
                bottomContainer.setAlpha(fraction);
                toolbar.setAlpha(fraction);
            }
        });
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.start();

        // The sweep and color animators are stored on the progress view so onDestroy can strip
        // their listeners and cancel them.
        progressView.sweepAnimator = ValueAnimator.ofFloat(1.0f);
        progressView.sweepAnimator.addUpdateListener(new SweepUpdateListener(progressView));
        progressView.sweepAnimator.setInterpolator(new LinearInterpolator());
        // 3,720,000 ms with a linear interpolator, so the sweep moves slowly and evenly for as
        // long as the screen stays open.
        progressView.sweepAnimator.setDuration(3720000).start();
        progressView.startAnimations();
        ValueAnimator progressColorAnimation = ValueAnimator.ofFloat(0, 1f);
        progressColorAnimation.addUpdateListener(new PulseUpdateListener(progressView));
        progressColorAnimation.setInterpolator(new FastOutSlowInInterpolator());
        progressColorAnimation.setDuration(1640);
        progressColorAnimation.start();

        // Called by the progress view when its scan animation ends; runs the reveal sequence only
        // while the screen is visible, and always hides the ring and logs the duration.
        progressView.setScanListener(new SecurityScanProgressView.ScanListener() {
            @Override
            public final void onScanFinished() {
                // Decides the finishing branch; it ignores threatCount, so failed device checks
                // alone still take the safe branch.
                boolean safe = dangerCount == 0 && SecurityHistory.getUnhandledRiskCount(SecurityScanActivity.this) <= 0 && SecurityHistory.getUnhandledVirusCount(SecurityScanActivity.this) <= 0;
                // When not visible the reveal is skipped; onStart opens the result page later
                // because scanResult is non-null by then.
                if (resumed) {
                    if (safe) {
                        bottomBar.setBackgroundColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                        resultTitle.setText(getString(R.string.aft));
                        resultTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.p4));
                    } else {
                        bottomBar.setBackgroundColor(ColorUtils.getSecurityColor(20, SecurityScanActivity.this));
                        resultTitle.setText(getString(R.string.afa));
                        resultTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pa));
                    }

                    // Height below the status bar, the area the percent layout fractions ca and cb
                    // are measured against.
                    int availableHeight = DimensUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight(SecurityScanActivity.this);

                    int width = DimensUtils.getScreenWidth();

                    // The reveal radius is the hypotenuse of the full screen width and the
                    // vertical distance to cover: for safe, from the result icon's center down to
                    // the bottom; otherwise half the cb share plus the ca share of the height.
                    float maxRadius = (float) Math.hypot((float) width, safe
                            ? availableHeight - getResources().getFraction(R.fraction.ca, availableHeight, 1) - resultIcon.getHeight() / 2
                            : getResources().getFraction(R.fraction.cb, availableHeight, 1) / 2 + getResources().getFraction(R.fraction.ca, availableHeight, 1));

                    // Radius the reveal holds at, expressed to the interpolator as a share of
                    // maxRadius.
                    float smallRadius = getResources().getDimension(R.dimen.p3) / 2;

                    // Reveal grows quickly to the small radius, holds, then expands to full size
                    Animator circularRevealAnimation = CircularRevealAnimator.create(bottomBar, bottomBar.getWidth() / 2, bottomBar.getHeight() - resultIcon.getHeight() / 2, maxRadius, 2);
                    // 1400 ms matches the combined set: the icon animation starts at 1025 ms and
                    // runs 375 ms, ending together with the reveal.
                    circularRevealAnimation.setDuration(1400).setInterpolator(new CosineEaseInterpolator(smallRadius / maxRadius));

                    // Vertical distance the result card travels in the danger branch, built from
                    // fixed dimensions minus the ca share of available height and the cc share of
                    // the width.
                    float deltaY = getResources().getDimension(R.dimen.pq) + DimensUtils.getDimension(R.dimen.k0) - getResources().getFraction(R.fraction.cc, width, 1) - getResources().getFraction(R.fraction.ca, availableHeight, 1);
                    // Destinations are converted to translations by subtracting the current
                    // position, treating shieldIcon and resultTitle as placed inside resultIcon;
                    // the Y targets also subtract deltaY because the card itself moves by that
                    // much.
                    float shieldDestX = getResources().getDimension(R.dimen.p6) - shieldIcon.getLeft() - resultIcon.getLeft();
                    float shieldDestY = getResources().getDimension(R.dimen.p7) + DimensUtils.getDimension(R.dimen.k0) - shieldIcon.getTop() - resultIcon.getTop() - deltaY;
                    float titleDestX = getResources().getDimension(R.dimen.p9) - resultTitle.getLeft() - resultIcon.getLeft();
                    float titleDestY = getResources().getDimension(R.dimen.p_) + DimensUtils.getDimension(R.dimen.k0) - resultTitle.getTop() - resultIcon.getTop() - deltaY;

                    // In the safe branch the card stays put (0 to 0); in the danger branch it
                    // slides down by deltaY, plus the status bar height on KitKat and above to
                    // offset the negative margin set in initViews.
                    ValueAnimator iconAnimation = ObjectAnimator.ofFloat(resultCard, "translationY", 0, safe ? 0 : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StatusBarUtils.getStatusBarHeight(SecurityScanActivity.this) : 0) + deltaY);
                    iconAnimation.setInterpolator(new FastOutSlowInInterpolator());
                    iconAnimation.setDuration(375).setStartDelay(1025);
                    // Title and shield move on the animated fraction, while secondaryToolbar uses
                    // the raw animated value and so moves by exactly the card's translation in the
                    // opposite direction.
                    iconAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float fraction = valueAnimator.getAnimatedFraction();
                            // Safe: title and shield fade out while rising 80 px; danger: both
                            // slide from their place to the computed destinations.
                            if (safe) {
                                resultTitle.setAlpha(1 - valueAnimator.getAnimatedFraction());
                                resultTitle.setTranslationY(-80 * fraction);
                                shieldIcon.setAlpha(1 - valueAnimator.getAnimatedFraction());
                                shieldIcon.setTranslationY(-80 * fraction);
                            } else {
                                shieldIcon.setTranslationX(shieldDestX * fraction);
                                shieldIcon.setTranslationY(shieldDestY * fraction);
                                resultTitle.setTranslationX(titleDestX * fraction);
                                resultTitle.setTranslationY(titleDestY * fraction);
                            }
                            secondaryToolbar.setTranslationY(-(float) valueAnimator.getAnimatedValue());
                            bottomContainer.setTranslationY(-100 * valueAnimator.getAnimatedFraction());
                            bottomContainer.setAlpha(1 - valueAnimator.getAnimatedFraction());
                        }
                    });

                    // Both icons pulse 1.0 to 1.2 to 1.0 at the same time over 375 ms.
                    ObjectAnimator resultAnimX = ObjectAnimator.ofFloat(resultIcon, "scaleX", 1.0f, 1.2f, 1.0f);
                    ObjectAnimator resultAnimY = ObjectAnimator.ofFloat(resultIcon, "scaleY", 1.0f, 1.2f, 1.0f);
                    ObjectAnimator scanAnimX = ObjectAnimator.ofFloat(scanIconView, "scaleX", 1.0f, 1.2f, 1.0f);
                    ObjectAnimator scanAnimY = ObjectAnimator.ofFloat(scanIconView, "scaleY", 1.0f, 1.2f, 1.0f);

                    AnimatorSet set2 = new AnimatorSet();
                    set2.setDuration(375).setInterpolator(new FastOutSlowInInterpolator());
                    set2.playTogether(resultAnimX, resultAnimY, scanAnimX, scanAnimY);

                    AnimatorSet animSet = new AnimatorSet();
                    // The layout change is made at the start so the card is laid out in its final
                    // arrangement while the reveal plays over it.
                    animSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                                    .LayoutParams) resultCard.getLayoutParams();
                            PercentRelativeLayout.LayoutParams percentRelativeLayoutParams =
                                    (PercentRelativeLayout.LayoutParams) resultIcon
                                            .getLayoutParams();
                            if (safe) {
                                // An anchor of 0 removes the ALIGN_BOTTOM rule; the percent top
                                // margin and height are then set from the raw ca and cb fractions
                                // (base 1).
                                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                                percentRelativeLayoutParams.getPercentLayoutInfo().topMarginPercent = getResources()
                                        .getFraction(
                                                R.fraction.ca, 1, 0);

                                percentRelativeLayoutParams.getPercentLayoutInfo().heightPercent = getResources().getFraction(
                                        R.fraction.cb, 1, 0);
                            } else {
                                // In the danger branch the card's bottom is tied to scanIconView
                                // instead.
                                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ajm);
                            }
                            resultCard.setLayoutParams(layoutParams);
                            // bottomBar is shown here so the reveal, which clips it, starts from
                            // the small circle rather than flashing the full bar.
                            bottomBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // If the screen was left during the animation, the launch is left to
                            // onStart.
                            if (resumed) {
                                openResultPage();
                            }
                        }
                    });

                    // All three run together: reveal from 0 ms, pulse from 0 to 375 ms, card and
                    // icon movement from 1025 to 1400 ms.
                    animSet.playTogether(circularRevealAnimation, iconAnimation, set2);
                    animSet.start();

                    // Zero duration with a 375 ms delay hides the scan icon at once when the pulse
                    // ends.
                    scanIconView.animate().setDuration(0).alpha(0).setStartDelay(375).start();
                }

                // Runs whether or not the reveal ran; the 400 ms animator only drives redraws of
                // the progress view.
                progressView.ringHidden = true;
                ValueAnimator finishAnimation = ValueAnimator.ofFloat(0.0f, 1.0f);
                finishAnimation.addUpdateListener(new InvalidateUpdateListener(progressView));
                finishAnimation.setDuration(400).start();

                if (scanStartTime > 0) {
                    // Integer division drops the fraction of a second, for example 7850 ms is
                    // logged as "7".
                    Long length = (System.currentTimeMillis() - scanStartTime) / 1000;
                    Analytics.logEvent("Security_ScanningAnimation_Finished", new String[]{
                            "ScanningResult", safe ? "Safe" : "Danger",
                            "AnimationTimeLength", length.toString()
                    });
                }
            }
        });

        Analytics.logEvent("Security_ScanningAnimation_Started");
        scanStartTime = System.currentTimeMillis();

        // Set again before the engine starts so onStart cannot open the result page until this run
        // has reported.
        scanResult = null;
        // The cache is emptied so it holds only apps flagged in this run; onProgress adds each
        // threat to it.
        SecurityScanCache.getInstance().clear();
        ScanEngine.ScanEngineHolder.getInstance().applyConfig(ScanConfig.getConfig());
        scanListener = new ScanEngine.ScanEngineListener() {
            // Set on the first threat and never cleared; onSucceeded turns it into scanResult.
            private boolean threatFound;
            private int lastProgress;
            // Total number of apps from onStarted; used to split the 88 app-scan points and to
            // compute per-app item progress.
            private int totalItems = 0;

            @Override
            public final void onStarted(int totalCount) {
                totalItems = totalCount;
            }

            @Override
            public final void onProgress(int scannedCount, HSSecurityInfo info) {
                // Each flagged app bumps dangerCount, records its package and is cached;
                // refreshSummary runs only for the first one, after which only the text is
                // updated.
                if (ThreatFilter.isThreat(info)) {
                    threatFound = true;
                    dangerCount++;

                    if (!threatFound) {
                        SecurityHistory.recordSafeScan(SecurityScanActivity.this);
                    }
                    ColorUtils.saveLastScanTime(System.currentTimeMillis());
                    SecurityHistory.addThreatPackage(SecurityScanActivity.this, info.getPackageName());

                    SecurityScanCache.getInstance().add(info);

                    if (dangerCount == 1) {
                        refreshSummary();
                    }

                    summaryText.setText(Html.fromHtml(getResources().getQuantityString(
                            R.plurals.a0,
                            threatCount + dangerCount,
                            threatCount + dangerCount)));
                }

                // Example: with 50 apps, a jump from 10 to 15 scanned adds 5 × 88 / 50 = 8.8
                // points; the last app never adds its share, so this path stops short of 100 and
                // the final step comes from updateProgress(100).
                if (scannedCount < totalItems) {
                    // The app scan accounts for 88 of the 100 progress points
                    progressValue += (scannedCount - lastProgress) * 88f / totalItems;
                    // Counts are taken as deltas from the last report, so skipped or batched
                    // callbacks still add the right share.
                    lastProgress = scannedCount;

                    if (progressValue < 100) {
                        updateProgress(progressValue);
                    }

                    // Before item 4 reaches the top, apps are counted but not shown; afterwards
                    // the item shows the current app and an integer percentage, for example 15 of
                    // 50 giving 30.
                    if (scanComplete) {
                        scanView.getCurrentTopItemView().setPackageTextView(info.getAppName() + ": " + info.getPackageName());
                        scanView.getCurrentTopItemView().setProgress(
                                scannedCount * 100 / totalItems, !threatFound);
                    }
                }
            }

            // A failed scan still ends the flow: scanResult becomes true so finishing can proceed,
            // and if item 4 is already at the top it finishes now.
            @Override
            public final void onFailed(int result, String msg) {
                scanResult = true;

                if (scanComplete) {
                    if (dangerCount == 0 && SecurityHistory.getUnhandledRiskCount(SecurityScanActivity.this) <= 0 &&
                            SecurityHistory.getUnhandledVirusCount(SecurityScanActivity.this) <= 0) {
                        progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                    }
                    updateProgress(100);
                    scanView.getCurrentTopItemView().setProgress(
                            100, scanResult);
                }
            }

            // Saves the outcome, scan time, finished flag and app total, then finishes at once if
            // item 4 is already at the top; otherwise the item-4 branch finishes later.
            @Override
            public final void onSucceeded(List<HSSecurityInfo> result) {
                if (!threatFound) {
                    SecurityHistory.recordSafeScan(SecurityScanActivity.this);
                }
                scanResult = !threatFound;
                ColorUtils.saveLastScanTime(System.currentTimeMillis());
                SecurityHistory.setAppScanFinished(SecurityScanActivity.this, true);
                SecurityHistory.saveScannedAppCount(SecurityScanActivity.this, totalItems);

                if (scanComplete) {
                    if (dangerCount == 0 && SecurityHistory.getUnhandledRiskCount(SecurityScanActivity.this) <= 0 && SecurityHistory.getUnhandledVirusCount(SecurityScanActivity.this) <= 0) {
                        progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                    }
                    updateProgress(100);
                    scanView.getCurrentTopItemView().setProgress(100, scanResult);
                }
            }
        };
        // The listener must be built before this call; onDestroy removes the same instance from
        // the engine.
        ScanEngine.ScanEngineHolder.getInstance().startScan(0x1, scanListener);

        SessionReporter.report();
    }

    /**
     * Stops pending callbacks and animations and frees bitmaps so nothing touches this activity or
     * its views after destruction.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, including the first-run hint steps and any
        // posted browsing-history result.
        handler.removeCallbacksAndMessages(null);
        ScanEngine.ScanEngineHolder.getInstance().removeListener(scanListener);

        progressView.scanListener = null;
        // Each bitmap is recycled only if it exists, since it may not have been created before the
        // screen closed.
        if (progressView.ringBitmap != null) {
            progressView.ringBitmap.recycle();
        }
        if (progressView.pulseBitmap != null) {
            progressView.pulseBitmap.recycle();
        }
        if (progressView.centerBitmap != null) {
            progressView.centerBitmap.recycle();
        }
        // Listeners are removed before cancel so cancelling does not fire end or cancel callbacks
        // into a dying activity.
        if (progressView.sweepAnimator != null) {
            progressView.sweepAnimator.removeAllListeners();
            progressView.sweepAnimator.cancel();
        }
        if (progressView.colorAnimator != null) {
            progressView.colorAnimator.removeAllListeners();
            progressView.colorAnimator.cancel();
        }
        progressView.handler.removeCallbacksAndMessages(null);

        // The item views are removed from the layout first; the loop then walks the itemViews list
        // and stops their tip and progress animators.
        scanView.removeAllViews();
        scanView.setListItemListener(null);
        for (ScanItemView itemView : scanView.itemViews) {
            itemView.setTipViewAnimationListener(null);
            if (itemView.tipAnimator != null) {
                itemView.tipAnimator.removeAllListeners();
                itemView.tipAnimator.cancel();
            }
            ScanItemProgressView itemProgressView = itemView.itemProgressView;
            if (itemProgressView.progressAnimator != null) {
                itemProgressView.progressAnimator.removeAllListeners();
                itemProgressView.progressAnimator.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up button finishes the screen, and the event still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The keep-screen-on flag is held only while the screen is in front; onResume sets it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MainActivity.Status.value is reset only when the entrance type is not 0.
        if (ColorUtils.getEntranceType() != 0) {
            MainActivity.Status.value = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Marks the screen visible; if the engine has already reported, the result page opens right
     * away, even if the finishing animation has not run.
     */
    @Override
    protected void onStart() {
        super.onStart();
        resumed = true;
        if (scanResult != null) {
            openResultPage();
        }
    }

    /**
     * Clearing the flag makes onScanFinished skip the reveal and the animation end skip the launch
     * until onStart runs again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }
}
