/*
 * Shows a blank, transparent activity that asks the window manager to dismiss the keyguard and
 * then finishes itself. The static launchOverKeyguard starts it only while the keyguard is both
 * restricting input and secure. Once running, onCreate sets the dismiss flag and waits for the
 * first pre-draw pass, then schedules finish after 1000 ms for a secure keyguard and right away
 * otherwise.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

import java.lang.reflect.Method;

public class DismissKeyguardActivity extends ExternalAppCompatActivity {

    /**
     * Created while the activity is being instantiated, so it posts to that thread's looper, which
     * is where finish must run.
     */
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {

            finish();
        }
    };

    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Calls KeyguardManager.isKeyguardSecure by reflection; any failure, including a missing
     * method or a failed invoke, is printed and turns into defaultValue.
     */
    private static boolean isKeyguardSecure(Context context, boolean defaultValue) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
        try {
            Method method = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            method.setAccessible(true);
            return (boolean) method.invoke(keyguardManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Both checks must pass before anything is started: for example, an unlocked device, or a
     * locked one with no secure lock, returns without starting the activity.
     */
    public static void launchOverKeyguard(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            return;
        }

        if (!isKeyguardSecure(context, false)) {
            return;
        }

        Intent intent = new Intent(context, DismissKeyguardActivity.class);
        // NEW_TASK is required because the context may not be an activity; SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance instead of stacking a second one.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // Ignored.
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.charging_screen_transparent_background;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dismiss flag only takes effect once the window is shown, which is why finishing is
        // deferred until the first draw.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first keeps the finish from being scheduled again on later
                // frames.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                final boolean isSecure = isKeyguardSecure(DismissKeyguardActivity.this, false);
                // A secure keyguard gets 1000 ms to bring up its unlock prompt before the activity
                // goes away; returning true lets this first frame draw.
                handler.postDelayed(finishRunnable, isSecure ? 1000 : 0);
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
