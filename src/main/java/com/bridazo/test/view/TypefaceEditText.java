/*
 * An edit text that sets its typeface during construction from the TypefaceStyle layout attribute.
 * It looks up "fonts/" plus the attribute value in FontCache.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.drabevik.max.core.FontCache;
import com.bridazo.test.R;

public class TypefaceEditText extends AppCompatEditText {
    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        // In the layout editor the lookup is skipped, so previews show the default typeface.
        if (isInEditMode()) {
            return;
        }

        // Both context and attrs are required; without them the field keeps its default typeface.
        if (context == null || attrs == null) {
            return;
        }

        // The font name is read from index 0 before the array is recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle);
        String fontName = ta.getString(0);
        ta.recycle();

        if (fontName != null) {
            // For example, "Light.otf" is looked up as "fonts/Light.otf". When FontCache returns
            // null, nothing changes.
            Typeface typeface = FontCache.getTypeface("fonts/" + fontName);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
