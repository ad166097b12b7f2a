/*
 * Runs a timed acceleration screen. onCreate starts a memory scan whose result goes to a cleanup
 * call, plays an entry animation and a charging animation, and drives a progress bar from 0 to 100
 * over 4.5 seconds. When that progress animator ends, the done page opens and this activity
 * finishes, so the animator sets how long the screen stays and the scan does not. onDestroy tears
 * the animator down so the end step cannot run after the screen is gone.
 */
package com.bridazo.test.module.batterysaver.chargeacceleration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.ChargeInfoManager;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

public class AccelerationProcessActivity extends HSAppCompatActivity {

    private ValueAnimator valueAnimator;

    @Override
    public void applyToolbarColorToStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.primary_green));
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * The white list is set on the shared scanner before startScan so it is already in place for
     * this scan.
     */
    public final void startMemoryScan(){
        MemoryScanner.getInstance().setWhiteList(ProtectedAppListProvider.getProtectedApps(false));
        MemoryScanner.getInstance().startScan(new MemoryScanner.ScanCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> runningApps, long memorySize) {
                // On success the scanned list is handed straight to startClean with no filtering
                // here; the progress bar never reads these callbacks.
                MemoryScanner.getInstance().startClean(runningApps, new MemoryScanner.MemoryListener() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onProgressUpdated(int finishedApps, int totalApps, HSAppMemory runningAppInfo) {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> completedApps, long totalFreeMemory) {

                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_acceleration);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        // The scan starts before any view is looked up; its callbacks touch no views, so this
        // order does not affect them.
        startMemoryScan();
        LottieAnimationView lottie = (LottieAnimationView) findViewById(R.id.lottie);
        ProgressBar bar = (ProgressBar) findViewById(R.id.progress_bar);
        BatteryChargingView chargingView = (BatteryChargingView) findViewById(R.id.battery_charging_view);
        ImageView batterySeat = (ImageView) findViewById(R.id.battery_seat);
        ViewGroup animationArea = (ViewGroup) findViewById(R.id.animation_area);

        // Sets the body height in dp from the battery level, for example 60 percent gives 60dp, so
        // playChargingAnimation grows it from that height and not from the layout's own value.
        chargingView.setVolumeBody(ChargeInfoManager.getInstance().getBatteryLevel());
        // Each property runs through three keyframes over 300 ms, so the area moves down 100
        // pixels and grows by 5 percent, all at the same time.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(animationArea, "translationY", 0f, 50f, 100f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animationArea, "scaleX", 1.0f, 1.02f, 1.05f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animationArea, "scaleY", 1.0f, 1.02f, 1.05f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, scaleX, scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();

        lottie.setVisibility(View.VISIBLE);
        batterySeat.setVisibility(View.VISIBLE);
        chargingView.playChargingAnimation();

        try {
            lottie.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Over 4500 ms the integer value rises from 0 to 100 and each frame is written to the bar.
        // With the default accelerate-decelerate interpolator the bar reads about 50 at 2.25 s.
        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(4500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                bar.setProgress(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Opens the done page with this feature's tag and three strings, then finishes so
                // that going back does not return to this screen.
                ClickTracker.startDonePage(AccelerationProcessActivity.this, "BatterySaver", getString(R.string.battery_charge_done_page_title), getString(R.string.battery_charge_done_page_label_title), getString(R.string.battery_charge_done_page_subtitle));
                finish();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDestroy() {
        if (valueAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd; left
            // attached, that would open the done page after the user has already left.
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
        super.onDestroy();
    }
}
