/*
 * Lays out the main header as a constraint layout of three stacked children: a full-width top
 * image whose height follows a 1080:1008 ratio, a dot pattern pinned to its bottom, and the
 * animated circle view covering the same bounds. The top image gets an id so the other two can
 * constrain to it, and MainContentView later swaps its drawable and the circle's colors by junk
 * level.
 */
package com.bridazo.test.main;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bridazo.test.R;

public class MainHeaderContentView extends ConstraintLayout {
	public AppCompatImageView topBackgroundView;
	public MainAnimationView animationView;

	public MainHeaderContentView(Context context) {
		super(context);
		initViews(context);
	}

	public MainHeaderContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainHeaderContentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// MATCH_CONSTRAINT with start, end and top pinned to the parent takes the full width; the
		// ratio then sets the height, e.g. 1080 px wide gives 1008 px tall.
		final android.support.constraint.ConstraintLayout.LayoutParams topBackgroundViewParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT_SPREAD, LayoutParams.MATCH_CONSTRAINT_SPREAD);
		topBackgroundViewParams.startToStart = LayoutParams.PARENT_ID;
		topBackgroundViewParams.endToEnd = LayoutParams.PARENT_ID;
		topBackgroundViewParams.topToTop = android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
		topBackgroundViewParams.dimensionRatio = "1080:1008";
		topBackgroundView = new AppCompatImageView(context);
		topBackgroundView.setId(R.id.main_top_background_view);
		topBackgroundView.setLayoutParams(topBackgroundViewParams);
		// The background color shows wherever the image drawable does not cover the view.
		topBackgroundView.setBackground(ContextCompat.getDrawable(context, R.color.main_content_background));
		topBackgroundView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_main_page_top_blue));
		addView(topBackgroundView);


		android.support.constraint.ConstraintLayout.LayoutParams topBackgroundViewAlikeParams1 = new LayoutParams(LayoutParams.MATCH_CONSTRAINT_SPREAD, LayoutParams.MATCH_CONSTRAINT_SPREAD);
		topBackgroundViewAlikeParams1.startToStart = R.id.main_top_background_view;
		topBackgroundViewAlikeParams1.endToEnd = R.id.main_top_background_view;
		topBackgroundViewAlikeParams1.bottomToBottom = R.id.main_top_background_view;
		// Pinned to the bottom of the top image with ratio 1080:360, so on a 1080 px wide header
		// it fills the bottom 360 of the 1008 px.
		topBackgroundViewAlikeParams1.dimensionRatio = "1080:360";
		AppCompatImageView topBackgroundViewAlike1 = new AppCompatImageView(context);
		topBackgroundViewAlike1.setLayoutParams(topBackgroundViewAlikeParams1);
		topBackgroundViewAlike1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_main_page_top_multi_point));
		addView(topBackgroundViewAlike1);

		android.support.constraint.ConstraintLayout.LayoutParams animationViewParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT_SPREAD, LayoutParams.MATCH_CONSTRAINT_SPREAD);
		animationViewParams.startToStart = R.id.main_top_background_view;
		animationViewParams.endToEnd = R.id.main_top_background_view;
		animationViewParams.bottomToBottom = R.id.main_top_background_view;
		animationViewParams.topToTop = R.id.main_top_background_view;
		animationView = new MainAnimationView(context);
		animationView.setLayoutParams(animationViewParams);
		// Added last so the circle draws above both images.
		addView(animationView);
	}
}
