/*
 * Builds the main screen as a drawer layout: a full-size content RelativeLayout plus a left side
 * bar 80% of the screen wide, both created in the constructor, which then fills the content area
 * through initTabs. A remote flag chooses between a single home page and a view pager whose home
 * and more pages are linked to a bottom TabLayout of BottomTabView tabs. Page changes update each
 * page's selection and the drawer lock, and tab changes swap tab styles. Once the view is
 * attached, the view model's reminder list drives the badge on the more tab, and an exit animation
 * can be laid over the content on demand.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.AnalyticsLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.DensityUtils;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.PageAdapter;
import com.drabevik.max.core.PageSelectable;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.ToolboxViewModel;
import com.bridazo.test.R;
import com.bridazo.test.main.home.view.HomeContentView;
import com.bridazo.test.main.more.MoreFeatureView;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.List;

public final class MainDrawerLayout extends DrawerLayout {


    /**
     * This is cast from the constructor's context, so the view must be created with an
     * AppCompatActivity, which also scopes the view model and the observer.
     */
    public final AppCompatActivity activity;
    public final ToolboxViewModel viewModel;
    public final SideBarView sideBar;
    public final RelativeLayout contentLayout;
    /**
     * The first showExitAnimation creates this, and later calls reuse it.
     */
    public LottieView exitAnimationView;
    /**
     * Only the tabbed layout sets this, to the more tab, and in the single-page layout it stays
     * null, so badge updates are dropped.
     */
    public BottomTabView badgeTab;
    /**
     * Both layouts give this to the home page's menu button to open the left side bar.
     */
    public final OnClickListener drawerClickListener = new OnClickListener() {
        @Override
        public final void onClick(View view) {
            AnalyticsLogger.logEvent("Main_Drawer_Clicked");
            MainDrawerLayout.this.openDrawer(Gravity.LEFT);
        }
    };

    public MainDrawerLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public MainDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }


    public MainDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void initTabs() {
        // When the flag reads false, only the home page is added, without a pager or tab bar, and
        // badgeTab stays null.
        if (!RemoteConfig2.getBoolean(true, "Application", "Modules", "TabController", "Enable")) {
            HomeContentView home = new HomeContentView(activity);
            home.setPageSelected(true);
            home.setMenuClickListener(drawerClickListener);
            contentLayout.addView(home, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            TabLayout tabLayout = new TabLayout(activity);
            // 54dp bar at the bottom.
            RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(54));
            tabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tabLayout.setLayoutParams(tabParams);



            tabLayout.setId(R.id.main_tab_layout);
            // A zero indicator height hides the underline, leaving the BottomTabView icon and
            // color changes as the only mark of the selected tab.
            tabLayout.setSelectedTabIndicatorHeight(0);
            tabLayout.setBackgroundResource(R.drawable.main_bottom_tab_layout_background);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tabLayout.setElevation(DensityUtils.dpToPxFloat(3.0F));
            }

            contentLayout.addView(tabLayout);
            ViewPager pager = new ViewPager(activity);
            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The pager fills the space over the tab bar, which needs the tab bar's id set first.
            pagerParams.addRule(RelativeLayout.ABOVE, R.id.main_tab_layout);

            pager.setLayoutParams(pagerParams);
            pager.setId(R.id.main_view_pager);
            contentLayout.addView(pager);

            // pages and tabViews share indexes, with index 0 for home and index 1 for more, and
            // both the page listener and the tab loop rely on this order.
            final ArrayList pages = new ArrayList();
            final ArrayList tabViews = new ArrayList();
            HomeContentView home = new HomeContentView(activity);
            // Home is marked selected here because the listener added below reacts only to later
            // page changes.
            home.setPageSelected(true);
            home.setMenuClickListener(drawerClickListener);
            pages.add(home);
            tabViews.add(BottomTabView.factory.createHomeTab(activity));
            pages.add(new MoreFeatureView(activity, null, 0, 6, null));
            BottomTabView more = BottomTabView.factory.createMoreTab(activity);
            tabViews.add(more);
            this.badgeTab = more;
            pager.setAdapter(new PageAdapter(pages));
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    int size = pages.size();

                    // For example, selecting position 1 calls setPageSelected(false) on home and
                    // setPageSelected(true) on the more page if it implements PageSelectable, and
                    // any page that does not is skipped.
                    for (int index = 0; index < size; ++index) {
                        View page = (View) pages.get(index);
                        if (page instanceof PageSelectable) {
                            ((PageSelectable) page).setPageSelected(index == position);
                        }
                    }

                    // The drawer can only be opened while the first page is shown
                    MainDrawerLayout.this.setDrawerLockMode(position != 0 ? 1 : 0);
                }
            });


            // setupWithViewPager makes one tab per adapter page, so tabCount equals the page
            // count, here 2, and each tab gets the BottomTabView at the same index.
            tabLayout.setupWithViewPager(pager);
            int tabCount = tabLayout.getTabCount();

            for (int index = 0; index < tabCount; ++index) {
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab == null) {
                    // A missing tab ends initTabs at once, skipping the selection listener and the
                    // initial selected style below.
                    return;
                }
                tab.setCustomView((View) tabViews.get(index));
            }

            tabLayout.addOnTabSelectedListener(new TabSelectionListener());

            ((BottomTabView) tabViews.get(0)).showSelectedState();
        }

    }

    public final void showExitAnimation(LottieView.CompletionListener listener) {
        LottieView view = exitAnimationView;
        if (view == null) {
            view = new LottieView(activity);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(DensityUtils.dpToPxFloat(21.0F));
            }

            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.dog_lottie_background));

            // For example, a 1080-pixel-wide screen gives a 712-pixel square, since 0.66 × 1080 =
            // 712.8 and the cast truncates it.
            int size = (int) (0.66f * DimensionUtils.getScreenWidth());

            ImageView lottieAnimationView = view.getLottieAnimationView();
            lottieAnimationView.getLayoutParams().width = size;
            lottieAnimationView.getLayoutParams().height = size;

            // The view is stored before it is added, so later calls reuse it instead of adding
            // another overlay.
            exitAnimationView = view;

            // This is added last to the content layout, so it covers the pager and tab bar, with
            // its 21dp elevation above the tab bar's 3dp.
            contentLayout.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        // The path and listener are set on every call, including reuse, so only the latest
        // caller's listener is attached when play starts.
        view.setLottiePathWithFolder("lottie/quit_splash_dog_see_you.json", "lottie/quit_splash_dog_images");

        view.setVisibility(View.VISIBLE);
        view.setListener(listener);
        view.play(false);
        AnalyticsLogger.logEvent("ExitSplash_Animation_Viewed");
    }

    public final void hideExitAnimation() {
        LottieView view = exitAnimationView;
        if (view != null) {
            // The listener is cleared before hiding, so the hidden animation no longer reports to
            // the caller's listener.
            view.setListener(null);
        }

        view = exitAnimationView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The activity is the lifecycle owner, so updates stop when it is destroyed, and each new
        // attach registers another observer.
        this.viewModel.getRedReminderList().observe(this.activity, new Observer<List<String>>() {
            @Override
            public final void onChanged(List<String> list) {
                // A null list counts as zero, which hides the badge.
                int count = list != null ? list.size() : 0;
                BottomTabView view = badgeTab;
                if (view != null) {
                    view.setBadgeCount(count);
                }
            }
        });
    }

    public MainDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (AppCompatActivity) context;
        // The view model is scoped to the activity, so other users of the same activity share its
        // reminder list.
        this.viewModel = ViewModelProviders.of(this.activity).get(ToolboxViewModel.class);
        RelativeLayout content = new RelativeLayout(this.activity);
        content.setId(R.id.main_container_layout);

        this.addView(content, DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        this.contentLayout = content;
        SideBarView sideBar = new SideBarView(this.activity, null, 0, 6, null);
        // The side bar takes 80% of the screen width
        DrawerLayout.LayoutParams sideBarParams = new DrawerLayout.LayoutParams((int) (DimensionUtils.getScreenWidth() * 0.8F), DrawerLayout.LayoutParams.MATCH_PARENT);

        sideBarParams.gravity = Gravity.LEFT;
        sideBar.setLayoutParams(sideBarParams);
        this.addView(sideBar);
        this.sideBar = sideBar;
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.sideBar.attachToDrawer(this);
        // This runs last because initTabs adds its views to contentLayout and needs activity, both
        // assigned above.
        this.initTabs();
    }
}
