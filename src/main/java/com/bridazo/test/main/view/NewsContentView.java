/*
 * Shows a titled tab bar over a pager of news pages and observes the host's lifecycle.
 * pageVisibleCount goes up on ON_START and on setPageSelected(true), and down on ON_STOP and on
 * setPageSelected(false). The page counts as viewed only at exactly 2, when both hold. The first
 * ON_START builds the news tabs once. The first counted view sets firstViewTime, and ON_DESTROY
 * reports the time since then in buckets.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.NewsPagerAdapter;
import com.drabevik.max.cn.CityHelper;
import com.drabevik.max.cn.NewsCategoryHelper;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.Lifecycle;
import com.drabevik.max.cn.LifecycleObserver;
import com.drabevik.max.cn.LifecycleOwner;
import com.drabevik.max.cn.OnLifecycleEvent;
import com.drabevik.max.cn.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.dailynews.DailyNewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements
 *   + Load Tabs on exposure
 *   + Record first view time and report stay duration on destroy
 */
public class NewsContentView extends LinearLayout implements LifecycleObserver {
    /**
     * Adds up two signals, the host being started and this page being selected. Only the value 2
     * means the page is visible.
     */
    private int pageVisibleCount;
    /**
     * Holds the time in milliseconds of the first counted view. A value of 0 means the page was
     * never viewed, and then no stay time is reported.
     */
    private long firstViewTime;
    /**
     * Set on the first loadNewsTabs call so the adapter and tabs are built only once.
     */
    private boolean adapterInitialized;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppCompatActivity activity;

    public NewsContentView(Context context) {
        super(context);
        initViews(context);
    }

    public NewsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewsContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every visible moment logs a page view, but only the first one sets the timestamp.
     */
    private void trackPageView() {
        if (!isPageVisible()) {
            return;
        }
        AnalyticsLogger.logEvent("HotNews_PageViewed");
        if (firstViewTime == 0) {
            firstViewTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds eleven fragments, all with entrance type 2 and a category parameter looked up by
     * index. Only index 2 also gets the city. Each tab then gets a NewsTabView titled from the
     * adapter.
     */
    private void loadNewsTabs() {
        if (adapterInitialized) {
            return;
        }
        adapterInitialized = true;

        List<DailyNewsFragment> fragments = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            DailyNewsFragment newsFragment = new DailyNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("NEWS_FRAGMENT_ENTRANCE_TYPE", 2);
            bundle.putString("BUNDLE_EXTRA_KEY_CATEGORY_PARAM", NewsCategoryHelper.getInstance().getCategoryParam(i));
            if (i == 2) {
                bundle.putString("BUNDLE_EXTRA_KEY_CITY", CityHelper.getCity());
            }

            newsFragment.setArguments(bundle);
            fragments.add(newsFragment);
        }
        NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(activity.getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                NewsTabView indicatorView = new NewsTabView(activity);
                indicatorView.setTitle(pagerAdapter.getPageTitle(i));
                tab.setCustomView(indicatorView);
            }
        }
        // Swaps the custom tab's style between selected and unselected as the selection changes.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Object custom = tab.getCustomView();
                if (custom instanceof NewsTabView) {
                    ((NewsTabView) custom).setSelectedStyle();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Object custom = tab.getCustomView();
                if (custom instanceof NewsTabView) {
                    ((NewsTabView) custom).setUnselectedStyle();
                }
            }
        });
        // Selected first tab
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            Object custom = tab.getCustomView();
            if (custom instanceof NewsTabView) {
                ((NewsTabView) custom).setSelectedStyle();
            }
        }
    }

    private void initViews(Context context) {
        // If the context is not a LifecycleOwner, onStart never runs, and the tabs never load.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        setOrientation(VERTICAL);
        // Inflating from a context that is not an AppCompatActivity throws ClassCastException
        // here. The activity's fragment manager backs the pager.
        activity = (AppCompatActivity) context;
        inflate(activity, R.layout.layout_new_content_view, this);
        tabLayout = findViewById(R.id.news_content_tab_layout);
        viewPager = findViewById(R.id.news_content_view_pager);
        TextView titleView = findViewById(R.id.news_content_title);
        int padding = DimenUtils.dpToPx(16);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.height_toolbar);
        // From KitKat on, the title grows by the status bar height and is padded down by it, so
        // its text sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height += StatusBarUtils.getStatusBarHeight(context);
            titleView.setPadding(padding, StatusBarUtils.getStatusBarHeight(context), padding, 0);
        } else {
            titleView.setPadding(padding, 0, padding, 0);
        }
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.height = height;
        titleView.setLayoutParams(lp);
    }

    private boolean isPageVisible() {
        return pageVisibleCount == 2;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        AdLogger.log("NewsContentView", "ViewLifecycleObserver onDestroy: ");
        reportStayTime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        AdLogger.log("NewsContentView", "ViewLifecycleObserver onStart: ");
        ++pageVisibleCount;
        trackPageView();
        loadNewsTabs();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AdLogger.log("NewsContentView", "ViewLifecycleObserver onStop: ");
        --pageVisibleCount;
    }

    private void reportStayTime() {
        if (firstViewTime == 0) {
            return;
        }
        // The stay time is in whole seconds. For example, 45 seconds falls into the 30sto5mins
        // bucket, and 1800 or more falls into out30mins.
        long stayDuration = (System.currentTimeMillis() - firstViewTime) / 1000;
        AnalyticsLogger.logEvent("HotNews_StayTime",
                new String[]{"Time",
                stayDuration < 5 ? "In5s"
                        : stayDuration < 30 ? "5sto30s"
                        : stayDuration < 300 ? "30sto5mins"
                        : stayDuration < 1800 ? "5minsto30mins" : "out30mins"});
    }


    /**
     * Pass true when this page becomes the selected one and false when it is left. Each call
     * re-checks visibility.
     */
    public void setPageSelected(boolean enterActive) {
        pageVisibleCount = enterActive ? pageVisibleCount + 1 : pageVisibleCount - 1;
        trackPageView();
    }
}
