/*
 * Shows a danger vector icon tinted with the risk tip colour, turned once at construction into a
 * square bitmap set as the image.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.drabevik.max.core.DimenUtils;
import com.bridazo.test.R;

public class RiskTipView extends AppCompatImageView {

    public RiskTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RiskTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_danger, null);
        if (drawable != null) {
            // SRC_ATOP keeps the icon's own alpha shape and replaces its colours with the tint.
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.risk_tip_view_color), PorterDuff.Mode.SRC_ATOP);
        }
        // The side is 1.2 × 2 × dp(15), truncated to int. If dp(15) returns 45, each side is 108
        // px.
        setImageBitmap(DimenUtils.drawableToBitmap(drawable, (int) (1.2f * 2 * DimenUtils.dp(15)), (int) (1.2f * 2 * DimenUtils.dp(15))));
    }
}
