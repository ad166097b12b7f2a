package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: its height (from the system dimen resource), a translucent or transparent
 * status bar through the window flags, its color, and a dark see-through band drawn under it.
 */
public class StatusBarUtils {

    private static final String TAG_ALPHA_VIEW = "status_bar_alpha_view";

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /** Content is laid out under a translucent status bar. */
    public static void setTranslucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setupTranslucentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyTranslucentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyTranslucentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    /** Content is laid out under a fully transparent status bar. */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void setTransparent(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void applyTransparent(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void setup(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** Copies the color of the activity's toolbar (R.id.toolbar) to the status bar. */
    public static void applyToolbarColor(Activity activity) {
        View toolbar = activity.findViewById(com.bridazo.test.R.id.toolbar);
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            setStatusBarColor(activity, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    public static void applyStatusBarColor(Activity activity) {
        applyToolbarColor(activity);
    }

    /** A status-bar-sized view filled with the given color. */
    public static View createStatusBarView(Activity activity, int color) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)));
        view.setBackgroundColor(color);
        return view;
    }

    /** Darkens the (translucent) status bar area with black at the given alpha (0-255). */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = decor.findViewWithTag(TAG_ALPHA_VIEW);
        int color = Color.argb(alpha, 0, 0, 0);
        if (view == null) {
            view = createStatusBarView(activity, color);
            view.setTag(TAG_ALPHA_VIEW);
            decor.addView(view);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public static void applyStatusBar(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void setStatusBarMinHeight(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    /** Lets the layout extend under the status bar. */
    public static void setLayoutFullscreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
