/*
 * Builds a LinearLayout of four image views used as PIN dots, each 16dp tall with 8dp of side
 * padding and no image set, and keeps a list of entered digits that can be joined into one string.
 */
package com.bridazo.test.module.appprotect.applockthemes.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.core.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PINIndicatorThemeView extends LinearLayout {
    public List<Integer> digits = new ArrayList<>();

    public PINIndicatorThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler();
        addDots(context);
    }

    public PINIndicatorThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Handler();
        addDots(context);
    }

    public void setOnPINFinishedListener(PINFinishedListener listener) {
    }

    public interface PINFinishedListener {
    }

    public final void addDots(Context context) {
        for (int i = 0; i < 4; i++) {
            ImageView dot = new AppCompatImageView(context);
            // The width wraps the image while the height is fixed at 16dp.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dp(16));
            dot.setLayoutParams(layoutParams);
            dot.setPadding(DisplayUtils.dp(8), 0, DisplayUtils.dp(8), 0);
            addView(dot);
        }
    }

    /**
     * Joins the digits in list order with no separator, so [0, 4, 7] becomes "047".
     */
    private String getDecodedPIN() {
        String decodedPIN = "";
        for (Integer digit : digits) {
            decodedPIN += digit;
        }
        return decodedPIN;
    }
}
