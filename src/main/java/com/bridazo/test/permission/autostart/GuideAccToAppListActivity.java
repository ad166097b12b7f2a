/*
 * Full-screen guide that loops a Lottie animation on the permission-list layout and closes, with
 * no transition, on any tap or back press. Two boolean Intent extras can hide the content for its
 * first second or close the screen after a minute. Both delayed tasks go through handler, which
 * onDestroy clears.
 */
package com.bridazo.test.permission.autostart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class GuideAccToAppListActivity extends ExternalAppCompatActivity {

    private LottieAnimationView lottieView;

    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        lottieView.cancelAnimation();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback, so neither the one-second reveal nor the
        // one-minute finish runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);

        final RelativeLayout parentView = (RelativeLayout) findViewById(R.id.parent_view);

        final Intent intent = getIntent();
        if (intent != null) {
            boolean isHideForATime = intent.getBooleanExtra("EXTRA_IS_HIDE_FOR_A_TIME", false);
            // Each extra is removed after it is read, so later reads of this Intent object return
            // the default false.
            intent.removeExtra("EXTRA_IS_HIDE_FOR_A_TIME");
            if (isHideForATime) {
                parentView.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parentView.setVisibility(View.VISIBLE);
                    }
                }, 1000L);
            }
            boolean isDelayFinish = intent.getBooleanExtra("EXTRA_IS_DELAY_FINISH", false);
            intent.removeExtra("EXTRA_IS_DELAY_FINISH");
            if (isDelayFinish) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 60L * 1000L);
            }
        }
        // Any tap on the root stops the animation, closes the guide without an exit transition and
        // logs the click.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lottieView != null) {
                    lottieView.cancelAnimation();
                }
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
                AnalyticsLogger.logEvent("Acc_Guide_Clicked");
            }
        });

        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);

        try {
            lottieView.setImageAssetsFolder("lottie/images");
            lottieView.setAnimation("lottie/acquire_permission_acc.json");
            lottieView.loop(true);

        } catch (Exception e) {
        }

        // Playback starts 500 ms after creation, posted on the animation view's own queue.
        lottieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieView.playAnimation();
            }
        }, 500L);

        StatusBarUtils.setupStatusBar(this);
        AnalyticsLogger.logEvent("Acc_Guide_Viewed");
    }
}
