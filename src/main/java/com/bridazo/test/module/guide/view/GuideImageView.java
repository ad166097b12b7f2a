/*
 * Image view that reads two float attributes from the GuideFrameLayoutItemMoveSpeed styleable and
 * stores them as a PageTag so GuideFrameLayout moves it at its own speed; the one-argument
 * constructor sets no tag.
 */
package com.bridazo.test.module.guide.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bridazo.test.R;

public class GuideImageView extends AppCompatImageView {
    public GuideImageView(Context context) {
        super(context);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    public GuideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GuideFrameLayoutItemMoveSpeed);
        // Missing attributes default to 0, so the view then stays still while its page scrolls.
        float in = ta.getFloat(1, 0F);
        float out = ta.getFloat(2, 0F);
        ta.recycle();

        setTag(new GuideFrameLayout.PageTag(in, out));
    }
}
