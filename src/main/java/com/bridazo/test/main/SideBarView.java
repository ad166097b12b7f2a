/*
 * Builds the drawer panel in code as a vertical list: a header of background, dot pattern, title
 * image and logo stacked in a constraint layout, followed by three rows for feedback, settings and
 * about. Each row comes from createMenuItem, and its click starts the matching activity with the
 * context given to the constructor.
 */
package com.bridazo.test.main;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.advance.FeedbackActivity;
import com.bridazo.test.module.setting.SettingActivity;

public class SideBarView extends LinearLayout {
	public SideBarView(Context context) {
		super(context);
		initViews(context);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * Builds one 56 dp row centered vertically: a 20 dp icon with 16 dp before it and 32 dp after
	 * it, then the title text. The listener is set on the whole row, so the icon and text share
	 * one touch target with the item selector background.
	 */
	private static LinearLayout createMenuItem(Context context, int iconResid, String title, OnClickListener onClickListener) {
		LayoutParams menuItemParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceStrings.dpToPx(context, 56));
		// A fresh LinearLayout per call, horizontal by default, so icon and text sit side by side.
		LinearLayout menuItem = new LinearLayout(context);
		menuItem.setGravity(Gravity.CENTER_VERTICAL);
		menuItem.setLayoutParams(menuItemParams);
		menuItem.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_item_white));
		menuItem.setOnClickListener(onClickListener);

		int iconSize = ResourceStrings.dpToPx(context, 20);
		int iconMarginStart = ResourceStrings.dpToPx(context, 16);
		int iconMarginEnd = ResourceStrings.dpToPx(context, 32);
		LayoutParams iconViewParams = new LayoutParams(iconSize, iconSize);
		iconViewParams.setMargins(iconMarginStart, 0, iconMarginEnd, 0);
		AppCompatImageView iconView = new AppCompatImageView(context);
		iconView.setImageDrawable(AppCompatResources.getDrawable(context, iconResid));
		iconView.setLayoutParams(iconViewParams);
		menuItem.addView(iconView);

		LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		AppCompatTextView textView = new AppCompatTextView(context);
		textView.setTextColor(ContextCompat.getColor(context, R.color.side_bar_item_title));
		// The size is in dip, so the label does not follow the system font scale setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		textView.setText(title);
		textView.setLayoutParams(textViewParams);
		menuItem.addView(textView);
		return menuItem;
	}

	private void initViews(final Context context) {
		// Makes the panel consume touches so taps on its empty parts do not reach the content view
		// beneath the open drawer.
		setClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(ContextCompat.getColor(context, R.color.white_primary));

		LinearLayout.LayoutParams headerLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves 8 dp between the header and the first menu row.
		headerLayoutParam.bottomMargin = ResourceStrings.dpToPx(context, 8);
		// The header is a nested constraint layout so its four children can overlap with
		// ratio-based sizes inside the vertical list.
		ConstraintLayout headerLayout = new ConstraintLayout(context);
		headerLayout.setLayoutParams(headerLayoutParam);


		android.support.constraint.ConstraintLayout.LayoutParams topBackgroundViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD);
		topBackgroundViewParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		topBackgroundViewParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
		topBackgroundViewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
		// Full panel width with height from 304:196; e.g. an 864 px wide panel gives a background
		// about 557 px tall.
		topBackgroundViewParams.dimensionRatio = "304:196";
		View topBackgroundView = new View(context);
		topBackgroundView.setLayoutParams(topBackgroundViewParams);
		topBackgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_side_bar_header_blue));
		headerLayout.addView(topBackgroundView);

		android.support.constraint.ConstraintLayout.LayoutParams topBackgroundViewAlikeParams1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD);
		topBackgroundViewAlikeParams1.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		topBackgroundViewAlikeParams1.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
		topBackgroundViewAlikeParams1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
		// Same dot image and ratio as the main header, pinned to the bottom of the panel header.
		topBackgroundViewAlikeParams1.dimensionRatio = "1080:360";
		AppCompatImageView topBackgroundViewAlike1 = new AppCompatImageView(context);
		topBackgroundViewAlike1.setLayoutParams(topBackgroundViewAlikeParams1);
		topBackgroundViewAlike1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_main_page_top_multi_point));
		headerLayout.addView(topBackgroundViewAlike1);

		android.support.constraint.ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD);
		titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
		titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
		titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
		// Takes 60% of the header width with a 180:18 height, matching the 180 by 18 dp size the
		// toolbar uses for the same title image.
		titleParams.matchConstraintPercentWidth = 0.6F;
		// All four sides are pinned, so the bias moves it 90% of the free height down, near the
		// header bottom.
		titleParams.verticalBias = 0.9F;
		titleParams.dimensionRatio = "180:18";
		AppCompatImageView title = new AppCompatImageView(context);
		title.setLayoutParams(titleParams);
		title.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.svg_main_page_title));
		headerLayout.addView(title);


		android.support.constraint.ConstraintLayout.LayoutParams logoParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD);
		logoParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		logoParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
		logoParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
		logoParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
		// The logo takes 28% of the header width and is square by the ratio "1", centered since
		// its bias is left at the default.
		logoParams.matchConstraintPercentWidth = 0.28F;
		logoParams.dimensionRatio = "1";
		AppCompatImageView logo = new AppCompatImageView(context);
		logo.setLayoutParams(logoParams);
		logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.new_enter_app_logo));
		headerLayout.addView(logo);
		addView(headerLayout);

		// context is declared final so these anonymous listeners can capture it; each click starts
		// the named activity from that context.
		addView(createMenuItem(context, R.drawable.ic_side_bar_feedback, context.getString(R.string.side_bar_feedback), new OnClickListener() {
			@Override
			public final void onClick(View v) {
				context.startActivity(new Intent(context, FeedbackActivity.class));
			}
		}));

		addView(createMenuItem(context, R.drawable.ic_side_bar_settings, context.getString(R.string.side_bar_settings), new OnClickListener() {
			@Override
			public final void onClick(View v) {
				context.startActivity(new Intent(context, SettingActivity.class));
			}
		}));

		addView(createMenuItem(context, R.drawable.ic_side_bar_about, context.getString(R.string.side_bar_about), new OnClickListener() {
			@Override
			public final void onClick(View v) {
				context.startActivity(new Intent(context, AboutActivity.class));
			}
		}));
	}
}
