/*
 * Decides at launch whether to enter the app directly or show the privacy consent dialog first. If
 * PrivacyManager reports consent already granted, onCreate starts EnterAppActivity with the
 * splash-ad extra true. Otherwise it shows a PrivacyRetainDialog given three runnables, in order.
 * The first records an icon launch and enters the app with the extra false. The second opens
 * PrivacyEvalActivity. The third finishes the activity and kills the process. Every path ends in
 * finish, which is overridden to drop the transition animation.
 */
package com.bridazo.test.module.privacyalert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.max.core.AppOpenTracker;
import com.drabevik.max.core.PrivacyRetainDialog;
import com.drabevik.max.core.PrivacyManager;
import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.privacyalert.eval.PrivacyEvalActivity;

public class PrivacyActivity extends AppCompatActivity {

    public final Runnable enterAppAction = new Runnable() {

        @Override
        public void run() {
            showPrivacyDialog();
        }
    };

    private void showPrivacyDialog() {
        setContentView(R.layout.activity_app_privacy);
        final Runnable showExitDialogRunnable = new Runnable() {

            @Override
            public void run() {
                killApp();
            }
        };
        new PrivacyRetainDialog(this, new Runnable() {

            private void logIconLaunch() {
                final Intent intent = getIntent();
                // An open counts as an icon launch only when the intent has the MAIN action and
                // the LAUNCHER category, the pair sent by a home-screen icon tap.
                if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(intent.getAction())) {
                    AppOpenTracker.recordOpenType("APP_OPEN_TYPE_ICON");
                }
            }

            @Override
            public void run() {
                logIconLaunch();
                runAction(new EnterAppRunnable(false));
            }
        }, new Runnable() {

            @Override
            public void run() {
                PrivacyEvalActivity.launch(PrivacyActivity.this);
                finish();
            }
        }, showExitDialogRunnable).show();
    }

    private void killApp() {
        finish();
        Process.killProcess(Process.myPid());
    }

    public final void runAction(final Runnable r) {
        r.run();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the exit transition for every finish in this
        // activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash-ad flag is true only when consent was already given. The dialog path passes
        // false.
        runAction(PrivacyManager.isPrivacyGranted() ? new EnterAppRunnable(true) : enterAppAction);
    }

    public final class EnterAppRunnable implements Runnable {

        public final boolean showSplashAd;

        public EnterAppRunnable(final boolean showSplashAd) {
            this.showSplashAd = showSplashAd;
        }

        @Override
        public void run() {
            startActivity(new Intent(PrivacyActivity.this, EnterAppActivity.class)
                    .putExtra("SHOW_SPLASH_AD", showSplashAd));
            finish();
        }
    }
}
