/*
 * Shows a fixed row of four PINIndicatorItemView cells and records the digits typed into them.
 * addDigit fills the next empty cell, and on the fourth digit it passes the joined digits as a
 * string to the listener. deleteDigit clears the last filled cell. pinDigits and itemViews share
 * an index: the digit at position i is shown in cell i, so pinDigits.size() is the index of the
 * next free cell. onStateChanged and resetWithDelay change every cell later through the shared
 * handler.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class PINIndicatorView extends LinearLayout {
    public interface OnPINFinishedListener {
        void onPINFinished(String pin);
    }

    /**
     * initItems adds four cells here, and position i in pinDigits maps to cell i.
     */
    public List<PINIndicatorItemView> itemViews = new ArrayList<>();
    public List<Integer> pinDigits = new ArrayList<>();
    @Nullable
    public OnPINFinishedListener onFinishedListener;
    /**
     * Created with no looper argument, so it binds to the thread that constructs the view, and the
     * delayed tasks posted here run on that thread.
     */
    public Handler handler = new Handler();

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems(context, attrs);
    }

    public PINIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems(context, attrs);
    }

    /**
     * Reads three colors from the PINIndicatorView styleable by index: 2 for text, 1 for the line
     * in its normal state and 0 for error. When an attribute or the whole attribute set is
     * missing, it falls back to the app's color resources, and the TypedArray is recycled as soon
     * as the values are read.
     */
    public final void initItems(Context context, @Nullable AttributeSet attrs) {
        int textColor;
        int normalColor;
        int errorColor;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PINIndicatorView);
            textColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.password_dark_normal_color));
            normalColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.password_dark_normal_color));
            errorColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.password_light_error_color));
            typedArray.recycle();
        } else {
            textColor = ContextCompat.getColor(context, R.color.password_dark_normal_color);
            normalColor = ContextCompat.getColor(context, R.color.password_dark_normal_color);
            errorColor = ContextCompat.getColor(context, R.color.password_light_error_color);
        }

        // Each cell is 40 by 32 dp, and every cell after the first gets a 12 dp left margin, so
        // the four cells span 4*40 + 3*12 = 196 dp.
        for (int i = 0; i < 4; i++) {
            PINIndicatorItemView v = new PINIndicatorItemView(context);
            LinearLayout.LayoutParams params = new LayoutParams(DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(32));
            params.leftMargin = i > 0 ? DimensionUtils.dpToPx(12) : 0;
            v.setLayoutParams(params);
            v.setIndicatorTextColor(textColor);
            v.setIndicatorColors(normalColor, errorColor);
            itemViews.add(v);
            addView(v);
        }
    }

    /**
     * Joins the digits in input order, so digits 1, 0, 7, 3 give "1073". A value outside 0 to 9
     * would add more than one character.
     */
    private String getDecodedPIN() {
        StringBuilder pinBuilder = new StringBuilder();
        for (int number : pinDigits) {
            pinBuilder.append(number);
        }
        return pinBuilder.toString();
    }

    public void setOnPINFinishedListener(@Nullable OnPINFinishedListener listener) {
        onFinishedListener = listener;
    }

    /**
     * Input is ignored once four digits are held. The cell is chosen before the digit is stored:
     * with two digits held, the new one goes to cell 2 and the list grows to size 3. The listener
     * fires only on the call that brings the count to exactly four.
     */
    public void addDigit(int digit) {
        if (pinDigits.size() >= 4) {
            return;
        }
        itemViews.get(pinDigits.size()).showDigit(digit);
        pinDigits.add(digit);
        if (pinDigits.size() == 4) {
            if (onFinishedListener != null) {
                onFinishedListener.onPINFinished(getDecodedPIN());
            }
        }
    }

    /**
     * Mirrors addDigit: the last filled cell is at index size-1, and it is reset before the digit
     * is removed so that the index still points at it.
     */
    public void deleteDigit() {
        if (pinDigits.size() <= 0) {
            return;
        }
        itemViews.get(pinDigits.size() - 1).reset();
        pinDigits.remove(pinDigits.size() - 1);
    }

    /**
     * States 2, 4 and 5 only restore the normal line color and keep the digits. State 3 puts every
     * cell into the error state after 300 ms, which clears the digits on screen but leaves
     * pinDigits unchanged. Any other value does nothing.
     */
    public void onStateChanged(int state) {
        switch (state) {
            case 2:
            case 4:
            case 5:
                for (PINIndicatorItemView v : itemViews) {
                    v.restoreNormalColor();
                }
                break;

            case 3:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (PINIndicatorItemView v : itemViews) {
                            v.showErrorState();
                        }
                    }
                }, 300);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when no digit is held. Otherwise, after 500 ms, it clears the stored digits and
     * resets every cell to empty with its normal color, ready for a new entry.
     */
    public void resetWithDelay() {
        if (pinDigits.size() == 0) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinDigits.clear();
                for (PINIndicatorItemView v : itemViews) {
                    v.resetToNormal();
                }
            }
        }, 500);
    }
}
