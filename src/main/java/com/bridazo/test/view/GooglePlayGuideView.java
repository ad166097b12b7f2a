/*
 * Shows a full-screen guide overlay built from an inflated layout holding a description text and
 * an image, and prepares the overlay window parameters for it. The view removes itself from the
 * window manager when a finger is lifted anywhere on it or when the back key arrives. The showing
 * flag is set when the view is attached and cleared before removal, so dismiss does its work at
 * most once per attach.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

public class GooglePlayGuideView extends FrameLayout {
    /**
     * Window parameters built once in the constructor: full screen, top-left gravity, portrait.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private TextView descriptionView;
    private ImageView guideImageView;

    /**
     * True from attach until the first dismiss; it guards dismiss against running twice.
     */
    private boolean showing;

    private Drawable guideDrawable;
    private String descriptionText;

    public GooglePlayGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GooglePlayGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // The window type is chosen by API level: the application-overlay type on Android O and
        // later, the phone type before.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The translucent status and navigation flags are only added on Lollipop and later; the
        // other flags are the same on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
    }

    private void init(Context context) {
        // The window manager comes from the application context, and dismiss later removes the
        // view through this same instance.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because this view is passed as the root, the layout is attached as its children and the
        // returned view is this view itself.
        View contentView = layoutInflater.inflate(R.layout.google_play_guide_float_window_layout, this);
        descriptionView = (TextView) contentView.findViewById(R.id.description);
        guideImageView = (ImageView) contentView.findViewById(R.id.guide_drawable);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP dismisses. Returning true for every event also consumes the down
                // event, which is what lets the matching up event arrive here.
                if ((MotionEvent.ACTION_UP == motionEvent.getAction())) {
                    dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of the back key call dismiss, and the showing guard turns
        // the second call into a no-op.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showing = true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }

        try {
            // The flag is cleared before removal, so even if removal throws, later dismiss calls
            // return early.
            showing = false;
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setGuideDrawable(Drawable guideDrawable) {
        this.guideDrawable = guideDrawable;
    }
}
