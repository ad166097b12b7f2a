/*
 * Shows a bottom hint panel whose switch graphic loops an animation, with its icon and title
 * chosen by a numeric type. The constructor inflates the layout and sets the icon and title for
 * the type. It then arms a one-shot layout listener that starts the animations once sizes are
 * known, and registers a broadcast receiver on the application context. The back, menu and home
 * keys all call HintTipController.handleExitKey. cancelAnimations stops the loops and unregisters
 * the receiver, so it belongs exactly once after each construction.
 */
package com.bridazo.test.module.authoritycenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.HintTipController;
import com.bridazo.test.R;

public class AuthorityCenterHintTip extends RelativeLayout {
    private ImageView switchCircleImage;
    private ImageView switchBackgroundImage;
    private ImageView handImage;
    private ObjectAnimator handAnimator;
    private ObjectAnimator circleAnimator;
    private ObjectAnimator alphaAnimator;
    /**
     * Only a system-dialog close whose "reason" extra is "homekey" counts as an exit; any other
     * reason, or a missing one, is ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    HintTipController.handleExitKey();
                }
            }
        }
    };

    public AuthorityCenterHintTip(final Context context, int type) {
        super(context);
        initView(context, type);
    }

    /**
     * Inflation from XML has no type to pass, so both attribute constructors use 1001, which shows
     * the icon and keeps the app-name title.
     */
    public AuthorityCenterHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 1001);
    }

    public AuthorityCenterHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, 1001);
    }

    private void initView(final Context context, int type) {
        LayoutInflater.from(context).inflate(R.layout.authority_center_layout_bottom_tip, this);

        LinearLayout hintTipRootLayout = (LinearLayout) findViewById(R.id.hint_tip_root_layout);
        // Forces the root to wrap its content, overriding whatever height the inflated layout
        // declared.
        ViewGroup.LayoutParams layoutParams = hintTipRootLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hintTipRootLayout.setLayoutParams(layoutParams);

        switchCircleImage = (ImageView) findViewById(R.id.bottom_tip_switch_circle);
        switchBackgroundImage = (ImageView) findViewById(R.id.bottom_tip_switch_background);
        handImage = (ImageView) findViewById(R.id.bottom_tip_hand);
        // Widths are zero before the first layout pass, and startAnimations derives its travel
        // distance from the background width, so the animations start from the first global layout
        // callback. The listener then removes itself so later layouts do not restart them.
        switchCircleImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startAnimations();
                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // earlier-named removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    switchCircleImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    switchCircleImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.bottom_white_area_title);
        title.setText(R.string.app_name);

        // 1001, 1002 and 1008 show the icon with the app-name title. 1003 hides the icon but keeps
        // that title. 1004 to 1007 hide the icon and replace the title with the permission hint
        // filled with the storage, camera or contacts-and-phone name. Any other type leaves the
        // icon as the layout declares it, with the app-name title.
        switch (type) {
            case 1001:
            case 1002:
            case 1008:
                findViewById(R.id.bottom_white_area_icon).setVisibility(VISIBLE);
                break;

            case 1003:
                findViewById(R.id.bottom_white_area_icon).setVisibility(GONE);
                break;

            case 1004:
                findViewById(R.id.bottom_white_area_icon).setVisibility(GONE);
                TextView title2 = (TextView) findViewById(R.id.bottom_white_area_title);
                title2.setText(context.getString(R.string.permission_hint_body, context.getString(R.string.permission_name_storage)));
                break;

            case 1005:
                findViewById(R.id.bottom_white_area_icon).setVisibility(GONE);
                TextView title3 = (TextView) findViewById(R.id.bottom_white_area_title);
                title3.setText(context.getString(R.string.permission_hint_body, context.getString(R.string.permission_name_camera)));
                break;

            case 1006:
            case 1007:
                findViewById(R.id.bottom_white_area_icon).setVisibility(GONE);
                TextView title4 = (TextView) findViewById(R.id.bottom_white_area_title);
                title4.setText(context.getString(R.string.permission_hint_body, context.getString(R.string.permission_name_contacts_and_phone)));
                break;

        }

        // Registered on the application context, and it stays registered until cancelAnimations
        // unregisters it.
        HSApplication.getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * The null checks cover a call before the first layout has run startAnimations. The unregister
     * is unconditional, and the framework throws IllegalArgumentException for a receiver that is
     * not registered, so call this once per view.
     */
    public void cancelAnimations() {
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        if (circleAnimator != null) {
            circleAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        HSApplication.getContext().unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Make back/menu as home
        int keyCode = event.getKeyCode();
        // The check sees both key-down and key-up events, and every event is still handed to super
        // so normal dispatch continues.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            HintTipController.handleExitKey();
        }

        return super.dispatchKeyEvent(event);
    }

    public void startAnimations() {
        // Width minus its floored half is the rounded-up half: a 101px background gives 101 - 50 =
        // 51px of travel for both the hand and the circle.
        int horizontalMargin = switchBackgroundImage.getWidth() - switchBackgroundImage.getWidth() / 2;

        handAnimator = ObjectAnimator.ofFloat(handImage, "translationX", 0, horizontalMargin);
        handAnimator.setRepeatMode(ValueAnimator.RESTART);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);

        circleAnimator = ObjectAnimator.ofFloat(switchCircleImage, "translationX", 0, horizontalMargin);
        circleAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The repeated 0.2 keyframe keeps the background dim for the first half of each cycle,
        // then brightens it to full over the second half.
        alphaAnimator = ObjectAnimator.ofFloat(switchBackgroundImage, "alpha", 0.2f, 0.2f, 1.0f);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(handAnimator, circleAnimator, alphaAnimator);
        // The set's duration overrides each child's, so all three loops share 1500ms cycles and
        // stay in step. The repeating comes from each child, because the set itself does not
        // repeat.
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    /**
     * The layout is inflated during construction, so this can be called any time after the
     * constructor returns.
     */
    public void setDescription(CharSequence msg) {
        TextView description = (TextView) findViewById(R.id.bottom_tip_content_desc);
        description.setText(msg);
    }

}
