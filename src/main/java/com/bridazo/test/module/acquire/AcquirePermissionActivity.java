/*
 * Runs a full-screen promotion that asks for overlay and accessibility permissions and then hands
 * over to an AcquirePermissionWindowController. After the first layout a cloud Lottie clip plays
 * once; when it ends, the title, text and award button are revealed and an endless drift starts.
 * Clicking award chooses a path from the current permission state, and onResume continues that
 * path when the user returns or when the controller has retried. Every analytics event carries the
 * ENTRANCE extra as its placement, and the controller's finish callback closes the activity.
 */
package com.bridazo.test.module.acquire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.AdLoader;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.DeviceChecker;
import com.drabevik.max.core.PermissionAcquireUtils;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.SafeRunnable;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

public class AcquirePermissionActivity extends HSAppCompatActivity {
    public AcquirePermissionWindowController windowController;

    public AnimatorSet cloudAnimatorSet;
    public LottieAnimationView cloudAnimView;
    /**
     * Set by the award click so that onResume, after the user comes back, can continue into
     * startFloatPermissionFlow.
     */
    public boolean waitingForReturn;
    public String entrance = "";

    @Override
    public void applyToolbarColorToStatusBar() {
        StatusBarUtils.applyToolbarColor(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_permission);

        // A missing or empty ENTRANCE extra keeps the placement as the empty string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ENTRANCE"))) {
            entrance = getIntent().getStringExtra("ENTRANCE");
        }

        // Counts as a success on arrival when overlay permission was already granted before any
        // click.
        if (PermissionUtils.isOverlayPermissionGranted()) {
            AnalyticsLogger.logPlacementEvent("AccPromote_Successed", "Placement", entrance, "ROM", DeviceChecker.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
            Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_successed");
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logPlacementEvent("AccPromote_Closed", "Placement", entrance, "ROM", DeviceChecker.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
                Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_closed");
                finish();
            }
        });

        cloudAnimView = findViewById(R.id.cloud_anim_view);
        try {
            cloudAnimView.setAnimation("lottie/cloud.json");
        } catch (Exception e) {
        }
        // The content reveal and the cloud drift both wait until the Lottie clip ends. Any
        // exception from loading the asset above is swallowed, so setup continues.
        cloudAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showContentAnimated();
                startCloudAnimation();
            }
        });

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cloudAnimView.playAnimation();
                // Removing the listener at once makes the clip start only on the first layout
                // pass, not on every later one.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        Analytics.logEvent("accpromote_viewed");

        AnalyticsLogger.logPlacementEvent("AccPromote_Viewed", "Placement", entrance, "ROM", DeviceChecker.getRomName(),
                "Device", Build.MODEL, "Brand", Build.BRAND);

        Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_viewed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The set exists only after the cloud clip has ended, hence the null check; cancelling it
        // stops its infinite repeats.
        if (cloudAnimatorSet != null) {
            cloudAnimatorSet.cancel();
            cloudAnimatorSet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (windowController != null) {
                // A controller that has retried at least once is shown again, and from the second
                // retry on the confirm dialog is added. Returning here skips the overlay check
                // below, but exceptions from the controller fall through to that check.
                if (windowController.retryCount >= 1) {
                    windowController.show();
                    if (windowController.retryCount > 1) {
                        windowController.showConfirmDialog();
                    }
                    return;
                }
            }

        } catch (Exception ignored) {
        }

        // Continues only when the user came back after an award click with overlay granted but
        // accessibility still off. Clearing the flag first keeps later resumes from restarting the
        // flow.
        if (waitingForReturn && PermissionUtils.isOverlayPermissionGranted() && !AccessibilityUtils.isAccessibilityEnabled()) {
            waitingForReturn = false;
            startFloatPermissionFlow();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the controller's window is visible, so the close event below is
        // logged only when the activity really closes.
        if (windowController != null && windowController.getWindowVisibility() == View.VISIBLE) {
            return;
        }

        super.onBackPressed();
        AnalyticsLogger.logPlacementEvent("AccPromote_Closed", "Placement", entrance, "ROM", DeviceChecker.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
        Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_closed");
    }

    public final void showContentAnimated() {
        final LottieAnimationView stars = findViewById(R.id.stars);
        try {
            stars.setAnimation("lottie/stars.json");
        } catch (Exception e) {
        }
        final RelativeLayout titleLayout = findViewById(R.id.title_layout);
        final TextView content = findViewById(R.id.content);
        final TextView award = findViewById(R.id.award);

        try {
            List<String> descriptions = RemoteConfig2.getList("Application", "Modules", "Acquire", "Description");
            StringBuilder builder = new StringBuilder();
            // Items are joined in pairs, with a space after even indices and a newline after odd
            // ones: A, B, C, D becomes A space B newline C space D newline. If the config lookup
            // throws, the content keeps its layout text.
            for (int i = 0; i < descriptions.size(); i++) {
                builder.append(descriptions.get(i));
                builder.append(i % 2 == 0 ? " " : "\n");
            }
            content.setText(builder.toString());
        } catch (Exception e) {
        }

        award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitingForReturn = true;

                AnalyticsLogger.logPlacementEvent("AccPromote_Clicked", "Placement", entrance, "ROM", DeviceChecker.getRomName(),
                        "Device", Build.MODEL, "Brand", Build.BRAND);
                Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_clicked");

                // The three conditions cover every permission state. Both permissions go straight
                // to the controller, overlay alone goes to the accessibility step, and no overlay
                // starts the permission request.
                if (PermissionUtils.isOverlayPermissionGranted() && AccessibilityUtils.isAccessibilityEnabled()) {
                    showWindowController();
                } else if (PermissionUtils.isOverlayPermissionGranted() && !AccessibilityUtils.isAccessibilityEnabled()) {
                    startFloatPermissionFlow();
                } else if (!PermissionUtils.isOverlayPermissionGranted()) {
                    checkAndRequestPermission();
                }
            }
        });

        // Each view slides up to rest from a different pixel offset (80, 60, 40) in the same 700
        // ms while fading in, so the views that start farther away move faster.
        ObjectAnimator y1 = ObjectAnimator.ofFloat(titleLayout, "translationY", 80, 0);
        ObjectAnimator y2 = ObjectAnimator.ofFloat(content, "translationY", 60, 0);
        ObjectAnimator y3 = ObjectAnimator.ofFloat(award, "translationY", 40, 0);

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(titleLayout, "alpha", 0, 1);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(content, "alpha", 0, 1);
        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(award, "alpha", 0, 1);


        AnimatorSet set = new AnimatorSet();
        set.playTogether(y1, y2, y3, alpha1, alpha2, alpha3);
        set.setDuration(700);
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stars and the three views are made visible when the set starts, so they appear
                // together as the slide begins.
                stars.setVisibility(View.VISIBLE);
                stars.playAnimation();

                titleLayout.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                award.setVisibility(View.VISIBLE);
            }
        });

        set.start();
    }

    public final void startCloudAnimation() {
        // The set's duration applies to both children, so each 1500 ms cycle bobs the view up and
        // back once and swings it twice left and right, in pixels. Both repeat until onDestroy
        // cancels the set.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(cloudAnimView, "translationY", -4, 0, -4);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(cloudAnimView, "translationX", -2, 0, 2, 0, -2, 0, 2, 0, -2);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        cloudAnimatorSet = new AnimatorSet();
        cloudAnimatorSet.playTogether(translationY, translationX);
        cloudAnimatorSet.setInterpolator(new LinearInterpolator());
        cloudAnimatorSet.setDuration(1500);
        cloudAnimatorSet.start();
    }

    public final void checkAndRequestPermission() {
        // When PermissionUtils reports that accessibility is required, the accessibility guide
        // runs and its callback calls loadAd with 1 and logs success. Otherwise startAccessGuide
        // handles the request.
        if (PermissionUtils.isAccessibilityRequired()) {
            PermissionGuideManager.getInstance().showAccessibilityGuide(AcquirePermissionActivity.this, new Runnable() {
                @Override
                public void run() {
                    AdLoader.getInstance().loadAd(1, new AdLoader.AdLoadListener() {
                        @Override
                        public void onSuccess() {
                            // Posting to the main looper runs showWindowController on the UI
                            // thread, whatever thread onSuccess arrives on. Accessibility must
                            // still be on by then, and on failure nothing is shown.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (AccessibilityUtils.isAccessibilityEnabled()) {
                                        showWindowController();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                        }
                    });

                    AnalyticsLogger.logPlacementEvent("AccPromote_Successed", "Placement", entrance, "ROM", DeviceChecker.getRomName(),
                            "Device", Build.MODEL, "Brand", Build.BRAND);
                    Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_successed");
                }
            });
        } else {
            checkPermissionAndShow();
        }
    }

    public final void checkPermissionAndShow() {
        // The guide's callback opens the controller if accessibility is on, or goes to
        // startFloatPermissionFlow otherwise, and logs success either way.
        PermissionGuideManager.getInstance().startAccessGuide(this, new Runnable() {
            @Override
            public void run() {
                if (AccessibilityUtils.isAccessibilityEnabled()) {
                    showWindowController();
                } else {
                    startFloatPermissionFlow();
                }

                AnalyticsLogger.logPlacementEvent("AccPromote_Successed", "Placement", entrance, "ROM", DeviceChecker.getRomName(),
                        "Device", Build.MODEL, "Brand", Build.BRAND);
                Analytics.logTopicEvent("topic-l-74rsl2g3c", "accpromote_successed");
            }
        });
    }

    public final void showWindowController() {
        // Only one controller is created: windowController is never cleared in this class, so
        // later calls do nothing and onResume keeps working with the same instance.
        if (windowController != null) {
            return;
        }

        windowController = new AcquirePermissionWindowController(this, entrance);
        windowController.setFinishCallback(new AcquirePermissionWindowController.FinishCallback() {
            @Override
            public void onFinish() {
                // Lets the controller close this activity through the callback.
                AcquirePermissionActivity.this.finish();
            }
        });
        windowController.showWindow();
    }

    public final void startFloatPermissionFlow() {
        try {
            // The centered hint toast uses a custom layout, and any error building or showing it
            // is ignored before the permission request starts.
            Toast toast = new Toast(this);
            View view = View.inflate(this, R.layout.layout_acquire_float_permission, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ignored) {
        }

        // The first runnable opens the controller. The second requests the permissions from
        // getPermissionsToAcquire, and both of that request's callbacks finish the activity.
        PermissionAcquireUtils.requestPermissionsAndRun(new Runnable() {
            @Override
            public void run() {
                showWindowController();
            }
        }, new Runnable() {
            @Override
            public void run() {
                PermissionAcquireUtils.requestPermissions(PermissionAcquireUtils.getPermissionsToAcquire(), new SafeRunnable() {
                    @Override
                    public void run() {
                        AcquirePermissionActivity.this.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, entrance);
            }
        }, entrance);
    }
}
