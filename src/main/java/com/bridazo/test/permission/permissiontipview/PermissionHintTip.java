/*
 * Shows a bottom tip in which a hand and a switch knob slide across a switch track in an endless
 * loop, beside text picked by a scene code. Every constructor inflates the layout and registers a
 * receiver for system-dialog-close broadcasts. The animation waits for the first layout pass, when
 * the track width is known. A home-key broadcast, or a back or menu key event, calls
 * NotificationCenter's dismiss. stopAnimation cancels the animators and unregisters the receiver,
 * pairing the registration made in initLayout. A second unregister would throw, so it should run
 * once per instance.
 */
package com.bridazo.test.permission.permissiontipview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.core.NotificationCenter;
import com.bridazo.test.R;

public class PermissionHintTip extends FrameLayout {
    public ObjectAnimator handAnimator;
    public ObjectAnimator alphaAnimator;
    public ImageView switchCircleView;
    public ImageView switchBackgroundView;
    public ImageView handImage;
    public ObjectAnimator circleAnimator;

    public PermissionHintTip(Context context) {
        super(context);
        // Scene 1001 is the default and leaves the app icon visible.
        initLayout(context, 1001);
    }

    public PermissionHintTip(Context context, int scene) {
        super(context);
        initLayout(context, scene);
    }

    public PermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, 1001);
    }

    public PermissionHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, 1001);
    }

    public final void initLayout(Context context, int scene) {
        inflate(context, R.layout.layout_bottom_tip, this);
        initViews(context, scene);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is registered on the passed context and is unregistered only in
        // stopAnimation.
        context.registerReceiver(homeKeyReceiver, intentFilter);
    }

    // Dismisses the tip when the home key is pressed.
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            // Only the "homekey" reason dismisses the tip; other reasons are ignored.
            String reason = intent.getStringExtra("reason");
            if (TextUtils.equals(reason, "homekey")) {
                NotificationCenter.getInstance().dismiss();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Dispatch runs for both the down and the up event, so one press can call dismiss twice.
        // The event still goes to super for normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            NotificationCenter.getInstance().dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    public final void initViews(Context context, int scene) {
        switchCircleView = findViewById(R.id.bottom_tip_switch_circle);
        switchBackgroundView = findViewById(R.id.bottom_tip_switch_background);
        handImage = findViewById(R.id.bottom_tip_hand);

        switchCircleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the animation starts once, after the first
                // layout, when getWidth() is no longer 0.
                switchCircleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startAnimation();
            }
        });

        ImageView icon = findViewById(R.id.bottom_white_area_icon);
        TextView content = findViewById(R.id.bottom_white_area_title);
        // The app name is the default text; scenes 1004 to 1007 replace it with the permission
        // hint naming a permission.
        content.setText(R.string.app_name);
        // Scene 1003 hides the icon but keeps the app name. Codes not listed here keep the
        // layout's own icon visibility and the app name.
        switch (scene) {
            case 1004:
                icon.setVisibility(View.GONE);
                content.setText(context.getString(R.string.permission_hint_body,
                        context.getString(R.string.permission_name_storage)));
                break;
            case 1005:
                icon.setVisibility(View.GONE);
                content.setText(context.getString(R.string.permission_hint_body,
                        context.getString(R.string.permission_name_camera)));
                break;
            case 1006:
            case 1007:
                icon.setVisibility(View.GONE);
                content.setText(context.getString(R.string.permission_hint_body,
                        context.getString(R.string.permission_name_contacts_and_phone)));
                break;
            case 1003:
                icon.setVisibility(View.GONE);
                break;
            case 1001:
            case 1002:
            case 1008:
                icon.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setDescription(CharSequence description) {
        TextView textView = findViewById(R.id.bottom_tip_content_desc);
        textView.setText(description);
    }

    public void startAnimation() {
        int switchWidthHalf = switchBackgroundView.getWidth() / 2;
        // The offset is the track width minus its floored half. For a width of 101 that is 101 -
        // 50 = 51, so the knob and hand travel across the right half of the track.
        int switch2CircleOffset = switchBackgroundView.getWidth() - switchWidthHalf;
        handAnimator = ObjectAnimator.ofFloat(handImage, "translationX", 0, switch2CircleOffset);
        handAnimator.setRepeatMode(ObjectAnimator.RESTART);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleAnimator = ObjectAnimator.ofFloat(switchCircleView, "translationX", 0, switch2CircleOffset);
        circleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The keyframes 0.2, 0.2, 1 hold the track dim for the first half of each cycle, then
        // brighten it to full opacity.
        alphaAnimator = ObjectAnimator.ofFloat(switchBackgroundView, "alpha", 0.2f, 0.2f, 1f);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Each child repeats forever on its own, because the AnimatorSet does not repeat itself.
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(handAnimator, circleAnimator, alphaAnimator);
        // The set's duration applies 1500 ms to every child, so all three loops stay in step.
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    public void stopAnimation() {
        // The null checks cover a stop that happens before the first layout has created the
        // animators.
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        if (circleAnimator != null) {
            circleAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        getContext().unregisterReceiver(homeKeyReceiver);
    }
}
