/*
 * Bottom overlay hint for a system permission screen. It shows either a looping switch animation
 * with a title chosen by permission type, or one of three step-guide layouts. Both constructors
 * inflate the default layout with type 1001. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS,
 * registered at inflation, dismisses the guide through NotificationCenter when the reason is the
 * home key, and back and menu keys do the same. Detaching cancels the animator set and unregisters
 * the receiver; attaching again restarts the set and registers the receiver again.
 */
package com.bridazo.test.permission;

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
    public ImageView switchCircle;
    public ImageView switchBackground;
    public ImageView hand;

    public ObjectAnimator circleAnimator;
    public ObjectAnimator alphaAnimator;
    public ObjectAnimator handAnimator;

    /**
     * Created only by startAnimations, so it stays null for the step-guide layouts and the
     * attach/detach checks skip it.
     */
    private AnimatorSet animatorSet;
    /**
     * Remembered so the receiver is unregistered from the same context it was registered with.
     */
    private Context receiverContext;
    /**
     * Guards against registering twice on attach or unregistering twice on detach.
     */
    private boolean receiverRegistered;

    public PermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTip(context, 1001);
    }

    public PermissionHintTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTip(context, 1001);
    }

    /**
     * Always passes guide style 0, so the constructors take the default bottom-tip branch with the
     * given mode.
     */
    public final void initTip(Context context, int mode) {
        inflateLayout(context, mode, 0);
    }

    /**
     * Styles 1 to 3 pick a step-guide layout and ignore mode; any other value builds the bottom
     * tip with mode as the permission type. The receiver is registered right away and the flag is
     * set, so the first onAttachedToWindow does not register it again.
     */
    public final void inflateLayout(Context context, int mode, int guideStyle) {
        switch (guideStyle) {
            case 1:     // one step guide tip
                inflate(context, R.layout.layout_bottom_blue_one_guide_tip, this);
                setupOneStepGuide();
                break;

            case 2:     // two step guide tip
                inflate(context, R.layout.layout_bottom_blue_two_guide_tip, this);
                setupTwoStepGuide();
                break;

            case 3:     // three step guide tip
                inflate(context, R.layout.layout_bottom_blue_three_guide_tip, this);
                setupThreeStepGuide();
                break;

            default:    // default tip
                inflate(context, R.layout.layout_bottom_tip, this);
                setupBottomTip(context, mode);
                break;
        }

        context.registerReceiver(this.homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        receiverContext = context;
        receiverRegistered = true;
    }

    public final void setupOneStepGuide() {
        TextView stepOne = (TextView) findViewById(R.id.the_first_step);
        TextView appName = (TextView) findViewById(R.id.app_name);

        setupIcons();
    }

    public final void setupTwoStepGuide() {
        TextView stepOne = (TextView) findViewById(R.id.the_first_step);
        TextView appName = (TextView) findViewById(R.id.app_name);
        TextView stepTwo = (TextView) findViewById(R.id.the_second_step);
        TextView perName = (TextView) findViewById(R.id.permission_name);

        setupIcons();
    }

    public final void setupThreeStepGuide() {
        TextView stepOne = (TextView) findViewById(R.id.the_first_step);
        TextView stepTwo = (TextView) findViewById(R.id.the_second_step);
        TextView stepThree = (TextView) findViewById(R.id.the_third_step);
        TextView appName = (TextView) findViewById(R.id.app_name);

        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        appIcon.setImageResource(R.drawable.ic_permission_guide_tip_arrow);

        ImageView closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setImageResource(R.drawable.ic_svg_i_know_text);
    }

    public final void setupIcons() {
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        appIcon.setImageResource(R.drawable.permission_guide_tip_app_icon);

        ImageView closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setImageResource(R.drawable.ic_x_white);
    }

    /**
     * Sets up the default bottom tip with the switch animation and the title for the permission type.
     */
    public final void setupBottomTip(Context context, int permissionType) {
        this.switchCircle = (ImageView) this.findViewById(R.id.bottom_tip_switch_circle);
        this.switchBackground = (ImageView) this.findViewById(R.id.bottom_tip_switch_background);
        this.hand = (ImageView) this.findViewById(R.id.bottom_tip_hand);

        // startAnimations reads the background's measured width, so it waits for the first layout;
        // the listener removes itself first so the animation is built once.
        this.switchCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switchCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PermissionHintTip.this.startAnimations();
            }
        });

        ImageView title = (ImageView) findViewById(R.id.bottom_white_area_icon);
        TextView permission = (TextView) findViewById(R.id.bottom_white_area_title);
        permission.setText(R.string.app_name);

        // Types 1001, 1002 and 1008 keep the icon and the app-name title, 1003 hides the icon, and
        // 1004 to 1007 hide it and format the body with the storage, camera, or contacts-and-phone
        // name; any other type keeps the layout defaults.
        switch (permissionType) {
            case 1001:
            case 1002:
            case 1008:
                title.setVisibility(View.VISIBLE);
                break;

            case 1003:
                title.setVisibility(View.GONE);
                break;

            case 1004:
                title.setVisibility(View.GONE);
                permission.setText(context.getString(R.string.permission_hint_body,
                        context.getString(R.string.permission_name_storage)));
                break;

            case 1005:
                title.setVisibility(View.GONE);
                permission.setText(context.getString(R.string.permission_hint_body,
                        context.getString(R.string.permission_name_camera)));
                break;

            case 1006:
            case 1007:
                title.setVisibility(View.GONE);
                permission.setText(context.getString(R.string.permission_hint_body,
                        context.getString(R.string.permission_name_contacts_and_phone)));
                break;

            default:
                break;
        }
    }

    public void setDescription(CharSequence description) {
        TextView textView = (TextView) this.findViewById(R.id.bottom_tip_content_desc);
        textView.setText(description);
    }

    /**
     * Slide distance is width minus width/2, the larger half: a width of 100 gives 50 and 101
     * gives 51.
     */
    public void startAnimations() {
        int switchWidth = switchBackground.getWidth();
        int widthOffset = switchWidth / 2;
        int translation = (switchWidth - widthOffset);

        handAnimator = ObjectAnimator.ofFloat(hand, "translationX", 0, translation);
        handAnimator.setRepeatMode(ValueAnimator.RESTART);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);

        circleAnimator = ObjectAnimator.ofFloat(switchCircle, "translationX", 0, translation);
        circleAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Three evenly spaced keyframes keep the background at 0.2 for the first half of each
        // cycle, then raise it to 1.0.
        alphaAnimator = ObjectAnimator.ofFloat(switchBackground, "alpha", 0.2f, 0.2f, 1.0f);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The set's 1500 ms duration applies to each child, and each repeats forever with RESTART,
        // so it runs until cancelled on detach.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(handAnimator, circleAnimator, alphaAnimator);
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the receiver again after a detach, and restarts the set if a detach cancelled
        // it.
        if (receiverContext != null && !receiverRegistered) {
            receiverContext.registerReceiver(this.homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            receiverRegistered = true;
        }
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the endless repeat off-screen; unregistering keeps the context from
        // delivering broadcasts to a detached view.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (receiverRegistered) {
            receiverContext.unregisterReceiver(this.homeKeyReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu dismiss the guide, but the event is still passed on to the normal
        // dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                NotificationCenter.getInstance().dismissGuide();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The "reason" extra of "homekey" separates a home press from other causes of
                // system dialogs closing.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    NotificationCenter.getInstance().dismissGuide();
                }
            }
        }
    };
}
