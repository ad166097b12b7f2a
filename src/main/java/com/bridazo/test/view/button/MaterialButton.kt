/*
 * Turns custom XML attributes into a background. The two constructors that receive an AttributeSet
 * read the MaterialButton styleable into a MaterialDrawableHelper and set the drawable it creates
 * as the background. The context-only constructor leaves the inherited background. Any exception
 * while applying the attributes is swallowed.
 */
package com.bridazo.test.view.button

import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatButton
import android.util.AttributeSet

import com.bridazo.test.R

class MaterialButton : AppCompatButton {


    /**
     * No AttributeSet is available here, so the helper is never used.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributesSafely(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributesSafely(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet) {
        // Values are read by raw index into the styleable array, so each number must follow the
        // order in which the attributes are declared.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialButton)

        val drawableHelper = MaterialDrawableHelper().apply {
            // A missing resource gives -1, which makes createDrawable build a GradientDrawable
            // instead of loading a resource.
            setDrawableResId(ta.getResourceId(14, -1))
            setSolidColor(ta.getColor(13, Color.WHITE))
            setRippleEnabled(ta.getBoolean(25, true))
            setRippleColor(ta.getColor(24, Color.WHITE))
            setGradientStartColor(ta.getColor(23, Color.WHITE))
            setGradientCenterColor(ta.getColor(20, Color.WHITE))
            setGradientEndColor(ta.getColor(21, Color.WHITE))
            setGradientOrientation(ta.getInt(22, 0))
            setCornerRadius(ta.getDimension(17, 0f))
            setTopLeftRadius(ta.getDimension(18, 0f))
            setTopRightRadius(ta.getDimension(19, 0f))
            setBottomLeftRadius(ta.getDimension(15, 0f))
            setBottomRightRadius(ta.getDimension(16, 0f))
            setStrokeColor(ta.getColor(26, Color.WHITE))
            setStrokeWidth(ta.getDimensionPixelOffset(29, 0))
            setDashGap(ta.getDimension(27, 0f))
            setDashWidth(ta.getDimension(28, 0f))
        }

        //将drawable设置给button
        background = drawableHelper.createDrawable(context)
        // Reached only if every read above and createDrawable succeed.
        ta.recycle()
    }

    private fun applyAttributesSafely(attrs: AttributeSet?) {
        attrs?.let {
            try {
                applyAttributes(it)
            } catch (ignored: Exception) {

            }
        }

    }

}
