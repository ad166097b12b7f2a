/*
 * Shows a titled strip of news category tabs over a pager of DailyNewsFragment pages, built lazily
 * the first time the owner marks it visible. NewsAndVideoView drives it through
 * setUserVisibleHint. setupTabs then builds eleven category fragments, their tab views and the
 * selection styling, at most once. Unlike the class of the same name in the news package, it has
 * no lifecycle or analytics handling.
 */
package com.bridazo.test.main.newsandvideo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.LocationHelper;
import com.drabevik.max.core.NewsCategoryManager;
import com.drabevik.max.core.NewsPagerAdapter;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.main.news.NewsTabView;
import com.bridazo.test.module.dailynews.DailyNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsContentView extends LinearLayout {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Set on entry to setupTabs and never cleared, so later calls return at once.
     */
    public boolean fragmentsLoaded;

    public NewsContentView(Context context) {
        super(context);
        initView(context);
    }

    public NewsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void lazyLoad() {
        setupTabs();
    }

    public final void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.layout_video_news, this);
        tabLayout = findViewById(R.id.news_content_tab_layout);
        viewPager = findViewById(R.id.news_content_view_pager);
        TextView title = findViewById(R.id.news_content_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Toolbar height plus status-bar height, with the status-bar height as top padding,
            // keeps the title text below the status bar.
            int height = getResources().getDimensionPixelSize(R.dimen.height_toolbar) + StatusBarUtils.getStatusBarHeight(getContext());
            title.getLayoutParams().height = height;
            title.setPadding(title.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(getContext()), title.getPaddingRight(),title.getPaddingBottom());
        }
    }

    public final void setupTabs() {
        if (fragmentsLoaded) {
            return;
        }
        fragmentsLoaded = true;
        List<Fragment> fragmentList = new ArrayList<>();
        // One page per category index 0 to 10, all with entrance type 2; only index 2 also carries
        // the city from LocationHelper.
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
        // getContext() must be an AppCompatActivity for this cast; the pages are placed in that
        // activity's support fragment manager.
        NewsPagerAdapter adapter = new NewsPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager());
        adapter.setFragments(fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a NewsTabView titled with the adapter's page title for the same index,
        // passed through ed.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.f tab = tabLayout.b(i);
            if (tab != null) {
                NewsTabView tabView = new NewsTabView(getContext());
                tabView.setTitle(adapter.getPageTitle(i));
                tab.ed(tabView);
            }
        }
        // Overrides a and ha to select or deselect the view returned by ha() when it is a
        // NewsTabView.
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
        // Tab 0 is styled by hand because each NewsTabView starts deselected.
        TabLayout.f first = tabLayout.b(0);
        if (first != null) {
            View view = first.ha();
            if (view instanceof NewsTabView) {
                ((NewsTabView) view).select();
            }
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a true hint before loading schedules setupTabs 400 ms later, and a false hint does
        // nothing; repeated true hints may queue several calls, which the fragmentsLoaded guard
        // turns into no-ops.
        if (isVisibleToUser && !fragmentsLoaded) {
            postDelayed(this::lazyLoad, 400);
        }
    }
}
