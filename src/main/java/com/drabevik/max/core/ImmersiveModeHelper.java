/*
 * Switches an activity between an immersive landscape mode and normal portrait. enter() records
 * the window's cutout mode, its system UI visibility and whether fullscreen was already set, then
 * adds fullscreen flags and forces landscape. 100 ms later, a main-looper handler has
 * ImmersiveController apply its settings. exit() cancels that pending message and restores what
 * enter() recorded. The immersive flag drives toggle(), and release() drops any pending messages.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveModeHelper implements ProgressHandler.MessageCallback {


    public Context context;
    public ProgressHandler handler;
    public int originalCutoutMode = 0;
    /**
     * Saved by enter() for exit(); it stays -1 if enter() never read a decor view.
     */
    public int originalSystemUiVisibility = -1;
    public boolean immersive;
    /**
     * True when FLAG_FULLSCREEN was set before enter(), so exit() leaves that flag in place.
     */
    public boolean hadFullscreenFlag;

    public ImmersiveModeHelper(Context context) {
        this.hadFullscreenFlag = false;
        this.originalCutoutMode = 0;
        this.originalSystemUiVisibility = -1;
        this.handler = new ProgressHandler(Looper.getMainLooper(), this);
        this.context = context;
    }

    public static ImmersiveModeHelper create(Context context) {
        return new ImmersiveModeHelper(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 100, posted by enter(), is handled; errors from applying it are ignored.
        if (msg.what == 100) {
            try {
                View v = msg.obj instanceof View ? (View) msg.obj : null;
                ImmersiveController.applyImmersive(this.findActivity(v));
            } catch (Throwable e) {
            }
        }
    }

    public void toggle(View v) {
        if (this.isImmersive()) {
            this.exit(v);
        } else {
            this.enter(v);
        }

    }

    public void enter(View v) {
        // The flag is set even when no activity is found, so toggle() will call exit() next.
        this.immersive = true;
        this.hadFullscreenFlag = false;
        Activity activity = this.findActivity(v);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Cutout mode is only available from Android P; earlier versions get just the
                // flags and the orientation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    this.originalCutoutMode = lp.layoutInDisplayCutoutMode;
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }

                if (window.getDecorView() != null) {
                    this.originalSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
                }

                if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    this.hadFullscreenFlag = true;
                }

                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The view travels in the message so handleMessage can resolve the activity again when the
        // message fires.
        Message message = this.handler.obtainMessage(100, v);
        this.handler.sendMessageDelayed(message, 100L);
    }

    /**
     * Call when done with the helper, so a queued apply does not reach the activity later.
     */
    public void release() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Searches the view's context, then the stored context, then one base-context level of each;
     * returns null when none of them is an Activity.
     */
    public final Activity findActivity(View view) {
        Activity activity = null;
        if (view != null) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }

        if (activity == null && this.context instanceof Activity) {
            activity = (Activity) this.context;
        }

        if (activity == null && view != null && view.getContext() instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) view.getContext();
            if (contextWrapper.getBaseContext() != null
                    && contextWrapper.getBaseContext() instanceof Activity) {
                activity = (Activity) contextWrapper.getBaseContext();
            }
        }

        if (activity == null && this.context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) this.context;
            if (contextWrapper.getBaseContext() != null
                    && contextWrapper.getBaseContext() instanceof Activity) {
                activity = (Activity) contextWrapper.getBaseContext();
            }
        }

        return activity;
    }

    public boolean isImmersive() {
        return this.immersive;
    }

    public void exit(View v) {
        this.immersive = false;
        // Cancels a pending apply so it cannot run after leaving immersive mode.
        this.handler.removeMessages(100);
        Activity activity = this.findActivity(v);
        if (activity != null) {
            if (activity.getWindow() != null) {
                Window window = activity.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = this.originalCutoutMode;
                    window.setAttributes(lp);
                }

                window.getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
            }

            if (!this.hadFullscreenFlag && activity.getWindow() != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Portrait is forced on exit, whatever orientation was requested before enter().
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
