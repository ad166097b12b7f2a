/*
 * Shows a titled strip of news category tabs over a pager of DailyNewsFragment pages, and reports
 * page-view and stay-time analytics. The strip is built lazily the first time the host marks this
 * page selected. Construction registers the view as an observer of the hosting activity's
 * lifecycle, so onStart, onStop and onDestroy come from the activity, while setPageSelected comes
 * from the outer container through PageSelectable. The view counts as visible only while started
 * and pageSelected are both true. The first visible moment stamps startTime, and onDestroy turns
 * the elapsed time into a bucketed stay-time event.
 */
package com.bridazo.test.main.news;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.NewsCategoryManager;
import com.drabevik.max.core.NewsPagerAdapter;
import com.drabevik.max.core.LocationHelper;
import com.drabevik.max.core.PageSelectable;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.dailynews.DailyNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsContentView extends LinearLayout implements DefaultLifecycleObserver, PageSelectable {

    /**
     * Cast from the constructor's context, so this view must be created with an AppCompatActivity
     * context, or the cast throws ClassCastException; it supplies both the lifecycle and the
     * fragment manager.
     */
    public AppCompatActivity activity;
    public boolean started;
    public boolean pageSelected;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Set at the start of setupTabs and never cleared, so repeated selections or several queued
     * delayed calls build the tabs only once.
     */
    public boolean fragmentsLoaded;
    /**
     * Wall-clock millis of the first visible moment; 0 means the page was never shown, which makes
     * reportStayTime skip its event.
     */
    public long startTime;

    public NewsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void lazyInit() {
        setupTabs();
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        this.activity = (AppCompatActivity) context;
        activity.getLifecycle().addObserver(this);
        View.inflate(context, R.layout.layout_new_content_view, this);
        tabLayout = (TabLayout) findViewById(R.id.news_content_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.news_content_view_pager);
        TextView title = (TextView)findViewById(R.id.news_content_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Height is the toolbar height plus the status-bar height, with the status-bar height
            // as top padding, so the title text starts below the status bar.
            int height = activity.getResources().getDimensionPixelOffset(R.dimen.height_toolbar) + StatusBarUtils.getStatusBarHeight(activity);
            title.getLayoutParams().height = height;
            title.setPadding(title.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(activity), title.getPaddingRight(),title.getPaddingBottom());
        }
    }

    public final void setupTabs() {
        if (fragmentsLoaded) {
            return;
        }
        fragmentsLoaded = true;
        List<Fragment> fragmentList = new ArrayList<>();
        // Eleven pages, one per category index 0 to 10; each gets entrance type 2 and the category
        // parameter for its index, and only index 2 also gets the city from LocationHelper.
        for (int i = 0; i < 11; i++) {
            Fragment fragment = new DailyNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("NEWS_FRAGMENT_ENTRANCE_TYPE", 2);
            bundle.putString("BUNDLE_EXTRA_KEY_CATEGORY_PARAM", NewsCategoryManager.getInstance().getCategoryParam(i));
            if (i == 2) {
                bundle.putString("BUNDLE_EXTRA_KEY_CITY", LocationHelper.getCity());
            }
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        NewsPagerAdapter adapter = new NewsPagerAdapter(activity.getSupportFragmentManager());
        adapter.setFragments(fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager runs first so the tab count matches the adapter; each tab then gets a
        // NewsTabView titled with the adapter's page title for the same index, passed through ed.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.f tab = tabLayout.b(i);
            if (tab != null) {
                NewsTabView tabView = new NewsTabView(activity);
                tabView.setTitle(adapter.getPageTitle(i));
                tab.ed(tabView);
            }
        }
        // The listener is built on viewPager, and its overrides of a and ha call select or
        // deselect on the view returned by ha() when that view is a NewsTabView.
        tabLayout.a(new TabLayout.i(viewPager) {
            @Override
            public void a(TabLayout.f f) {
                View view = f.ha();
                if (view instanceof NewsTabView) {
                    ((NewsTabView) view).select();
                }
            }

            @Override
            public void ha(TabLayout.f f) {
                View view = f.ha();
                if (view instanceof NewsTabView) {
                    ((NewsTabView) view).deselect();
                }
            }
        });
        // Tab 0 is styled by hand because every NewsTabView starts deselected and nothing earlier
        // in this method calls select.
        TabLayout.f first = tabLayout.b(0);
        if (first != null) {
            View view = first.ha();
            if (view instanceof NewsTabView) {
                ((NewsTabView) view).select();
            }
        }
    }

    public final boolean isVisibleToUser() {
        return started && pageSelected;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // A start while the page is already selected counts as a new page view.
        started = true;
        reportPageViewed();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        started = false;
    }

    @Override
    public void setPageSelected(boolean flag) {
        pageSelected = flag;
        if (flag && !fragmentsLoaded) {
            // Tabs are built 400 ms after the first selection rather than at construction;
            // selections before then may queue several calls, and the guard in setupTabs makes the
            // extra ones return at once.
            postDelayed(this::lazyInit, 400);
        }
        reportPageViewed();
    }

    public final void reportPageViewed() {
        if (!isVisibleToUser()) {
            return;
        }
        AnalyticsLogger.logEvent("HotNews_PageViewed");
        // Only the first visible moment is kept, so stay time runs from the first view to destroy,
        // not from the latest start.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        reportStayTime();
    }

    public final void reportStayTime() {
        if (startTime == 0) {
            return;
        }
        // Whole seconds by integer division, bucketed by the upper bounds 5, 30, 300 and 1800. For
        // example, 4,999 ms gives 4 s and "In5s", 45,000 ms gives 45 s and "30sto5mins", and
        // exactly 300 s falls in "5minsto30mins".
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        String period;
        if (duration < 5) {
            period = "In5s";
        } else if (duration < 30) {
            period = "5sto30s";
        } else if (duration < 5 * 60) {
            period = "30sto5mins";
        } else if (duration < 30 * 60) {
            period = "5minsto30mins";
        } else {
            period = "out30mins";
        }
        AnalyticsLogger.logEventWithValue("HotNews_StayTime", "Time", period);
    }
}
