/*
 * Uses the same layout, Intent extras and tap-to-close behavior as GuideAccToAppListActivity, but
 * plays an auto-start animation chosen from Build.BRAND and logs no analytics events. The
 * one-second reveal and the one-minute finish are posted on handler, and onDestroy clears them.
 */
package com.bridazo.test.permission.autostart;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class GuideAutoStartToAppListActivity extends ExternalAppCompatActivity {

    private LottieAnimationView lottieView;

    /**
     * Carries only the one-second reveal and the 60-second finish, both dropped by
     * removeCallbacksAndMessages(null) in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        lottieView.cancelAnimation();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);

        StatusBarUtils.setupStatusBar(this);

        final RelativeLayout parentView = (RelativeLayout) findViewById(R.id.parent_view);

        final Intent intent = getIntent();
        if (intent != null) {
            boolean isHideForATime = intent.getBooleanExtra("EXTRA_IS_HIDE_FOR_A_TIME", false);
            // Reading then removing each extra makes later reads of this Intent object return
            // false.
            intent.removeExtra("EXTRA_IS_HIDE_FOR_A_TIME");
            if (isHideForATime) {
                // INVISIBLE keeps the layout measured while it is hidden, so showing it again
                // after 1000 ms does not reflow it.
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

        // A tap anywhere stops the animation, finishes, and replaces the exit transition with the
        // none animation resources.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lottieView != null) {
                    lottieView.cancelAnimation();
                }
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
        // The image folder and looping are set before the JSON is chosen, so they apply to
        // whichever file the brand check loads.
        lottieView.setImageAssetsFolder("lottie/images");
        lottieView.loop(true);

        try {
            // Huawei/Honor devices get their own guide; all others use the Xiaomi one
            String brand = Build.BRAND;
            // Matching ignores case. Any brand outside the two listed pairs takes the else branch
            // and gets the same file as the first pair.
            if (brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("redmi")) {
                lottieView.setAnimation("lottie/auto_start_xm.json");
            } else if (brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor")) {
                lottieView.setAnimation("lottie/auto_start_hw.json");
            } else {
                lottieView.setAnimation("lottie/auto_start_xm.json");
            }
        } catch (Exception e) {
        }

        // Playback begins 500 ms after onCreate and is posted on the animation view.
        lottieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieView.playAnimation();
            }
        }, 500L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
