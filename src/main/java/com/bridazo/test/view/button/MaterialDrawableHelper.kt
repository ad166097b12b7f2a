/*
 * Collects shape and ripple settings through setters and turns them into one Drawable in
 * createDrawable. If a resource id is set, that drawable is loaded and, on Lollipop and later with
 * ripple enabled, wrapped in a RippleDrawable unless it already is one. Otherwise a
 * GradientDrawable is built from solid or gradient colors, corner radii and a stroke, and is then
 * wrapped the same way. The value -1 marks a color as unset. Color.WHITE is 0xFFFFFFFF, which is
 * -1 as an Int, so the white defaults also count as unset.
 */
package com.bridazo.test.view.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources

import com.bridazo.test.R

class MaterialDrawableHelper {
    companion object {}

    /**
     * -1 means no resource, and createDrawable then builds a GradientDrawable.
     */
    private var drawableResId: Int = -1
    /**
     * The default is white, which equals -1 and so reads as unset. That lets the gradient colors
     * take effect.
     */
    private var solidColor: Int = Color.WHITE
    private var rippleEnabled: Boolean = true
    private var rippleColor: Int = Color.WHITE
    private var gradientStartColor: Int = Color.WHITE
    private var gradientCenterColor: Int = Color.WHITE
    private var gradientEndColor: Int = Color.WHITE
    /**
     * Only a source-retained marker. createDrawable maps the values 1 to 7 to orientations, and
     * any other value gives TOP_BOTTOM.
     */
    @Orientation
    private var gradientOrientation: Int = 0
    /**
     * A value above 0 wins over all four per-corner radii.
     */
    private var cornerRadius: Float = 0f
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var bottomRightRadius: Float = 0f
    private var strokeColor: Int = Color.WHITE
    /**
     * The stroke is drawn only when this is above 0 and strokeColor is not -1.
     */
    private var strokeWidth: Int = 0
    private var dashGap: Float = 0f
    private var dashWidth: Float = 0f

    fun setDrawableResId(resId: Int) {
        drawableResId = resId
    }

    fun setSolidColor(@ColorInt solidColor: Int) {
        this.solidColor = solidColor
    }

    fun setRippleEnabled(rippleEnabled: Boolean) {
        this.rippleEnabled = rippleEnabled
    }

    fun setRippleColor(@ColorInt rippleColor: Int) {
        this.rippleColor = rippleColor
    }

    fun setGradientStartColor(@ColorInt gradientStartColor: Int) {
        this.gradientStartColor = gradientStartColor
    }

    fun setGradientCenterColor(@ColorInt gradientCenterColor: Int) {
        this.gradientCenterColor = gradientCenterColor
    }

    fun setGradientEndColor(@ColorInt gradientEndColor: Int) {
        this.gradientEndColor = gradientEndColor
    }

    fun setGradientOrientation(@Orientation gradientOrientation: Int) {
        this.gradientOrientation = gradientOrientation
    }

    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
    }

    fun setTopLeftRadius(topLeftRadius: Float) {
        this.topLeftRadius = topLeftRadius
    }

    fun setTopRightRadius(topRightRadius: Float) {
        this.topRightRadius = topRightRadius
    }

    fun setBottomLeftRadius(bottomLeftRadius: Float) {
        this.bottomLeftRadius = bottomLeftRadius
    }

    fun setBottomRightRadius(bottomRightRadius: Float) {
        this.bottomRightRadius = bottomRightRadius
    }

    fun setStrokeColor(@ColorInt strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
    }

    fun setDashGap(dashGap: Float) {
        this.dashGap = dashGap
    }

    fun setDashWidth(dashWidth: Float) {
        this.dashWidth = dashWidth
    }

    /**
     * 创建的单独的一个Drawable
     */
    fun createDrawable(context: Context): Drawable? {
        //设置点击态颜色
        val rippleColorState = if (rippleColor == -1) {//未设置rippleColor，使用ripple_button的颜色
            // The default white (-1) ends up here, so the ripple_button colors are used.
            AppCompatResources.getColorStateList(context, R.color.ripple_button)
        } else {
            ColorStateList.valueOf(rippleColor)
        }

        val retDrawable: Drawable
        if (drawableResId != -1) {
            val drawable: Drawable?
            drawable = AppCompatResources.getDrawable(context, drawableResId)

            //如果没有波纹效果，直接返回
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !rippleEnabled || drawable is RippleDrawable) {
                return drawable
            }
            retDrawable = RippleDrawable(rippleColorState, drawable, null)
        } else {
            val drawable = GradientDrawable()

            // 纯色填充背景
            if (solidColor != -1) {
                // Two equal colors give a flat fill. This branch is taken before the gradient
                // branch, so any solid color other than -1 hides the gradient settings.
                drawable.colors = intArrayOf(solidColor, solidColor)
            } else if (gradientStartColor != -1 && gradientEndColor != -1) {
                // 渐变色背景
                val orientation: GradientDrawable.Orientation =
                    when (gradientOrientation) {
                        1 -> GradientDrawable.Orientation.BOTTOM_TOP
                        2 -> GradientDrawable.Orientation.LEFT_RIGHT
                        3 -> GradientDrawable.Orientation.RIGHT_LEFT
                        4 -> GradientDrawable.Orientation.TL_BR
                        5 -> GradientDrawable.Orientation.TR_BL
                        6 -> GradientDrawable.Orientation.BL_TR
                        7 -> GradientDrawable.Orientation.BR_TL
                        else -> GradientDrawable.Orientation.TOP_BOTTOM
                    }

                drawable.orientation = orientation
                // A center color of -1 gives a two-stop gradient; any other center color gives
                // three stops.
                if (gradientCenterColor != -1) {
                    drawable.colors = intArrayOf(
                        gradientStartColor,
                        gradientCenterColor,
                        gradientEndColor
                    )
                } else {
                    drawable.colors = intArrayOf(gradientStartColor, gradientEndColor)
                }
            }
            // 圆角大小
            if (cornerRadius > 0) {
                drawable.cornerRadius = cornerRadius
            } else if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
                // cornerRadii takes x,y pairs clockwise from the top-left corner, so each radius
                // appears twice. For example, a top-left radius of 8 with the others at 0 gives
                // 8,8,0,0,0,0,0,0.
                drawable.cornerRadii = floatArrayOf(
                    topLeftRadius,
                    topLeftRadius,
                    topRightRadius,
                    topRightRadius,
                    bottomRightRadius,
                    bottomRightRadius,
                    bottomLeftRadius,
                    bottomLeftRadius
                )
            }
            // 描边大小和颜色，如果设置了color且width大于0，才描边
            if (strokeColor != -1 && strokeWidth > 0) {
                // A dashWidth of 0 draws a solid line. The dash values come from getDimension, so
                // they are in pixels.
                drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap)
            }
            // Same ripple rule as the resource branch, without the RippleDrawable check, since
            // this drawable is always a GradientDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !rippleEnabled) {
                return drawable
            }
            retDrawable = RippleDrawable(rippleColorState, drawable, null)
        }
        return retDrawable
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Orientation
}
