/*
 * Wraps the main content in a drawer layout: the content view fills the screen, its menu icon logs
 * a click event and opens the side bar from the start edge, and the side bar takes 80% of the
 * screen width.
 */
package com.bridazo.test.main;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drabevik.max.cn.Analytics;
import com.drabevik.max.cn.ResourceStrings;

public class MainRootView extends DrawerLayout {
	public MainContentView contentView;


	public MainRootView(Context context) {
		super(context);
		initViews(context);
	}

	public MainRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainRootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(final Context context) {
		FrameLayout.LayoutParams rootViewParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(rootViewParams);

		LayoutParams contentViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView = new MainContentView(context);
		contentView.setLayoutParams(contentViewParams);
		contentView.setMenuClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Analytics.logEvent("Main_Drawer_Clicked");
				openDrawer(Gravity.START);
			}
		});
		// It has no gravity, so the drawer layout treats it as the main content, while the
		// START-gravity child added below becomes the drawer.
		addView(contentView);

		// For example, a 1080 px wide screen gives an 864 px panel.
		LayoutParams sideBarViewParams = new LayoutParams((int)(ResourceStrings.getScreenWidth(context) * 0.8F), LayoutParams.MATCH_PARENT);
		sideBarViewParams.gravity = Gravity.START;
		SideBarView sideBarView = new SideBarView(context);
		sideBarView.setLayoutParams(sideBarViewParams);
		addView(sideBarView);
	}
}
