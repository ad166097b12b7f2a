/*
 * Draws one cell of a PIN indicator: a centered digit, a small round dot stacked over it, and a
 * thin colored line along the bottom. Every constructor calls initViews to build these three
 * children. showDigit cross-fades the digit out and the dot in, and reset returns the cell to
 * empty text with the dot hidden. The bottom line is painted with normalColor or errorColor, which
 * setIndicatorColors must set before showErrorState or resetToNormal use them, since both fields
 * start at 0.
 */
package com.bridazo.test.module.appprotect.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;

import com.drabevik.max.core.DimensionUtils;

public class PINIndicatorItemView extends RelativeLayout {
    public TextView numberView;
    public CardView cardView;
    public View bottomLine;
    /**
     * Stored so that resetToNormal and restoreNormalColor can reapply the line color later.
     */
    @ColorInt
    public int normalColor;
    /**
     * Applied to the bottom line only by showErrorState.
     */
    @ColorInt
    public int errorColor;

    /**
     * Both animators are created on the first showDigit call and reused afterwards; reset cancels
     * them only when they already exist.
     */
    public ObjectAnimator dotShowAnimator;
    public ObjectAnimator textHideAnimator;

    public PINIndicatorItemView(Context context) {
        super(context);
        initViews(context);
    }

    public PINIndicatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PINIndicatorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Both animators wait 100 ms and then run for 200 ms, so the digit is visible briefly and
     * fades while the dot fades in over the same span. Cancelling a running animator first lets a
     * quick second call restart both fades from their start values.
     */
    public void showDigit(int digit) {
        if (textHideAnimator == null) {
            textHideAnimator = ObjectAnimator.ofFloat(numberView, "alpha", 1, 0);
            textHideAnimator.setDuration(200).setStartDelay(100);
        } else {
            textHideAnimator.cancel();
        }
        if (dotShowAnimator == null) {
            dotShowAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 0, 1);
            dotShowAnimator.setDuration(200).setStartDelay(100);
        } else {
            dotShowAnimator.cancel();
        }
        numberView.setText(String.valueOf(digit));
        textHideAnimator.start();
        dotShowAnimator.start();
    }

    /**
     * The animators are cancelled before the alpha values are set, because a running animator
     * would overwrite them on its next frame.
     */
    public void reset() {
        if (textHideAnimator != null) {
            textHideAnimator.cancel();
        }
        if (dotShowAnimator != null) {
            dotShowAnimator.cancel();
        }
        numberView.setText("");
        numberView.setAlpha(1);
        cardView.setAlpha(0);
    }

    /**
     * Children draw in the order they are added: the text first, the dot over it, and the bottom
     * line last.
     */
    public final void initViews(Context context) {
        LayoutParams textParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        numberView = new TextView(context);
        numberView.setLayoutParams(textParams);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        numberView.setGravity(Gravity.CENTER);
        addView(numberView);

        // The dot is 6 dp square, and a corner radius of half its size turns the card into a
        // circle; zero elevation removes the card shadow.
        int dotSize = DimensionUtils.dpToPx(6);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.addRule(CENTER_IN_PARENT);
        cardView = new CardView(context);
        cardView.setLayoutParams(dotParams);
        cardView.setRadius(dotSize / 2f);
        cardView.setCardElevation(0);
        // Stays hidden until showDigit fades it in.
        cardView.setAlpha(0);
        addView(cardView);

        LayoutParams lineParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(2)
        );
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomLine = new View(context);
        bottomLine.setLayoutParams(lineParams);
        addView(bottomLine);
    }

    public void setIndicatorColors(@ColorInt int normalColor, @ColorInt int errorColor) {
        this.normalColor = normalColor;
        this.errorColor = errorColor;
        bottomLine.setBackgroundColor(normalColor);
    }

    /**
     * The digit text and the dot get the same color, so both phases of the cross-fade look alike.
     */
    public void setIndicatorTextColor(@ColorInt int textColor) {
        numberView.setTextColor(textColor);
        cardView.setCardBackgroundColor(textColor);
    }

    /**
     * reset stops any fade and clears the digit before the line turns to the error color.
     */
    public void showErrorState() {
        reset();
        bottomLine.setBackgroundColor(errorColor);
    }

    public void resetToNormal() {
        reset();
        bottomLine.setBackgroundColor(normalColor);
    }

    /**
     * Changes only the line color and leaves the digit, the dot and the animators as they are,
     * unlike resetToNormal.
     */
    public void restoreNormalColor() {
        bottomLine.setBackgroundColor(normalColor);
    }
}
