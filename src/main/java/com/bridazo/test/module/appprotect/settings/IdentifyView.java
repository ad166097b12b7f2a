/*
 * A lock screen view that checks the user's pattern or PIN against the values stored in
 * AppLockProvider and reports the outcome to a single IdentifyListener. After inflation it binds
 * its child views and wires the pattern, keyboard and PIN indicator callbacks. startIdentifying
 * then reads the lock type and shows the matching input with its titles. A correct entry shows a
 * success state and calls onSuccess 200 ms later through the view's Handler, while a wrong one
 * shakes the titles. A layout change listener records the orientation on the first pass and
 * afterwards resizes the title and unlock areas by percentage whenever the orientation changes.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.percent.PercentRelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyView extends RelativeLayout {
    /**
     * Set by startIdentifying and cleared by stopIdentifying for callers to query; the input
     * callbacks in this class do not check it.
     */
    public AtomicBoolean identifying = new AtomicBoolean();
    /**
     * Copied from AppLockProvider in updateForLockType and read later by the shake end callback.
     */
    public int lockType;
    public TextView titleText;
    public TextView subtitleText;
    public View titleArea;
    public View unlockArea;
    public LockPatternView gesturePatternView;
    public PINIndicatorView pinIndicator;
    public PINKeyboardView pinKeyboard;
    public IdentifyListener successListener;
    public Animation shakeAnimation;
    // -1 until the first layout pass records the orientation
    public int orientation = -1;
    /**
     * The configuration orientation seen on the first layout pass.
     */
    public int initOrientationCode;
    /**
     * Bound to the looper of the thread that creates the view; it posts the 200 ms delayed success
     * callbacks.
     */
    public Handler handler = new Handler();

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors register the listener, so the first layout pass records the
        // orientation whichever constructor ran.
        setupOrientationListener();
    }

    public IdentifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupOrientationListener();
    }

    /**
     * The pattern type shows the pattern view and the PIN type shows the PIN views. Any other type
     * changes neither visibility nor titles. Path hiding follows the current setting each time.
     */
    public void updateForLockType() {
        // Read afresh on each call, so a lock type changed in settings takes effect the next time
        // identifying starts.
        lockType = AppLockProvider.getLockType();
        switch (lockType) {
            case AppLockProvider.LOCK_TYPE_PATTERN:
                gesturePatternView.setVisibility(VISIBLE);
                pinKeyboard.setVisibility(INVISIBLE);
                pinIndicator.setVisibility(INVISIBLE);

                gesturePatternView.setPathHide(AppLockProvider.isPatternPathHidden());

                titleText.setText(getResources().getString(R.string.app_lock_self_lock_pattern_title_text));
                subtitleText.setText(getResources().getString(R.string.app_lock_self_lock_pattern_subtitle_text));
                break;
            case AppLockProvider.LOCK_TYPE_PIN:
                gesturePatternView.setVisibility(INVISIBLE);
                pinKeyboard.setVisibility(VISIBLE);
                pinIndicator.setVisibility(VISIBLE);
                // Clears any partly entered PIN through the indicator's delayed reset.
                pinIndicator.resetWithDelay();

                titleText.setText(getResources().getString(R.string.app_lock_self_lock_pin_title_text));
                subtitleText.setText(getResources().getString(R.string.app_lock_self_lock_pin_subtitle_text));
                break;
            default:
                break;
        }
    }

    public final void applyOrientationLayout() {
        int newOrientation = this.getResources().getConfiguration().orientation;
        PercentRelativeLayout.LayoutParams params;
        // Only a real change resizes anything. The new value is stored first, so repeated layout
        // passes in the same orientation return here.
        if (orientation == newOrientation) {
//            Configuration没变则返回
            return;
        } else {
            orientation = newOrientation;
        }
        // An orientation other than landscape or portrait is still stored above but leaves the
        // layout params unchanged.
        switch (newOrientation) {
            // In landscape the title takes the left half, 77.74% tall below an 11.13% top margin.
            // The unlock area is half wide and full height from a 48% left margin, so on a parent
            // 2000 px wide it spans 960 to 1960 px.
            case Configuration.ORIENTATION_LANDSCAPE:
                //init, top - 11.13%screen; title modules - 77.74%screen; unlock module - 100%screen
                params = (PercentRelativeLayout.LayoutParams) titleArea.getLayoutParams();
                params.getPercentLayoutInfo().widthPercent = 0.5f;
                params.getPercentLayoutInfo().heightPercent = 0.7774f;
                params.getPercentLayoutInfo().topMarginPercent = 0.1113f;
                titleArea.setLayoutParams(params);

                params = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();
                params.getPercentLayoutInfo().widthPercent = 0.5f;
                params.getPercentLayoutInfo().heightPercent = 1.0f;
                params.getPercentLayoutInfo().leftMarginPercent = 0.48f;
                unlockArea.setLayoutParams(params);
                break;
            // In portrait both areas are full width, with heights of 39% and 61% that add up to
            // the whole parent, and the landscape margins are set back to 0.
            case Configuration.ORIENTATION_PORTRAIT:
                //title modules - 39%screen; unlock module - 61%screen
                params = (PercentRelativeLayout.LayoutParams) titleArea.getLayoutParams();
                params.getPercentLayoutInfo().widthPercent = 1.0f;
                params.getPercentLayoutInfo().heightPercent = 0.39f;
                params.getPercentLayoutInfo().topMarginPercent = 0;
                titleArea.setLayoutParams(params);

                params = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();
                params.getPercentLayoutInfo().widthPercent = 1.0f;
                params.getPercentLayoutInfo().heightPercent = 0.61f;
                params.getPercentLayoutInfo().leftMarginPercent = 0;
                unlockArea.setLayoutParams(params);
                break;
        }
    }

    public final void setupOrientationListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first pass only records the orientation and applies landscape sizes if
                // needed, so a portrait start keeps the sizes from the layout file. Every later
                // pass goes through applyOrientationLayout, which does nothing until the
                // orientation differs from the stored one.
                if (orientation < 0) {
                    initOrientationCode = getResources().getConfiguration().orientation;
                    orientation = initOrientationCode;
                    String message = "IdentityFloatWindow() FirstInit initOrientationCode = " + initOrientationCode;
                    if (initOrientationCode == Configuration.ORIENTATION_LANDSCAPE) {
                        IdentifyView.this.relayoutLandscape();
                    }
                } else {
                    IdentifyView.this.applyOrientationLayout();
                }

            }
        });
    }

    public void startIdentifying() {
        // The flag is set before the view switches to the current lock type.
        identifying.set(true);
        updateForLockType();
    }

    public void stopIdentifying() {
        identifying.set(false);
    }

    public boolean isIdentifying() {
        return identifying.get();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, even with no listener set. This handler sees both the down and
        // the up event of a key, so onBack runs only on the up event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (successListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                successListener.onBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With no listener set, a correct entry only shows its success state.
     */
    public final void notifySuccess() {
        if (successListener != null) {
            successListener.onSuccess();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleText = findViewById(R.id.identity_title_text);
        subtitleText = findViewById(R.id.identity_subtitle_text);
        gesturePatternView = findViewById(R.id.gesture_unlock_pattern_view);
        pinIndicator = findViewById(R.id.pin_indicator_normal_view);
        pinKeyboard = findViewById(R.id.pin_keyboard_normal_view);
        // White lines with alpha 179 of 255, about 70% opaque.
        gesturePatternView.setLineColor(Color.argb(179, 255, 255, 255));

        // The top-left back view sends onBack like the Back key, but it does so on every click.
        findViewById(R.id.identity_top_left_back_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successListener != null) {
                    successListener.onBack();
                }
            }
        });
        // The listeners need the pattern, keyboard and indicator views bound above, so this call
        // must stay after those lookups.
        setupInputListeners();
        titleArea = findViewById(R.id.identity_title_area);
        unlockArea = findViewById(R.id.unlock_area);
    }

    public final void setupInputListeners() {
        gesturePatternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onPatternRecorded(int numOfEntries, String recordedPattern) {
                // Fewer than 4 points are rejected without comparing: 3 points give code 3 and a
                // shake, while 0 points give code 3 with no shake. 4 or more points are compared
                // with the stored pattern string; a match gives code 2, and anything else gives
                // code 3 and a shake.
                if (numOfEntries < 4) {
                    gesturePatternView.showDrawCode(3);
                    if (numOfEntries > 0) {
                        triggerShake();
                    }
                } else if (recordedPattern.equals(AppLockProvider.getPatternPassword())) {
                    gesturePatternView.showDrawCode(2);
                    // Success is reported 200 ms later, and the code 2 state stays on screen in
                    // the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifySuccess();
                        }
                    }, 200);
                } else {
                    gesturePatternView.showDrawCode(3);
                    triggerShake();
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {


            @Override
            public void onKeyClick(int digit) {
                // Non-negative values are digits to append; any negative value deletes the last
                // digit.
                if (digit >= 0) {
                    pinIndicator.addDigit(digit);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // The PIN is compared with the stored one by equals. A match shows state 2 and,
                // 200 ms later, reports success and then clears the indicator. A mismatch shows
                // state 3 and shakes, and the shake end clears the PIN.
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.onStateChanged(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifySuccess();
                            pinIndicator.resetWithDelay();
                        }
                    }, 200);
                } else {
                    pinIndicator.onStateChanged(3);
                    triggerShake();
                }
            }
        });
    }

    /**
     * The animation is loaded once and reused on both title texts. The end callback reads lockType
     * at that moment and resets the PIN only for the PIN type.
     */
    public final void triggerShake() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(HSApplication.getContext(), R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (lockType == AppLockProvider.LOCK_TYPE_PIN) {
                        pinIndicator.resetWithDelay();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        titleText.startAnimation(shakeAnimation);
        subtitleText.startAnimation(shakeAnimation);
    }

    /**
     * Uses the same landscape values as applyOrientationLayout but leaves the stored orientation
     * alone; the first layout pass calls it after recording the orientation itself.
     */
    public final void relayoutLandscape() {
        //init, top - 11.13%screen; title modules - 77.74%screen; unlock module - 100%screen
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) titleArea.getLayoutParams();
        params.getPercentLayoutInfo().widthPercent = 0.5f;
        params.getPercentLayoutInfo().heightPercent = 0.7774f;
        params.getPercentLayoutInfo().topMarginPercent = 0.1113f;
        titleArea.setLayoutParams(params);

        params = (PercentRelativeLayout.LayoutParams) unlockArea.getLayoutParams();
        params.getPercentLayoutInfo().widthPercent = 0.5f;
        params.getPercentLayoutInfo().heightPercent = 1.0f;
        params.getPercentLayoutInfo().leftMarginPercent = 0.48f;
        unlockArea.setLayoutParams(params);
    }

    /**
     * Holds one listener. A new call replaces it, and null stops both callbacks because every call
     * site checks for null.
     */
    public void setOnIdentitySuccessListener(IdentifyListener listener) {
        successListener = listener;
    }

    /**
     * onSuccess follows a correct pattern or PIN after the 200 ms delay; onBack comes from the
     * Back key up event or the top-left back view.
     */
    public interface IdentifyListener {
        void onSuccess();

        void onBack();
    }
}
