/*
 * Runs a junk-file scan screen. Once the description layout has been laid out and storage
 * permission is granted, a toolbar fade-in starts the scanner along with the Lottie and icon scan
 * animations. The scan listener pushes newly scanned names into pendingQueue and schedules
 * count-up animations of the total junk size; ScanHandler moves one name from the queue into the
 * list every 600 ms, and each count frame also fades the background toward a size-based color.
 * When the Lottie loop repeats while the icon view reports its text hidden, onScanTick either
 * finishes, recording a zero clean, or fades the list and opens JunkResultActivity. onDestroy
 * cancels the animators, handler messages and scan listener.
 */
package com.bridazo.test.module.junkclean;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.ColorHelper;
import com.drabevik.max.core.CleanResult;
import com.drabevik.max.core.ExitDialogBuilder;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.JunkCleanManager;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.ScanningAdapter;
import com.drabevik.max.core.JunkScanner;
import com.drabevik.max.core.LongEvaluator;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.StatsLogger;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.VibrationHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.view.IconScanAniView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JunkScanDotDiffusionActivity extends HSAppCompatActivity {

    /**
     * Carries the delayed size count-ups, the zero-junk finish and the delayed result launch; it
     * is fully cleared when the final size arrives and in releaseResources.
     */
    public Handler delayedHandler = new Handler();
    public TextView sizeText;
    public TextView unitText;
    public Toolbar toolbar;
    public LottieAnimationView lottieView;
    public IconScanAniView iconScanView;
    public TextView statusText;
    public RecyclerView recyclerView;
    public ScanningAdapter scanAdapter;
    public View descriptionLayout;
    /**
     * Becomes true only when the final count-up ends; from then on showExitDialog finishes
     * directly instead of asking. releaseResources resets it.
     */
    public boolean scanComplete;
    public ValueAnimator countAnimator;
    public ValueAnimator colorAnimator;
    public ValueAnimator fadeOutAnimator;
    /**
     * Filled by the scan listener and drained one entry every 600 ms by ScanHandler.
     */
    public Queue<String> pendingQueue = new LinkedList<>();
    /**
     * Count of scanned names already taken; the start index for taking new names.
     */
    private int takenCount;
    public JunkScanner.ScanListener scanListener;
    public ViewGroup mainLayout;
    /**
     * Last target color passed to animateBackgroundColor, starting at the color for size 0, so a
     * frame that maps to the same color starts no fade.
     */
    public int bgColor = ColorHelper.getColor(0L);
    public ScanHandler messageHandler = new ScanHandler(this);
    /**
     * Value the count animation last displayed; it is the start of the next count-up and the size
     * shown in the exit dialog.
     */
    public long currentSize;
    /**
     * Grows by one per progress update, so each update is posted 300 ms later than the one before
     * it: the first at 0 ms, the second at 300 ms, the third at 600 ms. It is never reset.
     */
    public int delayCounter;
    public boolean fromLaunch = false;
    /**
     * True between onResume and onPause; it gates launching the result screen and the haptic, and
     * onScanTick finishes the screen when it is false.
     */
    public boolean resumed;

    /**
     * Reached 600 ms after a tick that found zero junk.
     */
    private void onCleanDone() {
        ClickTracker.logClick(this, "JunkClean", this.getString(R.string.clean), this.getString(R.string.optimized), "");
        finish();

    }

    private void onSkipClick(View view) {
        StatsLogger.logEvent(fromLaunch, "firstscan_exit");
        onBackPressed();
    }

    /**
     * The result screen is only launched while this screen is in the foreground; the screen
     * finishes either way.
     */
    private void openResultAndFinish() {
        if (resumed) {
            final Intent resultIntent = new Intent(this, JunkResultActivity.class);
            resultIntent.putExtra("INTENT_EXTRA_FROM_LAUNCH", fromLaunch);
            startActivity(resultIntent);
            overridePendingTransition(R.anim.none, R.anim.none);
        }
        finish();
    }

    private void onNavigationClick(View view) {
        showExitDialog();
    }

    /**
     * Binds the views. When opened at launch, it swaps the toolbar for a skip button and uses the
     * first-scan title.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        mainLayout = findViewById(R.id.main_display_layout);
        mainLayout.setBackgroundColor(bgColor);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        lottieView = findViewById(R.id.lottie_scan_view);
        descriptionLayout = findViewById(R.id.junk_description_layout);

        sizeText = findViewById(R.id.junk_size);
        unitText = findViewById(R.id.junk_unit);
        statusText = findViewById(R.id.status);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        scanAdapter = new ScanningAdapter();
        recyclerView.setAdapter(scanAdapter);
        // Returning true consumes every touch, so the user cannot scroll the list; it only moves
        // through scrollToPosition in addScannedItem.
        recyclerView.setOnTouchListener((v, event) -> true);
        iconScanView = findViewById(R.id.ll_scan_icon);

        if (fromLaunch) {
            StatsLogger.logEvent(true, "firstscan_started");
            TextView skipTextView = findViewById(R.id.tv_skip);
            toolbar.setVisibility(View.GONE);
            skipTextView.setVisibility(View.VISIBLE);
            skipTextView.setOnClickListener(this::onSkipClick);
            statusText.setText(R.string.first_file_scan_title);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Before the final count-up ends, shows a non-cancelable dialog with the size counted so far.
     * "Next time" dismisses it and finishes; "keep scanning" only dismisses it.
     */
    public final void showExitDialog() {
        if (scanComplete) {
            this.finish();
        } else {
            final ExitDialogBuilder dialogBuilder = new ExitDialogBuilder(this);
            dialogBuilder.setImage(R.drawable.image_quit_scan);
            dialogBuilder.setTitle(R.string.scan_not_complete);
            dialogBuilder.setMessage(this.getString(R.string.scan_junk_progress, new FileSizeFormatter(currentSize).sizeFullText));
            dialogBuilder.setNextTimeButton(R.string.next_time, this::onNextTimeClick);
            dialogBuilder.setKeepScanningButton(R.string.keep_scanning, this::onKeepScanningClick);

            dialogBuilder.setCancelable(false);
            showDialog(dialogBuilder);
        }
    }

    private void onKeepScanningClick(View view) {
        dismissCurrentDialog();
    }

    private void onNextTimeClick(View view) {
        dismissCurrentDialog();
        finish();
    }

    /**
     * Called by MSG_REFRESH_VIEW after the append loop is stopped; it redraws only the first row
     * with the adapter's scanning flag set.
     */
    public final void refreshAdapter() {
        this.scanAdapter.scanning = true;
        this.scanAdapter.notifyItemChanged(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_scan_dot_diffusion);
        fromLaunch = getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false);
        initViews();
        ColorHelper.init();
        // Waits for the first layout pass and removes itself so it runs once. Without permission
        // it asks for both storage permissions under request code 0 and returns; the animation
        // then starts from onRequestPermissionsResult.
        this.descriptionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                descriptionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!PermissionUtils.hasStoragePermission(getApplicationContext())) {
                    String[] permissions = new String[2];
                    permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                    permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    ActivityCompat.requestPermissions(JunkScanDotDiffusionActivity.this, permissions, 0);
                    return;
                }
                showContentAnimation();
            }
        });
        ClickTracker.logScreen("JunkClean");
        StatsLogger.init();
        if (TextUtils.equals(getIntent().getAction(), "ACTION_ENTER_FROM_SHORTCUT")) {
            AnalyticsLogger.logEvent("Shortcut_Click", "Type", "Clean");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code, or permission still missing after the prompt, closes the screen.
        if (requestCode != 0 || !PermissionUtils.hasStoragePermission(this)) {
            this.finish();
        } else {
            this.showContentAnimation();
        }
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // Check if Android system version is lower than 4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // From KitKat on the status bar becomes transparent. When not opened at launch, the layout
        // is padded down by the status bar height so content sits below the bar, and clipToPadding
        // false lets children still draw into that padding.
        StatusBarUtils.applyTransparent(this);
        if (!fromLaunch) {
            ViewGroup mainDisplayLayout = findViewById(R.id.main_display_layout);
            mainDisplayLayout.setPadding(
                    0,
                    StatusBarUtils.getStatusBarHeight(this),
                    0,
                    0
            );
            mainDisplayLayout.setClipToPadding(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        // Stops any haptic and lets the screen sleep again while in the background; onResume
        // restores keep-screen-on.
        VibrationHelper.getInstance().cancelVibration();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Plays a 375 ms toolbar fade-in. Its start hides the description, starts the scan and the
     * scanning animations and, if resumed, vibrates; its end fades the description in over 375 ms
     * after a 100 ms delay.
     */
    public final void showContentAnimation() {
        this.sizeText.setVisibility(View.VISIBLE);
        this.unitText.setVisibility(View.VISIBLE);
        ValueAnimator toolbarAnim = ValueAnimator.ofFloat(0, 1);
        toolbarAnim.addUpdateListener(this::updateToolbarAlpha);
        toolbarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator descAnim = ValueAnimator.ofFloat(0, 1);
                descAnim.setDuration(375).setStartDelay(100);
                descAnim.addUpdateListener(this::updateDescriptionAlpha);
                descAnim.setInterpolator(new FastOutSlowInInterpolator());
                descAnim.start();
            }

            private void updateDescriptionAlpha(ValueAnimator anim) {
                final float interpolatedTime = anim.getAnimatedFraction();
                descriptionLayout.setAlpha(interpolatedTime);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                descriptionLayout.setAlpha(0);
                // The scan starts when the fade begins, not when it ends, so scanning runs while
                // the fade is still playing.
                startScan();
                startScanningAnimation();
                if (resumed) {
                    VibrationHelper.getInstance().vibrateHaptic();
                }
            }
        });
        toolbarAnim.setInterpolator(new FastOutSlowInInterpolator());
        toolbarAnim.setDuration(375).start();
    }

    public final void startScanningAnimation() {
        Analytics.logEvent("topic-7vj8k9r0n", "scananime_anime_viewed");
        showContentViews();
        startLottieAnimation();
        this.iconScanView.startScan();
    }

    private void updateToolbarAlpha(ValueAnimator anim) {
        final float interpolatedTime = anim.getAnimatedFraction();
        this.toolbar.setAlpha(interpolatedTime);
    }

    /**
     * Loops the Lottie scan animation indefinitely. The check runs only at loop boundaries: the
     * first repeat that finds the icon view's text hidden calls onScanTick and pauses the loop.
     */
    public final void startLottieAnimation() {
        this.lottieView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (iconScanView.isTextHidden()) {
                    onScanTick();
                    lottieView.pauseAnimation();
                }
            }
        });
        lottieView.setImageAssetsFolder("lottie/junk_scan_ani/junk_scan_images");
        lottieView.setAnimation("lottie/junk_scan_ani/junk_scan_new.json");
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    public final void showContentViews() {
        this.statusText.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.statusText.setAlpha(1);
        this.recyclerView.setAlpha(1);
    }

    /**
     * Registers the listener and sends the first MSG_APPEND_VIEW at once, which starts the 600 ms
     * drain loop in ScanHandler.
     */
    public final void startScan() {
        scanListener = new JunkScanner.ScanListener() {
            @Override
            public void onProgress(@NonNull JunkScanner.ScanResult2 scanResult) {
                // Only names past those already taken count as new. Example: 5 scanned and 3
                // taken appends entries 3 and 4. Empty names are dropped.
                if (scanResult.getScannedPackages().size() <= takenCount) {
                    return;
                }
                List<String> subList = scanResult.getScannedPackages().subList(takenCount,
                        scanResult.getScannedPackages().size());
                takenCount = scanResult.getScannedPackages().size();
                for (String packageName : subList) {
                    if (!TextUtils.isEmpty(packageName)) {
                        pendingQueue.offer(packageName);
                    }
                }
                // Not final, so this count-up runs for 5000 ms and is staggered by delayCounter.
                scheduleProgressUpdate(false, scanResult.getTotalJunkSize());
            }

            @Override
            public void onFinished(@NonNull CleanResult cleanResult) {
                List<String> packageNames = new ArrayList<>();
                // Takes whatever names are left past takenCount. Example: 5 taken and 7 in the
                // final list appends entries 5 and 6. If the final list is shorter than
                // takenCount, nothing is appended.
                if (takenCount <= cleanResult.getScanResult().getScannedPackages().size()) {
                    packageNames = cleanResult.getScanResult().getScannedPackages().subList(takenCount,
                            cleanResult.getScanResult().getScannedPackages().size());
                    takenCount = cleanResult.getScanResult().getScannedPackages().size();
                }
                for (String packageName : packageNames) {
                    if (!TextUtils.isEmpty(packageName)) {
                        pendingQueue.offer(packageName);
                    }
                }
                StatsLogger.logEvent(fromLaunch, "fitstscan_done");
                // The final size discards every pending progress update and counts up immediately
                // over 1500 ms. MSG_REFRESH_VIEW, also after 1500 ms, then stops the name drain.
                scheduleProgressUpdate(true, cleanResult.getScanResult().getTotalJunkSize());
                messageHandler.sendEmptyMessageDelayed(ScanHandler.MSG_REFRESH_VIEW, 1500);
            }
        };

        JunkScanner.getInstance().startScanWithDefaults(scanListener);
        messageHandler.sendEmptyMessage(ScanHandler.MSG_APPEND_VIEW);
    }

    /**
     * A tick while in the background just finishes. Zero junk stores a zero-size clean for this
     * session and closes after 600 ms. Otherwise it fades out the list, prepares the result, drops
     * any open exit dialog and opens the result screen after 800 ms.
     */
    public final void onScanTick() {
        if (!resumed) {
            finish();
            return;
        }
        final CleanResult cleanResult = JunkScanner.getInstance().getCleanResult();
        final long junkSize = cleanResult.getScanResult().getTotalJunkSize();
        if (junkSize == 0L) {
            delayedHandler.postDelayed(this::onCleanDone, 600);
            JunkCleanStore.setLastCleanJunkSize(0L);
            JunkCleanStore.setCleanValidInCurrentSession(true);
            JunkCleanStore.setRealCleanInCurrentSession(true);
            JunkCleanStore.markRealCleanTime();
        } else {
            fadeOutCountViews();
            JunkCleanManager.getInstance().prepareResult();
            dismissCurrentDialog();
            finishWithDelay();
        }
    }

    /**
     * Cancels any running count and counts from currentSize to size, so an interrupted count
     * resumes from the shown value. Progress counts take 5000 ms; the final one takes 1500 ms and
     * on end marks the scan complete and cancels the icon scan.
     */
    private void animateSize(long size, boolean endWait) {
        if (this.countAnimator != null) {
            this.countAnimator.cancel();
            this.countAnimator.removeAllUpdateListeners();
        }
        this.countAnimator = ValueAnimator.ofObject(new LongEvaluator(), currentSize, size);
        this.countAnimator.addUpdateListener(this::updateSizeText);
        if (endWait) {
            this.countAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scanComplete = true;
                    iconScanView.cancel();
                }
            });
        }
        this.countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.countAnimator.setDuration(endWait ? 1500 : 5000).start();
    }

    /**
     * Each frame formats the current value into number and unit and retargets the background color
     * for that size.
     */
    private void updateSizeText(ValueAnimator anim) {
        this.currentSize = (long) anim.getAnimatedValue();
        final FileSizeFormatter sizeFormatter = new FileSizeFormatter(currentSize);
        this.sizeText.setText(sizeFormatter.size);
        this.unitText.setText(sizeFormatter.fileUnit);
        animateBackgroundColor(ColorHelper.getColor(currentSize));
    }

    /**
     * Fades only when the target color changes, starting from the background's current color over
     * 500 ms. This needs the background to be a ColorDrawable, which initViews sets with
     * setBackgroundColor. Cancelling the previous fade first means a new fade starts from the
     * mid-fade color.
     */
    public final void animateBackgroundColor(int color) {
        if (color != bgColor) {
            bgColor = color;
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    ((ColorDrawable) mainLayout.getBackground()).getColor(), color);
            colorAnimator.addUpdateListener(this::updateBackgroundColor);
            colorAnimator.setDuration(500);
            colorAnimator.start();
        }

    }

    private void updateBackgroundColor(ValueAnimator anim) {
        final Integer animatedValue = (Integer) anim.getAnimatedValue();
        mainLayout.setBackgroundColor(animatedValue);
    }

    /**
     * Progress updates are delayed by 300 ms times their order. The final update clears everything
     * pending on delayedHandler, including queued progress count-ups, and posts with no delay so
     * an older, smaller size cannot play after it.
     */
    public final void scheduleProgressUpdate(boolean endWait, long size) {
        final long delay = endWait ? 0 : (delayCounter++ * 300);
        if (endWait) {
            delayedHandler.removeCallbacksAndMessages(null);
        }
        delayedHandler.postDelayed(() -> animateSize(size, endWait), delay);
    }

    /**
     * The queue poll returns null once it is empty; that null, an empty name or a name already in
     * the list is skipped. New names go to the top and the list scrolls up to show them.
     */
    public final void addScannedItem(String scannedPkg) {
        if (!this.scanAdapter.containsItem(scannedPkg) && !TextUtils.isEmpty(scannedPkg)) {
            this.scanAdapter.addFirstItem(scannedPkg);
            this.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Listeners are removed before cancel so that cancelling does not fire end callbacks such as
     * hiding the list or setting scanComplete.
     */
    public final void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Called from onDestroy; it stops the scanner callbacks, both scan animations, all three
     * animators and all pending messages on both handlers.
     */
    public final void releaseResources() {
        this.scanComplete = false;
        JunkScanner.getInstance().removeListener(scanListener);
        this.lottieView.cancelAnimation();
        this.iconScanView.stop();
        cancelAnimator(fadeOutAnimator);
        cancelAnimator(countAnimator);
        cancelAnimator(colorAnimator);
        this.delayedHandler.removeCallbacksAndMessages(null);
        this.messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * After 200 ms, fades the list from 1 to 0 over 600 ms and the status text from half that
     * value, so the status drops to 0.5 on the first frame. For example, at 0.6 the list is at 0.6
     * and the status at 0.3. At the end both are hidden.
     */
    public final void fadeOutCountViews() {
        cancelAnimator(fadeOutAnimator);
        fadeOutAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        fadeOutAnimator.setDuration(600).addUpdateListener(this::applyFadeFrame);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        fadeOutAnimator.setStartDelay(200);
        fadeOutAnimator.start();
    }

    private void applyFadeFrame(ValueAnimator animator) {
        statusText.setAlpha((float) animator.getAnimatedValue() / 2);
        recyclerView.setAlpha((float) animator.getAnimatedValue());
    }

    /**
     * The 800 ms delay lets most of the 200 ms plus 600 ms fade play before the result screen
     * opens.
     */
    public final void finishWithDelay() {
        delayedHandler.postDelayed(this::openResultAndFinish, 800);
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed screen alive, and
     * it ignores messages once the screen is finishing. MSG_APPEND_VIEW moves one queued name into
     * the list and re-sends itself every 600 ms; MSG_REFRESH_VIEW removes the pending append,
     * ending that loop.
     */
    public static class ScanHandler extends Handler {
        static final int MSG_APPEND_VIEW = 1000;
        static final int MSG_REFRESH_VIEW = 1001;
        public WeakReference<JunkScanDotDiffusionActivity> activityRef;

        public ScanHandler(JunkScanDotDiffusionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final JunkScanDotDiffusionActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_APPEND_VIEW:
                        activity.addScannedItem(activity.pendingQueue.poll());
                        sendEmptyMessageDelayed(MSG_APPEND_VIEW, 600);
                        break;
                    case MSG_REFRESH_VIEW:
                        removeMessages(MSG_APPEND_VIEW);
                        activity.refreshAdapter();
                        break;
                }
            }
        }
    }
}
