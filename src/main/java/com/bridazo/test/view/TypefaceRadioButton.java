/*
 * A radio button that reads a font name from its layout attributes at construction time. It
 * applies the typeface FontCache returns for "fonts/" plus that name.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.drabevik.max.core.FontCache;
import com.bridazo.test.R;

public class TypefaceRadioButton extends AppCompatRadioButton {
    public TypefaceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefaceRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        // Returns early inside the layout editor, where the default typeface remains.
        if (isInEditMode()) {
            return;
        }

        // With a null context or no attributes, as when built in code, no font is applied.
        if (context == null || attrs == null) {
            return;
        }

        // Only index 0 of TypefaceStyle is read, and the array is recycled straight after.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle);
        String fontName = ta.getString(0);
        ta.recycle();

        if (fontName != null) {
            // "Medium.ttf" becomes "fonts/Medium.ttf". If no typeface comes back, the default is
            // kept.
            Typeface typeface = FontCache.getTypeface("fonts/" + fontName);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
