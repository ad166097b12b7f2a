/*
 * Full-screen activity that runs a memory boost once on its first start, with an animated fan
 * while it works, then plays a check-mark result, shows the cleaned amount and closes itself after
 * five seconds. On start, the boost and the entrance animation run side by side: the layout scales
 * in, then the fan spins until the boost listener calls playResultAnimation, which stops the spin
 * and chains the fade-outs and the check mark. The close button, the back key, the home key
 * broadcast and the "turn off" menu item all finish the screen with no transition. An express ad
 * is loaded in onCreate unless "AutoBooster" is ad-free. onDestroy undoes everything the activity
 * started: the receiver, the pending delayed finish, the boost and the ad view.
 */
package com.bridazo.test.module.autobooster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cn.AdConfig;
import com.drabevik.max.cn.AdPlacementManager;
import com.drabevik.max.cn.AutoBoostIntervalDialog;
import com.drabevik.max.cn.AutoBoostIntervalSettings;
import com.drabevik.max.cn.BoostManager;
import com.drabevik.max.cn.ExpressAdView;
import com.drabevik.max.cn.ToastUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.fastboost.CheckMarkAnimationView;
import com.bridazo.test.module.setting.SettingProvider;

public class AutoBoosterNewUIActivity extends ExternalAppCompatActivity {
    private ViewGroup animationLayout;
    private CheckMarkAnimationView checkMarkView;
    private ViewGroup rotateLayout;
    private ImageView outerFanView;
    private ImageView innerFanView;
    private ImageView innerCircleView;
    private TextView titleView;
    private ExpressAdView expressAdView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver homeKeyReceiver;
    /**
     * Created with the activity, started once from onStart and cancelled in onDestroy.
     */
    private BoostManager boostManager = new BoostManager();

    /**
     * Chains four steps. First the outer fan fades for 160 ms. Then the spin stops and the inner
     * fan fades for 120 ms. Then the check mark draws for 240 ms. Last, the result text shows and
     * a finish is posted 5000 ms later. The text therefore appears about 520 ms after the call.
     * `result` is inserted into the auto_boost_clean_result format string.
     */
    private void playResultAnimation(final String result) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0F);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(120);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // At the end value 1 the inner fan is at half size (1 - 0.5 * 1 = 0.5) and fully
                // transparent.
                innerFanView.setScaleX(1.0F - 0.5F * alpha);
                innerFanView.setScaleY(1.0F - 0.5F * alpha);
                innerFanView.setAlpha(1.0F - alpha);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                final ValueAnimator checkMarkScaleAnimator = ValueAnimator.ofFloat(0, 1.0F);
                checkMarkScaleAnimator.setDuration(240);
                checkMarkScaleAnimator.setInterpolator(PathInterpolatorCompat.create(0.4F, 0, 0.2F, 0.1F));
                checkMarkScaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        checkMarkView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TextView resultView = findViewById(R.id.clean_result);
                        resultView.setVisibility(View.VISIBLE);
                        resultView.setText(getString(R.string.auto_boost_clean_result, result));
                        // The finish is posted on delayHandler so that onDestroy can drop it if
                        // the user closes the screen within the five seconds.
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0,0);
                            }
                        }, 5000);
                    }
                });
                checkMarkScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        // The animated 0 to 1 fraction is passed straight to the check mark's
                        // progress.
                        checkMarkView.setProgress(scale);
                    }
                });
                checkMarkScaleAnimator.start();
            }
        });

        // This animator runs first even though it is built second, because its end listener must
        // be able to start valueAnimator.
        final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0, 1.0F);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        valueAnimator1.setDuration(160);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // The outer fan grows to 1.1x (1 + 0.1 * 1) while fading to alpha 0.
                outerFanView.setScaleX(1 + 0.1F * alpha);
                outerFanView.setScaleY(1 + 0.1F * alpha);
                outerFanView.setAlpha(1.0F - alpha);
            }
        });
        valueAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling stops the 20 s rotation from playEntranceAnimation, so the fan
                // freezes at its current angle instead of spinning behind the result.
                animationLayout.animate().cancel();
                rotateLayout.animate().cancel();
                innerCircleView.animate().scaleX(0.5F).scaleY(0.5F).alpha(0).setDuration(120).start();
                valueAnimator.start();
            }
        });
        valueAnimator1.start();
    }

    /**
     * Scales and fades animationLayout to full size and opacity over 280 ms. When that ends, it
     * starts a rotation to -100000 degrees (about 278 counter-clockwise turns) over 20 s. The
     * rotation keeps the fan moving until playResultAnimation cancels it.
     */
    private void playEntranceAnimation() {
        animationLayout.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setInterpolator(PathInterpolatorCompat.create(0.4F, 0, 0.2F, 1.0F)).setDuration(280).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotateLayout.animate().rotation(-100000).setDuration(20000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        }).start();
    }

    /**
     * Makes the ad container visible and activates the "AutoBooster NewUI" placement before
     * building an ExpressAdView with the same name. It then puts the view in the container and
     * starts loading. The view is kept in a field so onDestroy can release it.
     */
    private void loadExpressAd() {
        ViewGroup expressAdLayout = findViewById(R.id.express_ad_content_layout);
        expressAdLayout.setVisibility(View.VISIBLE);
        String adPlacement = "AutoBoosterNewUI";
        AdPlacementManager.activatePlacement(adPlacement);
        expressAdView = new ExpressAdView(this, adPlacement, false);
        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundResource(R.drawable.autobooster_experss_view_bg);
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {

            }
        });
        // Clears the container so it holds only this ad view.
        expressAdLayout.removeAllViews();
        expressAdLayout.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expressAdView.loadAd();
    }

    @Override
    protected int getThemeResId() {
        return R.style.auto_booster_transparent_background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suppresses the enter transition so the transparent screen appears at once.
        overridePendingTransition(R.anim.none, R.anim.none);
        setContentView(R.layout.auto_booster_new_ui_layout);
        animationLayout = findViewById(R.id.one_tap_boost_animation_layout);
        rotateLayout = findViewById(R.id.one_tap_boost_rotate_layout);
        outerFanView = findViewById(R.id.one_tap_boost_outer_fan);
        innerFanView = findViewById(R.id.one_tap_boost_inner_fan);
        innerCircleView = findViewById(R.id.one_tap_boost_inner_circle);
        checkMarkView = findViewById(R.id.one_tap_boost_inner_check_mark);
        titleView = findViewById(R.id.animation_title);
        titleView.setText(getString(R.string.auto_boost_animation_title));

        // finish when press home key
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS. Only "homekey" closes
                // the screen. Other reasons, or a missing extra, are ignored.
                String action = intent.getStringExtra("reason");
                if (TextUtils.equals(action, "homekey")) {
                    finish();
                    overridePendingTransition(R.anim.none, R.anim.none);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);

        findViewById(R.id.autobooster_new_ui_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,0);
            }
        });

        findViewById(R.id.autobooster_new_ui_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(AutoBoosterNewUIActivity.this, v);
                getMenuInflater().inflate(R.menu.autobooster_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // set_time_interval opens the interval dialog, and turn_off disables auto
                        // boost and closes the screen. Both return true. Any other item returns
                        // false so it is handled elsewhere.
                        switch (item.getItemId()) {
                            case R.id.set_time_interval:
                                AlertDialog alertDialog = AutoBoostIntervalDialog.create(AutoBoosterNewUIActivity.this, new AutoBoostIntervalDialog.OnIntervalSelectedListener() {
                                    @Override
                                    public void onIntervalSelected(int which) {
                                        // Indexes 0 to 3 each show a matching toast. Any other
                                        // index shows no toast but is still stored by setInterval.
                                        if (which == 0) {
                                            ToastUtils.show(getString(R.string.auto_booster_every_time_toast));
                                        } else if (which == 1) {
                                            ToastUtils.show(getString(R.string.auto_booster_every_10_minutes_toast));
                                        } else if (which == 2) {
                                            ToastUtils.show(getString(R.string.auto_booster_every_30_minutes_toast));
                                        } else if (which == 3) {
                                            ToastUtils.show(getString(R.string.auto_booster_every_1_hour_toast));
                                        }
                                        AutoBoostIntervalSettings.setInterval(which);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                showAlertDialog(alertDialog);
                                return true;
                            case R.id.turn_off:
                                // The setting is turned off before finish, so it is saved even
                                // though the screen is closing.
                                SettingProvider.setAutoBoosterEnabled(AutoBoosterNewUIActivity.this, false);
                                finish();
                                overridePendingTransition(0,0);
                                return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // The ad is loaded only when "AutoBooster" is not marked ad-free. Otherwise expressAdView
        // stays null, and onDestroy checks for that.
        if (!AdConfig.isAdFree("AutoBooster")) {
            loadExpressAd();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here because it was registered in onCreate. Leaving it
        // would leak the activity.
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        // Drops the pending five-second finish so it cannot run after the activity is gone.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        // Stops a boost that may still be running, so its listener does not animate views of a
        // destroyed activity.
        boostManager.cancel();
        if (null != expressAdView) {
            expressAdView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen at once with no animation, even while the boost runs. Other
            // keys keep their default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0,0);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Built when the activity is created, so it is bound to the looper of the thread that creates
     * the activity.
     */
    private Handler delayHandler = new Handler();

    /**
     * Guards onStart so the boost and entrance animation run only once per instance, even when the
     * activity is stopped and started again.
     */
    private boolean boostStarted = false;

    @Override
    protected void onStart() {
        super.onStart();

        if (boostStarted) {
            return;
        }
        boostStarted = true;
        boostManager.startBoost(new BoostManager.BoostListener() {
            @Override
            public void onBoostFinished(int memoryReleased, String formattedContent) {
                // Switches to the result animation and changes the title once the boost reports
                // completion. formattedContent becomes the text in the result line.
                playResultAnimation(formattedContent);
                titleView.setText(R.string.junk_optimized);
            }
        });
        playEntranceAnimation();
    }
}
