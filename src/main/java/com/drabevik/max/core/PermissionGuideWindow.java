package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A hint shown at the bottom of the screen over the system settings page, telling the user which
 * switch to turn on. It needs the overlay permission; without it nothing is shown.
 */
public class PermissionGuideWindow {

    private final WindowManager windowManager;
    private final Context context;
    private View contentView;
    private boolean shown;

    public PermissionGuideWindow(Activity activity) {
        context = activity.getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void show() {
        if (shown || contentView == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        try {
            windowManager.addView(contentView, params);
            shown = true;
        } catch (RuntimeException e) {
            shown = false;
        }
    }

    public void dismiss() {
        if (shown) {
            try {
                windowManager.removeView(contentView);
            } catch (RuntimeException ignored) {
            }
            shown = false;
        }
    }
}
