/*
 * Holds one set of four header colors and moves between sets. applyStyle loads the colors from a
 * HeaderStyle's color resources, copyFrom clones another set, interpolate blends two sets into
 * this one, and isSameColors compares two sets. A caller can animate by keeping start and target
 * items and calling interpolate on a third item with a rising fraction.
 */
package com.drabevik.max.core

import android.animation.ArgbEvaluator
import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

class PageItem {

    @ColorInt
    var backgroundColor = 0

    @ColorInt
    var titleColor = 0

    @ColorInt
    var subtitleColor = 0

    @ColorInt
    var accentColor = 0

    /**
     * Lazy and per instance, so an item that never interpolates never creates an evaluator.
     */
    val evaluator: ArgbEvaluator by lazy {
        ArgbEvaluator()
    }

    /**
     * Compares only the four colors and not the evaluator, so two separately built items with the
     * same colors match.
     */
    fun isSameColors(colorData: PageItem): Boolean {
        return (backgroundColor == colorData.backgroundColor &&
                titleColor == colorData.titleColor &&
                subtitleColor == colorData.subtitleColor &&
                accentColor == colorData.accentColor)
    }

    /**
     * A fraction of 0 gives colorData's colors and 1 gives targetColorData's. Each line reads a
     * source field before writing that same field, so passing this as colorData works. The as Int
     * casts are needed because evaluate returns Object.
     */
    fun interpolate(fraction: Float, colorData: PageItem, targetColorData: PageItem) {
        backgroundColor = evaluator.evaluate(fraction, colorData.backgroundColor, targetColorData.backgroundColor) as Int
        titleColor = evaluator.evaluate(fraction, colorData.titleColor, targetColorData.titleColor) as Int
        subtitleColor = evaluator.evaluate(fraction, colorData.subtitleColor, targetColorData.subtitleColor) as Int
        accentColor = evaluator.evaluate(fraction, colorData.accentColor, targetColorData.accentColor) as Int
    }

    fun copyFrom(data: PageItem) {
        backgroundColor = data.backgroundColor
        titleColor = data.titleColor
        subtitleColor = data.subtitleColor
        accentColor = data.accentColor
    }

    fun applyStyle(context: Context, style: HeaderStyle) {
        backgroundColor = ContextCompat.getColor(context, style.backgroundColorId())
        titleColor = ContextCompat.getColor(context, style.titleColorId())
        subtitleColor = ContextCompat.getColor(context, style.subtitleColorId())
        accentColor = ContextCompat.getColor(context, style.accentColorId())
    }
}
