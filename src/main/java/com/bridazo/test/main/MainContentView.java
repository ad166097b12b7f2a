/*
 * Builds the main screen in code as a coordinator layout: a collapsible header holding the
 * animated circle, a list that scrolls under it, and a status-bar strip plus toolbar drawn on top.
 * Scan results arrive through updateJunkSize, showNoJunk and cancelJunkAnimator, which recolor the
 * screen by junk level and count the shown size toward each new value with one shared animator. An
 * app bar offset listener shrinks and fades the circle as the header collapses and fades in a
 * toolbar overlay.
 */
package com.bridazo.test.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.cn.Analytics;
import com.drabevik.max.cn.FileSizeFormatter;
import com.drabevik.max.cn.JunkLevels;
import com.drabevik.max.cn.JunkScanner;
import com.drabevik.max.cn.LongEvaluator;
import com.drabevik.max.cn.ResourceStrings;
import com.drabevik.max.cn.SpanUtils;
import com.drabevik.max.cn.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.view.FlingBehavior;
import com.bridazo.test.view.LottieView;

public class MainContentView extends CoordinatorLayout {
	Activity activity;
	private AppCompatImageView menuIcon;
	public View overlayView;
	public View statusBarView;
	public MainHeaderContentView headerContentView;
	public RecyclerView recyclerView;
	/**
	 * Running count-up animator, or null when none is active.
	 */
	private ValueAnimator junkSizeAnimator;
	/**
	 * Size currently on screen; the next animation starts from it, and every animation frame
	 * writes to it.
	 */
	private long currentJunkSize;


	/**
	 * Theme level last applied; it starts at 0, matching the blue colors set up in initViews, so a
	 * first level-0 size changes nothing.
	 */
	private int currentLevel;


	public MainContentView(Context context) {
		super(context);
		initViews(context);
	}

	public MainContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainContentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * Picks the level from JunkLevels.levelThresholds and, only when it differs from currentLevel,
	 * recolors the status strip, toolbar overlay, header image and circle views. Level 1 maps to
	 * yellow, level 2 to red, and any other level, including 0, to blue.
	 */
	private void applyLevelTheme(long junkSize) {
		// the level is the last one whose threshold the junk size reaches
		int level = 0;
		for (int i = 0; i < JunkLevels.levelThresholds.length; i++) {
			if (junkSize >= JunkLevels.levelThresholds[i]) {
				level = i;
			}
		}
		new StringBuilder("convertToLevelByJunkSize junkSize = ").append(junkSize).append(", level = ").append(level)
				.append(", currentLevel = ").append(currentLevel);
		// The early return avoids reloading drawables on every progress event while the level
		// stays the same.
		if (level == currentLevel) {
			return;
		}
		currentLevel = level;
		MainAnimationView animationView = headerContentView.animationView;
		switch (level) {
			case 1:
				// statusBarView exists only on KitKat and later, hence the null check in every
				// branch.
				if (statusBarView != null) {
					statusBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_top_yellow));
				}
				overlayView.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_top_yellow));
				headerContentView.topBackgroundView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_main_page_top_yellow));
				animationView.backgroundView.setBackgroundResource(R.drawable.img_oval_with_shadow_yellow);
				animationView.fansView.setImageDrawable(AppCompatResources.getDrawable(animationView.activity, R.drawable.svg_circle_fans_yellow));
				animationView.titleView.setTextColor(ContextCompat.getColor(animationView.activity, R.color.main_circle_title_yellow));
				animationView.descriptionView.setTextColor(ContextCompat.getColor(animationView.activity, R.color.main_circle_desc_yellow));
				break;
			case 2:
				if (statusBarView != null) {
					statusBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_top_red));
				}
				overlayView.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_top_red));
				headerContentView.topBackgroundView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_main_page_top_red));
				animationView.backgroundView.setBackgroundResource(R.drawable.img_oval_with_shadow_red);
				animationView.fansView.setImageDrawable(AppCompatResources.getDrawable(animationView.activity, R.drawable.svg_circle_fans_red));
				animationView.titleView.setTextColor(ContextCompat.getColor(animationView.activity, R.color.main_circle_title_red));
				animationView.descriptionView.setTextColor(ContextCompat.getColor(animationView.activity, R.color.main_circle_desc_red));
				break;
			default:
				if (statusBarView != null) {
					statusBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_top_blue));
				}
				overlayView.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_top_blue));
				headerContentView.topBackgroundView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_main_page_top_blue));
				animationView.backgroundView.setBackgroundResource(R.drawable.img_oval_with_shadow_blue);
				animationView.fansView.setImageDrawable(AppCompatResources.getDrawable(animationView.activity, R.drawable.svg_circle_fans_blue));
				animationView.titleView.setTextColor(ContextCompat.getColor(animationView.activity, R.color.main_circle_title_blue));
				animationView.descriptionView.setTextColor(ContextCompat.getColor(animationView.activity, R.color.main_circle_desc_blue));
				break;
		}
	}

	/**
	 * Writes the size to both the field and the circle: the title is the fixed clean label and the
	 * description embeds the formatted size, with that size text highlighted in the red top color
	 * whatever the current level.
	 */
	private void setCurrentJunkSize(long currentJunkSize) {
		this.currentJunkSize = currentJunkSize;
		FileSizeFormatter junkSizeFormat = new FileSizeFormatter(currentJunkSize);
		MainAnimationView animationView = headerContentView.animationView;
		String title = activity.getString(R.string.main_button_title_clean);
		SpannableString spannableString = SpanUtils.highlight(activity.getString(R.string.main_button_desc_junk_found, junkSizeFormat.sizeText), junkSizeFormat.sizeText, ContextCompat.getColor(activity, R.color.main_top_red), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		animationView.titleView.setText(title);
		animationView.descriptionView.setText(spannableString);
	}

	/**
	 * Resets currentJunkSize so a later animated update counts up from zero, applies the level for
	 * a zero size and shows the no-junk description. It does not cancel a running animator;
	 * callers do that first, as the scan listener does.
	 */
	final void showNoJunk() {
		currentJunkSize = 0L;
		applyLevelTheme(0L);
		MainAnimationView animationView = headerContentView.animationView;
		animationView.setTexts(activity.getString(R.string.main_button_title_clean), activity.getString(R.string.main_button_desc_no_junk));
	}

	final void cancelJunkAnimator() {
		// Does nothing when no animator is held, so it can be called before any update.
		if (junkSizeAnimator == null) {
			return;
		}
		// Listeners are removed before cancel() because cancelling still fires onAnimationEnd,
		// which would otherwise write this animator's old target over the newer value.
		junkSizeAnimator.removeAllUpdateListeners();
		junkSizeAnimator.removeAllListeners();
		junkSizeAnimator.cancel();
		junkSizeAnimator = null;
	}

	/**
	 * Moves the display toward junkSize: any running animation is dropped, the theme switches at
	 * once to the target's level, and the number either jumps (modes other than 2 and 3) or counts
	 * up over three seconds from the value currently shown.
	 */
	final void updateJunkSize(final long junkSize) {
		cancelJunkAnimator();
		applyLevelTheme(junkSize);
		if (animationMode != 2 && animationMode != 3) {
			setCurrentJunkSize(junkSize);
			return;
		}
		// Starts from currentJunkSize, which frames keep updating, so an interrupted run resumes
		// where it stopped: if a 0 to 300 MB count was cut off at 150 MB and a 400 MB update
		// arrives, the new count runs 150 to 400.
		junkSizeAnimator = ValueAnimator.ofObject(new LongEvaluator(), currentJunkSize, junkSize);
		junkSizeAnimator.setDuration(3000);
		junkSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator animation) {
				setCurrentJunkSize((Long) animation.getAnimatedValue());
			}
		});
		junkSizeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public final void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Sets the exact target at the end in case the last frame value fell short of it.
				setCurrentJunkSize(junkSize);
			}
		});
		junkSizeAnimator.start();
	}

	/**
	 * Only the values 2 and 3 make updateJunkSize animate; any other value shows sizes
	 * immediately.
	 */
	int animationMode;
	JunkScanner.ScanListener dataListener;
	/**
	 * Set once the header is first seen part-way collapsed, so the slide event is logged at most
	 * once per view.
	 */
	boolean hasSlided;
	public void setMenuClickListener(OnClickListener onClickListener) {
		menuIcon.setOnClickListener(onClickListener);
	}

	private void initViews(Context context) {
		// Throws ClassCastException if this view is created with a context that is not an
		// Activity.
		activity = (Activity)context;
		setBackgroundColor(ContextCompat.getColor(context, R.color.main_content_background));


		LayoutParams appBarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// On KitKat and later the app bar starts below the status bar height, leaving room for the
		// statusBarView strip added further down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			appBarLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(context);
		}
		appBarLayoutParams.setBehavior(new FlingBehavior());
		AppBarLayout appBarLayout = new AppBarLayout(context);
		appBarLayout.setTargetElevation(0f);
		appBarLayout.setLayoutParams(appBarLayoutParams);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
				// 1 while fully expanded, falling to 0 as the header collapses
				float ratio = 1 - Math.abs(offset) * 1.8f /(appBarLayout.getTotalScrollRange() - ResourceStrings.getDimensionPixelSize(R.dimen.height_toolbar));
				// Beyond that point the value would go negative, so it is held at 0 for the scales
				// and alphas below.
				if (ratio < 0) {
					ratio = 0;
				}
				if (overlayView != null) {
					// The overlay, in the current level color, fades in as the circle fades out,
					// giving the toolbar a solid background once collapsed.
					overlayView.setAlpha(1 - ratio);
				}
				MainAnimationView animationView = headerContentView.animationView;
				int offsetY = -offset;
				// Any nonzero offset makes ratio below 1, so the circle animation runs only in the
				// fully expanded position.
				if (ratio < 1f) {
					animationView.stopAnimation();
				} else {
					animationView.startAnimation();
				}
				if (ratio < 1f && animationView.idleAnimatorSet != null && animationView.idleAnimatorSet.isRunning()) {
					animationView.idleAnimatorSet.cancel();
				}
				// This equals 1.5 * ratio - 0.5, so the circle fades faster than it shrinks and is
				// invisible from ratio 1/3 down; e.g. ratio 0.5 gives alpha 0.25.
				float alpha = ratio - (1 - ratio) * 0.5f;
				if (alpha < 0) {
					alpha = 0;
				}
				animationView.fansView.setScaleX(ratio);
				animationView.fansView.setScaleY(ratio);
				animationView.fansView.setAlpha(alpha);
				// offsetY is the positive scrolled distance; the circle parts are shifted down by
				// half of it, so they lag behind the scrolling header.
				animationView.fansView.setTranslationY(offsetY * 0.5f);
				animationView.backgroundView.setScaleX(ratio);
				animationView.backgroundView.setScaleY(ratio);
				animationView.backgroundView.setAlpha(alpha);
				animationView.backgroundView.setTranslationY(offsetY * 0.5f);
				animationView.textContainer.setScaleX(ratio);
				animationView.textContainer.setScaleY(ratio);
				animationView.textContainer.setAlpha(alpha);
				animationView.textContainer.setTranslationY(offsetY * 0.5f);
				// Only a part-way position counts as a slide; the fully expanded and fully
				// collapsed ends do not.
				if (!hasSlided && 0 < ratio && ratio < 1) {
					Analytics.logEvent("NewMainPage_Slided");
					hasSlided = true;
				}
			}
		});

		CollapsingToolbarLayout collapsingToolbarLayout = new CollapsingToolbarLayout(context);
		AppBarLayout.LayoutParams collapsingToolbarLayoutParams = new AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// SCROLL plus EXIT_UNTIL_COLLAPSED lets the header scroll away with the list until it
		// reaches its minimum height.
		collapsingToolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
		collapsingToolbarLayout.setLayoutParams(collapsingToolbarLayoutParams);
		appBarLayout.addView(collapsingToolbarLayout);

		headerContentView = new MainHeaderContentView(context);
		CollapsingToolbarLayout.LayoutParams headerContentViewParams = new CollapsingToolbarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerContentView.setLayoutParams(headerContentViewParams);
		collapsingToolbarLayout.addView(headerContentView);
		addView(appBarLayout);

		LayoutParams recyclerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative margin pulls the list 42 dp up so its top overlaps the bottom of the
		// header.
		recyclerViewParams.topMargin = ResourceStrings.dpToPx(context, -42);
		// ScrollingViewBehavior places the list under the app bar and hands its scrolls to it,
		// which drives the offset listener above.
		recyclerViewParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
		int margin = ResourceStrings.dpToPx(context, 12);
		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutParams(recyclerViewParams);
		recyclerView.setPadding(margin, 0, margin, 0);
		addView(recyclerView);

		// Fills the status bar area with the level color; added after the list so it draws over
		// content scrolling beneath.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LayoutParams statusBarViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(context));
			statusBarView = new View(context);
			statusBarView.setLayoutParams(statusBarViewParams);
			statusBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_top_blue));
			addView(statusBarView);
		}

		int heightToolBar = context.getResources().getDimensionPixelOffset(R.dimen.height_toolbar);
		final LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, heightToolBar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			toolBarParams.topMargin = StatusBarUtils.getStatusBarHeight(context);
		}

		RelativeLayout toolbar = new RelativeLayout(context);
		toolbar.setLayoutParams(toolBarParams);

		RelativeLayout.LayoutParams overlayViewParams = new RelativeLayout.LayoutParams(RelativeLayout
				.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		overlayView = new View(context);
		overlayView.setAlpha(0);
		overlayView.setLayoutParams(overlayViewParams);
		overlayView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_top_blue));
		toolbar.addView(overlayView);

		int menuIconSize = ResourceStrings.dpToPx(context, 32);
		RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(menuIconSize, menuIconSize);
		menuIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		menuIconParams.leftMargin = ResourceStrings.dpToPx(context, 8);
		menuIcon = new AppCompatImageView(context);
		// The id lets the title image be placed to its right with RIGHT_OF.
		menuIcon.setId(R.id.main_side_bar_menu_icon);
		menuIcon.setLayoutParams(menuIconParams);
		int menuIconPadding = ResourceStrings.dpToPx(context, 8);
		menuIcon.setPadding(menuIconPadding, menuIconPadding, menuIconPadding, menuIconPadding);
		menuIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_main_page_drawer_menu));
		menuIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_or_selector_oval_gray_background));
		toolbar.addView(menuIcon);

		RelativeLayout.LayoutParams titleIconParams = new RelativeLayout.LayoutParams(ResourceStrings.dpToPx(context, 180), ResourceStrings.dpToPx(context, 18));
		titleIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleIconParams.addRule(RelativeLayout.RIGHT_OF, R.id.main_side_bar_menu_icon);
		titleIconParams.leftMargin = ResourceStrings.dpToPx(context, 6);
		AppCompatImageView titleIcon = new AppCompatImageView(context);
		titleIcon.setLayoutParams(titleIconParams);
		titleIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.svg_main_page_title));
		toolbar.addView(titleIcon);


		// Added last, so the toolbar, whose overlay starts transparent, draws over the app bar and
		// the list.
		addView(toolbar);
	}
	LottieView lottieView;
}
