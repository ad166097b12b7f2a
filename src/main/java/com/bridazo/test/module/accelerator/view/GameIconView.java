/*
 * Shows one game icon in a paged carousel and animates it by page position. Shared geometry is
 * computed once from DensityUtils.getDensity() in static initializers. The constructor places a
 * half-transparent image view using that geometry, and onPageTransform fades, lifts and enlarges
 * the icon as its page nears the focused slot. setGamePackage loads the icon through ImageLoader
 * and the label through AppNameUtils, while setIconRes sets the image from a resource.
 */
package com.bridazo.test.module.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.core.AppNameUtils;
import com.drabevik.max.core.DensityUtils;
import com.drabevik.max.core.ImageLoader;

public final class GameIconView extends FrameLayout {

    public static final Companion Companion = new Companion();
    /**
     * The value is truncated to int and then doubled into iconWidthRatio. With a density of 1080,
     * for example, 0.5111*1080/2 = 275.99 becomes 275, so the ratio is 550/1080 ≈ 0.509.
     */
    public static final int halfIconSize = (int) ((0.5111f * DensityUtils.getDensity()) / 2);
    public static final float cardHeight = DensityUtils.getDensity() * 280 / 360f;
    public static final float iconCenterY;
    public static final float iconSize = DensityUtils.getDensity() * 0.3f;
    public static final float iconTopMargin;
    public static final float iconWidthRatio = (((float) (halfIconSize * 2)) / DensityUtils.getDensity());
    public static final float margin = cardHeight * 0.043f;
    public static final float pageWidth = DensityUtils.getDensity() * 0.5666f;
    public static final float translationOffset;
    public final AppCompatImageView iconView;

    public String gamePackage;
    public String gameName;
    public int iconRes;

    /**
     * Returns the same static iconWidthRatio and halfIconSize values through the shared Companion
     * instance.
     */
    public static final class Companion {
        public Companion() {
        }

        public final float getIconWidthRatio() {
            return GameIconView.iconWidthRatio;
        }

        public final int getHalfIconSize() {
            return GameIconView.halfIconSize;
        }
    }

    public GameIconView(Context context) {
        this(context, null, 0);
    }

    public static int getHalfIconSize() {
        return halfIconSize;
    }

    public static float getTransformOffset() {
        return translationOffset;
    }

    public GameIconView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GameIconView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        AppCompatImageView iconView = new AppCompatImageView(context);
        int iconSize = (int) GameIconView.iconSize;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) GameIconView.iconTopMargin;

        iconView.setLayoutParams(layoutParams);

        // The icon starts at alpha 0.5, the value onPageTransform gives at |distance| = 1, so an
        // untransformed icon looks like one at the edge of the range.
        iconView.setAlpha(0.5f);
        addView(iconView);
        this.iconView = iconView;
        this.gameName = "";
        this.gamePackage = "";
    }

    static {
        // This static block runs after the field initializers above it and reads margin, pageWidth
        // and iconSize, so those declarations must stay before it.
        float baseMargin = GameIconView.margin;
        // This top margin puts the icon's bottom edge at margin + pageWidth.
        float topMargin = baseMargin + pageWidth - GameIconView.iconSize;
        float centerY = GameIconView.margin + (GameIconView.pageWidth - GameIconView.iconSize) / ((float) 2);
        // The offset equals -(pageWidth - iconSize) / 2, about -0.1333 × density because pageWidth
        // is 0.5666 and iconSize 0.3 of it, so applying it lifts the icon from the bottom to the
        // middle of the page span.
        float offset = centerY - topMargin;
        iconCenterY = centerY;
        iconTopMargin = topMargin;
        translationOffset = offset;
    }

    public final String getGameName() {
        return this.gameName;
    }

    public final String getGamePackage() {
        return this.gamePackage;
    }

    /**
     * distance is the page's distance from the focused slot after shifting by iconWidthRatio. Views with
     * |distance| > 1 keep whatever values they last had.
     */
    public final void onPageTransform(float position) {
        String roundStr = "transformPage Tag=" + gamePackage + ": position=" + position;

        // With iconWidthRatio ≈ 0.509, a position of 0.509 gives distance 0 (alpha 1, full lift,
        // scale 1.443), and a position of 1.009 gives 0.5 (alpha 0.75, half lift, scale about
        // 1.222).
        float distance = position - iconWidthRatio;
        if (distance < -1) {
            String roundStr1 = "transformPage Package=" + gamePackage + ": 滑出的页面 position=" + distance;
        } else if (distance > 1) {
            String roundStr2 = "transformPage Package=" + gamePackage + ": 即将滑入的页面 position=" + distance;
        } else {
            String roundStr4 = "transformPage Package=" + gamePackage + ": 正在显示Item position=" + distance;

            float absDistance = Math.abs(distance);
            // Alpha goes from 1 when centered to 0.5 at |distance| = 1.
            iconView.setAlpha(1 - 0.5f * absDistance);

            // At distance = 0 the full upward offset moves the icon to the vertical center. It returns to
            // rest at |distance| = 1.
            iconView.setTranslationY(GameIconView.translationOffset * (1 - absDistance));

            iconView.setScaleX(1.0f + (1.0f - absDistance) * 0.44333327f);
            iconView.setScaleY(1.0f + (1.0f - absDistance) * 0.44333327f);
        }
    }

    public final void setGameName(String string) {
        this.gameName = string;
    }

    /**
     * Overwrites gameName with the name AppNameUtils finds for the package, so any setGameName
     * call made before this one is lost.
     */
    public final void setGamePackage(String value) {
        this.gamePackage = value;
        ImageLoader.with(getContext()).load(value).into(this.iconView);
        String name = AppNameUtils.getAppName(getContext(), value);
        this.gameName = name;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    /**
     * Writes into the same iconView that setGamePackage loads into.
     */
    public final void setIconRes(int value) {
        this.iconRes = value;
        this.iconView.setImageResource(value);
    }
}
