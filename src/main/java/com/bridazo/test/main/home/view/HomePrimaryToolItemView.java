/*
 * Builds one primary tool tile in code. It holds a 28 dp icon, a title below it and a red-point
 * badge in the top-right corner, all inside a ConstraintLayout. The constructor creates each
 * child, constrains it only to the parent, adds it and stores it through its setter.
 * HomePrimaryToolView later fills the icon, title and badge through the getters. The badge starts
 * invisible until its owner sets text and visibility.
 */
package com.bridazo.test.main.home.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drabevik.max.core.ColorUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.DensityUtils;
import kotlin.jvm.internal.Intrinsics;
import com.bridazo.test.R;

public final class HomePrimaryToolItemView extends ConstraintLayout {

    public HomePrimaryToolItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePrimaryToolItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        ConstraintLayout.LayoutParams iconLayoutParams;

        // IconView
        ImageView iconView = new AppCompatImageView(context);
        // 28dp square icon placed 26dp below the top. The left and right constraints to the parent
        // centre it horizontally.
        int size = DensityUtils.dpToPx(28);
        // Each side of the square icon is the same pixel value derived from 28 dp.
        iconLayoutParams = new ConstraintLayout.LayoutParams(size, size);
        iconLayoutParams.topMargin = DensityUtils.dpToPx(26);
        iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        iconView.setLayoutParams(iconLayoutParams);

        // Added before being stored, so the field refers to a child of this layout.
        addView(iconView);
        setIconView(iconView);
        // TitleView

        AppCompatTextView titleView = new AppCompatTextView(context);
        // Only the title gets an id, so it is the one child that can be looked up or referenced by
        // id.
        titleView.setId(R.id.main_function_item_title);
        // The wrap-content title's 60 dp top margin clears the icon, whose 26 dp margin plus 28 dp
        // height end at 54 dp, leaving a 6 dp gap. Its left and right parent constraints centre it
        // horizontally.
        ConstraintLayout.LayoutParams titleViewLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // TitleView
        titleViewLayoutParams.topMargin = DensityUtils.dpToPx(60);

        titleViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // LeftToLeft of Parent.
        titleViewLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        // Right to Right of Parent.
        titleViewLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        titleView.setLayoutParams(titleViewLayoutParams);

        // TextSize.
        titleView.setTextSize(14.0f);
        // Gravity.
        titleView.setGravity(Gravity.CENTER);
        // Typeface.
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // ColorRes.
        titleView.setTextColor(ColorUtils.getColor(context, R.color.main_hot_tools_title));
        // Padding.
        titleView.setPadding(DensityUtils.dpToPx(3), DensityUtils.dpToPx(1), DensityUtils.dpToPx(3), DensityUtils.dpToPx(1));

        // Child order does not affect placement, because each child is constrained only to the
        // parent.
        addView(titleView);
        setTitleView(titleView);
        // RedPointView
        AppCompatTextView redPointView = new AppCompatTextView(context);
        // LayoutParams
        ConstraintLayout.LayoutParams redPointLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // TopMargin of Parent.
        redPointLayoutParams.topMargin = DensityUtils.dpToPx(8);
        // RightMargin of Parent.
        redPointLayoutParams.rightMargin = DensityUtils.dpToPx(8);
        // TopToTop to Parent.
        redPointLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // RightToRight to Parent.
        redPointLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        // LayoutParams assigned to the view.
        redPointView.setLayoutParams(redPointLayoutParams);

        // TextSize
        redPointView.setTextSize(9.0F);
        // Visibility
        redPointView.setVisibility(View.INVISIBLE);
        // Background
        redPointView.setBackgroundResource(R.drawable.mainremind_bg_shape_red_point);
        // TextColor
        redPointView.setTextColor(ColorUtils.getColor(context, R.color.white_primary));
        // Padding
        redPointView.setPadding(DensityUtils.dpToPx(6), 0, DensityUtils.dpToPx(6), 0);

        // The badge sits 8 dp in from the top and right edges, with 6 dp of horizontal padding
        // around its text. Being INVISIBLE, it keeps its measured space but draws nothing.
        addView(redPointView);
        setRedPointView(redPointView);
    }

    /**
     * Default-argument constructor: bit 2 of mask nulls attrs and bit 4 zeroes defStyle; marker is
     * unused.
     */
    public HomePrimaryToolItemView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    /**
     * The getters return the children created in the constructor, which are non-null once
     * construction finishes.
     */
    public final ImageView getIconView() {
        return this.iconView;
    }

    public final AppCompatTextView getTitleView() {
        return this.titleView;
    }

    /**
     * The setters throw on null through the not-null check. Replacing a field this way does not
     * add the new view to the layout or remove the old one.
     */
    public final void setIconView(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.iconView = imageView;
    }

    public final void setTitleView(AppCompatTextView appcompattextview) {
        Intrinsics.checkNotNullParameter(appcompattextview, "<set-?>");
        this.titleView = appcompattextview;
    }

    public final TextView getRedPointView() {
        return this.redPointView;
    }

    public final void setRedPointView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.redPointView = textView;
    }

    /**
     * Backing fields, assigned once in the constructor through the setters.
     */
    public ImageView iconView;
    public AppCompatTextView titleView;
    public TextView redPointView;
}
